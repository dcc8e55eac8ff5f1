/*
 * Checks that DivergeView passes each bubble id to its provider for a bitmap, including an id
 * added from a background thread before any provider was set, and draws the bubble at the bottom
 * centre. Each add runs on a worker thread that is joined; the main looper is then idled so that
 * any work the view posted has run before it draws.
 */
package com.privorix.youclean.function.charging.bubble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics mode makes the canvas draw real pixels, so getPixel can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DivergeViewTest {

    private static void addFromWorker(DivergeView view, int id) throws InterruptedException {
        Thread worker = new Thread(() -> view.addBubble(id));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bubblesAddedBeforeAndAfterTheProviderAreDrawnFromTheBottomCentre() throws Exception {
        DivergeView view = new DivergeView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 400);
        Bitmap screen = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        addFromWorker(view, 0);
        view.draw(new Canvas(screen));

        Bitmap star = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        star.eraseColor(Color.YELLOW);
        List<Object> asked = new ArrayList<>();
        view.setDivergeViewProvider(obj -> {
            asked.add(obj);
            return star;
        });
        addFromWorker(view, 1);
        view.draw(new Canvas(screen));
        // The list holds 0, so the bubble added before the provider existed was kept and handed to
        // it later.
        assertEquals(Arrays.asList(0, 1), asked);
        // (100, 397) is the horizontal centre of the 200-wide view and 3 pixels above its bottom
        // edge at 400, inside the 10 by 10 yellow star.
        assertEquals(Color.YELLOW, screen.getPixel(100, 397));
    }
}
