/*
 * Extends the PointerSpeedometer gauge with two extra text lines, funcName and detailText, each
 * centred horizontally at a fraction of the gauge height. setupDefaults applies sizes and colors
 * from resources. The setters only change fields or paints and never invalidate. In the overridden
 * S, each line is drawn into its own view-sized bitmap, which is cleared and reused every time,
 * and that bitmap is then placed on the gauge canvas. By default the name sits at 25% of
 * getHeightPa() and the detail at 70%.
 */
package com.privorix.youclean.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.privorix.youclean.R;
import com.privorix.youclean.util.DensityUtils;
import com.github.anastr.speedviewlib.PointerSpeedometer;

public class PointerMeter extends PointerSpeedometer {

    private Canvas detailCanvas;
    private Bitmap detailBitmap;
    private TextPaint detailTextPaint;
    private int viewHeight = 0;
    private int viewWidth = 0;
    private Canvas funcCanvas;
    private Bitmap funcBitmap;
    private Paint detailPaint;
    private Paint funcPaint;
    private TextPaint funcTextPaint;
    private String detailText;
    private float detailMarginTop;
    private String funcName;
    private float funcMarginTop;

    public PointerMeter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setupDefaults();
    }

    public PointerMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewWidth = 0;
        this.viewHeight = 0;

        this.funcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.funcTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.funcName = "";
        // The margins are fractions of getHeightPa(), not pixels, so 0.25 puts the name line a
        // quarter of the way down.
        this.funcMarginTop = 0.25f;

        this.detailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.detailTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.detailText = "";
        this.detailMarginTop = 0.7f;

        setupDefaults();
    }

    /**
     * Sized to the view size recorded in S; the bitmap is created once, on the first draw, and is
     * not resized afterwards.
     */
    private void initDetailBitmap() {
        this.detailBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        this.detailCanvas = new Canvas(detailBitmap);
    }

    private void initFuncBitmap() {
        this.funcBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        this.funcCanvas = new Canvas(funcBitmap);
    }

    private float getFuncNameTextHeight() {
        return Math.max(funcTextPaint.getTextSize(), 0f);
    }

    private float getFuncNameTextWidth() {
        return funcTextPaint.measureText(funcName) + 0f;
    }

    /**
     * dpToPx converts the 6 dp indicator and ring widths to pixels for the current density. The
     * literal colors are ARGB ints with alpha in the top byte.
     */
    private void setupDefaults() {
        setIndicatorWidth(DensityUtils.dpToPx(getContext(), 6.0f));
        setTextSize(0);
        setSpeedTextSize(0);
        setUnitTextSize(1);
        setSpeedometerWidth(DensityUtils.dpToPx(getContext(), 6.0f));
        setIndicatorColor(getResources().getColor(R.color.tm_brand_violet));
        setCenterCircleColor(getResources().getColor(R.color.tm_brand_violet));
        setMarkColor(0xeeeeeeee);
        setSpeedometerColor(getResources().getColor(R.color.tm_progress_c_normal));
        setPointerColor(getResources().getColor(R.color.tm_progress_c_normal));
        setWithPointer(false);
        setTrembleDegree(0.2f);
        setBackgroundCircleColor(getResources().getColor(R.color.tm_bg_dark));
        setTextColor(getResources().getColor(R.color.tm_white_efefef));
        setSpeedTextColor(getResources().getColor(R.color.tm_white_ffefef));
        setUnitTextColor(getResources().getColor(R.color.tm_white_ffefef));
        setUnit("");
        setTrembleDuration(10000);

        funcTextPaint.setColor(0xbbe0e0e0);
        detailTextPaint.setColor(0xee606060);
    }

    @Override
    protected void S(Canvas canvas) {
        // Stores the current size first, so a bitmap created during this call matches the view.
        viewWidth = getWidth();
        viewHeight = getHeight();

        // The name is drawn before the detail, so the detail is on top wherever they overlap.
        drawFunc(canvas);
        drawDetail(canvas);
    }

    protected void drawDetail(Canvas canvas) {
        if (detailBitmap == null || detailCanvas == null) {
            initDetailBitmap();
        }

        // Centres the text inside the bitmap, with x at bitmapWidth/2 - textWidth/2 and the
        // baseline at bitmapHeight/2 + textSize/2.
        float textHeight = detailTextPaint.getTextSize();
        float textWidth = detailTextPaint.measureText(this.detailText);
        float x = detailBitmap.getWidth() * 0.5f - textWidth * 0.5f;
        float y = detailBitmap.getHeight() * 0.5f + textHeight * 0.5f;

        // The bitmap is reused, so the previous text is erased first.
        detailBitmap.eraseColor(Color.TRANSPARENT);
        detailCanvas.drawText(detailText, x, y, detailTextPaint);

        // The bitmap is offset so its centre meets this rectangle's centre, which puts the text's
        // left edge at getWidthPa()/2 - textWidth/2 and its baseline at getHeightPa() *
        // detailMarginTop + textSize/2. For example, with getHeightPa() 400, margin 0.7 and size
        // 20, textTop is 270 and the baseline lands at 290.
        float textLeft = getWidthPa() / 2 - (textWidth / 2);
        float textTop = getHeightPa() * detailMarginTop - (textHeight / 2f);
        float textRight = textLeft + textWidth;
        float textBottom = textTop + textHeight;
        RectF textRectF = new RectF(textLeft, textTop, textRight, textBottom);

        canvas.drawBitmap(detailBitmap,
                textRectF.left - detailBitmap.getWidth() * 0.5f + textRectF.width() * 0.5f,
                textRectF.top - detailBitmap.getHeight() * 0.5f + textRectF.height() * 0.5f,
                detailPaint);
    }

    protected void drawFunc(Canvas canvas) {
        if (this.funcBitmap == null || this.funcCanvas == null) {
            initFuncBitmap();
        }

        // Uses the same placement as drawDetail, with funcName, funcTextPaint and funcMarginTop;
        // for example, getWidthPa() 400 and a 100 px wide name put the text between x 150 and 250.
        float textHeight = funcTextPaint.getTextSize();
        float textWidth = funcTextPaint.measureText(this.funcName);
        float x = funcBitmap.getWidth() * 0.5f - textWidth * 0.5f;
        float y = funcBitmap.getHeight() * 0.5f + textHeight * 0.5f;

        funcBitmap.eraseColor(Color.TRANSPARENT);
        funcCanvas.drawText(funcName, x, y, funcTextPaint);

        float textLeft = getWidthPa() / 2 - (textWidth / 2);
        float textTop = getHeightPa() * funcMarginTop - (textHeight / 2f);
        float textRight = textLeft + textWidth;
        float textBottom = textTop + textHeight;
        RectF textRectF = new RectF(textLeft, textTop, textRight, textBottom);

        canvas.drawBitmap(funcBitmap,
                textRectF.left - funcBitmap.getWidth() * 0.5f + textRectF.width() * 0.5f,
                textRectF.top - funcBitmap.getHeight() * 0.5f + textRectF.height() * 0.5f,
                funcPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Takes a fraction of getHeightPa(); because no setter invalidates, a change appears only on
     * the next redraw.
     */
    public void setDetailMarginTop(float marginTop) {
        this.detailMarginTop = marginTop;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public void setDetailTextSize(float detailTextSize) {
        // The size is in pixels, as Paint.setTextSize takes it.
        this.detailTextPaint.setTextSize(detailTextSize);
    }

    public void setFuncMarginTop(float marginTop) {
        this.funcMarginTop = marginTop;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setFuncTextSize(float funcTextSize) {
        this.funcTextPaint.setTextSize(funcTextSize);
    }

}
