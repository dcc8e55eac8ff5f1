/*
 * Robolectric test of the network speed screen: packages are installed with uids and permissions,
 * and ShadowUidTrafficStats supplies counters that grow by a fixed step at each read. It checks
 * that the active Wi-Fi name is shown, that only packages with the INTERNET permission and
 * readable counters are listed, busiest first with each one's step as its rate, and that no list
 * arrives after the activity is destroyed. awaitList runs the main looper until the activity's
 * appList is set.
 */
package com.privorix.youclean.function.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.privorix.youclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUidTrafficStats.class)
public class SpeedActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsNetworkAppsBusiestFirstWithTheirTrafficPerSecondAndShowsTheActiveNetwork() throws Exception {
        install("com.example.web", 10101, true);
        install("com.example.chat", 10102, true);
        install("com.example.idle", 10103, true);
        install("com.example.offline", 10104, false); // no INTERNET permission: left out
        install("com.example.unknown", 10105, true); // counters UNSUPPORTED and no /proc/uid_stat: left out
        // Each read adds 2,500 bytes received and 1,000 sent to web, so two reads differ by
        // exactly those amounts, the rates its row shows.
        ShadowUidTrafficStats.setUidTraffic(10101, 5000, 100, 2500, 1000);
        ShadowUidTrafficStats.setUidTraffic(10102, 100, 100, 0, 200);
        ShadowUidTrafficStats.setUidTraffic(10103, 50, 50, 0, 0);
        // This uid has growing counters but no INTERNET permission, so the permission alone keeps
        // it off the list.
        ShadowUidTrafficStats.setUidTraffic(10104, 900, 900, 10, 10);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The network name is set with surrounding quotes; the screen is expected to show it
        // without them.
        shadowOf(wifi).setExtraInfo("\"HomeWifi\"");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        ActivityController<SpeedActivity> controller = Robolectric.buildActivity(SpeedActivity.class).setup();
        SpeedActivity activity = controller.get();
        assertEquals("HomeWifi", ((TextView) activity.findViewById(R.id.network_driver)).getText().toString());

        awaitList(activity);

        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Five packages installed, three rows: offline and unknown are left out.
        assertEquals(3, rows.getChildCount());
        assertRow(rows.getChildAt(0), "com.example.web", 2500, 1000, true);
        assertRow(rows.getChildAt(1), "com.example.chat", 0, 200, true);
        // Web moves 3,500 bytes per read, chat 200 and idle none, which sets the order; idle's
        // zero traffic shows as a disabled status.
        assertRow(rows.getChildAt(2), "com.example.idle", 0, 0, false);

        // A closed screen gets no more lists: its polling has ended.
        controller.pause().stop().destroy();
        // Gives a poll that was already running when the activity closed time to post its result.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle(); // what was sent before the close
        // Cleared so that any list set from now on shows the polling is still going.
        activity.appList = null;
        // Leaves a poller that is still running time to send another list.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.appList);
    }

    private void install(String packageName, int uid, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        // Only the requested permissions are set; the screen's INTERNET check reads this array.
        info.requestedPermissions = internet ? new String[]{"android.permission.INTERNET"} : new String[0];
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until TrafficMonitor's first list is shown, 5 s at most. */
    private static void awaitList(SpeedActivity activity) throws InterruptedException {
        // At most 100 rounds of 50 ms; the sleep lets the background poller run and idleFor
        // delivers what it posts.
        for (int waited = 0; waited < 5000 && activity.appList == null; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more run of the looper so the adapter lays out rows from the new list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void assertRow(View row, String label, long rx, long tx, boolean active) {
        assertEquals(label, ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, rx), ((TextView) row.findViewById(R.id.app_speed_in)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, tx), ((TextView) row.findViewById(R.id.app_speed_out)).getText().toString());
        // The status view's enabled state stands for active traffic.
        assertEquals(active, row.findViewById(R.id.app_status).isEnabled());
    }
}
