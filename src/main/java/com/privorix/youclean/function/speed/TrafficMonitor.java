/*
 * Samples per-app network usage once a second and delivers it to a Handler. loadTrafficStats walks
 * installed packages that request INTERNET and reads each uid's cumulative received and sent bytes
 * from TrafficStats. When those counts are unsupported it falls back to /proc/uid_stat files.
 * refresh runs on a Timer thread: it subtracts the previous snapshot by package name, marks
 * entries with a nonzero delta active, sorts them by total delta descending, and posts the list.
 * start takes the first snapshot and schedules the timer, and stop cancels it.
 */
package com.privorix.youclean.function.speed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficMonitor {

    Context context;

    /**
     * Holds the last cumulative snapshot; each refresh diffs against it and then replaces it, so
     * start must set it before the timer runs.
     */
    private List<AppTrafficInfo> previousStats;

    Handler handler;

    private Timer timer;

    public TrafficMonitor(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * 读取每一个uid的接收和发送字节
     */
    private String readUidTraffic(int uid) {
        // Starting at "0" means an empty file or a failed read still yields a pair that parses.
        String rxTraffic = "0";
        String txTraffic = "0";
        File uidInfo = new File("/proc/uid_stat/");
        String[] uids = uidInfo.list();
        if (uids != null && uids.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < uids.length; i++) {
                sb.append(uids[i]).append("   ");
            }
            List<String> uidList = Arrays.asList(uids);
            // A uid without its own directory yields "0,0". For example, uid 10057 is read from
            // /proc/uid_stat/10057/tcp_rcv and tcp_snd.
            if (!uidList.contains(String.valueOf(uid))) {
                return "0,0";
            }
            File file = new File(uidInfo, String.valueOf(uid));
            File rxfile = new File(file, "tcp_rcv");
            File txfile = new File(file, "tcp_snd");
            try {
                BufferedReader rxreader = new BufferedReader(new FileReader(rxfile));
                BufferedReader txreader = new BufferedReader(
                        new FileReader(txfile));
                rxTraffic = rxreader.readLine();
                if (rxTraffic == null) {
                    rxTraffic = "0";
                }
                txTraffic = txreader.readLine();
                if (txTraffic == null) {
                    txTraffic = "0";
                }
                rxreader.close();
                txreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return "0,0";
        }
        return rxTraffic + "," + txTraffic;
    }


    /**
     * There is one task instance per monitor, and java.util.Timer rejects scheduling a task twice,
     * so start can run only once per object.
     */
    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {
            refresh();
        }
    };

    private void refresh() {
        List<AppTrafficInfo> currentStats = loadTrafficStats();
        List<AppTrafficInfo> result = new ArrayList<AppTrafficInfo>();
        for (AppTrafficInfo currentInfo : currentStats) {
            AppTrafficInfo infoDiff = new AppTrafficInfo();
            AppTrafficInfo previousInfo;

            // An app missing from the previous snapshot keeps zero deltas. For example, a previous
            // rx of 5000 and a current rx of 7048 give a delta of 2048.
            for (AppTrafficInfo t : previousStats) {
                if (currentInfo.getPackageName().equals(t.getPackageName())) {
                    previousInfo = t;
                    infoDiff.setRxBytes(currentInfo.getRxBytes() - previousInfo.getRxBytes());
                    infoDiff.setTxBytes(currentInfo.getTxBytes() - previousInfo.getTxBytes());
                    break;
                }
            }

            infoDiff.setIcon(currentInfo.getIcon());
            infoDiff.setLabel(currentInfo.getLabel());
            infoDiff.setPackageName(currentInfo.getPackageName());
            // Activity is judged on the delta, not the totals, so an app that had traffic earlier
            // but none this tick is inactive.
            infoDiff.setActive(infoDiff.getRxBytes() != 0 || infoDiff.getTxBytes() != 0);
            result.add(infoDiff);
        }


        Collections.sort(result, new TrafficComparator());
        // Keep the cumulative totals, not the deltas, as the baseline for the next tick.
        previousStats = currentStats;
        // Delivered to the activity's handler as what 102 with the sorted list as obj; a fresh
        // list is sent each tick.
        Message message = new Message();
        message.what = 102;
        message.obj = result;
        handler.sendMessage(message);
    }

    class TrafficComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            AppTrafficInfo leftInfo = (AppTrafficInfo) left;
            AppTrafficInfo rightInfo = (AppTrafficInfo) right;

            // Orders by total bytes, descending. For example, left 100 and right 300 give 200, a
            // positive result, so right sorts first.
            return (int) (rightInfo.getTxBytes() + rightInfo.getRxBytes() - (leftInfo.getTxBytes() + leftInfo.getRxBytes()));
        }
    }

    public List<AppTrafficInfo> loadTrafficStats() {
        List<AppTrafficInfo> result = new ArrayList<AppTrafficInfo>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = null;
        try {
            // Any exception from the package query yields an empty list, which makes refresh post
            // an empty list too.
            installedPackages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        for (PackageInfo packageInfo : installedPackages) {
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions == null || permissions.length <= 0) {
                continue;
            }
            for (String permission : permissions) {
                if ("android.permission.INTERNET".equals(permission)) {
                    int uid = packageInfo.applicationInfo.uid;
                    long rxBytes = TrafficStats.getUidRxBytes(uid);
                    long txBytes = TrafficStats.getUidTxBytes(uid);
                    // TrafficStats reports -1 for both counts when per-uid counting is
                    // unsupported, and only then is /proc/uid_stat read; if parsing throws, the -1
                    // values stay.
                    if (rxBytes == -1 && txBytes == -1) {
                        try {
                            String traffics = readUidTraffic(uid);
                            if (traffics != null && traffics.length() != 0) {
                                rxBytes = Long.parseLong(traffics.split(",")[0]);
                                txBytes = Long.parseLong(traffics.split(",")[1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Apps whose counts are both zero are left out of the snapshot, so they first
                    // appear once they have used the network.
                    if (rxBytes != 0 || txBytes != 0) {
                        AppTrafficInfo info = new AppTrafficInfo();
                        info.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                        info.setLabel(packageInfo.applicationInfo.loadLabel(pm).toString());
                        info.setPackageName(packageInfo.applicationInfo.packageName);
                        info.setRxBytes(rxBytes);
                        info.setTxBytes(txBytes);
                        info.setActive(rxBytes != 0 || txBytes != 0);
                        result.add(info);
                    }
                }
            }
        }
        return result;
    }

    public void start() {
        // The baseline is read synchronously on the caller's thread before scheduling, so the
        // first run at delay 0 already has something to diff against. Later runs repeat every 1000
        // ms.
        previousStats = loadTrafficStats();
        timer = new Timer();
        timer.schedule(refreshTask, 0, 1000);
    }

    /**
     * Ends the polling that start began.
     */
    public void stop() {
        // start must have run first, since the timer is created only there; a run already in
        // progress can still finish and post its message.
        timer.cancel();
    }
}
