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
 * Compound view showing twelve yes/no capability flags. Each checkViewN is bound to one layout id
 * in initView and to one StatusFlags getter in showStatus, so those two lists must stay in step.
 */
public class OtherLinearLayout extends LinearLayout {

    private IconicsTextView checkView1,checkView2,checkView3;
    private IconicsTextView checkView4,checkView5,checkView6;
    private IconicsTextView checkView7,checkView8,checkView9;
    private IconicsTextView checkView10,checkView11,checkView12;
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
        checkView1 = this.findViewById(R.id.text_root);
        checkView2 = this.findViewById(R.id.text_wakelock);
        checkView3 = this.findViewById(R.id.text_vibrate);
        checkView4 = this.findViewById(R.id.text_bluetooth);
        checkView5 = this.findViewById(R.id.text_nfc);
        checkView6 = this.findViewById(R.id.text_gps);
        checkView7 = this.findViewById(R.id.text_wifi);
        checkView8 = this.findViewById(R.id.text_microphone);
        checkView9 = this.findViewById(R.id.text_sensor);
        checkView10 = this.findViewById(R.id.text_camera);
        checkView11 = this.findViewById(R.id.text_bluetooth_le);
        checkView12 = this.findViewById(R.id.text_hotspot);

        // Runs after all twelve views are bound, because the result goes straight to showStatus.
        new StatusFlagsTask(callback, getContext()).execute();
    }

    /**
     * IconicsTextView renders "{gmi-...}" tokens as icons. A true flag shows a green check and a
     * false flag shows a red cross. For the multi-touch flag, true is also shown green.
     */
    public void showStatus(StatusFlags status) {
        checkView1.setText(status.getMultiTouch() ? "{gmi-check}" : "{gmi-close}");
        checkView1.setTextColor(status.getMultiTouch() ? getResources().getColor(R.color.color_green): Color.RED);

        checkView2.setText(status.getGyroscope() ? "{gmi-check}" : "{gmi-close}");
        checkView2.setTextColor(status.getGyroscope() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView3.setText(status.getLight() ? "{gmi-check}" : "{gmi-close}");
        checkView3.setTextColor(status.getLight() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView4.setText(status.getAccelerometer() ? "{gmi-check}" : "{gmi-close}");
        checkView4.setTextColor(status.getAccelerometer() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView5.setText(status.getMagneticField() ? "{gmi-check}" : "{gmi-close}");
        checkView5.setTextColor(status.getMagneticField() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView6.setText(status.getPressure() ? "{gmi-check}" : "{gmi-close}");
        checkView6.setTextColor(status.getPressure() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView7.setText(status.getProximity() ? "{gmi-check}" : "{gmi-close}");
        checkView7.setTextColor(status.getProximity() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView8.setText(status.getAmbientTemperature() ? "{gmi-check}" : "{gmi-close}");
        checkView8.setTextColor(status.getAmbientTemperature() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView9.setText(status.getGravity() ? "{gmi-check}" : "{gmi-close}");
        checkView9.setTextColor(status.getGravity() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView10.setText(status.getLinearAcceleration() ? "{gmi-check}" : "{gmi-close}");
        checkView10.setTextColor(status.getLinearAcceleration() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView11.setText(status.getRotationVector() ? "{gmi-check}" : "{gmi-close}");
        checkView11.setTextColor(status.getRotationVector() ? getResources().getColor(R.color.color_green) : Color.RED);

        checkView12.setText(status.getHumidity() ? "{gmi-check}" : "{gmi-close}");
        checkView12.setTextColor(status.getHumidity() ? getResources().getColor(R.color.color_green) : Color.RED);
    }

    public OtherLinearLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


}
