/*
 * A SwitchCompat whose thumb is replaced by a 20 dp lock icon in a resource color, with click
 * handling turned off.
 */
package com.privorix.youclean.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.privorix.youclean.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

public class LockAppSwitch extends SwitchCompat {

    public LockAppSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLockIcon();
    }

    public LockAppSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLockIcon();
    }

    /**
     * Runs after super has applied the XML attributes, so this icon replaces any thumb drawable
     * set in XML.
     */
    private void setupLockIcon() {
        IconicsDrawable iconicsDrawable = new IconicsDrawable(getContext());
        iconicsDrawable.icon(FontAwesome.Icon.faw_lock);
        iconicsDrawable.color(ContextCompat.getColor(getContext(), R.color.tm_app_icon_icon_color));
        iconicsDrawable.sizeDp(20);
        setThumbDrawable(iconicsDrawable);
        // With clicks off, tapping the switch does not toggle it through the view's click path.
        setClickable(false);
    }
}
