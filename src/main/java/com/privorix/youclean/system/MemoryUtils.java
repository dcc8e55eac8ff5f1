/*
 * Reports memory figures for the device. Free memory and the running process count come from
 * ActivityManager, and total memory is parsed from the first line of the file named in
 * getTotalMemory. The methods are static and independent, and each call queries afresh.
 */
package com.privorix.youclean.system;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class MemoryUtils {
	/*
     * 获取手机当前可用的内存
     */
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is a byte count, so this value and the one from getTotalMemory share a unit.
		return mi.availMem;
	}

	/*
     * 获取手机当前运行的进程数量
     */
	public static int getRunningProcessCount(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am
				.getRunningAppProcesses();
		return processes.size();
	}
	
	public static long getTotalMemory(Context context) {
		String str1 = "proc/meminfo";// 系统内存信息文件
		String str2;
		long initial_memory = 0;
		FileReader localFileReader = null;
		try {
			File file = new File(str1);
			localFileReader = new FileReader(file);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader);
			
			// 读取meminfo第一行，系统总内存大小
			str2 = localBufferedReader.readLine();
			System.out.println("line:" + str2);
			// The number is taken from just after the first colon, then trimmed of surrounding
			// spaces.
			int start = str2.indexOf(":") + 1;
			int end = str2.indexOf("");
			String space = str2.substring(start, end).trim();
			System.out.println("space:" + space);
			
			initial_memory = Long.parseLong(space);

			localBufferedReader.close();
			localFileReader.close();
		} catch (Exception e0) {
			e0.printStackTrace();
			// The parse can throw before the closes above, so the file is closed here too.
			try { if (localFileReader != null) localFileReader.close(); } catch (Exception e1) { }
			// Any failure, from opening the file through parsing, yields 0, so 0 means no figure
			// could be read.
			return 0;
		}
		// The parsed figure is scaled by 1024, e.g. 3848276 becomes 3940634624.
		return initial_memory * 1024L;
	}
}
