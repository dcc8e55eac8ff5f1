/*
 * Dashboard panel with memory, storage and battery-temperature bars, network upload and download
 * speeds, and four tiles that each open a tool screen. Memory and storage usage are computed once
 * during inflation. Temperature arrives through an ACTION_BATTERY_CHANGED receiver and speeds
 * through NetworkSpeedMonitor, and both are hooked up only while the view is attached to a window.
 * Bars turn yellow from half of their maximum and red from nine tenths.
 */
package com.privorix.youclean.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.function.killer.KillerActivity;
import com.privorix.youclean.function.memory.CleanMemoryActivity;
import com.privorix.youclean.function.speed.SpeedActivity;
import com.privorix.youclean.function.trash.TrashActivity;
import com.privorix.youclean.system.NetworkSpeedMonitor;
import com.privorix.youclean.system.SystemInfo;

public class DetailsLinearLayout extends LinearLayout implements View.OnClickListener, NetworkSpeedMonitor.SpeedListener {

    private ProgressBar temperatureBar;
    private ProgressBar memoryBar;
    private ProgressBar storageBar;

    private TextView killerText;
    private TextView memoryText;
    private TextView trashText;
    private TextView speedText;
    private TextView temperatureText;
    private TextView memoryUsageText;
    private TextView storageUsageText;

    private TextView uploadText;
    private TextView downloadText;


    public DetailsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        downloadText.setText(msg.obj.toString());
                        break;
                    case 101:
                        uploadText.setText(msg.obj.toString());
                        break;
                }
                return false;
            }
        });
        initViews(attrs);
    }

    public DetailsLinearLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        downloadText.setText(msg.obj.toString());
                        break;
                    case 101:
                        uploadText.setText(msg.obj.toString());
                        break;
                }
                return false;
            }
        });
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_details, this);
        temperatureBar = findViewById(R.id.temperature_bar);
        memoryBar = findViewById(R.id.memory_bar);
        storageBar = findViewById(R.id.storage_bar);

        killerText = findViewById(R.id.killer_text);
        memoryText = findViewById(R.id.memory_text);
        trashText = findViewById(R.id.storage_text);
        speedText = findViewById(R.id.speed_text);

        temperatureText = findViewById(R.id.temperature_summary);
        memoryUsageText = findViewById(R.id.memory_summary);
        storageUsageText = findViewById(R.id.storage_summary);
        uploadText = findViewById(R.id.cpu_load);
        downloadText = findViewById(R.id.cpu);

        killerText.setOnClickListener(this);
        memoryText.setOnClickListener(this);
        trashText.setOnClickListener(this);
        speedText.setOnClickListener(this);

        // Usage is computed only here, at construction; nothing in this class refreshes it later.
        updateUsage();
    }

    private void updateUsage() {
        long totalMemory = SystemInfo.getTotalMemory(getContext());
        long availableMemory = SystemInfo.getAvailableMemory(getContext());
        long usedMemory = totalMemory - availableMemory;
        // Multiplies before dividing to keep precision in long math: with a max of 100,
        // 4,000,000,000 bytes total and 1,000,000,000 available, used is 3,000,000,000 and
        // progress is 300,000,000,000 / 4,000,000,000 = 75, which picks yellow. A total of 0 makes
        // the division throw ArithmeticException.
        int progress = (int) (memoryBar.getMax() * usedMemory / totalMemory);
        // Below 0.5 no drawable is set, so the bar keeps the one from the layout.
        if (progress * 1f / memoryBar.getMax() >= 0.9) {
            memoryBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_red));
        } else if (progress * 1f / memoryBar.getMax() >= 0.5) {
            memoryBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_yellow));
        }
        memoryBar.setProgress(progress);
        // The label shows used over total, with the total text coming from SystemInfo rather than
        // formatting totalMemory here.
        memoryUsageText.setText(Formatter.formatFileSize(getContext(), usedMemory) + "/" + SystemInfo.getTotalMemoryText(getContext()));


        long totalStorage = SystemInfo.getTotalStorage(getContext());
        long  availableStorage = SystemInfo.getAvailableStorage(getContext());
        // Same scheme as memory: used is total minus available, and the fraction decides red,
        // yellow or the layout's drawable.
        long usedStorage = totalStorage - availableStorage;
        int storageProgress = (int) (memoryBar.getMax() * usedStorage / totalStorage);
        if (storageProgress * 1f / storageBar.getMax() >= 0.9) {
            storageBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_red));
        } else if (storageProgress * 1f / storageBar.getMax() >= 0.5) {
            storageBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_yellow));
        }
        storageBar.setProgress(storageProgress);
        storageUsageText.setText(getContext().getString(R.string.total_usage_label) + Formatter.formatFileSize(getContext(), usedStorage) + "/" + SystemInfo.getTotalStorageText(getContext()));
    }

    /**
     * Registered in onAttachedToWindow; because the broadcast is sticky, it runs once with the
     * current reading right after registration.
     */
    private BroadcastReceiver temperatureReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // The extra is in tenths of a degree: 372 gives 37.2, which with a bar max of 100
                // is 0.372, below both thresholds, so the bar shows round(37.2) = 37 and the text
                // ends in 37.2℃.
                float current = temperature * 1.0f / 10;
                // The drawable only changes at the thresholds, so once a reading turns the bar red
                // or yellow, later lower readings leave that colour in place.
                if (current / temperatureBar.getMax() >= 0.9) {
                    temperatureBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_red));
                } else if (current / temperatureBar.getMax() >= 0.5) {
                    temperatureBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_yellow));
                }
                temperatureBar.setProgress(Math.round(temperature / 10f));
                temperatureText.setText(context.getString(R.string.temperature_summary) + temperature / 10f + "℃");
            }
        }
    };

    @Override
    public void onSpeedUpdate(String down, String up, float ratio) {
        downloadText.setText(down);
        uploadText.setText(up);
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its screen through that activity's createIntent; other ids do nothing.
        switch (v.getId()) {
            case R.id.killer_text:
                getContext().startActivity(KillerActivity.createIntent(getContext()));
                break;
            case R.id.memory_text:
                getContext().startActivity(CleanMemoryActivity.createIntent(getContext()));
                break;
            case R.id.storage_text:
                getContext().startActivity(TrashActivity.createIntent(getContext()));
                break;
            case R.id.speed_text:
                getContext().startActivity(SpeedActivity.createIntent(getContext()));
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and released on each detach, keeping the pair balanced across
        // repeated attach cycles.
        IntentFilter batIntentFilter = new IntentFilter();
        batIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(temperatureReceiver, batIntentFilter);
        // The monitor is a shared instance; this view adds itself as a listener and starts it, and
        // speed updates land in downloadText and uploadText.
        NetworkSpeedMonitor monitor = NetworkSpeedMonitor.getInstance(getContext());
        monitor.addListener(this);
        monitor.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the battery receiver and the speed listener registered in onAttachedToWindow;
        // the shared monitor keeps running for its other listeners.
        getContext().unregisterReceiver(temperatureReceiver);
        NetworkSpeedMonitor.getInstance(getContext()).removeListener(this);
    }
}
