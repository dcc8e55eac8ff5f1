/*
 * Builds a tab from an inflated layout holding a label and an icon, and colours the icon
 * differently depending on whether the tab is selected. The constructor stores the icon resource
 * and label before inflating, because init reads both; setTabColor(0) then installs the default
 * palette. Calling setTabColor again later swaps palettes, and each call decodes and tints the
 * icon twice, once for each state.
 */
package com.privorix.youclean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TabView extends FrameLayout {
    private String label = "";
    private int iconRes = 0;
    private ImageView iconView;

    public TabView(Context context, int iconRes, String label) {
        super(context);
        this.iconRes = iconRes;
        this.label = label;
        init();
    }

    /**
     * Keeps only the icon's alpha channel and fills it with one solid colour, so opaque pixels
     * take the given colour and transparent ones stay transparent; a color of 0 is treated as
     * white.
     */
    public static Bitmap tintBitmap(Context context, int icon, int color) {
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        Bitmap tintedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tintedBitmap);
        Paint paint = new Paint();
        if (color != 0)
            paint.setColor(color);
        else
            paint.setColor(Color.WHITE);
        // extractAlpha returns a mask bitmap, and a mask is drawn in the paint's colour, which is
        // what produces the tint.
        canvas.drawBitmap(originalBitmap.extractAlpha(), 0, 0, paint);
        return tintedBitmap;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_tab, this);
        TextView tabText = findViewById(R.id.tabText);
        tabText.setText(label);
        iconView = findViewById(R.id.tabIcon);
        iconView.setImageResource(iconRes);
        setTabColor(0);
    }

    /**
     * Type 1 selects the red palette; any other value keeps the normal palette.
     */
    public void setTabColor(int type) {
        int normalColor = getContext().getResources().getColor(R.color.colorTabNormal);
        int markedColor = getContext().getResources().getColor(R.color.colorTabMarked);

        if (type == 1) {
            normalColor = getContext().getResources().getColor(R.color.colorTabRedNormal);
            markedColor = getContext().getResources().getColor(R.color.colorTabRedMarked);
        }

        // Unselected gets normalColor and selected gets markedColor; the view picks between them
        // whenever the tab's selected flag changes.
        StateListDrawable iconSelectors = new StateListDrawable();
        iconSelectors.addState(new int[]{-android.R.attr.state_selected}, new BitmapDrawable(getContext().getResources(), tintBitmap(getContext(), iconRes, normalColor)));
        iconSelectors.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getContext().getResources(), tintBitmap(getContext(), iconRes, markedColor)));
        iconView.setImageDrawable(iconSelectors);
    }
}
