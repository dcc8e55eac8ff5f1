/*
 * Runs a full-screen charging display: a battery graphic whose fill climbs in 5-point steps from
 * the live battery level, a percentage label, and star bubbles that float toward the top of a
 * DivergeView. onCreate wires the views and two RxJava timers, registers a receiver for battery
 * changes, and stores itself in a static field so finishChargingScreen can close it. It then tries
 * to show an interstitial ad. Each battery broadcast updates batteryLevel, which the 500 ms timer
 * reads, and retries the ad, gated by ShowFrequencyGuard and ActivityHooks.isEnabled. The
 * lifecycle callbacks are forwarded to ActivityHooks.
 */
package com.privorix.youclean.function.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.frequency.ShowFrequencyGuard;

import com.android.adslib.ActivityHooks;
import com.android.adslib.AdEventTracker;
import com.android.adslib.core.AppContextHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.charging.bubble.DivergeView;
import com.privorix.youclean.util.DensityUtils;
import com.privorix.youclean.widget.BatteryView;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ChargingActivity extends BaseActivity {
    private BatteryView batteryView;
    /**
     * Animated fill level: starts at 10 and is pulled up to batteryLevel whenever it falls below
     * it.
     */
    private int power = 10;
    /**
     * Last level read from ACTION_BATTERY_CHANGED, 0 until the first broadcast arrives; this, not
     * power, is the label text.
     */
    private int batteryLevel = 0;

    private DivergeView divergeView;
    /**
     * Six star bitmaps of different sizes; bubbles are requested by their index in this list.
     */
    private ArrayList<Bitmap> bitmaps;

    /**
     * Set in onCreate and cleared in onDestroy. finishChargingScreen does nothing while it is null.
     */
    private static ChargingActivity instance;

    public static void finishChargingScreen() {
        if (instance != null) {
            instance.finish();
        }
    }

    private void initBatteryView() {
        batteryView = (BatteryView) findViewById(R.id.battery_view);
        batteryView.setStrokeColor(0xE0222222);
        batteryView.setHoldColor(Color.GREEN);

        TextView tv_percent = (TextView) findViewById(R.id.tv_percent);
        // Animate the charging level every 500 ms on the main thread
        Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> updatePower(tv_percent, l));
    }

    private void initDivergeView() {
        bitmaps = new ArrayList<>();
        Drawable drawable = getResources().getDrawable(R.drawable.star);
        // Sizes are in dp and converted to pixels, so bubbles keep the same physical size across
        // densities; the 20 dp size is added twice, which doubles its chance of being picked by
        // emitBubble.
        int bubbleSize = DensityUtils.dpToPx(this, 20);
        bitmaps.add(drawableToBitmap(drawable, bubbleSize));

        bubbleSize = DensityUtils.dpToPx(this, 50);
        bitmaps.add(drawableToBitmap(drawable, bubbleSize));

        bubbleSize = DensityUtils.dpToPx(this, 30);
        bitmaps.add(drawableToBitmap(drawable, bubbleSize));

        bubbleSize = DensityUtils.dpToPx(this, 36);
        bitmaps.add(drawableToBitmap(drawable, bubbleSize));

        bubbleSize = DensityUtils.dpToPx(this, 20);
        bitmaps.add(drawableToBitmap(drawable, bubbleSize));

        bubbleSize = DensityUtils.dpToPx(this, 40);
        bitmaps.add(drawableToBitmap(drawable, bubbleSize));

        divergeView = (DivergeView) findViewById(R.id.dv);
        // Deferred with post so that getMeasuredWidth is read after the view is measured rather
        // than during onCreate; the end point is the horizontal center of the top edge.
        divergeView.post(new Runnable() {
            @Override
            public void run() {
                divergeView.setEndPoint(new PointF(divergeView.getMeasuredWidth() / 2, 0));
                divergeView.setDivergeViewProvider(new BitmapProvider());
            }
        });

        // Emit a randomly sized bubble every 360 ms
        Observable.interval(360, TimeUnit.MILLISECONDS)
                .subscribe(l -> emitBubble(l));
    }

    /**
     * Draws the drawable scaled into a square bitmap with sides of bubbleSize. An opaque drawable
     * gets RGB_565, which uses 2 bytes per pixel and has no alpha; any other opacity gets
     * ARGB_8888 so transparent areas stay transparent. setBounds changes the same drawable object
     * on every call, so each call draws it at the new size.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int bubbleSize) {
        Bitmap bitmap = Bitmap.createBitmap(bubbleSize, bubbleSize,
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bubbleSize, bubbleSize);
        drawable.draw(canvas);
        return bitmap;
    }

    class BitmapProvider implements DivergeView.DivergeViewProvider {

        BitmapProvider() {
        }

        @Override
        public Bitmap getBitmap(Object o) {
            // Returns null before the bitmaps exist; otherwise the key must be an Integer from 0
            // to bitmaps.size()-1, as emitBubble produces, or the cast or get throws.
            if (bitmaps == null) return null;
            return bitmaps.get((Integer) o);
        }
    }

    /**
     * Example with batteryLevel 42: power 10 is raised to 42 and 47 is drawn. Later ticks draw 52,
     * 57 and so on up to 97, then 102, after which power resets to 10 and the next tick jumps back
     * to 47. The fill sweeps from just above the real level past full and repeats, and the value
     * given to setPower can exceed 100.
     */
    private void updatePower(TextView tvPower, Long l) {
        batteryView.setColor(0xFF33FF33);
        if (this.power < batteryLevel) {
            power = batteryLevel;
        }
        power = power + 5;
        batteryView.setPower(power);
        if (power >= 100) {
            power = 10;
        }
        tvPower.setText(batteryLevel + "%");
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onCreate delivers
            // the current level at once instead of waiting for the next change.
            if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Every battery update retries the interstitial; any exception is caught and
                // printed so a failing ad call does not escape onReceive.
                try {
                    showInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_activity_screen);
        initBatteryView();
        initDivergeView();

        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(batteryReceiver, batteryFilter);

        findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClicked(view));

        // Set only after the views and timers are wired, so finishChargingScreen reaches this
        // screen from this point on.
        instance = this;

        // Runs before showInterstitialAd, and both check ShowFrequencyGuard.canShow, so
        // ActivityHooks.init and preload come before the first onNewIntent from onCreate.
        initAdIfAllowed();

        showInterstitialAd();

        AppContextHolder.init(getApplicationContext());
    }

    /**
     * Called by the 360 ms timer, which has no observeOn, so it runs on RxJava's computation
     * scheduler. nextInt(size) yields 0 to size-1, which is 0 to 5 for six bitmaps, the range
     * BitmapProvider.getBitmap can resolve.
     */
    private void emitBubble(Long l) {
        int size = bitmaps.size();
        Random r = new Random();
        int random = r.nextInt(size);
        divergeView.addBubble(random);
    }

    private void onCloseClicked(View v) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
        ActivityHooks.onDestroy(this);
        // Clears the static field only if it still points to this activity, so a newer charging
        // screen created before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
    }

    private void initAdIfAllowed() {
        boolean canShow = ShowFrequencyGuard.canShow(this);
        if (!canShow) {
            return;
        }

        ActivityHooks.init(this, "YOUR_AD_APP_ID");
        ActivityHooks.preload(this);
    }

    /**
     * Returns early unless ShowFrequencyGuard allows a show and ActivityHooks reports the scene
     * key enabled. After handing off to ActivityHooks.onNewIntent, it records the show with the
     * guard so later canShow checks count it, then tracks the impression.
     */
    private void showInterstitialAd() {

        boolean canShow = ShowFrequencyGuard.canShow(this);

        String key = "YOUR_AD_SCENE_ID";
        String tag = "c";
        Log.d(tag, "a " + canShow);
        if (!canShow || !ActivityHooks.isEnabled(key)) {
            return;
        }

        ActivityHooks.onNewIntent(this, key);

        ShowFrequencyGuard.recordShow(this);
        Log.d(tag, "s");
        AdEventTracker.trackAdShown(this, "yomob", "Act_Charging_Interstitial");
    }

    /**
     * NEW_TASK allows starting the screen from a Context that is not an Activity; BROUGHT_TO_FRONT
     * is added alongside it.
     */
    public static void start(Context context) {
        Intent lockerIntent = new Intent(context, ChargingActivity.class);
        lockerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockerIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(lockerIntent);
    }

    /**
     * This and each callback below call super first and then pass the same arguments on to the
     * matching ActivityHooks method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityHooks.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityHooks.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityHooks.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityHooks.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityHooks.onStop(this);
    }
}
