/*
 * Builds the form maps that RetrofitUtils posts, one method per endpoint. Values are read from the
 * arguments or from AppConfig at call time, so addOrder sends whatever token is current when pay
 * runs.
 */
package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成各个请求的表单参数
 */
public class ParamsUtils {

    private static final ParamsUtils sInstance = new ParamsUtils();

    public static ParamsUtils getInstance() {
        return sInstance;
    }

    /**
     * Takes alternating key and value strings: ("a","1","b","2") gives {a=1, b=2}. An odd count
     * throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public Map<String, String> generateInitParams() {
        return params("packageName", Utils.getContext().getPackageName(), "imei", AppConfig.sImei);
    }

    public Map<String, String> generateFusionLoginParams(String userId, String userToken) {
        return params("userId", userId, "userToken", userToken);
    }

    /**
     * An empty sCurrentToken is sent as is; FusionSdkTest expects the server to reject such an
     * order with its own code.
     */
    public Map<String, String> generateAddOrderParams(PaymentInfo paymentInfo) {
        return params("token", AppConfig.sCurrentToken, "orderAmount", paymentInfo.getOrderAmount(),
                "productId", paymentInfo.getProductId(), "subject", paymentInfo.getSubject());
    }

    public Map<String, String> generateRealNameParams(String name, String idNumber) {
        return params("name", name, "idNumber", idNumber);
    }
}
