/*
 * Hosts the real-name screen. It inflates its layout by resource name and passes the launching
 * intent's extras unchanged to the fragment as arguments. It then wires an AuthPresenter to that
 * fragment before adding it to the content_fl container.
 */
package com.belvenor.jqgamesdk.login.authentication;

import android.os.Bundle;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.Utils;

/**
 * 实名认证界面的入口，intent的extras作为fragment的参数
 */
public class RealNameAuthenticationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("activity_real_name_authentication", "layout"));
        RealNameAuthenticationFragment fragment = RealNameAuthenticationFragment.newInstance();
        fragment.setArguments(getIntent().getExtras());
        new AuthPresenter(fragment);
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, Utils.getIdentifier("content_fl", "id"));
    }
}
