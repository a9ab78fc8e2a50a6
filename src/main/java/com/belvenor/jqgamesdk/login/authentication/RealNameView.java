/*
 * Contract that AuthPresenter drives: receive the presenter, show failure text, report success.
 */
package com.belvenor.jqgamesdk.login.authentication;

/**
 * 实名认证界面
 */
public interface RealNameView {
    void setPresenter(AuthPresenter presenter);

    void showMessage(String msg);

    void onAuthenticate();
}
