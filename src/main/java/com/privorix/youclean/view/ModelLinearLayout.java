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

/**
 * Compound view showing device details. Its fields are filled asynchronously by the task started
 * in initView.
 */
public class ModelLinearLayout extends LinearLayout {

    private TextView nameText, sizeText;
    private TextView countText, dateText;
    private TextView statusText, scoreText, timeText;

    public ModelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Only messages with what == 1 carry a DeviceInfo in obj; any other message is ignored.
     * Returning false lets the Handler's own handling run as well.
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
        nameText = findViewById(R.id.text_device_name);
        sizeText = findViewById(R.id.text_device_size);
        countText = findViewById(R.id.text_device_count);
        dateText = findViewById(R.id.text_device_date);
        statusText = findViewById(R.id.text_device_status);
        scoreText = findViewById(R.id.text_device_score);
        timeText = findViewById(R.id.text_uptime);

        TextView reboot = findViewById(R.id.action_reboot);
        TextView recovery = findViewById(R.id.action_recovery);

        // Started last so every TextView is already looked up when the result reaches showInfo.
        new DeviceInfoTask(callback, getContext()).execute();
    }

    public void showInfo(DeviceInfo info) {
        nameText.setText(info.getName());
        sizeText.setText(info.getSize());
        countText.setText(info.getCount());
        dateText.setText(info.getDate());
        statusText.setText(info.getStatus());
        scoreText.setText(info.getScore());
        timeText.setText(info.getTime());
    }

    public ModelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

}
