/*
 * Static holder for the application context, set by init. Every other method dereferences it, so
 * calling one before init throws NullPointerException.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;

/**
 * 保存应用的context，按名称取应用包中的资源
 */
public class Utils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getIdentifier(String name, String type) {
        // getIdentifier yields 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    public static boolean getBool(int resId) {
        return sContext.getResources().getBoolean(resId);
    }
}
