/*
 * After a clean, fills a container with a panel that slides in a progress header and then two
 * entries that open the killer and trash screens. A static timestamp shared by every instance
 * records the last clean. isCleanStale compares it with the current time, and the activity shows
 * only this panel within five minutes of a clean. attach must run before any animation callback,
 * because the callbacks read root, activity and headerView set there.
 */
package com.privorix.youclean.function.memory;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.privorix.youclean.R;
import com.privorix.youclean.function.killer.KillerActivity;
import com.privorix.youclean.function.trash.TrashActivity;

public class RecommendPanel {

    private CleanMemoryActivity activity;
    private View root;
    private View headerView;
    private View progressView;
    private View killerEntry;
    private View trashEntry;
    /**
     * The timestamp lives only as long as the process. It starts at 0, so the first staleness
     * check is always true.
     */
    private static long lastCleanTime = 0;

    /**
     * Reveals the view and slides it up from five of its own heights below to its place in 300 ms.
     * When the slide ends, the killer badge and icon backgrounds are recolored. The casts require
     * both backgrounds to be GradientDrawable, or a ClassCastException is thrown.
     */
    private void slideInAndTint(View view) {
        view.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        view.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((GradientDrawable) root.findViewById(R.id.killer_badge).getBackground())
                        .setColor(ContextCompat.getColor(activity, R.color.card_subtitle));
                ((GradientDrawable) root.findViewById(R.id.killer_icon).getBackground())
                        .setColor(ContextCompat.getColor(activity, R.color.card_subtitle));
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        animation.start();
    }

    /**
     * The same slide over 400 ms, with no recoloring. The header becomes visible right away rather
     * than when the slide ends.
     */
    private void slideIn(View view) {
        view.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        animation.setFillAfter(false);
        view.setAnimation(animation);
        animation.start();
        headerView.setVisibility(View.VISIBLE);
    }

    public static boolean isCleanStale() {
        // The window is 5 × 60 × 1000 = 300000 ms. A clean 4 minutes ago leaves 240000, which is
        // not greater, so the result is false.
        return System.currentTimeMillis() - lastCleanTime > 5 * 60 * 1000;//We set 5 mins here
    }

    public static RecommendPanel create() {
        return new RecommendPanel();
    }

    public static void markCleaned() {
        lastCleanTime = System.currentTimeMillis();
    }

    public void attach(CleanMemoryActivity activity, FrameLayout container) {
        this.activity = activity;
        // With a non-null container, inflate adds the layout to the container and returns the
        // container itself. root is therefore the container, and the lookups below search it.
        root = LayoutInflater.from(activity).inflate(R.layout.entry_container, container);
        headerView = root.findViewById(R.id.title_header);
        progressView = root.findViewById(R.id.title_progress);
        killerEntry = root.findViewById(R.id.title_killer);
        trashEntry = root.findViewById(R.id.title_trash);
        // The header and both entries stay hidden until the progress slide ends. The progress view
        // itself is not hidden.
        headerView.setVisibility(View.INVISIBLE);
        killerEntry.setVisibility(View.INVISIBLE);
        trashEntry.setVisibility(View.INVISIBLE);
        killerEntry.setOnClickListener(v->{ activity.startActivity(new Intent(activity, KillerActivity.class)); });
        trashEntry.setOnClickListener(v->{ activity.startActivity(new Intent(activity, TrashActivity.class)); });

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        animation.setFillAfter(false);
        progressView.setAnimation(animation);
        // The slides are chained: when the progress view's slide ends, the two entries slide in
        // and the header icon background gets a fixed color.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideInAndTint(killerEntry);
                slideIn(trashEntry);
                ((GradientDrawable) root.findViewById(R.id.header_icon).getBackground())
                        .setColor(0xff66ff66);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        animation.startNow();
    }

    public void release() { }
}
