/*
 * Keeps one Activity reference, set by setActivity, and uses it to close the app or to pass an APK
 * file to the system package installer. setActivity must be called before exit or installApk.
 */
package com.xs.zys.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	private static Activity mActivity = null;
	
	public static void setActivity(Activity act)
	{
		mActivity = act;
	}
	public static boolean exit()
	{
		boolean result = false;
		try {
			Log.d("AppUtils.exit", "");
			mActivity.finish();
	        // System.exit(0) ends the process after the activity is finished.
	        System.exit(0);
	        result = true;
		} catch (Exception e) {

		}
		return result;
	}
	
	public static void installApk(String json) throws JSONException
	{
		Log.d("installApk args", json);
		// The JSON must contain an "apkPath" string, e.g. {"apkPath":"/path/a.apk"}; otherwise
		// JSONException propagates to the caller.
		String filePath = new JSONObject(json).getString("apkPath");
		File apkFile = new File(filePath);
        // A missing file returns silently, without starting anything.
        if (!apkFile.exists()) {
            return ;
        }
        
    	Log.d("installApk filePath", filePath);
        
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");

        mActivity.startActivity(intent);
        // The app exits right after handing the file to the installer.
        exit();
	}
}
