/*
 * Stand-in for the gauge library's PointerSpeedometer (the library is not served), with the members
 * the app calls under the names it calls: a round gauge from 135 degrees to the end degree
 * (default 405), showing a value of 0..100. speedTo(float) sets the value (at once, without the
 * library's animation); S(Canvas) is drawn last so that subclasses can add to the gauge.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.components.Indicators.Indicator;

/**
 * Draws, inside the padding, a background disc the size of the smaller side, then a faint full
 * track arc and a solid arc whose sweep is speed/100 of (endDegree - 135), a pointer dot at its
 * end, a centre dot and, only once setSpeedTextSize gives a positive size, the rounded value plus
 * unit near the bottom. With the default end of 405 the range is 270 degrees, so speed 50 sweeps
 * 135 and puts the pointer at 270 degrees, straight up. Each setter of a drawn part calls
 * invalidate.
 */
public class PointerSpeedometer extends View {

    private static final float START_DEGREE = 135f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float speed;
    private int endDegree = 405;
    private float speedometerWidth = 30f;
    private float indicatorWidth = 12f;
    private float textSize, speedTextSize, unitTextSize, trembleDegree;
    private int speedometerColor = Color.GREEN, pointerColor = Color.WHITE, centerCircleColor = Color.WHITE;
    private int indicatorColor, markColor, backgroundCircleColor, textColor, speedTextColor, unitTextColor;
    private int lowSpeedColor, mediumSpeedColor, highSpeedColor, trembleDuration;
    private boolean withPointer = true;
    private String unit = "";
    private Indicator.Indicators indicator = Indicator.Indicators.NoIndicator;

    public PointerSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the shown value, kept within 0..100. */
    public void speedTo(float value) {
        speed = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    protected int getWidthPa() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected int getHeightPa() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidthPa(), getHeightPa());
        float cx = getPaddingLeft() + getWidthPa() / 2f;
        float cy = getPaddingTop() + getHeightPa() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundCircleColor);
        canvas.drawCircle(cx, cy, size / 2f, paint);

        float radius = size / 2f - speedometerWidth;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = (endDegree - START_DEGREE) * speed / 100f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(speedometerWidth);
        paint.setColor(speedometerColor);
        paint.setAlpha(0x40);
        canvas.drawArc(arcRect, START_DEGREE, endDegree - START_DEGREE, false, paint);
        // setColor also takes the alpha from the colour, so the progress arc is drawn opaque over
        // the 0x40 track.
        paint.setColor(speedometerColor);
        canvas.drawArc(arcRect, START_DEGREE, sweep, false, paint);

        paint.setStyle(Paint.Style.FILL);
        if (withPointer) {
            double angle = Math.toRadians(START_DEGREE + sweep);
            paint.setColor(pointerColor);
            canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle),
                    speedometerWidth / 2f, paint);
        }
        paint.setColor(centerCircleColor);
        canvas.drawCircle(cx, cy, indicatorWidth / 2f, paint);
        if (speedTextSize > 0) {
            paint.setColor(speedTextColor);
            paint.setTextSize(speedTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(Math.round(speed) + unit, cx, cy + size / 2f - speedTextSize, paint);
        }
        S(canvas);
    }

    /** Drawn after the gauge; subclasses add their own parts here. */
    protected void S(Canvas canvas) {
    }

    public void setEndDegree(int endDegree) {
        this.endDegree = endDegree;
        invalidate();
    }

    public void setSpeedometerWidth(float speedometerWidth) {
        this.speedometerWidth = speedometerWidth;
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setSpeedometerColor(int color) {
        this.speedometerColor = color;
        invalidate();
    }

    public void setPointerColor(int color) {
        this.pointerColor = color;
        invalidate();
    }

    public void setCenterCircleColor(int color) {
        this.centerCircleColor = color;
        invalidate();
    }

    public void setBackgroundCircleColor(int color) {
        this.backgroundCircleColor = color;
        invalidate();
    }

    public void setWithPointer(boolean withPointer) {
        this.withPointer = withPointer;
        invalidate();
    }

    public void setSpeedTextSize(float size) {
        this.speedTextSize = size;
        invalidate();
    }

    public void setSpeedTextColor(int color) {
        this.speedTextColor = color;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    // Kept for the gauge's other parts (marks, indicator, tick texts, tremble), which this
    // stand-in does not draw.
    public void setIndicator(Indicator.Indicators indicator) {
        this.indicator = indicator;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
    }

    public void setMarkColor(int color) {
        this.markColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setUnitTextSize(float size) {
        this.unitTextSize = size;
    }

    public void setUnitTextColor(int color) {
        this.unitTextColor = color;
    }

    public void setLowSpeedColor(int color) {
        this.lowSpeedColor = color;
    }

    public void setMediumSpeedColor(int color) {
        this.mediumSpeedColor = color;
    }

    public void setHighSpeedColor(int color) {
        this.highSpeedColor = color;
    }

    public void setTrembleDegree(float degree) {
        this.trembleDegree = degree;
    }

    public void setTrembleDuration(int duration) {
        this.trembleDuration = duration;
    }
}
