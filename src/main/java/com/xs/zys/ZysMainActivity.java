/*
 * Main Unity activity that ties FTGameSdk into the Android lifecycle and turns SDK events into
 * SDKManager state and game messages. onCreate keeps a single live instance, registers four event
 * receivers and hands the activity to SDKManager and the helper classes. Each receiver method,
 * chosen by its event number, reposts its work to the UI thread: init and login events update
 * SDKManager and message the game, pay events only print, and a confirmed exit ends the process.
 * Every lifecycle override calls FTStart first, then super, then the matching SDK lifecycle hook.
 */
package com.xs.zys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.gosdk.FTGameSdk;
import cn.gosdk.FTStart;
import cn.gosdk.base.event.Subscribe;
import cn.gosdk.base.param.SDKParams;
import cn.gosdk.event.SDKEventReceiver;

import com.unity3d.player.UnityPlayerActivity;
import com.xs.zys.jni.ZysJniHelper;
import com.xs.zys.utils.AppLog;
import com.xs.zys.utils.AppUpdateCheck;
import com.xs.zys.utils.AppUtils;

public class ZysMainActivity extends UnityPlayerActivity {
    /**
     * Static, so the duplicate check in onCreate can see an instance created earlier in the same
     * process.
     */
    private static Activity _activity = null;


    static {
        // Loads the native slua library when the class is first loaded, before any onCreate runs.
        System.loadLibrary("slua");
    }

    private SDKEventReceiver initEventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("SDK初始化成功");
                    // After this, isSDKInited returns true.
                    SDKManager.sendSDKInitMsg(SDKConst.SUCC);
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(final String desc) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("初始化失败:" + desc);
                    // After this, isSDKInited returns false.
                    SDKManager.sendSDKInitMsg(SDKConst.FAIL);
                }
            });
        }
    };

    private SDKEventReceiver loginEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 3)
        private void onLoginSucc(final SDKParams params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("onLoginSucc 登录成功");
                    // Flag and token are stored before the game is messaged, so getLoginFlag and
                    // getToken already give the new values when the game handles the login
                    // message.
                    SDKManager.setLogined(SDKConst.SUCC);
                    // A missing token is stored as an empty string, not null.
                    String token = params.get("token","");
                    SDKManager.setToken(token);
                    SDKManager.sendSDKLoginMsg("登录成功");
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginFailed(final String desc) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("onLoginFailed 登录失败" + ":" + desc);
                    // Only the flag changes; any token from an earlier login stays in place.
                    SDKManager.setLogined(SDKConst.FAIL);
                    SDKManager.sendSDKLoginMsg(desc);
                }
            });

        }

        @Subscribe(event = 5)
        private void onLogout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("退出账号成功");
                    // LOGOUT blocks the role-report methods until the next successful login; the
                    // token is not cleared.
                    SDKManager.setLogined(SDKConst.LOGOUT);
                    SDKManager.sendSDKLogoutMsg("退出账号成功");
                }
            });
        }
    };

    private SDKEventReceiver payEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 6)
        private void onPaySucc(SDKParams sdkParams) {
            // Only the extracted text is captured for the UI thread; a missing key gives an empty
            // string.
            final String msg = sdkParams.get("paySuccMsg", "");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("支付成功:  " + msg);

                }
            });
        }

        @Subscribe(event = 7)
        private void onPayFailed(SDKParams sdkParams) {
            final String errorMsg = sdkParams.get("payFailedMsg", "");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("支付失败:  " + errorMsg);
                }
            });
        }
    };

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 8)
        private void onExitConfirmed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("SDK退出");
                    SDKManager.sendSDKExitMsg("SDK退出");

                    // finish() is followed by System.exit(0), which ends the whole process.
                    ZysMainActivity.this.finish();
                    System.exit(0);
                }
            });

        }
        @Subscribe(event = 9)
        private void onExitCanceled() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing else happens; the game is not messaged.
                    System.out.println("放弃退出，继续游戏");
                }
            });

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //////////////////// 1、sdk初始化
        FTStart.onCreate(this);
        ///////////////////

        System.out.println("== Activity onCreate ==");
        // super.onCreate runs before the duplicate check because Android requires it even when the
        // activity then finishes at once.
        super.onCreate(savedInstanceState);

        // Only the first instance is kept until it is destroyed. A second, different instance finishes
        // at once and skips SDK lifecycle setup and setActivity, so SDKManager keeps using the first one.
        if (_activity != null && !_activity.equals(this)) {
            System.out.println("activity重复");
            finish();
            return;
        }

        _activity = this;

        //////////////////// 2、sdk生命周期
        FTGameSdk.lifeCycle().onCreate(this);
        //////////////////// end

        FTGameSdk.registerSDKEventReceiver(initEventReceiver, loginEventReceiver, payEventReceiver, eventReceiver);

        // Each helper gets this instance; SDKManager.setActivity must have run before any
        // SDKManager method is called.
        ZysJniHelper.initContext(this);

        // 初始化日志
        AppLog.init(this);

        // 检查更新
        AppUpdateCheck.check(this);

        // 设置Activity
        AppUtils.setActivity(this);
        SDKManager.setActivity(this);
    }
    @Override
    protected void onStart() {
        // FTStart runs before super and the SDK lifecycle hook after it; the overrides below
        // follow the same order.
        FTStart.onStart(this);
        super.onStart();
        FTGameSdk.lifeCycle().onStart(this);
    }
    @Override
    protected void onRestart() {
        FTStart.onRestart(this);
        super.onRestart();
        FTGameSdk.lifeCycle().onRestart(this);
    }
    @Override
    protected void onResume() {
        FTStart.onResume(this);
        super.onResume();
        FTGameSdk.lifeCycle().onResume(this);
    }
    @Override
    protected void onPause() {
        FTStart.onPause(this);
        super.onPause();
        FTGameSdk.lifeCycle().onPause(this);
    }
    @Override
    protected void onStop() {
        FTStart.onStop(this);
        super.onStop();
        FTGameSdk.lifeCycle().onStop(this);
    }
    @Override
    protected void onDestroy() {
        FTStart.onDestroy(this);
        super.onDestroy();
        FTGameSdk.lifeCycle().onDestroy(this);
        // Clears the static only when it holds this instance, so destroying a duplicate that
        // finished in onCreate leaves the first instance recorded.
        if (_activity == this) {
            _activity = null;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FTStart.onConfigurationChanged(this,newConfig);
        super.onConfigurationChanged(newConfig);
        FTGameSdk.lifeCycle().onConfigurationChanged(this,newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        FTStart.onNewIntent(this,intent);
        super.onNewIntent(intent);
        FTGameSdk.lifeCycle().onNewIntent(this,intent);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FTStart.onSaveInstanceState(this,outState);
        super.onSaveInstanceState(outState);
        FTGameSdk.lifeCycle().onSaveInstanceState(this,outState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FTStart.onActivityResult(this,requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        FTGameSdk.lifeCycle().onActivityResult(this,requestCode, resultCode, data);
    }
}
