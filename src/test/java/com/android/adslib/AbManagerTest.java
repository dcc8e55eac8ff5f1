/*
 * Robolectric tests for AbManager, whose ad slots are switched by a JSON config. A .ab_config file
 * written into the app's files directory is expected to override the bundled config. Each test
 * writes the file first, then calls init, then checks isEnabled and the per-slot check methods.
 */
package com.android.adslib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AbManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the JSON where the test expects a downloaded config to be. Try-with-resources closes
     * the writer before init runs, so the whole text is on disk.
     */
    private void download(String json) throws IOException {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), ".ab_config"))) {
            writer.write(json);
        }
    }

    @Test
    public void bundledConfigTurnsEverySlotOff() {
        AbManager.init(context);
        assertFalse(AbManager.isEnabled());
        // With only the bundled config present, every slot is expected to report false.
        assertFalse(AbManager.checkFunBan(false));
        assertFalse(AbManager.checkGamesBan(false));
    }

    @Test
    public void downloadedConfigWinsAndIntervalGatesTheSlot() throws IOException {
        download("{\"ab\":1,\"games_ban\":60000,\"status_ban\":-1}");
        AbManager.init(context);
        assertTrue(AbManager.isEnabled());
        assertTrue(AbManager.checkGamesBan(false));
        assertFalse(AbManager.checkGamesBan(true));
        // shown just now: the 60 s interval has not passed
        assertFalse(AbManager.checkGamesBan(false));
        // a negative interval disables the slot
        assertFalse(AbManager.checkStatusBan(false));
    }

    @Test
    public void notifyInterstitialWaitsSixHoursAfterInstall() throws IOException {
        download("{\"ab\":1}");
        AbManager.init(context);
        // Robolectric's package record is edited in place, so each firstInstallTime set below is
        // the value the next check reads.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.firstInstallTime = System.currentTimeMillis() - 3600_000L;
        // One hour after install is under the six-hour wait, while seven hours is past it.
        assertFalse(AbManager.checkNotifyInterst(false));
        info.firstInstallTime = System.currentTimeMillis() - 7 * 3600_000L;
        assertTrue(AbManager.checkNotifyInterst(false));
    }
}
