/*
 * Runs the start-up sequence once with no assertions. It doesn't extend AppTestBase, so nothing is
 * reset and all output goes to the console.
 */
package com.xs.zys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches ZysMainActivity (Robolectric stands in for the device), then the
 * game makes its start-up calls. Not one of the tests; run it with `mvn test -Dtest=StartGame`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        Robolectric.buildActivity(ZysMainActivity.class).setup();
        SDKManager.initSDK();
        SDKManager.login();
        // The create time is the current time in seconds.
        SDKManager.enterGame(10001, "player", 1, 1, "zone 1", "", 0, 0, 1, "warrior", 0, 100, 0, 0, "",
                "", System.currentTimeMillis() / 1000);
    }
}
