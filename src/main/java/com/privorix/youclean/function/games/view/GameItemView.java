/*
 * A RelativeLayout subclass that only offers the three-argument constructor, which passes its
 * arguments unchanged to the parent layout.
 */
package com.privorix.youclean.function.games.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GameItemView extends RelativeLayout {
    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
