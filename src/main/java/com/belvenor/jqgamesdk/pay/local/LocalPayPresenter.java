/*
 * Its constructor registers itself with the given fragment through setPresenter.
 */
package com.belvenor.jqgamesdk.pay.local;

public class LocalPayPresenter {

    public LocalPayPresenter(LocalPayModel model, LocalPayFragment fragment) {
        fragment.setPresenter(this);
    }
}
