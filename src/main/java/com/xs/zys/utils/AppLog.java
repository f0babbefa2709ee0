/*
 * Appends timestamped lines to a text file in the app's external files directory, and prints
 * tagged messages to standard output. init must run first to set the file path; until then
 * writeLog builds a File from a null path, which throws inside its try, so it returns false.
 */
package com.xs.zys.utils;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AppLog {

	private static String _logPath = null;
	
	public static void init(Activity activity)
	{
		_logPath = activity.getExternalFilesDir(null) + "/app_javalog.txt";
		print("AppLog.init", _logPath);
	}
	
	public static boolean writeLog(String msg)
	{
		boolean result = false;
		// An empty message writes nothing and returns false.
		if(msg.length() != 0)
		{
			try {
				// 使用当前时间
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
				Date curDate = new Date(System.currentTimeMillis());
				String strDate = sDateFormat.format(curDate);
				// 将数据写入到文件中
				String writeLog = strDate + msg + "\n";
				File file = new File(_logPath);
				// Append mode adds each entry to the end of the file instead of replacing its
				// contents.
				FileOutputStream fout = new FileOutputStream(file, true);
				// getBytes uses the platform default charset.
				byte[] bytes = writeLog.getBytes();
				fout.write(bytes);
				fout.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static void print(String tag, String text) {
		System.out.println(String.format("%s %s", tag, text));
	}
}
