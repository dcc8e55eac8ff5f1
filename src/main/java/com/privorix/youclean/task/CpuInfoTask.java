/*
 * Gathers CPU details off the main thread into a CpuInfo and hands it to a callback once done.
 * doInBackground fills the model from Build and SystemInfo. onPostExecute, which AsyncTask runs on
 * the main thread, wraps the result in a Message with what set to 1. It calls the callback
 * directly rather than posting through a Handler.
 */
package com.privorix.youclean.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.privorix.youclean.model.CpuInfo;
import com.privorix.youclean.system.SystemInfo;

public class CpuInfoTask extends AsyncTask<Void, Void, CpuInfo> {
    Context context;
    Handler.Callback callback;

    public CpuInfoTask(Handler.Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected CpuInfo doInBackground(Void... unused) {
        CpuInfo cpuInfo = new CpuInfo();
        cpuInfo.setHardware(Build.HARDWARE);
        cpuInfo.setCores("" + SystemInfo.getCpuCoreCount());
        // Minimum and maximum are joined with a hyphen into one string. Current frequencies are
        // then read for cores 0 to 3 only, whatever the core count.
        cpuInfo.setFreqRange(SystemInfo.getCpuMinFreq() + "-" + SystemInfo.getCpuMaxFreq());
        cpuInfo.setFreq0(SystemInfo.getCpuCurrentFreq(0));
        cpuInfo.setFreq1(SystemInfo.getCpuCurrentFreq(1));
        cpuInfo.setFreq2(SystemInfo.getCpuCurrentFreq(2));
        cpuInfo.setFreq3(SystemInfo.getCpuCurrentFreq(3));
        return cpuInfo;
    }

    @Override
    protected void onPostExecute(CpuInfo cpuInfo) {
        super.onPostExecute(cpuInfo);
        if (cpuInfo != null) {
            Message msg = new Message();
            msg.obj = cpuInfo;
            msg.what = 1;
            callback.handleMessage(msg);
        }
    }
}
