/*
 * A vertical home tile that inflates its own layout, sets its title from hfTitle, and builds a
 * white IconicsDrawable from hfIcon for its image view. An empty or missing attribute leaves the
 * layout's defaults in place.
 */
package com.privorix.youclean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

public class HomeFunctionItemVertical extends FrameLayout {

    private IconicsImageView iconView;
    private TextView titleView;

    public HomeFunctionItemVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFunctionItemVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_function_vertical, this);

        this.iconView = findViewById(R.id.icon);
        this.titleView = findViewById(R.id.title);

        if (attributeSet != null) {
            // Reads the HomeFunctionItem styleable, the same attributes as that class.
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HomeFunctionItem);
            if (typedArray != null) {
                String title = typedArray.getString(R.styleable.HomeFunctionItem_hfTitle);
                if (!TextUtils.isEmpty(title)) this.titleView.setText(title);

                String icon = typedArray.getString(R.styleable.HomeFunctionItem_hfIcon);
                if (!TextUtils.isEmpty(icon)) {
                    // Every brace is removed before the value is used as the icon name, so "{abc}"
                    // becomes "abc", and a name without braces passes through unchanged.
                    String iconValue = icon.replace("{", "").replace("}", "");
                    IconicsDrawable iconicsDrawable = new IconicsDrawable(getContext());
                    iconicsDrawable.icon(iconValue);
                    // Each tile builds its own drawable and tints it with the tm_white resource
                    // color before handing it to the image view.
                    iconicsDrawable.color(getResources().getColor(R.color.tm_white));
                    this.iconView.setIcon(iconicsDrawable);
                }
                // Recycled only inside the non-null branch, after both attributes have been read.
                typedArray.recycle();
            }
        }
    }
}
