/*
 * Draws a 3x3 grid of dots centred in the largest square that fits, and turns one touch drag into
 * an ordered list of node numbers. Touch events grow the shared path list while drawing is true;
 * lifting or cancelling reports the path to the listener. onDraw paints lines between the chosen
 * nodes plus a trailing line to the finger. The host then calls finishGesture to colour the
 * result, which clears itself after 600 ms, or reset to clear at once.
 */
package com.privorix.youclean.function.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privorix.youclean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. Nodes are numbered 0 to 8 row by row; the nodes a drag passes through are
 * reported in order when the finger lifts. A pattern of fewer than 3 nodes counts as cancelled.
 */
public class GestureLockView extends View {
    private static final int MIN_NODES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> path = new ArrayList<>();
    /**
     * Kept as one instance so that removeCallbacks can cancel a pending delayed clear.
     */
    private final Runnable resetTask = this::reset;
    private OnGestureListener listener;
    private int selectedColor = 0xff22ff22;
    private int normalColor = Color.GRAY;
    private boolean failed;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int selected, int normal) {
        selectedColor = selected;
        normalColor = normal;
        invalidate();
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public void reset() {
        // Cancels a pending delayed clear so it cannot wipe a pattern started afterwards.
        removeCallbacks(resetTask);
        path.clear();
        failed = false;
        drawing = false;
        invalidate();
    }

    /**
     * Shows the drawn pattern as accepted or refused for a moment, then clears it.
     */
    public void finishGesture(boolean success) {
        failed = !success;
        invalidate();
        removeCallbacks(resetTask);
        postDelayed(resetTask, 600);
    }

    private float cell() {
        // The side of one cell; in a 300x400 view it is 100 px.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Centres the grid in the view; in 300x400, node 4 lies at x 0 + 1.5*100 = 150 and y 50 +
     * 1.5*100 = 200.
     */
    private float centerX(int node) {
        return (getWidth() - 3 * cell()) / 2 + (node % 3 + 0.5f) * cell();
    }

    private float centerY(int node) {
        return (getHeight() - 3 * cell()) / 2 + (node / 3 + 0.5f) * cell();
    }

    private int nodeAt(float x, float y) {
        for (int node = 0; node < 9; node++) {
            // A touch counts within a third of a cell of a centre, about 33 px for 100 px cells,
            // which is twice the drawn dot radius.
            if (Math.hypot(x - centerX(node), y - centerY(node)) < cell() / 3) {
                return node;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                drawing = true;
                // the node under the first touch counts as well
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(touchX, touchY);
                // Each node is taken once; nodes the finger passes between without touching are
                // not added.
                if (drawing && node >= 0 && !path.contains(node)) {
                    path.add(node);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!drawing) {
                    break;
                }
                drawing = false;
                if (listener == null) {
                    break;
                }
                // With fewer than 3 nodes the listener hears a cancel, and the path stays on
                // screen until reset.
                if (path.size() < MIN_NODES) {
                    listener.onGestureCancelled();
                } else {
                    int[] nodes = new int[path.size()];
                    for (int i = 0; i < nodes.length; i++) {
                        nodes[i] = path.get(i);
                    }
                    listener.onGestureFinished(nodes);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the rest of the touch sequence coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 6;
        // A refused pattern uses the failed colour for its lines and its chosen dots.
        int lineColor = failed ? getResources().getColor(R.color.failed_tip_color) : selectedColor;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(lineColor);
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), paint);
        }
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int node = 0; node < 9; node++) {
            // Dots are drawn after the lines, so they cover the line ends.
            paint.setColor(path.contains(node) ? lineColor : normalColor);
            canvas.drawCircle(centerX(node), centerY(node), radius, paint);
        }
    }

    public interface OnGestureListener {
        void onGestureFinished(int[] nodes);

        void onGestureCancelled();
    }
}
