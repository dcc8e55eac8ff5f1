/*
 * Robolectric tests for four support helpers: a show-frequency guard whose limits sit in the
 * settingsLog preferences, a per-user config store, a level-filtered logger and a shell runner.
 * Each test drives a helper through its static calls and then checks the result, the stored
 * preferences or the log Robolectric captured.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.privorix.youclean.system.ShellExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.frequency.ShowFrequencyGuard;
import app.log.Logger;
import app.log.TncConfigStore;

@RunWith(RobolectricTestRunner.class)
public class AppSupportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void frequencyGuardNeedsAMaximumAndKeepsCountAndInterval() {
        // The test writes the guard's limits straight into this file: dmax is the maximum number
        // of shows and iint the minimum gap between shows in ms.
        SharedPreferences prefs = context.getSharedPreferences("settingsLog", Context.MODE_PRIVATE);
        // With no maximum stored, the guard is expected to refuse.
        assertFalse(ShowFrequencyGuard.canShow(context));

        prefs.edit().putLong("dmax", 1).putLong("iint", 60000).commit();
        assertTrue(ShowFrequencyGuard.canShow(context));
        ShowFrequencyGuard.recordShow(context);
        assertFalse(ShowFrequencyGuard.canShow(context));

        // Setting last_show to 0 places the previous show far in the past, so only the count can
        // still block the next one.
        prefs.edit().putLong("last_show", 0).commit();
        assertTrue(ShowFrequencyGuard.canShow(context));
        ShowFrequencyGuard.recordShow(context);
        prefs.edit().putLong("last_show", 0).commit();
        // two shows are over the maximum of one
        assertFalse(ShowFrequencyGuard.canShow(context));
    }

    @Test
    public void configStoreKeepsUserOnesConfigOnly() throws Exception {
        // A config saved for user 2 is expected to be dropped, so loading user 1's before any save
        // gives an empty string.
        TncConfigStore.saveConfig(context, 2, "{\"b\":2}");
        assertEquals("", TncConfigStore.loadConfig(context, 1));
        TncConfigStore.saveConfig(context, 1, "{\"a\":1}");
        assertEquals("{\"a\":1}", TncConfigStore.loadConfig(context, 1));
        assertEquals("", TncConfigStore.loadConfig(context, 2));
        // The test expects user 1's config to be kept under tnc_config in the multi-process store
        // as well.
        assertEquals("{\"a\":1}", MultiProcessStore.getInstance().getString(context, "tnc_config", null));
    }

    @Test
    public void loggerPrintsOnlyAtOrAboveItsLevel() {
        // This is logged before any level is set, so it is expected to print nothing.
        Logger.error("T", "off");
        Logger.setLevel(Logger.LogLevel.ERROR);
        Logger.error("T", "error");
        Logger.debug("T", "debug");
        Logger.setLevel(Logger.LogLevel.DEBUG);
        Logger.debug("T", "debug2");
        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
            seen.append(item.type == Log.ERROR ? "E:" : "D:").append(item.msg).append(' ');
        }
        assertEquals("E:error D:debug2 ", seen.toString());
        // The logger's level is static and would outlive this test, so it is reset to OFF for the
        // tests that follow.
        Logger.setLevel(Logger.LogLevel.OFF);
    }

    @Test
    public void shellCommandThatCannotStartGivesAnEmptyResult() {
        // The test expects that the process cannot start here, and that the result then holds exit
        // code -1 and null output and error.
        ShellExecutor.CommandResult result = ShellExecutor.runCommand("ls", false);
        assertEquals(-1, result.exitCode);
        assertNull(result.output);
        assertNull(result.error);
    }
}
