// Stand-in for the channel game SDK (sign-in, billing, analytics and its pages): no server and no
// pages, one local player. Results go as events to the receivers of the latest registration, on the
// main thread.
package cn.gosdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gosdk.base.event.Subscribe;
import cn.gosdk.base.param.SDKParams;
import cn.gosdk.event.SDKEventReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FTGameSdk {
    private static final List<SDKEventReceiver> receivers = new ArrayList<>();
    private static final LifeCycle lifeCycle = new LifeCycle();
    private static boolean inited;
    private static boolean signedIn;
    private static boolean answerPaid;
    private static boolean exitCancelled;

    public static void registerSDKEventReceiver(SDKEventReceiver... receiver) {
        receivers.clear();
        Collections.addAll(receivers, receiver);
    }

    /** For tests only: billing answers paid instead of unpaid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** For tests only: the player cancels the exit instead of confirming it. */
    public static void setExitCancelled(boolean cancelled) {
        exitCancelled = cancelled;
    }

    public static void init(Activity activity, SDKParams params) {
        inited = true;
        send(1);
    }

    public static void login(Activity activity, SDKParams params) throws IllegalAccessException {
        if (!inited) {
            send(4, "SDK not initialized");
            return;
        }
        signedIn = true;
        SDKParams result = new SDKParams();
        result.put("token", UUID.randomUUID().toString());
        send(3, result);
    }

    public static void logout(Activity activity, SDKParams params) throws IllegalAccessException {
        signedIn = false;
        send(5);
    }

    public static void pay(Activity activity, SDKParams params) throws IllegalAccessException {
        print("pay", params);
        String orderId = params.get("cpOrderId", "");
        String productId = params.get("payProductID", "");
        int amount = params.get("amount", 0);
        String order = "order " + orderId + ", product " + productId + ", amount " + amount;
        SDKParams result = new SDKParams();
        if (answerPaid) {
            result.put("paySuccMsg", order + ": paid");
            send(6, result);
        } else {
            result.put("payFailedMsg", order + ": unpaid");
            send(7, result);
        }
    }

    public static void exit(Activity activity, SDKParams params) throws IllegalAccessException {
        send(exitCancelled ? 9 : 8);
    }

    public static void commitEvent(String name, Map<String, Object> attributes) {
        print("commitEvent", name + " " + attributes);
    }

    public static void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException {
        print("setRoleData", params);
    }

    public static void showCustomerService(Activity activity, SDKParams params) {
        print("showCustomerService", params);
    }

    public static void showUserSurvey(Activity activity, SDKParams params) {
        print("showUserSurvey", params);
    }

    public static boolean isShowPhone() {
        // The local player has no phone bound, so the binding page is due while signed in.
        return signedIn;
    }

    public static void showPhonePage(Activity activity, SDKParams params) throws IllegalAccessException {
        print("showPhonePage", params);
    }

    public static String getChannelId(Activity activity) {
        return System.getProperty("gosdk.channelId", "local");
    }

    public static LifeCycle lifeCycle() {
        return lifeCycle;
    }

    private static void print(String call, Object given) {
        System.out.println("FTGameSdk." + call + " " + given);
    }

    private static void send(final int event, final Object... args) {
        Runnable delivery = () -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    /** The activity callbacks the SDK follows; each prints its name. */
    public static class LifeCycle {
        private static void print(String callback) { System.out.println("FTGameSdk.lifeCycle." + callback); }

        public void onCreate(Activity activity) { print("onCreate"); }
        public void onStart(Activity activity) { print("onStart"); }
        public void onRestart(Activity activity) { print("onRestart"); }
        public void onResume(Activity activity) { print("onResume"); }
        public void onPause(Activity activity) { print("onPause"); }
        public void onStop(Activity activity) { print("onStop"); }
        public void onDestroy(Activity activity) { print("onDestroy"); }
        public void onConfigurationChanged(Activity activity, Configuration config) { print("onConfigurationChanged"); }
        public void onNewIntent(Activity activity, Intent intent) { print("onNewIntent"); }
        public void onSaveInstanceState(Activity activity, Bundle outState) { print("onSaveInstanceState"); }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { print("onActivityResult"); }
    }
}
