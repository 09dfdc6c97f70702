/*
 * Writes a crash report file when a thread dies from an uncaught exception. It then passes the
 * exception on to the default handler that existed when this class was loaded. Each report holds
 * app and device details, the stack trace and the tail of a logcat dump, and is named by crash
 * time inside logDir. Construction and every crash both queue a background pass that prunes logDir
 * to at most ten entries, none older than five days. logTag and logDir are static, so the last
 * constructed instance sets them for all instances.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler {

	private static String  logTag      = "ExceptionHandler";
	private final static String  lineSeparator = System.getProperty("line.separator");
	/**
	 * Used only until a constructor replaces it with the caller's path.
	 */
	private static String logDir = Environment.getRootDirectory().getAbsolutePath();
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINESE);
	/**
	 * Captured once at class initialization. If this handler is later installed as the default,
	 * chaining still goes to the earlier handler instead of looping back here.
	 */
	private final static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private String appName;
	private String versionName;
	private int versionCode;
	private String phoneModel;
	private String sdkVersion;

	public CrashLogHandler(Context context, String path, String tag) {
		PackageManager pm = context.getPackageManager();
		try {
			// If this lookup throws, the remaining fields stay unset, logTag and logDir keep their
			// previous values, and no cleanup is queued.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appName = context.getPackageName();
			versionName = pi.versionName;
			versionCode = pi.versionCode;

			phoneModel = DeviceUtils.getModel();
			sdkVersion = android.os.Build.VERSION.SDK;
			logTag = tag;
			logDir = path;
			// 启动线程删除过期日志
			ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(() -> cleanLogsOnStart());
		} catch (Exception e) {
			e.printStackTrace();
			CommonLog.logExceptionWithMessage(logTag, "Exception ", e);
		}
	}

	/**
	 * Sorts every entry of logDir oldest first by modification time. It deletes each entry beyond
	 * the newest ten, then each remaining one last modified more than 432000000 ms (five days)
	 * ago. With 13 entries, indices 0 to 2 go by count, since 13-2=11 exceeds 10 but 13-3 does
	 * not. Indices 3 to 12 are kept unless older than five days.
	 */
	private void deleteOldLogs() {
		File dir = new File(logDir);
		try {
			File[] files = dir.listFiles();
			if (files == null || files.length <= 0) {
				// listFiles returns null when logDir is not a directory or cannot be read.
				return;
			}
			long currenttTime = System.currentTimeMillis();
			Arrays.sort(files, (file, t1) -> compareByModified(file, t1));
			for (int i = 0; i < files.length; i++) {
				if (files.length - i > 10) {
					files[i].delete();
					continue;
				}
				if (currenttTime - files[i].lastModified() > 432000000) {
					files[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CommonLog.logExceptionWithMessage(logTag, "Exception ", e);
		}
	}

	/**
	 * 清除日志
	 * 清除崩溃日志
	 */
	private void cleanLogsAfterCrash() {
		// 只保留五天内的崩溃日志
		deleteOldLogs();
	}

	/**
	 * 	清除日志 清除过期的崩溃日志文件
	 */
	private void cleanLogsOnStart() {
		// 只保留五天内的崩溃日志
		deleteOldLogs();
	}

	/**
	 * Writes the header, app, device and time lines, the stack trace and a separator, then the
	 * logcat text. The first flush puts the trace on disk before the slower logcat read. File
	 * names have one-second resolution and FileWriter truncates, so a second crash within the same
	 * second replaces the earlier report.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter stackTrace = new StringWriter();
		ex.printStackTrace(new PrintWriter(stackTrace));
		BufferedWriter bufferedWriter = null;
		try {
			File fileDir = new File(logDir);
			// mkdirs is tried only when nothing exists at logDir; if a plain file sits there, the
			// FileWriter below fails and the exception is caught.
			if (!fileDir.isDirectory() && !fileDir.exists()) {
				fileDir.mkdirs();
			}
			Time time = new Time();
			time.setToNow();
			String strTime = time.format("%Y-%m-%d %H:%M:%S");
			File file = new File(logDir + "/" + dateFormat.format(new Date(System.currentTimeMillis())) + ".txt");
			file.createNewFile();
			bufferedWriter = new BufferedWriter(new FileWriter(file));
			bufferedWriter.write("\t\r\n"+"==================LOG================="+"\t\r\n");
			bufferedWriter.write("APP_NAME:" + appName + "|" + "APP_VERSION:" + versionName + "|" + versionCode+"\t\r\n");
			bufferedWriter.write("PHONE_MODEL:" + phoneModel+"\t\r\n");
			bufferedWriter.write("ANDROID_SDK:" + sdkVersion+"\t\r\n");
			bufferedWriter.write(strTime+"\t\r\n");
			bufferedWriter.write(stackTrace.toString());
			bufferedWriter.write("\t\r\n"+"--------------------------------------"+"\t\r\n");
			bufferedWriter.flush();

			// Only the last 200000 characters are kept. A 250000-character dump has its first
			// 50000 deleted; a shorter one is written whole.
			StringBuilder logcatLog = readLogcat();
			int cup = 200000;
			int index = Math.max(logcatLog.length() - cup, 0);
			if(index > 0) {
				logcatLog.delete(0, index);
			}
			bufferedWriter.write(logcatLog.toString());
			bufferedWriter.flush();
			bufferedWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
			CommonLog.logException(logTag, e);
		} finally {
			// On the success path this closes an already closed writer, which BufferedWriter
			// accepts without effect. Cleanup is queued on every path, including a failed write.
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 启动线程删除过期的崩溃日志
			ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(() -> cleanLogsAfterCrash());
		}
		// With no earlier handler, the method simply returns after writing the report.
		if ( defaultHandler != null ) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 	比较两个文件的修改时间
	 */
	private static int compareByModified(File lhs, File rhs) {
		// Returns only the sign of the difference, so a large gap between timestamps cannot
		// overflow an int result.
		long lastModifiedResult = lhs.lastModified() - rhs.lastModified();
		if (lastModifiedResult > 0) {
			return 1;
		} else if (lastModifiedResult < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * logcat -d dumps the current log buffer and exits, so the readLine loop ends. On IOException
	 * the error is logged and the lines read so far, possibly none, are returned.
	 */
	private StringBuilder readLogcat() {
		StringBuilder fullLogcatLog = new StringBuilder();
		try {
			List<String> commandArgs = new ArrayList<>();

			commandArgs.add( "logcat");
			commandArgs.add("-d" );


			Process process = Runtime.getRuntime().exec(commandArgs.toArray(new String[]{}));
			BufferedReader bufferedReader  = new BufferedReader( new InputStreamReader(process.getInputStream()));
			try {
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					fullLogcatLog.append(line).append(lineSeparator);
				}
			} finally {
				try {
					bufferedReader.close();
				} finally {
					// The nested finally destroys the process even if closing the reader throws.
					process.destroy();
				}
			}
		} catch (IOException e) {
			CommonLog.error(logTag,e.toString());
		}
		return fullLogcatLog;
	}

}
