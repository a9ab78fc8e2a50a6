/*
 * Model type that BindPhonePresenter accepts; it declares no fields or methods.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

public class BindPhoneModel {
}
