/*
 * Payment screen made of a bare WebView that loads a URL from the fragment's arguments. The
 * argument key is itself the text of the key_pay_url string resource. Callers must therefore store
 * the URL under that text before the view is created.
 */
package com.belvenor.jqgamesdk.pay.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * 网页支付界面，加载参数中的支付地址
 */
public class WebPayFragment extends BaseFragment {

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(getArguments().getString(ResourceUtils.getResString(ResourceUtils.getResId("key_pay_url", "string"))));
        return webView;
    }
}
