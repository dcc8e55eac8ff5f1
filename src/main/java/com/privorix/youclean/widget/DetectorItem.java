/*
 * Compound item that pairs a PointerMeter gauge with name, detail and percent text views inflated
 * from the detector item layout. initView gives the meter a fixed look. setFunName and
 * setDataDetail write to both a TextView and the meter, setSpeedString writes only the percent
 * text, and setPercent moves only the meter. onLayout recomputes text sizes and margins from the
 * current height on every layout pass.
 */
package com.privorix.youclean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.util.DensityUtils;

public class DetectorItem extends RelativeLayout {
    private PointerMeter meter;
    private TextView nameText,messageText;
    private TextView percentText;
    private LinearLayout percentContainer;

    public DetectorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Both constructors call this, so every instance gets the same meter styling before any setter
     * runs.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.detector_item_layout, this);
        meter = findViewById(R.id.pointer_meter);
        nameText = findViewById(R.id.fun_name);
        messageText = findViewById(R.id.detail_message);
        percentText = findViewById(R.id.percent_text);
        percentContainer = findViewById(R.id.percent_container);

        meter.setIndicatorWidth(DensityUtils.dpToPx(getContext(), 6));
        meter.setTextSize(0);
        meter.setSpeedTextSize(0);
        meter.setUnitTextSize(1);
        meter.setSpeedometerWidth(DensityUtils.dpToPx(getContext(), 6));
        meter.setIndicatorColor(getResources().getColor(R.color.battery_green));
        meter.setCenterCircleColor(getResources().getColor(R.color.battery_green));
        meter.setMarkColor(0xeeeeeeee);
        meter.setSpeedometerColor(getResources().getColor(R.color.color_green_4));
        meter.setPointerColor(getResources().getColor(R.color.color_green_4));
        meter.setWithPointer(false);
        meter.setTrembleDegree(0.2f);
        meter.setLowSpeedColor(getResources().getColor(R.color.color_green_5));
        meter.setMediumSpeedColor(getResources().getColor(R.color.color_green_6));
        meter.setHighSpeedColor(getResources().getColor(R.color.color_green_7));
        meter.setBackgroundCircleColor(getResources().getColor(R.color.btn_color));
        meter.setTextColor(getResources().getColor(R.color.white));
        meter.setSpeedTextColor(getResources().getColor(R.color.gray_transparent));
        meter.setUnitTextColor(getResources().getColor(R.color.gray_transparent));
        meter.setUnit("");
        meter.setTrembleDuration(10000);
    }

    /**
     * The value goes straight to the meter's speedTo. FreeDetector passes used percentages here,
     * such as 36 and 66.
     */
    public void setPercent(float percent) {
        meter.speedTo(percent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Sizes scale with the height, e.g. h = 300 gives h / 10 = 30 px for the name and percent text
     * and h / 20 = 15 px for the detail text.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int h = getHeight();
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 10);
        DensityUtils.dpToPx(getContext(), h / 10);
        DensityUtils.pxToDp(getContext(), h / 10);
        // Name margin example: h = 300 gives a top margin of 300 / 4 = 75 px, minus 6 dp converted
        // to pixels.
        int margin = h / 4 - DensityUtils.dpToPx(getContext(), 6);
        RelativeLayout.LayoutParams lp = (LayoutParams) nameText.getLayoutParams();
        lp.setMargins(0, margin, 0, 0);

        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 20);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 10);
        // The integer division happens first: h = 300 gives 300 / 22 = 13. That 13 goes to dpToPx,
        // and the result becomes the bottom margin of the percent container.
        margin = DensityUtils.dpToPx(getContext(), h / 22);
        lp = (LayoutParams) percentContainer.getLayoutParams();
        lp.setMargins(0, 0, 0, margin);
        // The meter's own name and detail sizes follow the same h/10 and h/20 scale as the
        // TextViews.
        meter.setFuncTextSize(h / 10);
        meter.setDetailTextSize(h / 20);
    }

    public void setCircleColor(int color) {
        meter.setSpeedometerColor(color);
        meter.setPointerColor(color);
    }

    /**
     * A null detail hides the message view and leaves the meter's detail text unchanged. A later
     * non-null call sets the text but does not change visibility.
     */
    public void setDataDetail(String detail) {
        if (detail == null) {
            messageText.setVisibility(GONE);
            return;
        }
        messageText.setText(detail);
        meter.setDetailText(detail);
    }

    /**
     * Passed through unchanged to the meter. FreeDetector sets 340 for its storage item.
     */
    public void setEndDegree(int degree) {
        meter.setEndDegree(degree);
    }

    public void setFunName(String name) {
        nameText.setText(name);
        meter.setFuncName(name);
    }

    public void setIndicatorColor(int color) {
        meter.setIndicatorColor(color);
    }

    public void setMarkColor(int color) {
        meter.setMarkColor(color);
    }

    /**
     * Only the percent TextView changes. The meter's position is set separately through
     * setPercent.
     */
    public void setSpeedString(String percent) {
        this.percentText.setText(percent);
    }


    public DetectorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
