package com.belvenor.jqgamesdk.base;

import android.support.v4.app.FragmentActivity;

/**
 * SDK中activity的基类
 */
public class BaseActivity extends FragmentActivity {
}
