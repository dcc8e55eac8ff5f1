/*
 * Robolectric tests for two system helpers. SystemInfo.getNetworkName must return "No network"
 * when there is no active network. SpUtils static writes must go to the preferences file named in
 * the most recent getInstance call, whatever instances were requested before.
 */
package com.privorix.youclean.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    @Test
    public void networkNameFallsBackToTheNoNetworkString() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow models having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No network", SystemInfo.getNetworkName(context));
    }

    @Test
    public void spUtilsStaticsUseTheFileOfTheInstanceAskedForLast() {
        Context context = RuntimeEnvironment.getApplication();
        // The calls ask for "first", "second", then "first" again, so the last file asked for is
        // "first"; the write must land there and "second" must still give the default false.
        SpUtils.getInstance("first");
        SpUtils.getInstance("second");
        SpUtils.getInstance("first");
        SpUtils.putBooleanCommit("key", true, true);
        assertTrue(context.getSharedPreferences("first", Context.MODE_PRIVATE).getBoolean("key", false));
        assertFalse(context.getSharedPreferences("second", Context.MODE_PRIVATE).getBoolean("key", false));
    }
}
