/*
 * Custom view that draws a battery outline and a fill sized by power out of 100. The drawing is
 * horizontal when mode is 0 and vertical otherwise. Color, mode and power start from the Battery
 * styleable attributes. onMeasure refreshes width and height, which both draw paths read. setColor
 * and setPower call invalidate to request a redraw.
 */
package com.privorix.youclean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privorix.youclean.R;

public class BatteryView extends View {
    private int color;
    private int mode;
    private int power = 100;
    /**
     * Once setHoldColor sets this, the horizontal fill uses color instead of the power-based red,
     * blue or green. No method here sets it back to false.
     */
    private boolean held;
    private int width;
    private int height;
    private int strokeColor = 0xff000000;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        color = ta.getColor(R.styleable.Battery_batteryColor, Color.WHITE);
        mode = ta.getInt(R.styleable.Battery_batteryMode, 0);
        power = ta.getInt(R.styleable.Battery_batteryPower, 100);
        // The view has not been measured yet, so both of these read 0 until onMeasure overwrites
        // them.
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();
        ta.recycle();
    }

    private void drawHorizontal(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is width/36. For example, width 360 gives a 10 px stroke and an outline from
        // x 5 to 345, which leaves x 350 to 360 for the terminal drawn last.
        float stroke = this.width / 36F;
        paint.setStrokeWidth(stroke);
        RectF f = new RectF(stroke / 2, stroke / 2, this.width - stroke - stroke / 2, this.height - stroke / 2);
        paint.setColor(strokeColor);
        canvas.drawRect(f, paint);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        // Fill example with width 360, stroke 10 and power 50: battery = 340 * 50 / 100 = 170, so
        // the fill runs from x 12 to 170 - 20 = 150.
        float battery = ((this.width - stroke * 2) * power / 100F);
        f = new RectF(stroke + 2, stroke + 2, battery - stroke * 2, this.height - stroke - 2);
        // Below 30 gives red, 30 to 49 gives blue, and 50 and above gives green.
        if (!held) {
            if (power < 30) {
                paint.setColor(Color.RED);
            }
            if (power >= 30 && power < 50) {
                paint.setColor(Color.BLUE);
            }
            if (power >= 50) {
                paint.setColor(Color.GREEN);
            }
        } else {
            paint.setColor(color);
        }
        canvas.drawRect(f, paint);
        f = new RectF(this.width - stroke, this.height * 0.25F, this.width, this.height * 0.75F);
        paint.setColor(strokeColor);
        canvas.drawRect(f, paint);
    }

    private void drawVertical(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // In the vertical style every part is drawn in color. strokeColor and held are not read
        // here.
        float stroke = height / 20F;
        paint.setStrokeWidth(stroke);
        int head = (int) (stroke + 0.5f);
        RectF f = new RectF(stroke / 2, head + stroke / 2, this.width - stroke / 2, height - stroke / 2);
        canvas.drawRect(f, paint);
        paint.setStrokeWidth(0);
        // Example with height 200: stroke and head are both 10. At power 75 the empty gap is (200
        // - 10 - 10) * 25 / 100 = 45, so the fill spans y 65 to 190.
        float battery = (float) (height - head - stroke) * (100 - power) / 100;
        f = new RectF(stroke, head + stroke + battery, this.width - stroke, height - stroke);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(f, paint);
        f = new RectF(this.width / 4F, 0, this.width * 0.75f, head);
        canvas.drawRect(f, paint);
    }

    public int getPower() {
        return power;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mode == 0) {
            drawHorizontal(canvas);
        } else {
            drawVertical(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setHoldColor(int color) {
        this.color = color;
        this.held = true;
    }

    /**
     * Any negative power is stored as 100. Values above 100 are kept as given.
     */
    public void setPower(int power) {
        this.power = power;
        if (power < 0) {
            this.power = 100;
        }
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }
}
