/*
 * Local payment fragment that keeps the presenter LocalPayPresenter gives it and consumes touches
 * through BaseFragment.
 */
package com.belvenor.jqgamesdk.pay.local;

import com.belvenor.jqgamesdk.base.BaseFragment;

/**
 * 本地支付界面
 */
public class LocalPayFragment extends BaseFragment {

    private LocalPayPresenter presenter;

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    public void setPresenter(LocalPayPresenter presenter) {
        this.presenter = presenter;
    }
}
