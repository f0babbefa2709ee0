/*
 * Static bridge between the Unity game and FTGameSdk. The game calls these methods, which post the
 * SDK calls onto the activity's UI thread and return at once. SDK results come back later through
 * the activity's event handlers, which call setLogined, setToken and the sendSDK methods, and
 * these forward each result to Unity as an underscore-joined string. Init and login state live in
 * static fields that the getters and the role-report methods read. Every method first needs
 * _activity, set through setActivity; calling one before that throws NullPointerException.
 * Exceptions thrown inside the posted runnables are printed and swallowed, so a caller never
 * learns that an SDK call failed.
 */
package com.xs.zys;

import android.app.Activity;

import cn.gosdk.FTGameSdk;
import cn.gosdk.base.param.SDKParams;

import com.unity3d.player.UnityPlayer;
import com.xs.zys.utils.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
    /**
     * Used to post all SDK work and passed to every FTGameSdk call; it must be set before any
     * other method here runs.
     */
    private static Activity _activity;
    /**
     * Written only by sendSDKInitMsg.
     */
    private static int _initedFlag; // 初始化标志  0未初始化，1初始化成功，2初始化失败
    /**
     * Stored by setToken on login success; it becomes an empty string when the SDK's login result
     * has no token.
     */
    private static String _token;
    /**
     * Written through setLogined with SDKConst codes; the four role-report methods send data only
     * while it equals SUCC.
     */
    private static int _loginFlag; // 登录标志  0未登录，1登录成功，2登录失败，3登出登陆

    public static void setActivity(Activity activity)
    {
        _activity = activity;
    }

    /**
     * Starts SDK initialization and returns at once; the outcome arrives later through the
     * activity's init events, which call sendSDKInitMsg.
     */
    public static void initSDK()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.init(_activity, null);
                    AppLog.print("hsq", "FTGameSdk.init");
                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Asynchronous: the activity's login events later update the login flag and token, then call
     * sendSDKLoginMsg with the outcome.
     */
    public static void login()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.login(_activity, null);
                    AppLog.print("hsq", "FTGameSdk.login");
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();

                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();

                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }


    /**
     * Builds the order params on the calling thread and posts only the SDK call. productId is sent
     * as a decimal string, while amount is put as an int. Pay results reach the activity's pay
     * events, which only print them and send nothing to the game.
     */
    public static void pay(String orderId, int amount, String callbackUrl, String callbackParams, String productName, int productId, String productDescribe)
    {
        AppLog.print("lkb", String.format("=====pay ordId:%s, amount:%d, callbackUrl:%s, callbackParams:%s, productName:%s, productId:%d, productDescribe:%s", orderId, amount, callbackUrl,
                callbackParams, productName, productId, productDescribe));
        SDKParams params = new SDKParams();
        params.put("payProductName",productName);
        params.put("payProductID",productId+"");
        params.put("payProductDescribe",productDescribe);
        params.put("cpOrderId",orderId);
        params.put("amount",amount);
        params.put("payCallbackURL",callbackUrl);
        params.put("payCallbackParams",callbackParams);

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    System.out.println("== 开始支付 ==");
                    FTGameSdk.pay(_activity, params);
                }catch (IllegalAccessException e) {
                    System.out.println("支付失败"+e.getMessage());

                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * The login flag changes only when the SDK fires its logout event, not here.
     */
    public static void logout()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.logout(_activity, null);
                    AppLog.print("hsq", "FTGameSdk.logout");
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();

                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * Only asks the SDK to exit. A confirmed exit ends the process from the activity's handler,
     * and a cancelled one leaves the game running.
     */
    public static void exit()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.exit (_activity, null);
                    AppLog.print("hsq", "FTGameSdk.exit");
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();

                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Parses strArgs as a JSON object on the calling thread, so malformed JSON throws
     * JSONException to the caller before anything is posted. Each top-level key becomes an
     * attribute with a string value; for example {"lv":"5"} yields lv -> "5". An empty object {}
     * still posts the event, with no attributes.
     */
    public static void commitEvent(final String message, String strArgs) throws JSONException
    {
        final Map<String, Object> attributes = new HashMap<>();
        JSONObject jsonObject = new JSONObject(strArgs);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String k = iterator.next();
            String v = jsonObject.getString(k);
            attributes.put(k, v);
            AppLog.print(message, String.format("key=%s value=%s", k, v));
        }

        // The attribute map is complete before the runnable is posted, and the runnable only reads
        // it.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.commitEvent(message, attributes);
                    AppLog.print("hsq", String.format("FTGameSdk.commitEvent  %s %s\n", message, strArgs));
                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * 创建角色上传角色信息
     */
    public static void createRole(long roleId, String roleName, long roleLevel, long zoneId, String zoneName,
                                  String unionName, long unionId, long gameMoney, long professionId, String professionName,
                                  long gender, long powerValue, long vipLevel, long unionTitleId, String unionTitleName,
                                  String friendList, long createRoleTime)
    {
        // Reports only while the login flag is SUCC. Otherwise it only prints a message, and
        // the data is dropped, not queued. The four role methods send the same fields and differ
        // only in opportunityType.
        if (_loginFlag == SDKConst.SUCC) {
            final SDKParams params = new SDKParams();
            params.put("roleId",String.valueOf(roleId));
            // String.valueOf turns a null roleName into the text "null", whereas String fields
            // such as zoneName are put as they are.
            params.put("roleName",String.valueOf(roleName));
            params.put("roleLevel",String.valueOf(roleLevel));
            params.put("zoneId",String.valueOf(zoneId));
            params.put("zoneName",zoneName);
            params.put("opportunityType","createRole");
            params.put("unionName", unionName);
            params.put("gameMoney", String.valueOf(gameMoney));
            // gender 0 maps to the first label, and every other value, including negatives, maps
            // to the second.
            String genderStr = (gender == 0 ? "男" : "女");
            params.put("roleUnionId", String.valueOf(unionId));
            params.put("roleProfessionId", String.valueOf(professionId));
            params.put("roleProfessionName", professionName);
            params.put("roleGender", genderStr);
            params.put("rolePowerValue", String.valueOf(powerValue));
            params.put("roleVipLevel", String.valueOf(vipLevel));
            params.put("roleUnionTitleId", String.valueOf(unionTitleId));
            params.put("roleUnionTitleName", unionTitleName);
            params.put("roleFriendList", friendList);
            // Sent as its decimal string, e.g. 42 becomes "42".
            params.put("roleCreateTime", "" + createRoleTime);

            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FTGameSdk.setRoleData(_activity, params);
                        AppLog.print("hsq", "FTGameSdk.setRoleData createRole" + params.toString());
                    }
                    catch (IllegalAccessException e) {
                        e.printStackTrace();

                    }
                    catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } else {
            System.out.println("请先登录");

        }
    }


    /**
     * 用户进入游戏
     */
    public static void enterGame(long roleId, String roleName, long roleLevel, long zoneId, String zoneName,
                                 String unionName, long unionId, long gameMoney, long professionId, String professionName,
                                 long gender, long powerValue, long vipLevel, long unionTitleId, String unionTitleName,
                                 String friendList, long createRoleTime)
    {
        // Same fields and login check as createRole, with opportunityType set to enterGame.
        if (_loginFlag == SDKConst.SUCC) {
            final SDKParams params = new SDKParams();
            params.put("roleId",String.valueOf(roleId));
            params.put("roleName",String.valueOf(roleName));
            params.put("roleLevel",String.valueOf(roleLevel));
            params.put("zoneId",String.valueOf(zoneId));
            params.put("zoneName",zoneName);
            params.put("opportunityType","enterGame");
            params.put("unionName", unionName);
            params.put("gameMoney", String.valueOf(gameMoney));
            String genderStr = (gender == 0 ? "男" : "女");
            params.put("roleUnionId", String.valueOf(unionId));
            params.put("roleProfessionId", String.valueOf(professionId));
            params.put("roleProfessionName", professionName);
            params.put("roleGender", genderStr);
            params.put("rolePowerValue", String.valueOf(powerValue));
            params.put("roleVipLevel", String.valueOf(vipLevel));
            params.put("roleUnionTitleId", String.valueOf(unionTitleId));
            params.put("roleUnionTitleName", unionTitleName);
            params.put("roleFriendList", friendList);
            params.put("roleCreateTime", "" + createRoleTime);
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FTGameSdk.setRoleData(_activity, params);
                        AppLog.print("hsq", "FTGameSdk.setRoleData enterGame" + params.toString());
                    }
                    catch (IllegalAccessException e) {
                        e.printStackTrace();

                    }
                    catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } else {
            System.out.println("请先登录");

        }
    }

    /**
     * 用户角色信息更新
     */
    public static void roleUpdate(long roleId, String roleName, long roleLevel, long zoneId, String zoneName,
                                  String unionName, long unionId, long gameMoney, long professionId, String professionName,
                                  long gender, long powerValue, long vipLevel, long unionTitleId, String unionTitleName,
                                  String friendList, long createRoleTime)
    {
        // Printed before the login check, so it appears even when the report is dropped.
        System.out.println("== roleUpdate ==");
        if (_loginFlag == SDKConst.SUCC) {
            final SDKParams params = new SDKParams();
            params.put("roleId", String.valueOf(roleId));
            params.put("roleName", String.valueOf(roleName));
            params.put("roleLevel",String.valueOf(roleLevel));
            params.put("zoneId",String.valueOf(zoneId));
            params.put("zoneName",zoneName);
            // The update report uses opportunityType "updates", not the method name.
            params.put("opportunityType","updates");
            params.put("unionName", unionName);
            params.put("gameMoney", String.valueOf(gameMoney));
            String genderStr = (gender == 0 ? "男" : "女");
            params.put("roleUnionId", String.valueOf(unionId));
            params.put("roleProfessionId", String.valueOf(professionId));
            params.put("roleProfessionName", professionName);
            params.put("roleGender", genderStr);
            params.put("rolePowerValue", String.valueOf(powerValue));
            params.put("roleVipLevel", String.valueOf(vipLevel));
            params.put("roleUnionTitleId", String.valueOf(unionTitleId));
            params.put("roleUnionTitleName", unionTitleName);
            params.put("roleFriendList", friendList);
            params.put("roleCreateTime", "" + createRoleTime);
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FTGameSdk.setRoleData(_activity, params);
                        AppLog.print("hsq", "FTGameSdk.setRoleData roleUpdate" + params.toString());

                    }
                    catch (IllegalAccessException e) {
                        e.printStackTrace();

                    }
                    catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } else {
            System.out.println("请先登录");

        }
    }

    /**
     * 用户角色退出游戏
     */
    public static void roleExit(long roleId, String roleName, long roleLevel, long zoneId, String zoneName,
                                String unionName, long unionId, long gameMoney, long professionId, String professionName,
                                long gender, long powerValue, long vipLevel, long unionTitleId, String unionTitleName,
                                String friendList, long createRoleTime)
    {
        // Printed before the login check, so it appears even when the report is dropped.
        System.out.println("== roleExit ==");
        if (_loginFlag == SDKConst.SUCC) {
            final SDKParams params = new SDKParams();
            params.put("roleId", String.valueOf(roleId));
            params.put("roleName", String.valueOf(roleName));
            params.put("roleLevel",String.valueOf(roleLevel));
            params.put("zoneId",String.valueOf(zoneId));
            params.put("zoneName",zoneName);
            // The exit report uses opportunityType "exitGame".
            params.put("opportunityType","exitGame");
            params.put("unionName", unionName);
            params.put("gameMoney", String.valueOf(gameMoney));
            String genderStr = (gender == 0 ? "男" : "女");
            params.put("roleUnionId", String.valueOf(unionId));
            params.put("roleProfessionId", String.valueOf(professionId));
            params.put("roleProfessionName", professionName);
            params.put("roleGender", genderStr);
            params.put("rolePowerValue", String.valueOf(powerValue));
            params.put("roleVipLevel", String.valueOf(vipLevel));
            params.put("roleUnionTitleId", String.valueOf(unionTitleId));
            params.put("roleUnionTitleName", unionTitleName);
            params.put("roleFriendList", friendList);
            params.put("roleCreateTime", "" + createRoleTime);
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FTGameSdk.setRoleData(_activity, params);
                        AppLog.print("hsq", "FTGameSdk.setRoleData roleExit" + params.toString());

                    } catch (IllegalAccessException e) {
                    e.printStackTrace();

                    }
                    catch (Exception e) {
                    e.printStackTrace();

                    }
                }
            });
        } else {
            System.out.println("请先登录");

        }
    }

    /**
     * Passes an empty SDKParams instead of null, unlike init, login, logout and exit.
     */
    public static void showCustomerService()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.showCustomerService(_activity, new SDKParams());
                    AppLog.print("hsq", "FTGameSdk.showCustomerService");
                }
                catch (Exception e) {
                    e.printStackTrace();

                }
        }
        });
    }

    /**
     * Same pattern as showCustomerService but without a log line.
     */
    public static void showUserSurvey()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.showUserSurvey(_activity, new SDKParams());
                }
                catch (Exception e) {
                    e.printStackTrace();

                }
        }
        });
    }

    /**
     * Runs on the caller's thread, unlike the other SDK calls, and returns the SDK's value
     * directly.
     */
    public static String getChannelId()
    {
        String chnl = FTGameSdk.getChannelId(_activity);
        AppLog.print("hsq", "渠道标识:"+chnl);
        return chnl;
    }

    /**
     * The check and the page both run on the UI thread, so the page opens only when isShowPhone
     * returns true at that moment.
     */
    public static void showPhone()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isShow = FTGameSdk.isShowPhone();
                    AppLog.print("hsq", "FTGameSdk.isShowPhone");
                    if (isShow) {
                        System.out.println("需要显示手机号绑定页面");
                        FTGameSdk.showPhonePage(_activity, null);
                    }
                    else {
                        System.out.println("不显示手机号绑定页面");
                    }
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();

                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }


    ///// 游戏中的异步请求全部是通过回调sendSDKXXX.....
    private static String array2String(String[] arr) {
        // Puts an underscore after every element, so the result ends with one: {"login","ok"}
        // becomes "login_ok_" and {"init",""} becomes "init__". An empty array gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for(int i = 0, length = arr.length; i < length; ++i) {
            sb.append(arr[i]).append("_");
        }

        return sb.toString();
    }
    /**
     * Delivers the joined string to the OnMessageReceived method of the Unity object named
     * globalGo; the first element names the event and the second carries its text.
     */
    private static void sendMsg2GameClient(String[] arrayParam)
    {
        String strParam = array2String(arrayParam);
        AppLog.print("hsq", "sendMsg2GameClient" + strParam);
        UnityPlayer.UnitySendMessage("globalGo", "OnMessageReceived", strParam);
    }

    /**
     * Expects an SDKConst code; the comparison only skips writing a value that is already stored.
     */
    public static void setLogined(int login) {
        if (login != _loginFlag) {
            _loginFlag = login;
        }
    }

    /**
     * Called by the login-success handler before sendSDKLoginMsg, so getToken already returns the
     * new token when the game handles that message.
     */
    public static void setToken(String token) {
        if (token != _token) {
            _token = token;
        }
    }

    /**
     * 返回SDK初始化消息
     * @param initedFlag 初始化标志  0未初始化，1初始化成功，2初始化失败
     */
    public static void sendSDKInitMsg(int initedFlag)
    {
        // Records the flag before messaging the game. The message itself carries no result
        // ("init__"), so the game learns the outcome through isSDKInited.
        _initedFlag = initedFlag;
        String[] arrayParam = {"init", ""};
        sendMsg2GameClient(arrayParam);
    }

    /**
     * desc is the success text or the SDK's failure description; the game reads the outcome itself
     * through getLoginFlag.
     */
    public static void sendSDKLoginMsg(String desc)
    {
        String[] arrayParam = {"login", desc};
        sendMsg2GameClient(arrayParam);
    }

    /**
     * Sent by the activity after the login flag has been set to LOGOUT.
     */
    public static void sendSDKLogoutMsg(String desc) {
        String[] arrayParam = {"logout", desc};
        sendMsg2GameClient(arrayParam);
    }

    /**
     * Sent just before the activity finishes and ends the process.
     */
    public static void sendSDKExitMsg(String desc) {
        String[] arrayParam = {"exit", desc};
        sendMsg2GameClient(arrayParam);
    }

    public static boolean isSDKInited()
    {
        AppLog.print("hsq", "isSDKInited => " + _initedFlag);
        // Only SUCC counts as initialized; both 0 and FAIL return false.
        return _initedFlag == SDKConst.SUCC;
    }

    /**
     * Returns 0 before any login event, otherwise the last code passed to setLogined.
     */
    public static int getLoginFlag()
    {
        AppLog.print("hsq", "getLoginFlag => " + _loginFlag);
        return _loginFlag;
    }

    public static String getToken()
    {
        // 不在日志中输出令牌内容
        AppLog.print("hsq", "getToken => " + (_token != null ? "***" : "null"));
        return _token;
    }


}
