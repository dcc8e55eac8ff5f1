/*
 * Compound view that inflates the status info item layout, starts a StatusFlagsTask when
 * constructed, and shows each StatusFlags value as an icon once the task reports back through the
 * callback field. A message whose what is 1 carries a StatusFlags in obj and goes to showStatus.
 * Other messages are dropped. Both constructors call initView, so each new instance starts exactly
 * one task.
 */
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

    /**
     * Each of these is assigned once in initView from a layout id, and only showStatus reads them.
     * All of them stay null until initView has run.
     */
    private IconicsTextView multiTouchView,gyroscopeView,lightView;
    private IconicsTextView accelerometerView,magneticFieldView,pressureView;
    private IconicsTextView proximityView,ambientTemperatureView,gravityView;
    private IconicsTextView linearAccelerationView,rotationVectorView,humidityView;
    public OtherLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(attrs);

    }

    /**
     * This initializer runs after super() and before the constructor body calls initView, so the
     * task always receives a non-null callback. Returning false leaves the message to the
     * Handler's own handleMessage too.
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

    /**
     * The layout is inflated with this as parent, so the ids below are found among this view's
     * children. The on-screen row that shows each flag is decided by the pairing of field and
     * layout id made here, not by the field names.
     */
    private void initView(AttributeSet attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.item_status_info,this);
        multiTouchView = this.findViewById(R.id.text_root);
        gyroscopeView = this.findViewById(R.id.text_wakelock);
        lightView = this.findViewById(R.id.text_vibrate);
        accelerometerView = this.findViewById(R.id.text_bluetooth);
        magneticFieldView = this.findViewById(R.id.text_nfc);
        pressureView = this.findViewById(R.id.text_gps);
        proximityView = this.findViewById(R.id.text_wifi);
        ambientTemperatureView = this.findViewById(R.id.text_microphone);
        gravityView = this.findViewById(R.id.text_sensor);
        linearAccelerationView = this.findViewById(R.id.text_camera);
        rotationVectorView = this.findViewById(R.id.text_bluetooth_le);
        humidityView = this.findViewById(R.id.text_hotspot);

        // The task starts only after all twelve lookups, so showStatus has every field set when
        // the result arrives.
        new StatusFlagsTask(callback, getContext()).execute();
    }

    /**
     * IconicsTextView renders "{gmi-...}" tokens as icons. A true flag shows a green check and a
     * false flag shows a red cross. For the multi-touch flag, true is also shown green.
     */
    public void showStatus(StatusFlags status) {
        // Worked case: getMultiTouch() returning false gives the close token drawn in Color.RED.
        // Returning true gives the check token in the green color resource, fetched through
        // Resources.getColor on each call.
        multiTouchView.setText(status.getMultiTouch() ? "{gmi-check}" : "{gmi-close}");
        multiTouchView.setTextColor(status.getMultiTouch() ? getResources().getColor(R.color.color_green): Color.RED);

        // The other eleven flags repeat the same two calls. Only the getter and the target view
        // change.
        gyroscopeView.setText(status.getGyroscope() ? "{gmi-check}" : "{gmi-close}");
        gyroscopeView.setTextColor(status.getGyroscope() ? getResources().getColor(R.color.color_green) : Color.RED);

        lightView.setText(status.getLight() ? "{gmi-check}" : "{gmi-close}");
        lightView.setTextColor(status.getLight() ? getResources().getColor(R.color.color_green) : Color.RED);

        accelerometerView.setText(status.getAccelerometer() ? "{gmi-check}" : "{gmi-close}");
        accelerometerView.setTextColor(status.getAccelerometer() ? getResources().getColor(R.color.color_green) : Color.RED);

        magneticFieldView.setText(status.getMagneticField() ? "{gmi-check}" : "{gmi-close}");
        magneticFieldView.setTextColor(status.getMagneticField() ? getResources().getColor(R.color.color_green) : Color.RED);

        pressureView.setText(status.getPressure() ? "{gmi-check}" : "{gmi-close}");
        pressureView.setTextColor(status.getPressure() ? getResources().getColor(R.color.color_green) : Color.RED);

        proximityView.setText(status.getProximity() ? "{gmi-check}" : "{gmi-close}");
        proximityView.setTextColor(status.getProximity() ? getResources().getColor(R.color.color_green) : Color.RED);

        ambientTemperatureView.setText(status.getAmbientTemperature() ? "{gmi-check}" : "{gmi-close}");
        ambientTemperatureView.setTextColor(status.getAmbientTemperature() ? getResources().getColor(R.color.color_green) : Color.RED);

        gravityView.setText(status.getGravity() ? "{gmi-check}" : "{gmi-close}");
        gravityView.setTextColor(status.getGravity() ? getResources().getColor(R.color.color_green) : Color.RED);

        linearAccelerationView.setText(status.getLinearAcceleration() ? "{gmi-check}" : "{gmi-close}");
        linearAccelerationView.setTextColor(status.getLinearAcceleration() ? getResources().getColor(R.color.color_green) : Color.RED);

        rotationVectorView.setText(status.getRotationVector() ? "{gmi-check}" : "{gmi-close}");
        rotationVectorView.setTextColor(status.getRotationVector() ? getResources().getColor(R.color.color_green) : Color.RED);

        humidityView.setText(status.getHumidity() ? "{gmi-check}" : "{gmi-close}");
        humidityView.setTextColor(status.getHumidity() ? getResources().getColor(R.color.color_green) : Color.RED);
    }

    /**
     * Like the two-argument constructor, this one inflates the layout and starts a new
     * StatusFlagsTask.
     */
    public OtherLinearLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


}
