/*
 * Tests the utility classes: AppLog's file log, AppUpdateCheck's handling of a hot update in the
 * external files dir against the packaged revision, AppUtils' APK install and exit, and the update
 * config URL. start() runs first wherever the code needs the activity.
 */
package com.xs.zys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.xs.zys.utils.AppLog;
import com.xs.zys.utils.AppUpdateCheck;
import com.xs.zys.utils.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTestBase {

    @Test
    public void writeLogAppendsTimestampedLines() throws Exception {
        // Before start() the call returns false, and the text never reaches the file later either.
        assertFalse(AppLog.writeLog("before init"));
        ZysMainActivity activity = start();
        assertTrue(AppLog.writeLog("hello"));
        assertFalse(AppLog.writeLog(""));

        List<String> lines = Files.readAllLines(new File(activity.getExternalFilesDir(null), "app_javalog.txt").toPath());
        // The last line is the time as yyyy-MM-dd HH:mm:ss, then a space, then the message.
        assertTrue(lines.get(lines.size() - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d hello"));
        assertFalse(String.join("\n", lines).contains("before init"));
    }

    /** Writes update/revision.txt in the app's external files dir, as a hot update leaves it. */
    private static File update(String revision) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "update");
        dir.mkdirs();
        Files.write(new File(dir, "revision.txt").toPath(), revision.getBytes());
        return dir;
    }

    @Test
    public void updateAsOldAsThePackagedRevisionIsRemovedAtStart() throws Exception {
        // Revision 100 is removed at start, and below 99 is removed while 101 is kept, so these
        // tests take the packaged revision to be 100.
        File dir = update("100");
        start();
        assertFalse(dir.exists());
    }

    /** Resources gone, so the packaged revision can't be read. */
    public static class NoAssets extends Activity {
        boolean broken;

        @Override
        public Resources getResources() {
            return broken ? null : super.getResources();
        }
    }

    @Test
    public void updateCheckKeepsOnlyNewerUpdates() throws Exception {
        Activity activity = start();
        // check returns true even when no update is present.
        assertTrue(AppUpdateCheck.check(activity));

        File dir = update("99");
        assertTrue(AppUpdateCheck.check(activity));
        assertFalse(dir.exists());

        update("101");
        assertTrue(AppUpdateCheck.check(activity));
        assertTrue(dir.exists());

        // A text file's trailing newline still reads as the revision.
        update("99\n");
        assertTrue(AppUpdateCheck.check(activity));
        assertFalse(dir.exists());

        // A delete.flag left by a removal cut short removes the update whatever its revision.
        assertTrue(AppUpdateCheck.addFlag(activity));
        assertTrue(AppUpdateCheck.check(activity));
        assertFalse(dir.exists());
        assertFalse(new File(AppUpdateCheck.getFlagPath(activity)).exists());

        // The activity is built but not created; broken is set afterwards, so resources fail only
        // for the calls below.
        NoAssets noAssets = Robolectric.buildActivity(NoAssets.class).get();
        noAssets.broken = true;
        update("99");
        // With no resources the packaged revision can't be read, so existOldVersion reports
        // versionStatus_ERROR, check returns false and the update is left in place.
        assertEquals(AppUpdateCheck.versionStatus_ERROR, AppUpdateCheck.existOldVersion(noAssets));
        assertFalse(AppUpdateCheck.check(noAssets));
        assertTrue(dir.exists());
    }

    @Test
    public void installApkHandsTheFileToTheInstallerAndExits() throws Exception {
        ZysMainActivity activity = start();
        File missing = new File(activity.getCacheDir(), "missing.apk");
        String missingArgs = new JSONObject().put("apkPath", missing.getPath()).toString();
        // A missing APK starts no installer and asks for no exit.
        assertEquals(-1, exitStatus(() -> install(missingArgs)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        File apk = new File(activity.getCacheDir(), "game.apk");
        Files.write(apk.toPath(), new byte[] {1});
        String args = new JSONObject().put("apkPath", apk.getPath()).toString();
        // An existing file opens the installer with its file Uri and the APK MIME type; then the
        // activity finishes and exit status 0 is asked for.
        assertEquals(0, exitStatus(() -> install(args)));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(activity.isFinishing());
    }

    private static void install(String args) {
        try {
            // Any exception becomes an AssertionError, so the lambda fits Runnable and a failure
            // fails the test.
            AppUtils.installApk(args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void exitFinishesTheActivityAndEndsTheProcess() {
        ZysMainActivity activity = start();
        assertEquals(0, exitStatus(AppUtils::exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterUrlTakesTheRevision() {
        // getEnterUrl returns a format string whose placeholder takes the revision, here 7.
        assertEquals("update-oss.example/release/config/7/enter.txt", String.format(AppUpdateCheck.getEnterUrl(), 7));
    }
}
