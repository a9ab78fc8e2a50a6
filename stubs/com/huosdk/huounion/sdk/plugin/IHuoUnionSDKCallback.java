/*
 * Stand-in for the channel SDK com.huosdk.huounion.sdk (a sign-in and billing service that can not
 * be had here): only the members the SDK calls, written from those calls.
 */
package com.huosdk.huounion.sdk.plugin;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;

public interface IHuoUnionSDKCallback {
    void onExitGameResult(int code);

    void onInitResult(int code, String msg);

    void onLoginFail(int code, String msg);

    void onLoginSuccess(UserToken userToken);

    void onLogoutFinished(int code);

    void onPayFail(int code, String msg);

    void onPaySuccess();

    void submitRoleEventResult(int code, String msg);
}
