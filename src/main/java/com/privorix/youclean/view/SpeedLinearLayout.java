/*
 * Compound view that inflates the card header layout into itself. The two-argument constructor
 * delegates to the three-argument one with a default style of 0, so initView runs once per
 * instance whichever constructor is used.
 */
package com.privorix.youclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorix.youclean.R;

public class SpeedLinearLayout extends LinearLayout {

    public SpeedLinearLayout(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no default style attribute is looked up.
        this(context, attrs, 0);
    }

    public SpeedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // With this as the root, the header views become children of this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.card_header_layout, this);
        ImageView icon = this.findViewById(R.id.header_icon_ImageView);
        TextView title = this.findViewById(R.id.header_title);
        TextView subTitle = this.findViewById(R.id.header_subtitle);
        TextView textDescription = this.findViewById(R.id.header_supporting_text);
        Button button = this.findViewById(R.id.header_button);
    }
}
