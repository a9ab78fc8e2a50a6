/*
 * Model type accepted by LocalPayPresenter; it declares no fields or methods.
 */
package com.belvenor.jqgamesdk.pay.local;

public class LocalPayModel {
}
