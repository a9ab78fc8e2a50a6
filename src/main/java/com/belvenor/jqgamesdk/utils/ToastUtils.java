/*
 * Short and long toasts shown through the application context held by Utils; the int overload
 * resolves a string resource id first.
 */
package com.belvenor.jqgamesdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        showShort(Utils.getString(resId));
    }

    public static void showLong(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
