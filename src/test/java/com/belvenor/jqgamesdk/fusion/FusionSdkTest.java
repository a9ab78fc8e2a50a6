/*
 * Robolectric tests of FusionSdk against the local game server. setUp builds a fresh SDK whose
 * recording callbacks append tagged lines to results. Each test drives login, pay, role reports,
 * exit, logout or lifecycle calls and checks those lines. The channel helper's side is read from
 * the log messages it writes under its tag, captured by ShadowLog, and server replies are awaited
 * by idling the main looper.
 */
package com.belvenor.jqgamesdk.fusion;

import static com.belvenor.jqgamesdk.TestUtils.awaitSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.ICallbackInit;
import com.belvenor.jqgamesdk.common.ICallbackLoginInfo;
import com.belvenor.jqgamesdk.common.ICallbackPay;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.config.AppConfig;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FusionSdkTest {

    /**
     * Callback lines in arrival order, tagged like "login:uid,token" or "payFail:msg"; tests clear
     * it before each step they check so that indexes start at zero.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private FusionSdk sdk;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // Clears the private static singleton by reflection, so every test starts from a new
        // FusionSdk rather than one left logged in earlier.
        Field instance = FusionSdk.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The login flag lives in JqGameHandler, not in the SDK instance, so it must be reset
        // separately.
        JqGameHandler.sIsLoginSuccess = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JqGameHandler.sActivity = activity;
        JqGameHandler.sICallbackInit = new ICallbackInit() {
            public void onSuccess(String msg) {
                results.add("init:" + msg);
            }

            public void onFail(String msg) {
                results.add("initFail:" + msg);
            }
        };
        JqGameHandler.sICallbackLoginInfo = new ICallbackLoginInfo() {
            public void onSuccess(LoginInfo loginInfo) {
                results.add("login:" + loginInfo.getUid() + "," + loginInfo.getToken());
            }

            public void onFail(String msg) {
                results.add("loginFail:" + msg);
            }
        };
        JqGameHandler.sICallbackPay = new ICallbackPay() {
            public void onSuccess(String msg) {
                results.add("pay:" + msg);
            }

            public void onFail(String msg) {
                results.add("payFail:" + msg);
            }
        };
        JqGame.sOnExitListener = () -> results.add("exit");
        JqGame.sSwitchAccountListener = () -> results.add("logout");
        sdk = FusionSdk.getInstance();
        sdk.onCreate(activity);
        // initReportsToTheGame reads results.get(0) without waiting, so the init line must be
        // recorded before setUp returns.
        sdk.init();
    }

    /**
     * Returns the first callback line after login, either "login:..." or "loginFail:...".
     */
    private String login() throws Exception {
        results.clear();
        sdk.login(activity);
        awaitSize(results, 1);
        return results.get(0);
    }

    private static List<String> channelLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HuoUnionHelper")) {
            log.add(item.msg);
        }
        return log;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was logged under the tag.
     */
    private static String lastChannelLog() {
        List<String> log = channelLog();
        return log.get(log.size() - 1);
    }

    @Test
    public void initReportsToTheGame() {
        assertEquals("init:初始化成功", results.get(0));
    }

    @Test
    public void loginGivesTheServerAccount() throws Exception {
        String login = login();
        // Expects a six-digit uid beginning with 1 and a 32-character lowercase hex token, and the
        // same token stored in AppConfig.
        assertTrue(login, login.matches("login:1\\d{5},[0-9a-f]{32}"));
        assertEquals(login.substring(login.indexOf(',') + 1), AppConfig.sCurrentToken);
        assertTrue(AppConfig.sCurrentAccount.startsWith("jq"));
        assertTrue(JqGameHandler.sIsLoginSuccess);

        results.clear();
        // Empty credentials must come back through the login failure callback.
        sdk.fusionLogin("", "");
        awaitSize(results, 1);
        assertEquals("loginFail:登录失败", results.get(0));
    }

    @Test
    public void payAddsAServerOrderThenReportsTheChannelAnswer() throws Exception {
        login();
        results.clear();
        // The server order goes through, then the channel's first answer is a failure naming the
        // JQ order id and the amount as a decimal: 6 becomes 6.0.
        sdk.pay(new PaymentInfo("6", "p1", "60钻石"));
        awaitSize(results, 1);
        assertTrue(results.get(0), results.get(0).matches("payFail:未支付: 订单 JQ\\d+, 金额 6.0"));
        // Fires the channel helper's private callback by reflection to simulate the channel
        // confirming payment; the success line lands at index 1.
        Field channel = HuoUnionHelper.class.getDeclaredField("mCallback");
        channel.setAccessible(true);
        ((IHuoUnionSDKCallback) channel.get(HuoUnionHelper.getInstance())).onPaySuccess();
        assertEquals("pay:支付成功", results.remove(1));

        // A zero amount and an empty token each get their own server code, and the two replies may
        // arrive in either order, hence contains.
        sdk.pay(new PaymentInfo("0", "p1", "60钻石"));
        AppConfig.sCurrentToken = "";
        sdk.pay(new PaymentInfo("6", "p1", "60钻石"));
        awaitSize(results, 3);
        assertTrue(results.contains("payFail:支付失败: 10003"));
        assertTrue(results.contains("payFail:支付失败: 10002"));

        // With the server stopped, the connection error from onError reaches the pay failure text.
        // The server is restarted before asserting, so it is back up even if the check fails.
        GameServer.stop();
        sdk.pay(new PaymentInfo("6", "p1", "60钻石"));
        awaitSize(results, 4);
        GameServer.start();
        assertTrue(results.get(3), results.get(3).startsWith("payFail:支付失败: Failed to connect"));
    }

    @Test
    public void roleEventIsTwoOnlyForTheFirstLowLevelReport() throws Exception {
        // Only a first report with an empty level is expected as event 2 at level 1; later
        // reports, including after login, are expected as event 3 with their own level.
        sdk.commitRoleInfo(new RoleInfo("s1", "一区", "r1", "勇者", ""));
        assertEquals("submitRoleEvent: event 2, level 1", lastChannelLog());
        sdk.commitRoleInfo(new RoleInfo("s1", "一区", "r1", "勇者", "1"));
        assertEquals("submitRoleEvent: event 3, level 1", lastChannelLog());
        login();
        sdk.commitRoleInfo(new RoleInfo("s1", "一区", "r1", "勇者", "5"));
        assertEquals("submitRoleEvent: event 3, level 5", lastChannelLog());
    }

    @Test
    public void exitAsksThePlayer() throws Exception {
        sdk.exit();
        // The negative button must neither call the exit listener nor finish the activity; idling
        // the looper first lets any posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(results.contains("exit"));
        assertFalse(activity.isFinishing());
        sdk.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchAccountLogsOutAndAChannelLoginHoldsTheToken() throws Exception {
        login();
        results.clear();
        // logout must call the logout listener synchronously, empty the token and clear the login
        // flag.
        sdk.logout();
        assertEquals("[logout]", results.toString());
        assertEquals("", AppConfig.sCurrentToken);
        assertFalse(JqGameHandler.sIsLoginSuccess);

        login();
        results.clear();
        HuoUnionHelper.getInstance().login();
        assertEquals("[logout]", results.toString());
        assertFalse(JqGameHandler.sIsLoginSuccess);
        // After a channel-side login, the next sdk login is expected to finish without the channel
        // logging a login; only after logout does login reach the channel again.
        ShadowLog.clear();
        assertTrue(login().startsWith("login:"));
        assertFalse(channelLog().toString().contains("login:"));
        sdk.logout();
        login();
        assertTrue(channelLog().toString().contains("login:"));
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        // Before login, resuming must not show the float button; after login, each lifecycle call
        // must reach the channel in call order.
        sdk.onResume(activity);
        assertFalse(channelLog().contains("showFloatButton"));
        login();
        ShadowLog.clear();
        sdk.onResume(activity);
        sdk.onStop(activity);
        sdk.onActivityResult(activity, 5, 0, null);
        sdk.onNewIntent(activity, new Intent());
        sdk.onRequestPermissionsResult(7, new String[0], new int[0]);
        sdk.onRestart(activity);
        assertEquals("[showFloatButton, hideFloatButton, onActivityResult: 5, onNewIntent, onRequestPermissionsResult: 7, onRestart]",
                channelLog().toString());
    }
}
