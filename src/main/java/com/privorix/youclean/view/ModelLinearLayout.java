/*
 * Compound view that inflates the device info item layout, starts a DeviceInfoTask when
 * constructed, and fills seven text views when the task's result arrives. The task is given the
 * callback field. A message whose what is 1 carries a DeviceInfo in obj, and showInfo copies it
 * getter by getter into the views. Both constructors call initView, so each new instance starts
 * its own task.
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
import com.privorix.youclean.model.DeviceInfo;
import com.privorix.youclean.task.DeviceInfoTask;

public class ModelLinearLayout extends LinearLayout {

    private TextView manufacturerText, modelText;
    private TextView hardwareText, memoryText;
    private TextView storageText, resolutionText, androidVersionText;

    public ModelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Field initializers run right after the super constructor, so callback is already set when
     * initView hands it to the task. Returning false lets the Handler's own handleMessage run as
     * well. Any what other than 1 is ignored.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                DeviceInfo info = (DeviceInfo) msg.obj;
                showInfo(info);
            }
            return false;
        }
    };

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_device_info, this);
        manufacturerText = findViewById(R.id.text_device_name);
        modelText = findViewById(R.id.text_device_size);
        hardwareText = findViewById(R.id.text_device_count);
        memoryText = findViewById(R.id.text_device_date);
        storageText = findViewById(R.id.text_device_status);
        resolutionText = findViewById(R.id.text_device_score);
        androidVersionText = findViewById(R.id.text_uptime);

        TextView reboot = findViewById(R.id.action_reboot);
        TextView recovery = findViewById(R.id.action_recovery);

        // The task starts only after all seven fields are looked up, so showInfo finds them set
        // when the result is delivered.
        new DeviceInfoTask(callback, getContext()).execute();
    }

    /**
     * Which row shows which value is decided by the id each field was bound to in initView, not by
     * the field names.
     */
    public void showInfo(DeviceInfo info) {
        manufacturerText.setText(info.getManufacturer());
        modelText.setText(info.getModel());
        hardwareText.setText(info.getHardware());
        memoryText.setText(info.getMemoryText());
        storageText.setText(info.getStorageText());
        resolutionText.setText(info.getScreenResolution());
        androidVersionText.setText(info.getAndroidVersion());
    }

    public ModelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

}
