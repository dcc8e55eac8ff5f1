/*
 * Draws a filled wave two periods wide that scrolls horizontally without end. The size is captured
 * once in onSizeChanged; a background thread polls for it, then messages a Handler that builds the
 * curve points and starts a 20 second repeating ValueAnimator. Each animation frame rebuilds the
 * points from the animated left edge and invalidates the view. onDraw draws nothing until both
 * sizeReady and pointsReady are set, and the animator is cancelled on detach.
 */
package com.privorix.youclean.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.privorix.youclean.R;

public class WaveView extends View {
    private Path path;
    private Paint paint;
    /**
     * Vertical distance of the Bezier control points from the wave line; upControlOffset is added
     * and downControlOffset subtracted, in screen y where larger values are lower.
     */
    private float upControlOffset = 30;
    private float downControlOffset = 30;
    /**
     * Distance in pixels from the bottom edge up to the wave's resting line.
     */
    private float waveOffset = 300.0f;
    private PointF anchorPoint;
    private PointF leftPoint;
    private PointF midLeftPoint;
    private PointF centerPoint;
    private PointF midRightPoint;

    private PointF rightPoint;
    private PointF leftControl;
    private PointF midLeftControl;
    private PointF centerControl;
    private PointF midRightControl;
    /**
     * Field initializers run after super(context, ...) returns, so getContext() is already
     * available here.
     */
    private int waveColor = getContext().getResources().getColor(R.color.tm_brand_violet);
    private boolean pointsReady = false;
    /**
     * volatile because the polling thread in waitForSize reads it while onSizeChanged writes it on
     * the UI thread.
     */
    private volatile boolean sizeReady = false;
    private float viewWidth;
    private float viewHeight;
    private ValueAnimator animator;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread
     * constructing the view, and initPoints and startAnimation run there rather than on the
     * polling thread.
     */
    private class WaveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initPoints();
                    startAnimation();
                    pointsReady = true;
                    break;
            }
        }
    }

    /**
     * As a field initializer it exists before the constructor calls initPaint, which starts the
     * thread that posts to it.
     */
    private WaveHandler waveHandler = new WaveHandler();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        waitForSize();
    }

    /**
     * The baseline y is viewHeight - waveOffset, and anchors sit every half width from -viewWidth
     * to viewWidth. For example, width 1080 and height 600 give y 300 with anchors at -1080, -540,
     * 0, 540 and 1080. Each control sits a quarter width to the right of its anchor, alternately
     * 30 px below and above the line.
     */
    private void initPoints() {
        anchorPoint = new PointF(-viewWidth, viewHeight - waveOffset);
        leftPoint = new PointF(-viewWidth, viewHeight - waveOffset);
        midLeftPoint = new PointF(-viewWidth/2.0f, viewHeight - waveOffset);
        centerPoint = new PointF(0, viewHeight - waveOffset);
        midRightPoint = new PointF(viewWidth/2.0f, viewHeight - waveOffset);
        rightPoint = new PointF(viewWidth, viewHeight - waveOffset);

        leftControl = new PointF(leftPoint.x + viewWidth/4.0f, leftPoint.y + upControlOffset);
        midLeftControl = new PointF(midLeftPoint.x + viewWidth/4.0f, midLeftPoint.y - downControlOffset);
        centerControl = new PointF(centerPoint.x + viewWidth/4.0f, centerPoint.y + upControlOffset);
        midRightControl = new PointF(midRightPoint.x + viewWidth/4.0f, midRightPoint.y - downControlOffset);
    }

    private void startAnimation() {
        // Moves the left edge from -viewWidth to 0. The shape repeats every viewWidth, so the jump
        // back on each repeat is invisible, and anchorPoint is used only for this start value.
        animator = ValueAnimator.ofFloat(anchorPoint.x, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // leftPoint.y is never changed, so only x moves and every other point is rebuilt
                // from it.
                leftPoint.x = (float) valueAnimator.getAnimatedValue();
                midLeftPoint = new PointF(leftPoint.x + viewWidth/2.0f, viewHeight - waveOffset);
                centerPoint = new PointF(midLeftPoint.x + viewWidth/2.0f, viewHeight - waveOffset);
                midRightPoint = new PointF(centerPoint.x + viewWidth/2.0f, viewHeight - waveOffset);
                rightPoint = new PointF(midRightPoint.x + viewWidth/2.0f, viewHeight - waveOffset);

                leftControl = new PointF(leftPoint.x + viewWidth/4.0f, leftPoint.y + upControlOffset);
                midLeftControl = new PointF(midLeftPoint.x + viewWidth/4.0f, midLeftPoint.y - downControlOffset);
                centerControl = new PointF(centerPoint.x + viewWidth/4.0f, centerPoint.y + upControlOffset);
                midRightControl = new PointF(midRightPoint.x + viewWidth/4.0f, midRightPoint.y - downControlOffset);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both flags are needed, because with only sizeReady set the points are still null until
        // the handler runs.
        if (!pointsReady || !sizeReady) {
            return;
        }
        path.reset();
        path.moveTo(leftPoint.x, leftPoint.y);
        path.quadTo(leftControl.x, leftControl.y, midLeftPoint.x, midLeftPoint.y);
        path.quadTo(midLeftControl.x, midLeftControl.y, centerPoint.x, centerPoint.y);
        path.quadTo(centerControl.x, centerControl.y, midRightPoint.x, midRightPoint.y);
        path.quadTo(midRightControl.x, midRightControl.y, rightPoint.x, rightPoint.y);
        // Closes the shape down to the bottom edge and back, so the fill covers everything below
        // the curve.
        path.lineTo(rightPoint.x, viewHeight);
        path.lineTo(leftPoint.x, viewHeight);
        path.lineTo(leftPoint.x, leftPoint.y);
        canvas.drawPath(path, paint);
        return;
    }

    /**
     * The endless animator would keep the detached view alive; it runs again when the view is
     * attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size is stored, so later resizes keep the original width and height for
        // the wave.
        if (!sizeReady) {
            viewWidth = w;
            viewHeight = h;
            sizeReady = true;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Each call starts another thread that checks every 50 ms, keeps looping if interrupted, and
     * sends one message, which runs initPoints and startAnimation again.
     */
    public void waitForSize() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!sizeReady) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                waveHandler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }
}
