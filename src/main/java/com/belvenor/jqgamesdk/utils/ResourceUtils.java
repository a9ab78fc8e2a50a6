/*
 * Resource lookups by name, plus an age test on yyyyMMdd birthdays and an 11-digit phone pattern
 * check.
 */
package com.belvenor.jqgamesdk.utils;

import java.util.Calendar;

public class ResourceUtils {

    public static int getResId(String name, String type) {
        return Utils.getIdentifier(name, type);
    }

    public static String getResString(int resId) {
        return Utils.getString(resId);
    }

    /**
     * 是否已满18周岁
     *
     * @param birthday 出生日期 yyyyMMdd
     */
    public static boolean isAdult(String birthday) {
        Calendar adultDay = Calendar.getInstance();
        adultDay.add(Calendar.YEAR, -18);
        // Calendar months are zero-based, hence the +1. Month 3, day 5 contributes 305, so the
        // digit order matches yyyyMMdd and a numeric <= means born on or before that day.
        int today18YearsAgo = adultDay.get(Calendar.YEAR) * 10000 + (adultDay.get(Calendar.MONTH) + 1) * 100 + adultDay.get(Calendar.DAY_OF_MONTH);
        return Integer.parseInt(birthday) <= today18YearsAgo;
    }

    /**
     * 账号是否为11位手机号
     */
    public static boolean isPhoneAccount(String account) {
        return account != null && account.matches("1[3-9]\\d{9}");
    }
}
