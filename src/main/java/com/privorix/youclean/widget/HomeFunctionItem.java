/*
 * A compound view that inflates a fixed layout into itself and fills its icon text and title from
 * the hfIcon and hfTitle XML attributes.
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
import com.mikepenz.iconics.view.IconicsTextView;

public class HomeFunctionItem extends FrameLayout {

    private IconicsTextView iconView;
    private TextView titleView;

    /**
     * Both constructors take an AttributeSet; if it is null, attribute reading is skipped and the
     * layout's own text stays.
     */
    public HomeFunctionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFunctionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attributeSet) {
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_function, this);

        this.iconView = findViewById(R.id.icon);
        this.titleView = findViewById(R.id.title);

        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HomeFunctionItem);
            if (typedArray != null) {
                String title = typedArray.getString(R.styleable.HomeFunctionItem_hfTitle);
                // An absent or empty attribute leaves whatever text the layout defines.
                if (!TextUtils.isEmpty(title)) this.titleView.setText(title);

                String icon = typedArray.getString(R.styleable.HomeFunctionItem_hfIcon);
                // The attribute string is passed unchanged as text for the IconicsTextView to
                // render, whereas the vertical item strips braces first.
                if (!TextUtils.isEmpty(icon)) this.iconView.setText(icon);
                // recycle returns the TypedArray to its pool, so it must not be read after this
                // line.
                typedArray.recycle();
            }
        }
    }
}
