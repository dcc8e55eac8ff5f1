/*
 * CPU panel that, once inflated, starts a CpuInfoTask and fills seven text views from the CpuInfo
 * it sends back through loadCallback.
 */
package com.privorix.youclean.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.model.CpuInfo;
import com.privorix.youclean.task.CpuInfoTask;

public class CPULinearLayout extends LinearLayout {

    private TextView freq0Text;
    private TextView coreCountText;
    private TextView freqRangeText;
    private TextView freq1Text;
    private TextView freq2Text;
    private TextView hardwareText;
    private TextView freq3Text;

    Handler.Callback loadCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages with what 1 carry a CpuInfo; others are ignored.
            if (msg.what == 1) {
                CpuInfo info = (CpuInfo) msg.obj;
                showInfo(info);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    };

    public CPULinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public CPULinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cpu, this);
        freq0Text = findViewById(R.id.name);
        coreCountText = findViewById(R.id.core_count);
        freqRangeText = findViewById(R.id.max_freq);
        freq1Text = findViewById(R.id.min_freq);
        freq2Text = findViewById(R.id.governor);
        hardwareText = findViewById(R.id.hardware);
        freq3Text = findViewById(R.id.feature);

        // Each constructed panel starts one task, handing it loadCallback; the cast in
        // handleMessage assumes a message with what 1 holds a CpuInfo.
        new CpuInfoTask(loadCallback, getContext()).execute();
    }

    /**
     * Copies each getter straight into its view, for example getFreq0 into the view with id name
     * and getFreq3 into feature; info must not be null.
     */
    public void showInfo(CpuInfo info) {
        freq0Text.setText(info.getFreq0());
        coreCountText.setText(info.getCoreCount());
        freqRangeText.setText(info.getFreqRange());
        freq1Text.setText(info.getFreq1());
        freq2Text.setText(info.getFreq2());
        hardwareText.setText(info.getHardware());
        freq3Text.setText(info.getFreq3());
    }
}
