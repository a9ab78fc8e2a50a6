/*
 * Phone-binding fragment; it keeps the presenter that BindPhonePresenter's constructor hands it
 * and inherits BaseFragment's touch consumption.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import com.belvenor.jqgamesdk.base.BaseFragment;

/**
 * 绑定手机界面
 */
public class BindPhoneFragment extends BaseFragment {

    private BindPhonePresenter presenter;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }
}
