/*
 * Tests SDKManager's static calls against the FTGameSdk stub, with the activity already started.
 * Each message to the game is the call name, an underscore, a text and an underscore, as in init__
 * with an empty text. Other checks read the SDK stub's printed calls.
 */
package com.xs.zys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.gosdk.FTGameSdk;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

/** The game's calls into SDKManager, with the activity started as Android starts it. */
public class SDKManagerTest extends AppTestBase {
    private ZysMainActivity activity;

    @Before
    public void startApp() {
        activity = start();
    }

    private static void signIn() {
        SDKManager.initSDK();
        SDKManager.login();
    }

    @Test
    public void initTellsTheGame() {
        assertFalse(SDKManager.isSDKInited());
        SDKManager.initSDK();
        assertTrue(printed().contains(toGame("init__")));
        assertTrue(SDKManager.isSDKInited());
    }

    @Test
    public void loginStoresFlagAndTokenThenTellsTheGame() {
        signIn();
        assertTrue(printed().contains(toGame("login_登录成功_")));
        assertEquals(SDKConst.SUCC, SDKManager.getLoginFlag());
        String token = SDKManager.getToken();
        assertFalse(token.isEmpty());
        SDKManager.login();
        // The stub makes a random UUID token on each login, so a second login replaces the token.
        assertNotEquals(token, SDKManager.getToken());
    }

    @Test
    public void loginBeforeInitFailsWithTheReason() {
        SDKManager.login();
        assertEquals(SDKConst.FAIL, SDKManager.getLoginFlag());
        // Before init, the stub answers with its failure event and a reason. The regex requires
        // login_, then a reason with no underscore or newline, then a closing underscore.
        assertTrue(printed().matches("(?s).*OnMessageReceived login_[^_\n]+_\n.*"));
        assertFalse(printed().contains("登录成功"));
    }

    @Test
    public void logoutKeepsTheToken() {
        signIn();
        String token = SDKManager.getToken();
        SDKManager.logout();
        assertEquals(SDKConst.LOGOUT, SDKManager.getLoginFlag());
        assertTrue(printed().contains(toGame("logout_退出账号成功_")));
        assertEquals(token, SDKManager.getToken());
    }

    @Test
    public void payHandsTheSevenFieldsToTheSdkAndPrintsTheResult() {
        SDKManager.pay("order-7", 600, "https://cb.example/pay", "zone=1", "Gems", 1001, "60 gems");
        String printed = printed();
        for (String field : new String[] {"payProductName=Gems", "payProductID=1001", "payProductDescribe=60 gems",
                "cpOrderId=order-7", "amount=600", "payCallbackURL=https://cb.example/pay", "payCallbackParams=zone=1"}) {
            assertTrue(field, printed.contains(field));
        }
        // The base class resets answerPaid to false, so the first payment is unpaid; the stub's
        // failure text is printed after the fixed prefix.
        assertTrue(printed.contains("支付失败:  order order-7, product 1001, amount 600: unpaid"));

        FTGameSdk.setAnswerPaid(true);
        SDKManager.pay("order-8", 300, "", "", "Gold", 1002, "");
        assertTrue(printed().contains("支付成功:  order order-8, product 1002, amount 300: paid"));
        // Neither payment result reaches the game, since no OnMessageReceived pay line appears.
        assertFalse(printed().contains("OnMessageReceived pay"));
    }

    @Test
    public void exitConfirmedEndsTheGameAndCancelledKeepsIt() {
        FTGameSdk.setExitCancelled(true);
        // When the player cancels, System.exit is never called, so exitStatus keeps -1 and the
        // activity stays open.
        assertEquals(-1, exitStatus(SDKManager::exit));
        assertTrue(printed().contains("放弃退出，继续游戏"));
        assertFalse(activity.isFinishing());

        FTGameSdk.setExitCancelled(false);
        assertEquals(0, exitStatus(SDKManager::exit));
        assertTrue(printed().contains(toGame("exit_SDK退出_")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commitEventSendsEveryValueAsText() throws JSONException {
        SDKManager.commitEvent("levelUp", "{\"lv\":3}");
        // The JSON reaches the SDK as a Map, which the stub prints with Map.toString, so {"lv":3}
        // shows as {lv=3}.
        assertTrue(printed().contains("FTGameSdk.commitEvent levelUp {lv=3}"));
    }

    @Test
    public void commitEventWithMalformedJsonThrowsAndSendsNothing() {
        assertThrows(JSONException.class, () -> SDKManager.commitEvent("levelUp", "{lv:"));
        assertFalse(printed().contains("FTGameSdk.commitEvent"));
    }

    private static void reportRole(String call) throws Exception {
        // The method is looked up by name because the four role reports share one 17-parameter
        // signature. The arguments are role id 7, name, level 12, zone id 3, zone name, union
        // name, union id 5, money 900, profession id 2, profession name, gender 1, power 4500, VIP
        // 2, title id 1, title name, friend list and create time.
        SDKManager.class.getMethod(call, long.class, String.class, long.class, long.class, String.class, String.class,
                long.class, long.class, long.class, String.class, long.class, long.class, long.class, long.class,
                String.class, String.class, long.class)
                .invoke(null, 7L, "Hero", 12L, 3L, "Zone 3", "Guild", 5L, 900L, 2L, "Mage", 1L, 4500L, 2L, 1L,
                        "Elder", "", 1700000000L);
    }

    @Test
    public void roleReportsReachTheSdkOnlyWhenLoggedIn() throws Exception {
        reportRole("createRole");
        // Before sign-in, SDKManager prints the not-logged-in notice instead of calling
        // setRoleData.
        assertTrue(printed().contains("请先登录"));
        assertFalse(printed().contains("FTGameSdk.setRoleData"));

        signIn();
        String[][] reports = {{"createRole", "createRole"}, {"enterGame", "enterGame"}, {"roleUpdate", "updates"},
                {"roleExit", "exitGame"}};
        for (String[] report : reports) {
            reportRole(report[0]);
            // Gender 1 arrives as 女, and the other fields are the reportRole arguments under the
            // SDK's names, for example union id 5 as roleUnionId=5 and money 900 as gameMoney=900.
            assertTrue(report[0], printed().contains("FTGameSdk.setRoleData {roleId=7, roleName=Hero, roleLevel=12, "
                    + "zoneId=3, zoneName=Zone 3, opportunityType=" + report[1] + ", unionName=Guild, gameMoney=900, "
                    + "roleUnionId=5, roleProfessionId=2, roleProfessionName=Mage, roleGender=女, "
                    + "rolePowerValue=4500, roleVipLevel=2, roleUnionTitleId=1, roleUnionTitleName=Elder, "
                    + "roleFriendList=, roleCreateTime=1700000000}"));
        }
    }

    @Test
    public void customerServiceOpensTheSdkPage() {
        SDKManager.showCustomerService();
        assertTrue(printed().contains("FTGameSdk.showCustomerService"));
    }

    @Test
    public void userSurveyOpensTheSdkPage() {
        SDKManager.showUserSurvey();
        assertTrue(printed().contains("FTGameSdk.showUserSurvey"));
    }

    @Test
    public void channelIdComesFromTheSdk() {
        System.setProperty("gosdk.channelId", "channel-42");
        try {
            assertEquals("channel-42", SDKManager.getChannelId());
        } finally {
            System.clearProperty("gosdk.channelId");
        }
    }

    @Test
    public void phonePageOpensOnlyWhenTheSdkSaysSo() {
        SDKManager.showPhone();
        // Before sign-in the stub's isShowPhone is false, so SDKManager prints its notice and
        // opens no page.
        assertTrue(printed().contains("不显示手机号绑定页面"));
        assertFalse(printed().contains("FTGameSdk.showPhonePage"));

        signIn();
        SDKManager.showPhone();
        assertTrue(printed().contains("FTGameSdk.showPhonePage"));
    }
}
