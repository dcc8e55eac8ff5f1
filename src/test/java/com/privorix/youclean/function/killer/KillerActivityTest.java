package com.privorix.youclean.function.killer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KillerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsRunningAppsThatPassTheFilter() throws Exception {
        Launcher.seedAppsAndDownloads(context);
        Launcher.seedRunningApps(context, "org.example.mail", "org.example.photos", "com.android.phone", "org.example.home");
        KillerActivity activity = Robolectric.buildActivity(KillerActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
