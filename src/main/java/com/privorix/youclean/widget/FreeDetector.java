/*
 * Dashboard view that inflates the detector layout and drives five children: storage and memory
 * DetectorItems, battery and speed PointerMeters, and a DetectorNet. initView gives them starting
 * values, then refreshMemory overwrites the memory and storage ones once, using ProcessScanner and
 * SystemInfo. While attached to a window, battery broadcasts and NetworkSpeedMonitor updates feed
 * the battery meter, speed meter and network item. The colors for all of them come from the shared
 * colors array by clamped index.
 */
package com.privorix.youclean.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.privorix.youclean.R;
import com.privorix.youclean.function.killer.ProcessScanner;
import com.privorix.youclean.system.NetworkSpeedMonitor;
import com.privorix.youclean.system.SystemInfo;
import com.privorix.youclean.util.DensityUtils;
import com.privorix.youclean.util.WifiHelper;
import com.github.anastr.speedviewlib.components.Indicators.Indicator;

public class FreeDetector extends RelativeLayout {
    private PointerMeter batteryMeter,speedMeter;
    private DetectorItem storageItem,memoryItem;
    private DetectorNet networkItem;
    /**
     * This initializer runs after super(), so getContext() is already available. The index
     * calculations below clamp to the range 0 to 4.
     */
    private int colors[] = {getContext().getResources().getColor(R.color.color_green_4),
            getContext().getResources().getColor(R.color.color_green_4), getContext().getResources().getColor(R.color.color_green_5),
            getContext().getResources().getColor(R.color.color_green_6), getContext().getResources().getColor(R.color.color_green_7),
            getContext().getResources().getColor(R.color.color_green_8)};

    public FreeDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // In the layout editor preview nothing is inflated, no child field is set and
        // refreshMemory is skipped.
        if (isInEditMode()) return;
        LayoutInflater.from(getContext()).inflate(R.layout.detector_layout,this);
        RelativeLayout top_container = this.findViewById(R.id.top_container);
        storageItem = this.findViewById(R.id.detector_left_1);
        // The percent, text and detail set here are overwritten by refreshMemory at the end of
        // initView. The end degree of 340 is kept.
        storageItem.setEndDegree(340);
        storageItem.setFunName(getContext().getString(R.string.storage_usage));
        storageItem.setDataDetail("60GB/128GB");
        storageItem.setPercent(36);
        storageItem.setSpeedString("36%");
        storageItem.setOnClickListener(view -> {

        });
        memoryItem = this.findViewById(R.id.detector_left_2);
        memoryItem.setFunName(getContext().getString(R.string.memory_usage));
        memoryItem.setDataDetail("3.26GB/8GB");
        memoryItem.setPercent(66);
        memoryItem.setSpeedString("66%");
        memoryItem.setOnClickListener(view -> {

        });
        batteryMeter = this.findViewById(R.id.detector_right_1);
        batteryMeter.setFuncName(getContext().getString(R.string.battery_power));
        batteryMeter.setMarkColor(0);
        // The battery meter shows 80 until batteryReceiver handles its first battery broadcast
        // after attach.
        batteryMeter.speedTo(80);
        batteryMeter.setFuncTextSize(DensityUtils.spToPx(getContext(),10));
        batteryMeter.setDetailTextSize(DensityUtils.spToPx(getContext(),12));
        batteryMeter.setFuncMarginTop(0.3f);
        batteryMeter.setDetailMarginTop(0.6f);
        batteryMeter.setIndicator(Indicator.Indicators.NoIndicator);
        batteryMeter.setCenterCircleColor(Color.WHITE);
        batteryMeter.setSpeedometerWidth(DensityUtils.dpToPx(getContext(),4));
        batteryMeter.setOnClickListener(view -> {

        });
        speedMeter = this.findViewById(R.id.detector_right_2);
        speedMeter.setFuncName(getContext().getString(R.string.net_speed));
        speedMeter.setMarkColor(0);
        speedMeter.speedTo(10);
        speedMeter.setDetailText("0b/s");
        speedMeter.setIndicator(Indicator.Indicators.NoIndicator);
        speedMeter.setCenterCircleColor(0);
        speedMeter.setSpeedometerWidth(DensityUtils.dpToPx(getContext(),4));
        speedMeter.setOnClickListener(view -> {

        });
        networkItem = this.findViewById(R.id.detector_net);
        networkItem.setOnClickListener(view -> {

        });
        // This runs once per construction. Nothing in this class refreshes memory or storage
        // again.
        refreshMemory();
    }

    private void refreshMemory() {
        ProcessScanner scanner = new ProcessScanner(getContext());
        float total = scanner.getTotalMemory();
        float free = scanner.getAvailableMemory();
        System.out.println(" ------ total="+total+"  availableMemory="+free);
        memoryItem.setSpeedString(scanner.getUsedPercent() + "%");
        memoryItem.setPercent(scanner.getUsedPercent());
        // Both floats are printed as they are, so, for example, free 3000 and total 8000 give
        // "3000.0MB/8000.0MB".
        memoryItem.setDataDetail(free+"MB/"+total+"MB");
        //本机存储容量
        long phoneTotal = SystemInfo.getTotalStorage(getContext());
        long phoneFree = SystemInfo.getAvailableStorage(getContext());
        long phoneUsed = phoneTotal - phoneFree;
        String phoneTotalStr = Formatter.formatFileSize(getContext(),phoneTotal);
        String phoneUsedStr = Formatter.formatFileSize(getContext(),phoneUsed);
        // This is long integer division before the float conversion. For example, used 46 of total
        // 128 gives 4600 / 128 = 35, truncated from 35.9, and 35 / 20 then selects colors[1].
        float percent = phoneUsed * 100 / phoneTotal;
        storageItem.setSpeedString((int)percent + "%");
        storageItem.setPercent((int)percent);
        storageItem.setDataDetail(phoneUsedStr+"/"+phoneTotalStr);

        // The index is the percent divided by 20 and capped at 4: 0 to 19 gives 0, and 80 to 100
        // gives 4.
        int index = ((int)percent) / 20;
        if (index > 4) index = 4;
        storageItem.setCircleColor(colors[index]);
    }

    private NetworkSpeedMonitor.SpeedListener speedListener = new NetworkSpeedMonitor.SpeedListener() {
        // The first update always passes because lastUpdate starts at 0. After that, updates are
        // dropped until 5000 ms have passed since the last one shown.
        long lastUpdate = 0;

        @Override
        public void onSpeedUpdate(String down, String upload, float bps) {
            long timeInterval = System.currentTimeMillis() - lastUpdate;
            if (timeInterval < 5000L){
                return;
            }
            lastUpdate = System.currentTimeMillis();
            String speedString = Formatter.formatFileSize(getContext(),(long) bps)+"/s";
            speedMeter.setDetailText(speedString);
            // The meter value is bps as a percentage of 5 MiB/s.
            speedMeter.speedTo(bps / (5*1024*1024f) * 100);
            // The index is bps / 2 MiB * 20. For example, 204800 bps gives about 1.95, truncated
            // to 1. Anything from 512 KiB/s upward reaches 5 and is capped at 4.
            int colorIndex = (int) (bps / (2*1024*1024f) * 20f);
            if (colorIndex >= 5) {
                colorIndex = 4;
            }
            if (colorIndex < 0){
                colorIndex = 0;
            }
            int color = colors[colorIndex];
            // Rates of 1 or less count as idle and show a gray message. That is the no-connection
            // string when WifiHelper.isNetworkConnected returns false, and "0b/s" otherwise.
            if (bps > 1){
                networkItem.showValues(down,upload,color);
            }else {
                if (!WifiHelper.isNetworkConnected(getContext())){
                    networkItem.showMessage(getContext().getString(R.string.message_no_network_connection),Color.GRAY);
                }else {
                    networkItem.showMessage("0b/s",Color.GRAY);
                }
            }

        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level defaults to 0 when the extra is missing and goes to the meter
                // unscaled.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryMeter.speedTo(level);
                batteryMeter.setDetailText(level+"%");
                // The index runs opposite to the level. Level 100 gives 0, level 85 gives 10 - 8 =
                // 2, and level 40 gives 6, which is capped to 4.
                int colorIndex = 10 - (level / 10);
                if (colorIndex >= 5){
                    colorIndex = 4;
                }
                if (colorIndex < 0){
                    colorIndex = 0;
                }
                int color = colors[colorIndex];
                batteryMeter.setSpeedometerColor(color);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state without waiting for a change.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(batteryReceiver, filter);
        // The same speedListener object is removed in onDetachedFromWindow, and its lastUpdate
        // survives across reattachment.
        NetworkSpeedMonitor.getInstance(getContext()).addListener(speedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so each attach registers the receiver
        // and the speed listener exactly once.
        getContext().unregisterReceiver(batteryReceiver);
        NetworkSpeedMonitor.getInstance(getContext()).removeListener(speedListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = getHeight();
        int width = getWidth();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public FreeDetector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
