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

    public Map<String, String> generateInitParams() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", Utils.getContext().getPackageName());
        params.put("imei", AppConfig.sImei);
        return params;
    }

    public Map<String, String> generateFusionLoginParams(String userId, String userToken) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userToken", userToken);
        return params;
    }

    public Map<String, String> generateAddOrderParams(PaymentInfo paymentInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppConfig.sCurrentToken);
        params.put("orderAmount", paymentInfo.getOrderAmount());
        params.put("productId", paymentInfo.getProductId());
        params.put("subject", paymentInfo.getSubject());
        return params;
    }

    public Map<String, String> generateRealNameParams(String name, String idNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idNumber", idNumber);
        return params;
    }
}
