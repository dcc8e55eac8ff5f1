/*
 * Collects device facts for display and opens a few system screens for apps. Memory figures come
 * from ActivityManager, storage from StatFs on the data directory, and CPU data from sysfs files
 * under /sys/devices/system/cpu, read directly or through a cat process. Network, screen, sensor
 * and touch data come from the matching system services. Most readers catch exceptions and return
 * a fallback of 0, an empty string or "N/A". toReadableSize and getSizeUnit share the same
 * 1024-based thresholds, so passing one byte count to both gives a number and its matching unit
 * label.
 */
package com.privorix.youclean.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.privorix.youclean.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemInfo {

    /**
     * Returns ActivityManager's availMem, the bytes the system reports as available; any failure
     * returns 0.
     */
    public static long getAvailableMemory(final Context context) {
        long freeMemory = 0;

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);

            freeMemory = info.availMem;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return freeMemory;
    }

    /**
     * Reads the given core's current scaling frequency, which sysfs gives in kHz, and formats it.
     * Returns "N/A" if the file can't be read or parsed.
     */
    public static String getCpuCurrentFreq(int core) {
        // Stays "N/A" if the read or parse fails, because each exception below is caught without
        // reassigning it.
        String curFreq = "N/A";

        try {
            FileReader reader = new FileReader("/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(reader);
            String line = br.readLine();
            br.close();
            curFreq = line.trim();

            float freq = Float.parseFloat(curFreq);
            // Example: a reading of "1800000" becomes "1.8GHz" and "800000" becomes "800.0MHz"; a
            // value of exactly 1000000 falls to the MHz branch.
            if (freq > 1000000) {
                curFreq = (freq / 1000000) + "GHz";
            } else {
                curFreq = (freq / 1000) + "MHz";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curFreq;
    }

    /**
     * Runs cat on core 0's cpuinfo_max_freq and divides the reading by 1000000 to label it GHz. An
     * IOException returns "N/A"; any other failure, such as a parse error, returns whatever text
     * was read.
     */
    public static String getCpuMaxFreq() {
        String max = "";

        try {
            String cmd = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            ProcessBuilder builder = new ProcessBuilder(cmd.split(" "));
            Process process = builder.start();
            InputStream in = process.getInputStream();

            // Output is collected in 24-byte chunks until the stream reports its end.
            byte[] buf = new byte[24];
            while (in.read(buf) != -1) {
                max += new String(buf);
            }
            in.close();
            process.destroy();

            max.trim();
            max = Float.parseFloat(max) / 1000000 + "GHz";
        } catch (IOException e) {
            max = "N/A";
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    /**
     * Uses the same process-based read as getCpuMaxFreq, but on core 0's cpuinfo_min_freq, and
     * divides by 1000 to label it MHz; for example, 300000 becomes "300.0MHz".
     */
    public static String getCpuMinFreq() {
        String min = "";
        try {
            String cmd = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
            ProcessBuilder builder = new ProcessBuilder(cmd.split(" "));
            Process process = builder.start();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[24];

            while (in.read(buf) != -1) {
                min += new String(buf);
            }

            in.close();
            process.destroy();
            min = min.trim();
            min = Float.parseFloat(min) / 1000 + "MHz";
        } catch (IOException e) {
            min = "N/A";
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return min;
    }

    /**
     * Returns the localized no_network string when no network is active. Otherwise it returns the
     * network's extra info if that is non-empty, else its type name.
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activityNetwork = cm.getActiveNetworkInfo();

        if (activityNetwork == null) return context.getString(R.string.no_network);

        String extraInfo = activityNetwork.getExtraInfo();
        if (extraInfo != null && extraInfo.length() > 0) return extraInfo;

        return activityNetwork.getTypeName();
    }

    public static int getCpuCoreCount() {
        // API 10 and below always report one core.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }

        // Counts the cpu entries under "/sys/devices/system/cpu"; falls back to 1 if they can't be listed.
        int coreCount = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files =  dir.listFiles(cpuCoreFilter);

            // A readable directory with no matching entries gives 0. Only a null listing or a
            // SecurityException keeps the default of 1.
            coreCount = files.length;
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
        return coreCount;
    }

    /**
     * File filter used to determine the number of CPU cores.
     */
    private static final FileFilter cpuCoreFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed only by digits
            String name = pathname.getName();
            // Accepts "cpu0" and "cpu12" and rejects "cpufreq" at its first letter after the
            // prefix. It also accepts the bare name "cpu", because the loop then has no characters
            // to check.
            if (name.startsWith("cpu")) {
                for (int i = 3; i < name.length(); i++) {
                    if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    public static long getAvailableStorage(Context context) {
        long avail = 0;
        try {
            StatFs stfs = new StatFs(Environment.getDataDirectory().getPath());
            // The cast widens the block count to long before the multiply, so large partitions
            // don't overflow int; 0 is returned on failure.
            avail = stfs.getBlockSize() * (long)stfs.getAvailableBlocks();
        } catch(final Exception e) {
            e.printStackTrace();
        }
        return avail;
    }

    /**
     * Formats the data partition's total bytes with Formatter; returns an empty string on failure.
     */
    public static String getTotalStorageText(Context context) {
        String total = "";
        try {
            StatFs stfs = new StatFs(Environment.getDataDirectory().getPath());
            long bytes = stfs.getBlockSize() * (long)stfs.getBlockCount();
            total = Formatter.formatFileSize(context, bytes);
        } catch(final Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Gives the same total as getTotalStorageText, but as raw bytes, and 0 on failure.
     */
    public static long getTotalStorage(Context context) {
        long result = 0;
        try {
            StatFs stfs = new StatFs(Environment.getDataDirectory().getPath());
            result = stfs.getBlockSize() * (long)stfs.getBlockCount();
        } catch(final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Pixel height taken from the context's resource display metrics.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Lists the type constant of each sensor reported under TYPE_ALL; two sensors of the same type
     * add the same value twice.
     */
    public static List<Integer> getSensorTypes(Context context) {
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        List<Integer> sensors = new ArrayList<Integer>();
        for(Sensor s: deviceSensors) {
            sensors.add(s.getType());
        }
        return sensors;
    }

    /**
     * Formats totalMem for display; returns an empty string if the query fails.
     */
    public static String getTotalMemoryText(Context context) {
        String totalMemory = "";
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);

            totalMemory = Formatter.formatFileSize(context, info.totalMem);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }

    /**
     * Returns raw totalMem in bytes, or 0 on failure.
     */
    public static long getTotalMemory(Context context) {
        long result = 0;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            result = info.totalMem;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean hasMultiTouch(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * From API 9 the app's details screen is opened through a package URI. On older releases the
     * settings app's InstalledAppDetails activity is started directly, with the package name under
     * the extra key "pkg" on API 8 and "com.android.settings.ApplicationPkgName" otherwise.
     */
    public static void openAppDetails(Context context, String pkgName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if(apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", pkgName, null);
            intent.setData(uri);
        } else {
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pkgName);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the system uninstall flow for the package, using ACTION_DELETE with a "package:" URI.
     */
    public static void uninstallApp(Context context, String pkgName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pkgName));
        context.startActivity(intent);
    }

    /**
     * Scales a byte count to the unit chosen by getSizeUnit. The labeled break jumps out of the if
     * chain to the single final division, so GB divides three times in all, MB twice and KB once;
     * values under 1024 come back unchanged. Example: 3145728 bytes becomes 3072, then 3.0, paired
     * with "MB".
     */
    public static float toReadableSize(long orignSize) {

        float size = 1.0F * orignSize;
        GB:
        if (orignSize >= 1024 * 1024 * 1024L) {
            size /= 1024F;
            size /= 1024F;
        } else if (orignSize >= 1024 * 1024L) {
            size /= 1024F;
            break GB;
        } else if (orignSize >= 1024L) {
            break GB;
        } else {
            return size;
        }
        size /= 1024F;

        return size;
    }

    /**
     * These thresholds must match toReadableSize: 1073741824 bytes and up is GB, 1048576 and up is
     * MB, 1024 and up is KB, and anything smaller is B.
     */
    public static String getSizeUnit(long orignSize) {
        if (orignSize >= 1024 * 1024 * 1024L) {
            return "GB";
        } else if (orignSize >= 1024 * 1024L) {
            return "MB";
        } else if (orignSize >= 1024L) {
            return "KB";
        } else {
            return "B";
        }
    }

}
