/*
 * Runs InitActivity under Robolectric against GameServer and checks which outcome reaches the init
 * callback for each kind of server answer. The answers covered are a closed service, forced and
 * optional updates, a banned IMEI, an unknown code and a package mismatch. It also covers
 * transport failures, a missing network and the phone-state permission result. Each test first
 * changes GameServer.settings and then starts the activity, which begins init during setup. The
 * callback from setUp writes every outcome into results as a "success:" or "fail:" string. Dialogs
 * and toasts are read back through Robolectric shadows, which keep the latest one shown.
 */
package com.belvenor.jqgamesdk.init;

import static com.belvenor.jqgamesdk.TestUtils.await;
import static com.belvenor.jqgamesdk.TestUtils.awaitSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belvenor.jqgamesdk.common.ICallbackInit;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so the list starts empty every time;
     * tests wait with awaitSize before reading it.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // start() reloads the keys of server.properties into settings on every call and opens a
        // server only when none is running. A key that an earlier test changed and the file also
        // holds goes back to the file's value, and a server stopped earlier is brought back.
        GameServer.start();
        // GameServer checks the ban list only for a non-empty IMEI, so an IMEI left here by
        // another test could make init fail as a banned player.
        AppConfig.sImei = "";
        // The callback is a static field, so it is replaced in every test to keep outcomes out of
        // an earlier test's list.
        JqGameHandler.sICallbackInit = new ICallbackInit() {
            @Override
            public void onSuccess(String msg) {
                results.add("success:" + msg);
            }

            @Override
            public void onFail(String msg) {
                results.add("fail:" + msg);
            }
        };
    }

    /**
     * setup() drives the activity through create, start and resume, and init starts from there.
     */
    private static InitActivity startInit() {
        return Robolectric.buildActivity(InitActivity.class).setup().get();
    }

    /**
     * The latest dialog stays recorded after it is shown, so a test waiting for a second dialog
     * must call ShadowAlertDialog.reset() first or it gets the old one back.
     */
    private static AlertDialog awaitDialog() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Resetting after a match makes the next call with the same text wait for a new toast, which
     * the retry test needs for its identical retry messages.
     */
    private static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void initSucceedsAndFinishes() throws Exception {
        InitActivity activity = startInit();
        awaitSize(results, 1);
        assertEquals("success:初始化成功", results.get(0));
        assertEquals("800012345", AppConfig.sCustomerServerQq);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedServiceWinsOverUpdateAndFails() throws Exception {
        // closeState 1 and updateState 2 arrive in the same answer, and the close branch decides:
        // init fails and the close URL opens instead of an update dialog.
        GameServer.settings.setProperty("closeState", "1");
        GameServer.settings.setProperty("updateState", "2");
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // an activity handling http VIEW intents is registered before the activity starts.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        InitActivity activity = startInit();
        awaitSize(results, 1);
        assertEquals("fail:初始化失败", results.get(0));
        assertEquals("http://localhost:18086/closed", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateDialogs() throws Exception {
        // updateState 2 gives a dialog that can't be cancelled, and nothing reaches the callback
        // until its button is pressed; the press fails init and opens the update URL.
        GameServer.settings.setProperty("updateState", "2");
        InitActivity activity = startInit();
        AlertDialog forced = awaitDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertTrue(results.isEmpty());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitSize(results, 1);
        assertEquals("fail:初始化失败", results.get(0));
        assertEquals("http://localhost:18086/update", shadowOf(activity).getNextStartedActivity().getDataString());

        // With updateState 1 either button ends in success, and isFloatDisable 1 in the same
        // answer sets AppConfig.sIsFloatDisable both times.
        GameServer.settings.setProperty("updateState", "1");
        GameServer.settings.setProperty("isFloatDisable", "1");
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            ShadowAlertDialog.reset();
            startInit();
            awaitDialog().getButton(button).performClick();
            assertTrue(AppConfig.sIsFloatDisable);
        }
        // One failure from the forced update plus one success per button gives three entries in
        // this order.
        awaitSize(results, 3);
        assertEquals("[fail:初始化失败, success:初始化成功, success:初始化成功]", results.toString());
    }

    @Test
    public void bannedPlayerAndOtherCodesFail() throws Exception {
        // The expected ban toast depends on this IMEI being listed under bannedImeis, for which
        // GameServer's init answers 30046.
        AppConfig.sImei = "860000000000001";
        startInit();
        awaitSize(results, 1);
        assertEquals("fail:初始化失败", results.get(0));
        assertEquals("该玩家已被封禁", ShadowToast.getTextOfLatestToast());

        // GameServer.PORT is taken over by a server that answers 50000 with no body on every path,
        // a code GameServer never sends, so an unknown code must fail and still finish the
        // activity.
        GameServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", GameServer.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{\"head\":{\"responseCode\":\"50000\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            InitActivity activity = startInit();
            awaitSize(results, 2);
            assertEquals("fail:初始化失败", results.get(1));
            assertTrue(activity.isFinishing());
        } finally {
            // Freeing the port even on failure lets the next setUp start GameServer there again.
            server.stop(0);
        }
    }

    @Test
    public void illegalPackageNameFinishesAllActivities() throws Exception {
        // GameServer sends the legal names as pkgName1, pkgName2 and so on inside thirdPartyPrams;
        // a list without the app's package makes the activity finish.
        GameServer.settings.setProperty("legalPackageNames", "com.other.game");
        // The optional-update dialog appears once the answer is handled, which gives the test a
        // point to wait for before checking isFinishing.
        GameServer.settings.setProperty("updateState", "1");
        InitActivity activity = startInit();
        awaitDialog();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transportErrorsAreRetriedThreeTimes() throws Exception {
        // With the server down, three retry toasts are expected, each followed by a delayed retry.
        // After them come the final toast, one fail entry and a finished activity.
        GameServer.stop();
        InitActivity activity = startInit();
        for (int i = 0; i < 3; i++) {
            awaitToast("初始化失败，正在重试，请稍候");
            // Delayed work on the paused main looper runs only when the test moves the looper's
            // clock on; three seconds is enough for each retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        awaitToast("初始化失败，请检查网络后重启游戏");
        assertEquals("[fail:初始化失败]", results.toString());
        assertTrue(activity.isFinishing());

        // This time the server returns after the first failure, so the next retry succeeds and
        // adds a single success.
        activity = startInit();
        awaitToast("初始化失败，正在重试，请稍候");
        GameServer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitSize(results, 2);
        assertEquals("success:初始化成功", results.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waitsForTheNetworkThenInits() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the no-network toast is shown during setup, which is why it is
        // checked without waiting, and init is held back.
        shadowOf(cm).setActiveNetworkInfo(null);
        InitActivity activity = startInit();
        assertEquals("网络不可用，请打开网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(networkInfo);
        // The CONNECTIVITY_ACTION broadcast reaches the activity once the network is restored, and
        // init then runs.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitSize(results, 1);
        assertEquals("success:初始化成功", results.get(0));
    }

    @Test
    public void phoneStatePermissionStoresTheImeiAndInits() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        InitActivity activity = startInit();
        // This first outcome comes from the init started during setup and is only waited out, not
        // checked.
        awaitSize(results, 1);
        activity.onRequestPermissionsResult(InitActivity.REQUEST_CODE_READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", AppConfig.sImei);
        // The stored ID is the banned IMEI, so the init run after the grant fails.
        awaitSize(results, 2);
        assertEquals("fail:初始化失败", results.get(1));
        // Empty arrays, as Android delivers for a cancelled request, clear the IMEI and still run
        // init once more.
        activity.onRequestPermissionsResult(InitActivity.REQUEST_CODE_READ_PHONE_STATE, new String[0], new int[0]);
        assertEquals("", AppConfig.sImei);
        awaitSize(results, 3);
    }
}
