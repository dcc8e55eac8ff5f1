package com.privorix.youclean.function.games.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.privorix.youclean.R;

/**
 * The "add game" tile after the last game; GamesActivity gives it its click.
 */
public class GameFooterView extends FrameLayout {

    public GameFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.game_footer, this);
    }
}
