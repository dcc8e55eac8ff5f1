/*
 * Keeps an ongoing foreground notification that shows a network speed readout and the current
 * network name, with shortcuts that open four activities and buttons that toggle Wi-Fi and the
 * torch. Each onStartCommand runs showNotification. It reads NotifySettings and then either builds
 * the RemoteViews, goes foreground under id 119 and subscribes speedListener to
 * NetworkSpeedMonitor, or tears all of that down. The built Notification is kept in
 * ongoingNotification and later edited in place by updateNotification. speedListener calls it with
 * a speed string, and the broadcast receiver calls it with null to redraw the toggle icons. The
 * receiver is registered in onCreate and removed in onDestroy, together with the listener and, on
 * Marshmallow and up, the torch callback.
 */
package com.privorix.youclean.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import com.mikepenz.iconics.IconicsDrawable;

import com.privorix.youclean.MainActivity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.killer.KillerActivity;
import com.privorix.youclean.function.memory.CleanMemoryActivity;
import com.privorix.youclean.function.speed.SpeedActivity;
import com.privorix.youclean.system.NetworkSpeedMonitor;
import com.privorix.youclean.system.SystemInfo;
import com.privorix.youclean.util.Camera2Torch;
import com.privorix.youclean.util.FlashController;
import com.privorix.youclean.util.WifiHelper;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class NotifyService extends Service {

    /**
     * Custom broadcast actions. The filter in registerActionReceiver accepts all three, and the
     * two toggle actions are what the Wi-Fi and torch buttons send through their PendingIntents.
     */
    private static final String ACTION_UPDATE_NOTIFICATION = "com.privorix.youclean.update_notification";
    private static final String TOGGLE_WIFI = "com.privorix.youclean.toggle_wifi";
    private static final String TOGGLE_TORCH = "com.privorix.youclean.toggle_torch";

    /**
     * The last built notification. It is null until showNotification builds one and again after
     * the setting is turned off, and while it is null updateNotification does nothing.
     */
    private Notification ongoingNotification;
    private NotificationManager notificationManager;
    private BroadcastReceiver receiver;

    private NetworkSpeedMonitor.SpeedListener speedListener = new NetworkSpeedMonitor.SpeedListener() {
        // Time of the last accepted update. Starting at 0 lets the first callback through; after
        // an update at time T, callbacks arriving before T+5000 ms return early.
        long lastUpdate = 0L;

        @Override
        public void onSpeedUpdate(String speedIn, String speedOut, float avgTotal) {
            // refresh the speed text at most once every 5 seconds
            if (System.currentTimeMillis() - lastUpdate < 5000) {
                return;
            }
            lastUpdate = System.currentTimeMillis();
            // Only avgTotal is shown. It is cast to long first, so 1536.9 bytes is formatted as
            // 1536 before "/s" is appended, and the non-null string selects the text branch of
            // updateNotification.
            updateNotification(Formatter.formatFileSize(getApplicationContext(), (long) avgTotal) + "/s");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered before any notification exists, so broadcasts fired from its
        // buttons have a listener while the service lives.
        registerActionReceiver();
        // Kept for updateNotification, which returns early while this is null.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The torch callback is registered only from Marshmallow on, matching the same check
            // in onDestroy.
            Camera2Torch.getInstance(this).registerTorchCallback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterActionReceiver();
        // Stops speed callbacks, so the monitor no longer reaches updateNotification after the
        // service ends.
        NetworkSpeedMonitor.getInstance(this).removeListener(speedListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Camera2Torch.getInstance(this).unregisterTorchCallback();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command rebuilds the whole notification, so starting the service again after
        // the setting changes is what applies the change.
        showNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the notification from scratch, makes the service foreground and hooks up the speed
     * listener. When the setting is off, it drops the foreground state, clears
     * ongoingNotification and lets the speed listener go.
     */
    private void showNotification() {
        try {
            if (!NotifySettings.isEnabled(this)) {
                // Passing true also removes the notification from the shade.
                stopForeground(true);
                ongoingNotification = null;
                NetworkSpeedMonitor.getInstance(this).removeListener(speedListener);
                return;
            }

            // A fresh builder and RemoteViews are made on each call; nothing from an earlier
            // notification is reused.
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_monitor2);

            // Each icon is a FontAwesome glyph rendered white at 20 dp into a bitmap, because
            // RemoteViews can carry a bitmap but not the drawable itself.
            IconicsDrawable notif_trash = new IconicsDrawable(this);
            notif_trash.icon(FontAwesome.Icon.faw_trash_alt);
            notif_trash.color(0xffffffff);
            notif_trash.sizeDp(20);
            rv.setImageViewBitmap(R.id.notif_trash, notif_trash.toBitmap());

            IconicsDrawable notif_rocket = new IconicsDrawable(this);
            notif_rocket.icon(FontAwesome.Icon.faw_rocket);
            notif_rocket.color(0xffffffff);
            notif_rocket.sizeDp(20);
            rv.setImageViewBitmap(R.id.notif_rocket, notif_rocket.toBitmap());

            IconicsDrawable notif_grid = new IconicsDrawable(this);
            notif_grid.icon(FontAwesome.Icon.faw_th_large);
            notif_grid.color(0xffffffff);
            notif_grid.sizeDp(20);
            rv.setImageViewBitmap(R.id.notif_grid, notif_grid.toBitmap());

            IconicsDrawable notif_wifi = new IconicsDrawable(this);
            notif_wifi.icon(FontAwesome.Icon.faw_wifi);
            // The Wi-Fi and torch icons reflect the current state: opaque white when on,
            // translucent grey (alpha 0xEE) when off. updateNotification repeats this same
            // drawing.
            notif_wifi.color((WifiHelper.isWifiEnabled(this)) ? 0xffffffff : 0xEE666666);
            notif_wifi.sizeDp(20);
            rv.setImageViewBitmap(R.id.notif_wifi, notif_wifi.toBitmap());

            IconicsDrawable notif_torch = new IconicsDrawable(this);
            notif_torch.icon(FontAwesome.Icon.faw_lightbulb1);
            notif_torch.color((FlashController.getInstance(this).isTorchOn()) ? 0xffffffff : 0xEE666666);
            notif_torch.sizeDp(20);
            rv.setImageViewBitmap(R.id.notif_torch, notif_torch.toBitmap());

            // Explicit intents by class name. They all share request code 0 below, yet they stay
            // separate PendingIntents because their components differ; FLAG_UPDATE_CURRENT only
            // refreshes the extras of a matching one.
            Intent speedIntent = new Intent();
            speedIntent.setClassName(this, SpeedActivity.class.getName());
            speedIntent.putExtra("from", "notify");

            Intent memoryIntent = new Intent();
            memoryIntent.setClassName(this, CleanMemoryActivity.class.getName());
            memoryIntent.putExtra("from", "notify");

            Intent killerIntent = new Intent();
            killerIntent.setClassName(this, KillerActivity.class.getName());
            killerIntent.putExtra("from", "notify");

            Intent moreIntent = new Intent();
            moreIntent.setClassName(this, MainActivity.class.getName());
            moreIntent.putExtra("from", "notify");
            moreIntent.putExtra("tab", 1);

            // Tapping the speed text opens SpeedActivity.
            rv.setOnClickPendingIntent(R.id.ddg_size, PendingIntent.getActivity(this, 0, speedIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            rv.setOnClickPendingIntent(R.id.notif_trash, PendingIntent.getActivity(this, 0, memoryIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            rv.setOnClickPendingIntent(R.id.notif_rocket, PendingIntent.getActivity(this, 0, killerIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            rv.setOnClickPendingIntent(R.id.notif_grid, PendingIntent.getActivity(this, 0, moreIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Implicit broadcasts carrying the custom actions. They differ by action, so they
            // don't replace each other despite sharing request code 0, and they reach the receiver
            // registered in onCreate.
            rv.setOnClickPendingIntent(R.id.notif_wifi, PendingIntent.getBroadcast(this, 0, new Intent(TOGGLE_WIFI), PendingIntent.FLAG_UPDATE_CURRENT));
            rv.setOnClickPendingIntent(R.id.notif_torch, PendingIntent.getBroadcast(this, 0, new Intent(TOGGLE_TORCH), PendingIntent.FLAG_UPDATE_CURRENT));

            builder.setSmallIcon(R.drawable.ic_stat_notify).setWhen(System.currentTimeMillis());
            // Builder.setContent is the pre-Nougat call; from Nougat on, the custom layout is
            // attached with setCustomContentView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                builder.setContent(rv);
            else
                builder.setCustomContentView(rv);
            // builder.build() exists only from Jelly Bean on. On older versions nothing is posted,
            // ongoingNotification is left as it was, and no speed listener is attached.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ongoingNotification = builder.build();
                // Id 119 is reused by the notify calls in updateNotification, so they replace this
                // foreground notification rather than adding a second one.
                startForeground(119, ongoingNotification);

                // The listener is attached only after ongoingNotification is set, so its first
                // update has a notification to edit.
                NetworkSpeedMonitor networkSpeedMonitor = NetworkSpeedMonitor.getInstance(this);
                networkSpeedMonitor.addListener(speedListener);
                networkSpeedMonitor.start();
            }

        } catch (Exception e) {
            // Failures are logged and swallowed, so onStartCommand still returns normally.
            e.printStackTrace();
        }
    }


    /**
     * Returns a new receiver on each call; registerActionReceiver keeps only one, in the receiver
     * field.
     */
    private BroadcastReceiver getReceiver() {
        return new BroadcastReceiver() {
            // The timer's tick value is ignored; both helpers just redraw the toggle icons by
            // calling updateNotification with null.
            private void refreshAfterWifi(Long t) {
                updateNotification(null);
            }

            private void refreshAfterTorch(Long t) {
                updateNotification(null);
            }

            @Override
            public void onReceive(Context context, Intent intent) {

                // Broadcasts without an action are ignored, since a switch on a null String would
                // throw.
                if (intent == null || intent.getAction() == null)
                    return;
                switch (intent.getAction()) {
                    case ACTION_UPDATE_NOTIFICATION:
                        // Passing null selects the icon-redraw branch of updateNotification.
                        updateNotification(null);
                        break;
                    case TOGGLE_WIFI: {
                        WifiHelper.toggleWifi(context);
                        // give the state change a second before redrawing the icon
                        Observable.timer(1, TimeUnit.SECONDS).subscribe(t -> refreshAfterWifi(t));
                        break;
                    }
                    case TOGGLE_TORCH: {
                        FlashController.getInstance(context).toggleFlash();
                        // Same one-second wait as for Wi-Fi. Observable.timer emits on RxJava's
                        // computation scheduler, so the redraw runs off the main thread.
                        Observable.timer(1, TimeUnit.SECONDS).subscribe(t -> refreshAfterTorch(t));
                        break;
                    }
                }
            }
        };
    }

    private void registerActionReceiver() {
        // Guard so that a second call can't register a duplicate receiver.
        if (this.receiver != null)
            return;
        this.receiver = getReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_NOTIFICATION);
        intentFilter.addAction(TOGGLE_WIFI);
        intentFilter.addAction(TOGGLE_TORCH);
        registerReceiver(this.receiver, intentFilter);
    }

    private void unregisterActionReceiver() {
        // Nothing to unregister if registration never happened.
        if (this.receiver == null)
            return;
        unregisterReceiver(this.receiver);
    }

    /**
     * Does nothing before showNotification has built a notification or after the setting disabled
     * it; otherwise the chosen branch edits the stored RemoteViews and the notification is
     * reposted.
     */
    private void updateNotification(String avgTotal) {
        if (ongoingNotification == null || notificationManager == null)
            return;
        try {
            if (avgTotal != null) {
                ongoingNotification.contentView.setTextViewText(R.id.ddg_size, avgTotal);
                // Any double quotes in the name are removed, so "Home" in quotes shows as Home; a
                // null name is passed to setTextViewText unchanged.
                String ssid = SystemInfo.getNetworkName(this);
                if (ssid != null)
                    ssid = ssid.replace("\"", "");
                ongoingNotification.contentView.setTextViewText(R.id.ddg_count, ssid);
            } else {
                IconicsDrawable notif_wifi = new IconicsDrawable(this);
                notif_wifi.icon(FontAwesome.Icon.faw_wifi);
                notif_wifi.color((WifiHelper.isWifiEnabled(this)) ? 0xffffffff : 0xEE666666);
                notif_wifi.sizeDp(20);
                ongoingNotification.contentView.setImageViewBitmap(R.id.notif_wifi, notif_wifi.toBitmap());

                IconicsDrawable notif_torch = new IconicsDrawable(this);
                notif_torch.icon(FontAwesome.Icon.faw_lightbulb1);
                notif_torch.color((FlashController.getInstance(this).isTorchOn()) ? 0xffffffff : 0xEE666666);
                notif_torch.sizeDp(20);
                ongoingNotification.contentView.setImageViewBitmap(R.id.notif_torch, notif_torch.toBitmap());
            }

            // Reposting the same Notification object under id 119 is what makes the in-place
            // RemoteViews edits visible.
            notificationManager.notify(119, ongoingNotification);
            System.gc();
        } catch (Exception e) {
            // Errors are logged and dropped, and the notification stays as it was last shown.
            e.printStackTrace();
        }
    }

}
