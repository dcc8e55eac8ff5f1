/*
 * Samples byte counters once a second and turns the differences into receive and send rates in
 * bytes per second, which it formats and pushes to every registered listener. getInstance gives
 * one shared monitor. start records a baseline and schedules the timer. Each tick of updateSpeed
 * computes rates against the previous sample and then moves the baseline forward. The listener
 * list is static, so every instance shares it.
 */
package com.privorix.youclean.system;

import android.content.Context;
import android.net.TrafficStats;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedMonitor {


    public interface  SpeedListener{
        /**
         * rx and tx are the formatted rates; speed is their unformatted sum in bytes per second.
         */
        void onSpeedUpdate(String rx,String tx,float speed);
    }

    private long lastRxBytes = 0;
    private long lastTxBytes = 0;
    private long lastSampleTime = 0;

    private float rxSpeed;
    private float txSpeed;

    private Context context;

    private static NetworkSpeedMonitor instance;
    
    private static List<SpeedListener> listeners = new ArrayList<>();

    public NetworkSpeedMonitor(Context context) {
        this.context = context;
    }

    Timer timer;
    /**
     * A single TimerTask can be scheduled only once, which is why start never schedules it a
     * second time.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            updateSpeed();
        }
    };

    private String formatSpeed(float speed) {
        String text = "";
        // Rates of 1024 or more are divided by 1024 once or twice before formatting. For example,
        // 204800 is at least 1024 but below 1048576, so it becomes 200.
        if (speed >= 1024 * 1024) {
            text = "";
            speed = speed / (1024 * 1024);
        } else if (speed >= 1024) {
            text = "";
            speed = speed / 1024;
        }
        return String.format("", speed) + text;
    }

    public static NetworkSpeedMonitor getInstance(Context context){
        if(instance == null){
            // The application context is kept, so the context passed in, such as an activity, is
            // not held. Later calls ignore their argument and return the first instance.
            instance = new NetworkSpeedMonitor(context.getApplicationContext());
        }
        return instance;
    }

    private long getRxBytes(){
        int uid = context.getApplicationInfo().uid;
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            // Only the check uses this app's uid. The value returned is the device-wide total, or
            // 0 when the uid figure is unsupported.
            return TrafficStats.getTotalRxBytes();
        }
    }

    private long getTxBytes(){
        int uid = context.getApplicationInfo().uid;
        if (TrafficStats.getUidTxBytes(uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            return TrafficStats.getTotalTxBytes();
        }
    }

    private void updateSpeed(){
        long nowRxBytes = getRxBytes();
        long nowTxBytes = getTxBytes();

        long nowTime = System.currentTimeMillis();

        // The byte difference is cast to float before the multiply. For example, 204800 new bytes
        // over 1000 ms gives 204800 bytes per second.
        rxSpeed = (float)(nowRxBytes - lastRxBytes) * 1000 / (nowTime - lastSampleTime);
        txSpeed = (float)(nowTxBytes - lastTxBytes) * 1000 / (nowTime - lastSampleTime);
        lastSampleTime = nowTime;
        lastRxBytes = nowRxBytes;
        lastTxBytes = nowTxBytes;

        String rx = formatSpeed(rxSpeed);
        String tx = formatSpeed(txSpeed);
        float speed = rxSpeed + txSpeed;
        // notify listeners on the main thread
        Observable.fromIterable(listeners)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(data->data.onSpeedUpdate(rx,tx,speed));
    }

    public void addListener(SpeedListener listener){
        // Added once, so one removeListener lets it go.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(SpeedListener listener){
        listeners.remove(listener);
    }

    public void start(){
        // Calling start again resets the baseline, but the early return below keeps the existing
        // timer.
        this.lastRxBytes = getRxBytes();
        this.lastTxBytes = getTxBytes();
        this.lastSampleTime = System.currentTimeMillis();

        if (timer != null){
            return;
        }
        timer = new Timer();
        timer.schedule(task,1000,1000);
    }


}
