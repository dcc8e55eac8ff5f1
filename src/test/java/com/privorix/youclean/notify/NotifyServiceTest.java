/*
 * Robolectric tests for the notification service and the features it drives. Starting the service
 * posts one notification, and the settings switches turn it and the charging screen off. The
 * notification's buttons toggle the torch and Wi-Fi, and its grid opens MainActivity on its second
 * page. Destroying the service drops its network speed listener, and LegacyTorch stays off when
 * the camera rejects new parameters. setUp clears both torch singletons and registers a
 * back-facing camera with a flash as id "0", so each test starts from that state.
 */
package com.privorix.youclean.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.privorix.youclean.Launcher;
import com.privorix.youclean.MainActivity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.charging.ChargingSettings;
import com.privorix.youclean.settings.SettingsActivity;
import com.privorix.youclean.system.NetworkSpeedMonitor;
import com.privorix.youclean.util.Camera2Torch;
import com.privorix.youclean.util.FlashController;
import com.privorix.youclean.util.LegacyTorch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

    /**
     * JUnit builds a new test instance for each test, so these fields pick up the application
     * Robolectric prepared for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // the torch singletons keep the first context they are given
        ReflectionHelpers.setStaticField(Camera2Torch.class, "instance", null);
        ReflectionHelpers.setStaticField(FlashController.class, "instance", null);
        // Camera "0" reports a flash unit and a back-facing lens; the torch test later reads the
        // torch mode of this same id.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
    }

    private NotifyService startService() {
        // create() runs onCreate, then startCommand(0, 1) delivers one start with no flags and
        // start id 1, which posts the notification counted below.
        ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        return controller.get();
    }

    @Test
    public void settingsSwitchesStoreTheirValuesAndTurnTheNotificationOff() throws Exception {
        NotifyService service = startService();
        assertEquals(1, shadowOf(notifications).size());

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Turning the notify switch off both stores false and asks to start the service again.
        // Robolectric only records that intent, so the test passes it to onStartCommand by hand
        // with the next start id, after which no notification should remain.
        settings.findViewById(R.id.notify_settings).performClick();
        assertFalse(NotifySettings.isEnabled(app));
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), restart.getComponent().getClassName());
        service.onStartCommand(restart, 0, 2);
        assertEquals(0, shadowOf(notifications).size());

        // With the charging switch off, a power-connected broadcast must not lead to any activity
        // being started.
        settings.findViewById(R.id.charging_settings).performClick();
        assertFalse(ChargingSettings.isChargingEnabled(app));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Launcher.settle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A camera that refuses the torch flash mode, as one without it does. */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutTorch extends ShadowCamera {
        /**
         * Any call to setParameters on a camera throws, so no flash mode change can take effect.
         */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = ShadowCameraWithoutTorch.class)
    public void olderTorchStaysOffWhenTheCameraRefusesTheTorchMode() {
        // The device declares a camera flash, so the torch staying off is due to the refused
        // parameters rather than to a missing feature.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        LegacyTorch torch = new LegacyTorch(app);
        torch.toggleTorch();
        assertFalse(torch.isTorchOn());
    }

    @Test
    public void aDestroyedServiceLetsGoOfTheSpeedMonitor() {
        ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        // Both names are looked up by reflection and must match the real fields; the list is read
        // once and checked again after destroy, so the removal shows only if the monitor changes
        // that same list object.
        Object listener = ReflectionHelpers.getField(controller.get(), "speedListener");
        List<?> listeners = ReflectionHelpers.getStaticField(NetworkSpeedMonitor.class, "listeners");
        assertTrue(listeners.contains(listener));
        controller.startCommand(0, 2).destroy();
        assertFalse(listeners.contains(listener));
    }

    @Test
    public void notificationButtonsToggleTorchAndWifiAndOpenTheTools() throws Exception {
        startService();
        // The service's notification is fetched by id 119 before the buttons are used; its content
        // view is clicked further down.
        Notification notification = shadowOf(notifications).getNotification(119);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is compared with its own starting state, so the test holds whichever way the
        // shadow starts.
        boolean wifiBefore = wifi.isWifiEnabled();

        app.sendBroadcast(new Intent("com.privorix.youclean.toggle_torch"));
        app.sendBroadcast(new Intent("com.privorix.youclean.toggle_wifi"));
        Launcher.settle(100);
        // The torch is checked on camera "0" from setUp, which is the only camera registered.
        assertTrue(shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        assertEquals(!wifiBefore, wifi.isWifiEnabled());

        FrameLayout parent = new FrameLayout(app);
        // RemoteViews.apply inflates the notification layout into real views, so clicking
        // notif_grid fires its pending intent and Robolectric records the activity it starts.
        notification.contentView.apply(app, parent).findViewById(R.id.notif_grid).performClick();
        Intent tools = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tools.getComponent().getClassName());
        Launcher.prepareStorage();
        // MainActivity is built from the recorded intent, so whatever extras the notification set
        // decide the page; index 1 is expected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tools).setup().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
