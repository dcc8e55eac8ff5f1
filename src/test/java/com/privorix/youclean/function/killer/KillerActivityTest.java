/*
 * Tests KillerActivity's clean flow: the list of running apps from the Launcher seed, a selection,
 * the overlay added to the window manager, a started activity carrying each selected package, and
 * ABServices clicking the force stop and OK buttons in Settings events built by hand.
 * NodeTreeShadow supplies a text search over the child nodes the test adds, which the service's
 * button lookups run through in these tests. The other tests cover the dialog asking for the
 * service, a clean whose activity starts all throw, and a recycled ad row.
 */
package com.privorix.youclean.function.killer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;
import com.privorix.youclean.service.ABServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registering NodeTreeShadow in the config makes it stand in for every AccessibilityNodeInfo in
 * this class's tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KillerActivityTest.NodeTreeShadow.class)
public class KillerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        Launcher.seedRunningApps(app);
    }

    private KillerActivity launch() throws Exception {
        KillerActivity activity = Robolectric.buildActivity(KillerActivity.class, KillerActivity.createIntent(app)).setup().get();
        Launcher.settle(500);
        return activity;
    }

    private static KillerAdapter adapter(KillerActivity activity) {
        return (KillerAdapter) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
    }

    /** Settings' details screen (or its dialog) as an accessibility event whose window holds the given buttons. */
    private static AccessibilityEvent settingsEvent(String className, AccessibilityNodeInfo... buttons) {
        // The test's buttons become the children of this fresh node, which is all that
        // NodeTreeShadow searches.
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo button : buttons) shadowOf(window).addChild(button);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The Settings package and the class name let the service tell the app details screen from
        // a dialog or any other screen.
        event.setPackageName("com.android.settings");
        event.setClassName(className);
        // Setting the source through the record's shadow makes the event's getSource return the
        // window node.
        Shadow.<ShadowAccessibilityRecord>extract(event).setSourceNode(window);
        return event;
    }

    private static AccessibilityNodeInfo button(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        // Marked clickable and enabled, like a live Settings button.
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    private int overlays() {
        int count = 0;
        // Counts the KillerOverlayView instances the window manager shadow holds, so 0 after a
        // clean shows that the overlay was removed.
        for (Object view : Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews()) {
            if (view instanceof KillerOverlayView) count++;
        }
        return count;
    }

    @Test
    public void cleanStopsTheSelectedAppThroughTheAccessibilityService() throws Exception {
        // Marking accessibility as enabled and listing ABServices turns the app's service check
        // on.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.service.ABServices");
        // setupService creates the service the way the system would, so its events can be fed to
        // it directly.
        ABServices service = Robolectric.setupService(ABServices.class);
        String details = "com.android.settings.applications.InstalledAppDetailsTop";
        KillerActivity activity = launch();
        List<String> shown = new ArrayList<>();
        for (AppMemoryItem item : adapter(activity).getData()) shown.add(item.getPackageName());
        // The home launcher is whitelisted and com.android.* is a system prefix.
        assertEquals(Arrays.asList("com.example.chat", "com.example.music", "org.example.maps",
                "com.example.shop", "net.example.news"), shown);

        ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Only row 1, com.example.music, was tapped before clean, so it is the only app expected
        // to be handed on.
        activity.findViewById(R.id.clean_btn).performClick();
        assertEquals(1, overlays());
        Launcher.settle(1500); // the overlay is attached, then hands the selection to AppKiller
        // Polls wall-clock time rather than the looper, giving the start up to 5000 ms in 50 ms
        // steps.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals("com.example.music", shadowOf(app).getNextStartedActivity().getStringExtra("package"));

        // Force stop is clicked on the app's details screen only, then OK on its dialog.
        AccessibilityNodeInfo forceStop = button("FORCE STOP"), uninstall = button("Uninstall"), ok = button("OK");
        // An event from another Settings class must not trigger a click, even though it holds a
        // FORCE STOP button.
        service.onAccessibilityEvent(settingsEvent("com.android.other.Screen", forceStop));
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());
        // Uninstall comes first in this window, which checks that the service picks its button by
        // text rather than by position.
        service.onAccessibilityEvent(settingsEvent(details, uninstall, forceStop));
        service.onAccessibilityEvent(settingsEvent("android.app.AlertDialog", ok));
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertTrue(shadowOf(uninstall).getPerformedActions().isEmpty());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        // The service shadow records exactly two global actions across the exchange.
        assertEquals(2, shadowOf(service).getGlobalActionsPerformed().size());

        Launcher.settle(5000); // explosion, then the overlay goes and the list is scanned again
        assertEquals(0, overlays());
        // The seeded apps are still reported as running, so the rescan lists all five again.
        assertEquals(5, adapter(activity).getData().size());
    }

    @Test
    public void cleanAsksForTheAccessibilityServiceWhenItIsOff() throws Exception {
        KillerActivity activity = launch();
        // launch shows the permission dialog at start while the service is off; dismissing it
        // makes sure the dialog checked next comes from the clean button.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.findViewById(R.id.clean_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.accessibility_service_permission_description),
                shadowOf(dialog).getMessage().toString());
        // No overlay is added while the service is off.
        assertEquals(0, overlays());
    }

    @Test
    public void aFailedCleanLetsGoOfTheSettingsScreens() throws Exception {
        ABServices service = Robolectric.setupService(ABServices.class);
        // Every startActivity through this context throws ActivityNotFoundException, so each
        // launch AppKiller makes fails.
        Context failing = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                throw new ActivityNotFoundException();
            }
        };
        AppMemoryItem music = new AppMemoryItem();
        music.setPackageName("com.example.music");
        // showResults is called directly with a one-item list, skipping the list UI.
        new AppKiller(failing, launch()).showResults(new ArrayList<>(Arrays.asList(music)));
        Launcher.settle(1500);

        AccessibilityNodeInfo forceStop = button("FORCE STOP");
        service.onAccessibilityEvent(settingsEvent("com.android.settings.applications.InstalledAppDetailsTop", forceStop));
        // No click on FORCE STOP shows the service is no longer acting on Settings screens after
        // the failed start.
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());
    }

    @Test
    public void aRecycledAdRowShowsTheNextAppAgain() {
        AppMemoryItem ad = new AppMemoryItem(), music = new AppMemoryItem();
        // This package name marks the row as an ad for the adapter.
        ad.setPackageName("_icon_label_ads_");
        music.setPackageName("com.example.music");
        List<AppMemoryItem> rows = new ArrayList<>(Arrays.asList(ad));
        // The callback ignores the selection count.
        KillerAdapter adapter = new KillerAdapter(rows, count -> { });
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new WrapContentLayoutManager(app, 4));
        list.setAdapter(adapter);
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // The same holder is bound first to the ad and then to music, as recycling does; the views
        // the ad hid must show again and the ad container must be gone.
        adapter.bindViewHolder(holder, 0);
        rows.set(0, music);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.getView(R.id.icon).getVisibility());
        assertEquals(View.VISIBLE, holder.getView(R.id.name).getVisibility());
        assertEquals(View.GONE, holder.getView(R.id.ll_mopub_ads_container).getVisibility());
    }

    /** The system's search of a window's nodes by text, ignoring case, over the nodes the test adds. */
    @Implements(AccessibilityNodeInfo.class)
    public static class NodeTreeShadow extends ShadowAccessibilityNodeInfo {
        /**
         * Robolectric injects the node that this shadow stands for.
         */
        @RealObject private AccessibilityNodeInfo node;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            // Only direct children are searched, since the test windows are one level deep.
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                // String.valueOf turns a null text into "null", so a child without text does not
                // throw; lowercasing both sides lets a search in any case match "FORCE STOP".
                if (String.valueOf(node.getChild(i).getText()).toLowerCase().contains(text.toLowerCase())) {
                    found.add(node.getChild(i));
                }
            }
            return found;
        }
    }
}
