package com.privorix.youclean.function.speed;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's ShadowTrafficStats answers UNSUPPORTED for every uid. This one keeps per-uid
 * received/sent counters that move on by a fixed amount at each sample, as steady traffic would
 * between two samples (other uids stay UNSUPPORTED).
 */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {

    /** uid -> {rx, tx, rx added per sample, tx added per sample} */
    private static final Map<Integer, long[]> counters = new HashMap<>();

    public static synchronized void setUidTraffic(int uid, long rxBytes, long txBytes, long rxPerSample, long txPerSample) {
        counters.put(uid, new long[]{rxBytes, txBytes, rxPerSample, txPerSample});
    }

    private static synchronized long sample(int uid, int index) {
        long[] bytes = counters.get(uid);
        if (bytes == null) return TrafficStats.UNSUPPORTED;
        return bytes[index] += bytes[index + 2];
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return sample(uid, 0);
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return sample(uid, 1);
    }
}
