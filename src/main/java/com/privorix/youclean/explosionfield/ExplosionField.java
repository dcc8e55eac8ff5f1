/*
 * Overlay view that draws particle bursts on top of other views. One of the static helpers adds it
 * full-size to a parent. explode then maps a target view's visible area into this view's
 * coordinates, shakes and shrinks the target, and starts a ParticleAnimator built from a snapshot
 * of it. Running animators are kept in a list that onDraw walks on each frame, and each one leaves
 * the list when it ends.
 */
package com.privorix.youclean.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {
    private List<ParticleAnimator> particleAnimators = new ArrayList<>();
    /**
     * Extra padding for each axis, 32 dp after initInsets, that widens the burst area past the
     * exploded view's edges.
     */
    private int[] insets = new int[2];

    public ExplosionField(Context context) {
        super(context);
        initInsets();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInsets();
    }

    public static ExplosionField attachToActivity(Activity activity) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        ExplosionField explosionField = new ExplosionField(activity);
        // MATCH_PARENT on both sides, so the field covers the whole content area.
        viewGroup.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    public static ExplosionField attachToViewGroup(Context context, ViewGroup viewGroup) {
        ExplosionField explosionField = new ExplosionField(context);
        viewGroup.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    private void initInsets() {
        Arrays.fill(insets, ViewUtils.dp2Px(32));
    }

    /**
     * The animator joins the list before it starts, so onDraw can draw it from the first frame,
     * and the end listener removes it again; delay and duration are in milliseconds.
     */
    public void startParticleAnimation(final Bitmap bmp, Rect r, long delay, long duration) {
        final ParticleAnimator particleAnimator = new ParticleAnimator(this, bmp, r);
        particleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particleAnimators.remove(animation);
            }
        });
        particleAnimator.setStartDelay(delay);
        particleAnimator.setDuration(duration);
        particleAnimators.add(particleAnimator);
        particleAnimator.start();
    }

    public void explode(final View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // Subtracting this view's own screen position converts the visible rectangle into this
        // view's drawing coordinates.
        rect.offset(-location[0], -location[1]);
        // A negative inset grows the rectangle by 32 dp on each side, so a 100x40 area becomes
        // 164x104 at one pixel per dp.
        rect.inset(-insets[0], -insets[1]);

        // Shake the view briefly before it shrinks away
        ValueAnimator shakeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(150L);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the view randomly by up to 2.5% of its size in either
                // direction, for example up to 5 px on a 200 px wide view.
                view.setTranslationX((random.nextFloat() - 0.5F) * view.getWidth() * 0.05F);
                view.setTranslationY((random.nextFloat() - 0.5F) * view.getHeight() * 0.05F);
            }
        });
        shakeAnimator.start();

        // The shrink and fade wait the same 100 ms as the particles, so the view vanishes as the
        // burst begins.
        view.animate().setDuration(150L).setStartDelay(100L).scaleX(0.0F).scaleY(0.0F).alpha(0.0F).start();
        this.startParticleAnimation(ViewUtils.createBitmapFromView(view), rect, 100L, ParticleAnimator.duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ParticleAnimator particleAnimator : this.particleAnimators) {
            particleAnimator.draw(canvas);
        }
    }
}
