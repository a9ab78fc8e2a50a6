/*
 * Static real-name flags, recording whether the player is authenticated and whether the player is
 * adult; both start false.
 */
package com.belvenor.jqgamesdk.global;

/**
 * 实名认证状态
 */
public class RealNameState {
    public static boolean sIsRealNameAuthenticated = false;
    public static boolean sIsAdult = false;
}
