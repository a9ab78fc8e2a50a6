/*
 * Mutable static session state: the current token, account, uid and imei, plus values from init.
 * The strings start empty rather than null.
 */
package com.belvenor.jqgamesdk.config;

/**
 * 当前账号和初始化下发的配置
 */
public class AppConfig {
    public static String sCurrentToken = "";
    public static String sCurrentAccount = "";
    public static String sCurrentUid = "";
    public static String sImei = "";
    public static boolean sIsFloatDisable = false;
    public static String sCustomerServerQq = "";
    public static String sCustomerServerPhone = "";
}
