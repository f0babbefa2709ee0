/*
 * Tests ZysMainActivity's lifecycle wiring and its single-instance rule. The first test drives
 * every callback and checks from the captured output that each one goes first to FTStart and then
 * to the SDK's lifeCycle. It then checks the statics set at start. The second test starts another
 * instance while one is alive and checks that only the first stays wired to SDKManager and the SDK
 * receivers.
 */
package com.xs.zys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xs.zys.jni.ZysJniHelper;
import com.xs.zys.utils.AppLog;
import com.xs.zys.utils.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ZysMainActivityTest extends AppTestBase {

    @Test
    public void startRunsEveryCallbackInOrderAndSetsUpTheApp() throws Exception {
        ActivityController<ZysMainActivity> app = Robolectric.buildActivity(ZysMainActivity.class).setup();
        ZysMainActivity activity = app.get();
        // These run on the resumed activity, so both callbacks come between onResume and the first
        // onPause.
        app.saveInstanceState(new Bundle()).newIntent(new Intent());
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        app.pause().stop().restart().resume().pause().stop().destroy();

        List<String> expected = new ArrayList<>();
        for (String callback : Arrays.asList("onCreate", "onStart", "onResume", "onSaveInstanceState",
                "onNewIntent", "onConfigurationChanged", "onActivityResult", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onPause", "onStop", "onDestroy")) {
            expected.add("FTStart." + callback);
            expected.add("FTGameSdk.lifeCycle." + callback);
        }
        List<String> callbacks = new ArrayList<>();
        for (String line : printed().split("\n")) {
            if (line.startsWith("FTStart.") || line.startsWith("FTGameSdk.lifeCycle.")) {
                callbacks.add(line);
            }
        }
        assertEquals(expected, callbacks);

        // The statics still point at the activity after onDestroy.
        assertSame(activity, staticField(ZysJniHelper.class, "_context"));
        assertSame(activity, staticField(AppUtils.class, "mActivity"));
        assertTrue(AppLog.writeLog("started"));
        String log = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "app_javalog.txt").toPath()));
        assertTrue(log, log.contains("status:3"));
        // The receivers reach the SDK and SDKManager has the activity: init comes back to the game.
        SDKManager.initSDK();
        assertTrue(SDKManager.isSDKInited());
    }

    @Test
    public void secondInstanceFinishesAndTheFirstIsKept() throws Exception {
        ActivityController<ZysMainActivity> firstApp = Robolectric.buildActivity(ZysMainActivity.class).setup();
        ZysMainActivity first = firstApp.get();
        // Only onCreate runs, and the duplicate is already finishing when it returns.
        ZysMainActivity second = Robolectric.buildActivity(ZysMainActivity.class).create().get();

        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertTrue(printed().contains("activity重复"));
        assertSame(first, staticField(SDKManager.class, "_activity"));
        // The duplicate hands no receivers to the SDK: init reaches the game once.
        SDKManager.initSDK();
        // split with limit -1 keeps the trailing empty part, so n occurrences give n+1 parts; one
        // init message gives 2 parts and a count of 1.
        assertEquals(1, printed().split(toGame("init__"), -1).length - 1);

        // Once the first is destroyed, as by a back exit, the next instance starts the game.
        firstApp.pause().stop().destroy();
        ZysMainActivity third = start();
        assertFalse(third.isFinishing());
        assertSame(third, staticField(SDKManager.class, "_activity"));
        SDKManager.initSDK();
        // The count covers all the test's output, so 2 means the third instance's init added
        // exactly one message.
        assertEquals(2, printed().split(toGame("init__"), -1).length - 1);
    }
}
