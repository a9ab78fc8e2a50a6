/*
 * Adds a fragment to a container view in one transaction; the short form passes a null tag, and
 * commit schedules the change.
 */
package com.belvenor.jqgamesdk.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    public static void addFragment(FragmentManager fm, Fragment fragment, int id) {
        addFragment(fm, fragment, id, null);
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int id, String tag) {
        fm.beginTransaction().add(id, fragment, tag).commit();
    }
}
