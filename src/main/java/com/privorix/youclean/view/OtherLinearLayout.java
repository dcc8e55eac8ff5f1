package com.privorix.youclean.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.privorix.youclean.R;
import com.privorix.youclean.model.StatusFlags;
import com.privorix.youclean.task.StatusFlagsTask;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Compound view showing twelve yes/no capability flags. Each flag view is bound to one layout id
 * in initView and to one StatusFlags getter in showStatus, so those two lists must stay in step.
 */
public class OtherLinearLayout extends LinearLayout {

    private IconicsTextView rootedView,wakeLockView,vibratorView;
    private IconicsTextView bluetoothView,nfcView,gpsView;
    private IconicsTextView wifiView,microphoneView,sensorView;
    private IconicsTextView cameraView,bluetoothLeView,hotspotView;
    public OtherLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(attrs);

    }

    /**
     * Only what == 1 carries a StatusFlags in obj; other messages are ignored. Returning false
     * leaves the message to the Handler's own handling too.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                StatusFlags status = (StatusFlags) msg.obj;
                showStatus(status);
            }
            return false;
        }
    };

    private void initView(AttributeSet attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.item_status_info,this);
        rootedView = this.findViewById(R.id.text_root);
        wakeLockView = this.findViewById(R.id.text_wakelock);
        vibratorView = this.findViewById(R.id.text_vibrate);
        bluetoothView = this.findViewById(R.id.text_bluetooth);
        nfcView = this.findViewById(R.id.text_nfc);
        gpsView = this.findViewById(R.id.text_gps);
        wifiView = this.findViewById(R.id.text_wifi);
        microphoneView = this.findViewById(R.id.text_microphone);
        sensorView = this.findViewById(R.id.text_sensor);
        cameraView = this.findViewById(R.id.text_camera);
        bluetoothLeView = this.findViewById(R.id.text_bluetooth_le);
        hotspotView = this.findViewById(R.id.text_hotspot);

        // Runs after all twelve views are bound, because the result goes straight to showStatus.
        new StatusFlagsTask(callback, getContext()).execute();
    }

    /**
     * IconicsTextView renders "{gmi-...}" tokens as icons. A true flag shows a green check and a
     * false flag shows a red cross. For the root flag, true is also shown green.
     */
    public void showStatus(StatusFlags status) {
        rootedView.setText(status.getRooted() ? "{gmi-check}" : "{gmi-close}");
        rootedView.setTextColor(status.getRooted() ? getResources().getColor(R.color.color_green): Color.RED);

        wakeLockView.setText(status.getWakeLock() ? "{gmi-check}" : "{gmi-close}");
        wakeLockView.setTextColor(status.getWakeLock() ? getResources().getColor(R.color.color_green) : Color.RED);

        vibratorView.setText(status.getVibrator() ? "{gmi-check}" : "{gmi-close}");
        vibratorView.setTextColor(status.getVibrator() ? getResources().getColor(R.color.color_green) : Color.RED);

        bluetoothView.setText(status.getBluetooth() ? "{gmi-check}" : "{gmi-close}");
        bluetoothView.setTextColor(status.getBluetooth() ? getResources().getColor(R.color.color_green) : Color.RED);

        nfcView.setText(status.getNfc() ? "{gmi-check}" : "{gmi-close}");
        nfcView.setTextColor(status.getNfc() ? getResources().getColor(R.color.color_green) : Color.RED);

        gpsView.setText(status.getGps() ? "{gmi-check}" : "{gmi-close}");
        gpsView.setTextColor(status.getGps() ? getResources().getColor(R.color.color_green) : Color.RED);

        wifiView.setText(status.getWifi() ? "{gmi-check}" : "{gmi-close}");
        wifiView.setTextColor(status.getWifi() ? getResources().getColor(R.color.color_green) : Color.RED);

        microphoneView.setText(status.getMicrophone() ? "{gmi-check}" : "{gmi-close}");
        microphoneView.setTextColor(status.getMicrophone() ? getResources().getColor(R.color.color_green) : Color.RED);

        sensorView.setText(status.getSensor() ? "{gmi-check}" : "{gmi-close}");
        sensorView.setTextColor(status.getSensor() ? getResources().getColor(R.color.color_green) : Color.RED);

        cameraView.setText(status.getCamera() ? "{gmi-check}" : "{gmi-close}");
        cameraView.setTextColor(status.getCamera() ? getResources().getColor(R.color.color_green) : Color.RED);

        bluetoothLeView.setText(status.getBluetoothLe() ? "{gmi-check}" : "{gmi-close}");
        bluetoothLeView.setTextColor(status.getBluetoothLe() ? getResources().getColor(R.color.color_green) : Color.RED);

        hotspotView.setText(status.getHotspot() ? "{gmi-check}" : "{gmi-close}");
        hotspotView.setTextColor(status.getHotspot() ? getResources().getColor(R.color.color_green) : Color.RED);
    }

    public OtherLinearLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


}
