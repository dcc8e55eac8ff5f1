/*
 * Compound view for network speed with two display states. showMessage hides the value container
 * and shows one colored message. showValues hides the message and shows the download and upload
 * texts in one shared color. Each call sets both visibilities, so the latest call alone decides
 * which state is on screen.
 */
package com.privorix.youclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorix.youclean.R;

public class DetectorNet extends RelativeLayout {
    private TextView downloadText;
    private TextView uploadText;
    private TextView messageText;
    private LinearLayout percentContainer;

    public DetectorNet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.detector_item_net_speed_layout, this);
        downloadText = findViewById(R.id.net_percent_text);
        uploadText = findViewById(R.id.net_speed_text);
        messageText = this.findViewById(R.id.net_detail_message);
        percentContainer = this.findViewById(R.id.net_percent_container);

    }

    /**
     * Only the message and its color change. downloadText and uploadText keep their earlier values
     * while hidden.
     */
    public void showMessage(String message,int color){
        percentContainer.setVisibility(GONE);
        messageText.setVisibility(VISIBLE);
        messageText.setText(message);
        messageText.setTextColor(color);
    }

    /**
     * The first argument goes to downloadText and the second to uploadText.
     */
    public void showValues(String down,String upload,int color){
        messageText.setVisibility(GONE);
        percentContainer.setVisibility(VISIBLE);
        downloadText.setText(down);
        uploadText.setText(upload);
        downloadText.setTextColor(color);
        uploadText.setTextColor(color);
    }

    public DetectorNet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
