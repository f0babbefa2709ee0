/*
 * Decides at startup whether the contents of an "update" folder under the external files directory
 * are kept or deleted. It compares a revision number stored in that folder with one bundled in the
 * assets, and deletes the folder when the bundled revision is the same or newer. check is the
 * entry point. A delete.flag file in the internal files directory marks a deletion in progress:
 * deleteUpdate writes it before deleting and removes it afterwards. While the flag exists, check
 * deletes again without comparing revisions. Errors go to AppLog, so they are only recorded once
 * AppLog.init has run.
 */
package com.xs.zys.utils;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 检查更新
 */
public class AppUpdateCheck {

	private final static String UPDATE_FOLDER = "update";
	
	/**
	 * Status codes returned by existOldVersion and interpreted by check.
	 */
	public static final int versionStatus_ERROR = 1;
	public static final int versionStatus_EXIST = 2;
	public static final int versionStatus_NOT_EXIST = 3;

	public static String getEnterUrl() {
		// Template with a %d placeholder that callers fill in, for example with String.format.
		return "update-oss.example/release/config/%d/enter.txt";
	}

	public static String getFlagPath(Activity activity) {
		String filesDir = activity.getFilesDir().toString();
		return filesDir + "/delete.flag";
	}

	/**
	 * 是否已经删除
	 */
	public static boolean isDelete(Activity activity) {
		String flag = getFlagPath(activity);
		boolean result = false;
		try {
			File file = new File(flag);
			result = file.exists();
		} catch (Exception e) {
			AppLog.writeLog("error open file:" + flag);
			AppLog.writeLog(e.getMessage());
		}
		return result;
	}

	/**
	 * 添加删除标记
	 */
	public static boolean addFlag(Activity activity) {
		String flag = getFlagPath(activity);
		boolean result = false;
		try {
			File file = new File(flag);
			// Without append mode, any existing flag file is overwritten.
			FileOutputStream fout = new FileOutputStream(file);
			String writeStr = "delete update file flag";
			byte[] bytes = writeStr.getBytes();
			fout.write(bytes);
			fout.close();
			result = true;
		} catch (Exception e) {
			AppLog.writeLog("error add file:" + flag);
			AppLog.writeLog(e.getMessage());
		}
		return result;
	}

	/**
	 * 去除删除标记
	 */
	public static boolean removeFlag(Activity activity) {
		String flag = getFlagPath(activity);
		boolean result = false;
		try {
			File file = new File(flag);
			if (file.exists()) {
				file.delete();
			}
			// The result of delete is ignored, so this returns true whenever no exception occurs.
			result = true;
		} catch (Exception e) {
			AppLog.writeLog("error delete file:" + flag);
			AppLog.writeLog(e.getMessage());
		}
		return result;
	}

	/**
	 * 删除文件夹
	 */
	public static boolean deleteFolder(File file) {
		// Depth-first: children are deleted before their directory, because File.delete does not
		// remove a non-empty directory. A path that is neither a file nor a directory is left
		// alone, and true is still returned.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return true;
			}
			for (File f : childFile) {
				deleteFolder(f);
			}
			file.delete();
		}
		return true;
	}

	/**
	 * 删除更新程序文件
	 */
	public static boolean deleteUpdate(Activity activity) {
		boolean result = false;
		// If the flag cannot be written, nothing is deleted and false is returned.
		if (addFlag(activity)) {
			// get dir
			String rootPath = activity.getExternalFilesDir(null).toString();
			String updateDir = String.format("%s/%s", rootPath, UPDATE_FOLDER);
			// delete update dir
			if (deleteFolder(new File(updateDir))) {
				AppLog.writeLog("deleteFolder:" + updateDir);
				// The flag is removed only after the folder deletion, so an interrupted run leaves
				// the flag for the next check.
				result = removeFlag(activity);
			}
		}
		return result;
	}

	/**
	 * 读取版本
	 */
	public static int readRevision(Activity activity, String path, boolean isAsset) {
		// An asset read failure keeps -1 and a missing update file gives 0; the content, with
		// surrounding whitespace trimmed, must parse as an integer or parseInt throws.
		String verString = "-1";
		if (isAsset) {
			try {
				InputStream in = activity.getResources().getAssets().open(path);
				// The buffer is sized from available() and filled by a single read.
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				in.close();
				verString = new String(buffer);
			} catch (Exception e) {
				AppLog.writeLog("error read file:" + path);
				AppLog.writeLog(e.getMessage());
			}
		} else {
			try {
				File file = new File(path);
				if (file.exists()) {
					FileInputStream fin = new FileInputStream(file);
					byte[] buffer = new byte[fin.available()];
					fin.read(buffer);
					fin.close();
					verString = new String(buffer);
				} else {
					verString = "0";
				}
			} catch (Exception e) {
				AppLog.writeLog("error open file:" + path);
				AppLog.writeLog(e.getMessage());
			}
		}
		// For example, content "12\n" trims to "12" and returns 12.
		return Integer.parseInt(verString.trim());
	}

	/**
	 * 版本是否存在
	 */
	public static int existOldVersion(Activity activity) {
		// The same name is used for the asset and for the file inside the update folder.
		String path = "revision.txt";
		String rootPath = activity.getExternalFilesDir(null).toString();
		String updatePath = String.format("%s/%s/%s", rootPath, UPDATE_FOLDER, path);
		int updateRevision = readRevision(activity, updatePath, false);
		AppLog.writeLog("updateRevision:" + updateRevision);
		// For example: update revision 5 with asset revision 7 gives EXIST; with asset revision 3
		// it gives NOT_EXIST; a failed asset read (-1) gives ERROR. An update revision of 0 (no
		// file) gives NOT_EXIST without reading the asset.
		if (updateRevision > 0) {
			int srcRevision = readRevision(activity, path, true);
			AppLog.writeLog("srcRevision:" + srcRevision);
			if (srcRevision < 0) {
				return versionStatus_ERROR;
			} else if (srcRevision >= updateRevision) {
				return versionStatus_EXIST;
			}
		}
		return versionStatus_NOT_EXIST;
	}

	public static boolean check(Activity activity) {
		// ERROR returns false and NOT_EXIST returns true; EXIST, or an existing flag, falls
		// through to deletion.
		if (!isDelete(activity)) {
			int status = existOldVersion(activity);
			AppLog.writeLog("status:" + status);
			if (status == versionStatus_ERROR) {
				return false;
			} else if (status == versionStatus_NOT_EXIST) {
				return true;
			}
		}

		return deleteUpdate(activity);
	}
}
