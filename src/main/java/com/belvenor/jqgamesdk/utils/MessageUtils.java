/*
 * Shows a message as a short toast by delegating to ToastUtils.
 */
package com.belvenor.jqgamesdk.utils;

public class MessageUtils {

    public static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
