/*
 * Static slots where the game registers its exit, account-switch and real-name listeners; all of
 * them start null.
 */
package com.belvenor.jqgamesdk.common;

/**
 * 游戏方设置的监听
 */
public class JqGame {
    public static OnExitListener sOnExitListener;
    public static SwitchAccountListener sSwitchAccountListener;
    public static IResultRealName sIResultRealName;
}
