/*
 * Turns a bitmap into 225 coloured circles that burst from the centre of a rectangle and arc away.
 * The constructor samples colours on a 15x15 grid and gives each particle a random size, speed,
 * arc height and timing. The animator itself only runs a value from 0 to 1.4 with accelerating
 * easing. Each draw passes the current value to every particle, paints the visible ones and
 * invalidates the host view so another frame follows.
 */
package com.privorix.youclean.explosionfield;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class ParticleAnimator extends ValueAnimator {
    private static final Interpolator interpolator = new AccelerateInterpolator(0.6F);
    private static final float bigRadius = ViewUtils.dp2Px(5);
    /**
     * Default length in milliseconds; ExplosionField also passes it when it starts an explosion.
     */
    static long duration = 1024L;
    private static final float spreadRange = ViewUtils.dp2Px(20);
    private static final float smallRadius = ViewUtils.dp2Px(2);
    private static final float tinyRadius = ViewUtils.dp2Px(1);
    private Paint paint = new Paint();
    private Rect bounds;
    private ParticleAnimator.Particle[] particles;
    private View view;

    public ParticleAnimator(View view, Bitmap bitmap, Rect rect) {
        this.bounds = new Rect(rect);
        this.particles = new ParticleAnimator.Particle[225];
        Random random = new Random(System.currentTimeMillis());
        // Dividing by 17 and sampling at steps 1 to 15 keeps the samples off the edges: on a 170
        // px wide bitmap, x runs 10, 20 and so on up to 150.
        int xStep = bitmap.getWidth() / 17;
        int yStep = bitmap.getHeight() / 17;

        // Sample the particle colours from a 15x15 grid inside the bitmap
        for (int i = 0; i < 15; ++i) {
            for (int j = 0; j < 15; ++j) {
                int pixel = bitmap.getPixel(xStep * (j + 1), yStep * (i + 1));
                this.particles[i * 15 + j] = this.createParticle(pixel, random);
            }
        }

        this.view = view;
        // Particle.update divides by 1.4 to get back a timeline that runs from 0 to 1.
        this.setFloatValues(new float[]{0.0F, 1.4F});
        this.setInterpolator(interpolator);
        this.setDuration(duration);
    }

    private ParticleAnimator.Particle createParticle(int color, Random random) {
        ParticleAnimator.Particle particle = new ParticleAnimator.Particle();
        particle.color = color;
        particle.radius = smallRadius;
        // About one particle in five can grow up to bigRadius; the rest stay between tinyRadius
        // and smallRadius.
        if (random.nextFloat() < 0.2F) {
            particle.maxRadius = smallRadius + (bigRadius - smallRadius) * random.nextFloat();
        } else {
            particle.maxRadius = tinyRadius + (smallRadius - tinyRadius) * random.nextFloat();
        }

        float rand = random.nextFloat();
        particle.peakHeight = bounds.height() * (random.nextFloat() * 0.18F + 0.2F);
        // The arc starts at 20% to 38% of the area's height, and for about 80% of particles it is
        // raised by up to 20% more.
        if (!(rand < 0.2F)) {
            particle.peakHeight += particle.peakHeight * 0.2F * random.nextFloat();
        }

        particle.velocityX = bounds.height() * (random.nextFloat() - 0.5F) * 1.8F;
        // rand sorts particles into speed groups: below 0.2 keeps full speed, 0.2 to 0.8 gets 0.6x
        // and the rest get 0.3x.
        if (!(rand < 0.2F)) {
            if (rand < 0.8F) {
                particle.velocityX *= 0.6F;
            } else {
                particle.velocityX *= 0.3F;
            }
        }

        // With height h and speed v, these give y = originY + 4h(t² - t) for t = px / v, so at t =
        // 0.5 the particle is h above its origin and at t = 1 it is back at origin height.
        particle.curvature = 4.0F * particle.peakHeight / particle.velocityX;
        particle.gravity = -particle.curvature / particle.velocityX;
        particle.x = particle.originX = bounds.centerX() + (random.nextFloat() - 0.5F) * spreadRange;
        particle.y = particle.originY = bounds.centerY() + (random.nextFloat() - 0.5F) * spreadRange;
        // Up to 14% of the timeline can delay a particle's start, and up to 40% can cut its end.
        particle.delayFraction = 0.14F * random.nextFloat();
        particle.tailFraction = 0.4F * random.nextFloat();
        particle.alpha = 1.0F;
        return particle;
    }

    public boolean draw(Canvas canvas) {
        if (!this.isStarted()) {
            return false;
        } else {
            for (ParticleAnimator.Particle particle : this.particles) {
                particle.update((Float) this.getAnimatedValue());
                if (particle.alpha > 0.0F) {
                    this.paint.setColor(particle.color);
                    this.paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                    canvas.drawCircle(particle.x, particle.y, particle.radius, this.paint);
                }
            }

            // Invalidating from each draw keeps frames coming for as long as the animator runs.
            this.view.invalidate();
            return true;
        }
    }

    @Override
    public void start() {
        super.start();
        // Invalidating the burst rectangle triggers the first frame, and draw keeps frames coming
        // after that.
        this.view.invalidate(this.bounds);
    }

    private class Particle {
        float x;
        float y;
        int color;
        float radius;
        float maxRadius;
        float originX;
        float originY;
        float peakHeight;
        float velocityX;
        float gravity;
        float curvature;
        float alpha;
        float delayFraction;
        float tailFraction;

        private Particle() {
        }

        public void update(float interpolation) {
            float globalInterpolation = interpolation / 1.4F;
            if (globalInterpolation < this.delayFraction) {
                this.alpha = 0.0F;
            } else if (globalInterpolation > 1.0F - this.tailFraction) {
                this.alpha = 0.0F;
            } else {
                // Maps the global value onto this particle's own window: with delay 0.1 and tail
                // 0.2, a global value of 0.45 gives (0.45 - 0.1) / 0.7 = 0.5.
                float currentInterpolation = (globalInterpolation - this.delayFraction) / (1.0F - this.delayFraction - this.tailFraction);
                float pxInterpolation = 1.4F * currentInterpolation;
                float fadingFraction = 0.7F;
                // Fully opaque for the first 70% of the window, then fading linearly to zero.
                if (currentInterpolation < fadingFraction) {
                    this.alpha = 1.0F;
                } else {
                    this.alpha = 1.0F - (currentInterpolation - fadingFraction) / (1.0F - fadingFraction);
                }

                float px = this.velocityX * pxInterpolation;
                this.x = this.originX + px;
                this.y = (float) (this.originY - this.gravity * Math.pow(px, 2.0D)) - px * this.curvature;
                this.radius = ParticleAnimator.smallRadius + (this.maxRadius - ParticleAnimator.smallRadius) * pxInterpolation;
            }
        }
    }
}
