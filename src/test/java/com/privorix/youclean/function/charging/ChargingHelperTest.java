/*
 * Robolectric tests of the charging screen, driven only by broadcasts sent to the application,
 * with the main looper drained after each one so the receivers run before any assertion. Plugging
 * in is expected to start ChargingActivity and unplugging to finish it. The saved charging
 * setting, applied through ChargingHelper.refresh, decides whether anything starts. The screen's
 * percent label follows the level carried by a battery-changed broadcast.
 */
package com.privorix.youclean.function.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper runs the receivers queued by sendBroadcast; without it the assertions
     * would read the state before any receiver had run.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chargerOpensTheScreenAfterAppStartAndUnplugClosesIt() {
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is used to build the activity, so it starts exactly as the broadcast
        // asked.
        ChargingActivity activity = Robolectric.buildActivity(ChargingActivity.class, started).setup().get();
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // isFinishing turns true once finish() has been called, which the disconnect broadcast is
        // expected to cause.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingOffOpensNothingUntilTurnedBackOn() {
        ChargingSettings.setChargingEnabled(app, false);
        // Each change to the setting is followed by refresh before the broadcast, so the helper
        // acts on the new value.
        ChargingHelper.getInstance(app).refresh();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // getNextStartedActivity returns null when nothing was started, which shows that the
        // disabled setting blocked the screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        ChargingSettings.setChargingEnabled(app, true);
        ChargingHelper.getInstance(app).refresh();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenShowsTheLevelOfTheBatteryBroadcast() throws Exception {
        ChargingActivity activity = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        // No scale extra is sent, and the expected text is the raw level 62 followed by a percent
        // sign.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 62));
        // The label is read only after Launcher.settle(700), not straight after the looper idle.
        Launcher.settle(700);
        assertEquals("62%", ((TextView) activity.findViewById(R.id.tv_percent)).getText().toString());
    }
}
