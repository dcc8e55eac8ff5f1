/*
 * Compound view whose two constructors both call initView, which inflates the GPU usage item
 * layout with this layout as parent.
 */
package com.privorix.youclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorix.youclean.R;

public class GPULinearLayout extends LinearLayout {

    public GPULinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(attrs);
    }
    private void initView(AttributeSet attrs){
        // Passing this as the root attaches the inflated views as children of this layout, so the
        // findViewById calls on this find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_gpu_usage,this);
        TextView textUsage = this.findViewById(R.id.values_usage);
        TextView textFreq = this.findViewById(R.id.values_freq);
    }
    public GPULinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

}
