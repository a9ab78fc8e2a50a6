/*
 * Its constructor links itself to the given fragment through setPresenter.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

public class BindPhonePresenter {

    public BindPhonePresenter(BindPhoneFragment fragment, BindPhoneModel model) {
        fragment.setPresenter(this);
    }
}
