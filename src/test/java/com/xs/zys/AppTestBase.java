/*
 * Robolectric base for the app's tests. Before every test it resets the static fields of the app
 * classes and of the FTGameSdk stub, and it sends System.out to a buffer that printed() returns;
 * after the test it puts the console back. Tests assert on that text, because the UnityPlayer and
 * SDK stubs report by printing. exitStatus() records a System.exit call instead of ending the JVM.
 */
package com.xs.zys;

import cn.gosdk.FTGameSdk;

import com.xs.zys.jni.ZysJniHelper;
import com.xs.zys.utils.AppLog;
import com.xs.zys.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts as a new process: the static state of the app's classes and of the stand-in SDK
 * is cleared first, since the JVM keeps it from one test to the next. What the game receives
 * through UnityPlayer and what the app prints are read from standard output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {ZysMainActivity.class, SDKManager.class, AppLog.class, AppUtils.class,
                ZysJniHelper.class, FTGameSdk.class}) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // Final collections, such as the stub's receiver list, can't be reassigned, so
                // they are emptied in place; other final fields keep their value.
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(modifiers)) {
                    Class<?> type = field.getType();
                    // Only int and boolean get a zero value; a non-final static of any other
                    // primitive type would get null here and make field.set throw.
                    field.set(null, type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null);
                }
            }
        }
        // Subclass @Before methods run after this one, so what start() prints is captured too.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void restoreOutput() {
        System.setOut(console);
    }

    static ZysMainActivity start() {
        return Robolectric.buildActivity(ZysMainActivity.class).setup().get();
    }

    String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The message the game receives, as printed by the UnityPlayer stand-in. */
    static String toGame(String message) {
        // The trailing newline makes contains match a whole message, so toGame("init__") won't
        // match a longer message that starts with init__.
        return "UnitySendMessage globalGo OnMessageReceived " + message + "\n";
    }

    static Object staticField(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Runs the call with System.exit refused; returns the status it asked for, or -1 if none. */
    static int exitStatus(Runnable call) {
        // A one-element array lets the anonymous SecurityManager write the code; -1 stays when no
        // exit is asked for.
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit. exitStatus returns only if the code under test
                // catches this exception; otherwise it propagates out of exitStatus.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            call.run();
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
