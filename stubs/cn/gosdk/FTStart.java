// Stand-in for the channel game SDK's start-up hooks: each activity callback prints its name.
package cn.gosdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class FTStart {
    private static void print(String callback) {
        System.out.println("FTStart." + callback);
    }

    public static void onCreate(Activity activity) { print("onCreate"); }
    public static void onStart(Activity activity) { print("onStart"); }
    public static void onRestart(Activity activity) { print("onRestart"); }
    public static void onResume(Activity activity) { print("onResume"); }
    public static void onPause(Activity activity) { print("onPause"); }
    public static void onStop(Activity activity) { print("onStop"); }
    public static void onDestroy(Activity activity) { print("onDestroy"); }
    public static void onConfigurationChanged(Activity activity, Configuration config) { print("onConfigurationChanged"); }
    public static void onNewIntent(Activity activity, Intent intent) { print("onNewIntent"); }
    public static void onSaveInstanceState(Activity activity, Bundle outState) { print("onSaveInstanceState"); }
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { print("onActivityResult"); }
}
