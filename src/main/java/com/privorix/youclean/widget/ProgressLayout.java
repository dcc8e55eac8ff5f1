/*
 * A white FrameLayout whose progress bar background is a left-to-right gradient, running from the
 * green brand color to an end color chosen by level. initView inflates the layout and sets the
 * initial gradient. Each applyProgressColor call replaces the background drawable and returns the
 * end color it used.
 */
package com.privorix.youclean.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privorix.youclean.R;

public class ProgressLayout extends FrameLayout {
    private View progressView;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.layout_progress, this);

        //set the background color
        setBackgroundColor(Color.WHITE);

        TextView descView = findViewById(R.id.progress_desc);
        //find the progress view
        progressView = findViewById(R.id.progressbar_bg);

        //set the initial progress background color
        int startColor = getContext().getResources().getColor(R.color.tm_brand_green);
        int endColor = getContext().getResources().getColor(R.color.tm_progress_c_normal);
        int[] colors = {startColor, endColor};
        // This is the same gradient applyProgressColor(0) produces, since index 0 holds the normal
        // color.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        progressView.setBackground(drawable);
    }

    /**
     * Sets the progress background gradient for the given level.
     *
     * @param level level index; values of 5 and above use the last color
     * @return the end color of the gradient
     */
    public int applyProgressColor(int level) {
        // The colors are read from resources on every call, and index 5 is the fallback for high
        // levels.
        int[] progressColor = new int[]{
                getContext().getResources().getColor(R.color.tm_progress_c_normal),
                getContext().getResources().getColor(R.color.tm_progress_c_yellow),
                getContext().getResources().getColor(R.color.tm_progress_c_orange),
                getContext().getResources().getColor(R.color.tm_progress_c_orange_red),
                getContext().getResources().getColor(R.color.tm_progress_c_red),
                getContext().getResources().getColor(R.color.tm_progress_c_circle_outer)
        };

        int endColor;
        // A negative level is not caught and throws ArrayIndexOutOfBoundsException. For example,
        // level 2 selects the orange end color and level 9 falls to index 5.
        if (level  < 5) {
            endColor = progressColor[level];
        } else {
            endColor = progressColor[5];
        }

        int startColor = getContext().getResources().getColor(R.color.tm_brand_green);
        int[] colors = {startColor, endColor};
        // A new drawable is built on each call, so the previous gradient is replaced rather than
        // mutated.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        progressView.setBackground(drawable);
        // The returned int is the same color used for the gradient's right edge.
        return endColor;
    }
}
