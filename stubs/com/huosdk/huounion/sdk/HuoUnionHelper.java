/*
 * Stand-in for the channel SDK com.huosdk.huounion.sdk (a sign-in and billing service that can not
 * be had here): only the members the SDK calls, written from those calls.
 */
package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;

import java.util.Random;
import java.util.UUID;

/**
 * Answers at once: init 1, login a member id with a new token, logout 1, pay unpaid, role event 1,
 * exit -1 (the default exit UI then asks the player). The rest only log.
 */
public class HuoUnionHelper {
    private static final String TAG = "HuoUnionHelper";
    private static final HuoUnionHelper sInstance = new HuoUnionHelper();
    private final String mMemId = String.valueOf(10000 + new Random().nextInt(90000));
    private Activity mActivity;
    private IHuoUnionSDKCallback mCallback;

    public static HuoUnionHelper getInstance() {
        return sInstance;
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean isLandscape) {
        mActivity = activity;
        mCallback = callback;
        mCallback.onInitResult(1, "init success");
    }

    public void login() {
        UserToken userToken = new UserToken();
        userToken.cp_mem_id = mMemId;
        userToken.cp_user_token = UUID.randomUUID().toString();
        Log.d(TAG, "login: " + mMemId);
        mCallback.onLoginSuccess(userToken);
    }

    public void logout() {
        mCallback.onLogoutFinished(1);
    }

    public void pay(Order order) {
        Log.d(TAG, "pay: " + order.getCpOrderId());
        mCallback.onPayFail(-1, "未支付: 订单 " + order.getCpOrderId() + ", 金额 " + order.getProductPrice());
    }

    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        Log.d(TAG, "submitRoleEvent: event " + userInfo.getEvent() + ", level " + userInfo.getRoleLevel());
        mCallback.submitRoleEventResult(1, "ok");
    }

    public void exitGame() {
        mCallback.onExitGameResult(-1);
    }

    public void showDefaultExitUI() {
        new AlertDialog.Builder(mActivity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onExitGameResult(1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onExitGameResult(0);
                    }
                })
                .show();
    }

    public void killGame(Activity activity) {
        activity.finish();
    }

    public void showFloatButton() {
        Log.d(TAG, "showFloatButton");
    }

    public void hideFloatButton() {
        Log.d(TAG, "hideFloatButton");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }
}
