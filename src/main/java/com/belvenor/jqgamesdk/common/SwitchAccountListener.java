/*
 * Game-side callback, run with no arguments when the current account is logged out.
 */
package com.belvenor.jqgamesdk.common;

/**
 * 由游戏方实现的回调
 */
public interface SwitchAccountListener {
    void onLogout();
}
