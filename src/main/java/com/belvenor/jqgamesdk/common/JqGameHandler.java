/*
 * Process-wide static hub between the SDK and the game. The game stores its activity and its init,
 * login and pay callbacks here, and SDK code reads them to report results. The init forwarders do
 * nothing when no callback is set. The two not-adult handlers show short toasts from string
 * resources looked up by name.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;

import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.Utils;

/**
 * 游戏方的activity、登录状态和回调
 */
public class JqGameHandler {
    public static Activity sActivity;
    /**
     * Static, so its value outlives a single activity or test; FusionSdkTest resets it before each
     * test.
     */
    public static boolean sIsLoginSuccess = false;
    public static ICallbackInit sICallbackInit;
    public static ICallbackLoginInfo sICallbackLoginInfo;
    public static ICallbackPay sICallbackPay;

    public static void callbackCpInitSuccess(String msg) {
        if (null != sICallbackInit) {
            sICallbackInit.onSuccess(msg);
        }
    }

    public static void callbackCpInitFail(String msg) {
        if (null != sICallbackInit) {
            sICallbackInit.onFail(msg);
        }
    }

    /**
     * 未实名认证的玩家受防沉迷限制
     */
    public static void handleNotAdult() {
        ToastUtils.showShort(Utils.getIdentifier("not_adult_tip", "string"));
    }

    /**
     * 认证后为未成年的玩家受防沉迷限制
     */
    public static void handleNotAdultAfterAuth() {
        ToastUtils.showShort(Utils.getIdentifier("not_adult_after_auth_tip", "string"));
    }
}
