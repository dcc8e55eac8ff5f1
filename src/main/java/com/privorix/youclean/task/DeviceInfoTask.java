/*
 * Gathers device details off the main thread into a DeviceInfo. It passes the result to the
 * callback on the main thread as a Message whose obj is the model and whose what is 1. Maker,
 * model, hardware and version come from Build. Memory, storage and screen size come from
 * SystemInfo using the stored context.
 */
package com.privorix.youclean.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.privorix.youclean.model.DeviceInfo;
import com.privorix.youclean.system.SystemInfo;

public class DeviceInfoTask extends AsyncTask<Void, Void, DeviceInfo> {
    Handler.Callback callback;
    Context context;

    public DeviceInfoTask(Handler.Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected DeviceInfo doInBackground(Void... unused) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setHardware(Build.HARDWARE);
        deviceInfo.setMemoryText(SystemInfo.getTotalMemoryText(context));
        deviceInfo.setStorageText(SystemInfo.getTotalStorageText(context));
        // Height comes first, e.g. a height of 2340 and a width of 1080 give "2340*1080".
        deviceInfo.setScreenResolution(SystemInfo.getScreenHeight(context) + "*" + SystemInfo.getScreenWidth(context));
        deviceInfo.setAndroidVersion(Build.VERSION.RELEASE);
        return deviceInfo;
    }

    @Override
    protected void onPostExecute(DeviceInfo deviceInfo) {
        super.onPostExecute(deviceInfo);
        // doInBackground never returns null, and a cancelled task skips onPostExecute, so the
        // callback fires on every completed run.
        if (deviceInfo != null) {
            Message msg = new Message();
            msg.obj = deviceInfo;
            msg.what = 1;
            callback.handleMessage(msg);
        }
    }
}
