/*
 * Posts a name and id number to the SDK server's realNameAuth endpoint and turns the answer into
 * view calls. The constructor hands itself to the view. Replies arrive on the main looper through
 * RetrofitUtils, so the view may touch widgets directly.
 */
package com.belvenor.jqgamesdk.login.authentication;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.ParamsUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 通过服务器校验姓名和身份证号
 */
public class AuthPresenter {

    private final RealNameView mView;

    public AuthPresenter(RealNameView view) {
        mView = view;
        mView.setPresenter(this);
    }

    public void authenticate(String name, String idNumber) {
        // Resolved once before the request, so both failure paths prefix the same localized text.
        final String authFail = Utils.getString(Utils.getIdentifier("real_name_authentication_fail", "string"));
        RetrofitUtils.getInstance(true).realNameAuth(ParamsUtils.getInstance().generateRealNameParams(name, idNumber), new Observer<ResultContent<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<Object> resultContent) {
                String code = resultContent.getHead().getResponseCode();
                // Only this exact response code counts as success; any other code is shown
                // appended to the failure text.
                if ("00000".equals(code)) {
                    mView.onAuthenticate();
                } else {
                    mView.showMessage(authFail + ": " + code);
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.showMessage(authFail + ": " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
