/*
 * Game-side login result: a LoginInfo with uid and token on success, or a message on failure.
 */
package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;

/**
 * 由游戏方实现的回调
 */
public interface ICallbackLoginInfo {
    void onSuccess(LoginInfo loginInfo);
    void onFail(String msg);
}
