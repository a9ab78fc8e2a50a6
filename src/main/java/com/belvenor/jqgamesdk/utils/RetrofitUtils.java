/*
 * Wraps one Retrofit client per server behind four form-POST calls. Each call builds a cold
 * Observable from Api, and post subscribes it so the HTTP request runs on the io scheduler while
 * every Observer callback runs on the Android main looper. Gson parses replies into ResultContent
 * with the endpoint's body type. HTTP, network and parse failures reach onError instead.
 */
package com.belvenor.jqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 发表单请求，在主线程把结果交给observer。true为SDK服务器(sdk_url)，false为fusion登录服务器(fusion_url)
 */
public class RetrofitUtils {

    /**
     * Separate lazily built clients for the SDK server and the fusion server.
     */
    private static RetrofitUtils sSdkInstance;
    private static RetrofitUtils sFusionInstance;
    /**
     * Executor that posts tasks to a main-looper Handler; observers run only when that looper is
     * processed, which is why tests idle it while waiting.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    private final Api mApi;

    interface Api {
        @FormUrlEncoded
        @POST("init")
        Observable<ResultContent<ResultInitBody>> init(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("fusionLogin")
        Observable<ResultContent<ResultFusionLoginBody>> fusionLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("addOrder")
        Observable<ResultContent<ResultAddOrderBody>> addOrder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("realNameAuth")
        Observable<ResultContent<Object>> realNameAuth(@FieldMap Map<String, String> params);
    }

    /**
     * Retrofit rejects a base URL whose path does not end with a slash, which would throw here on
     * first use.
     */
    private RetrofitUtils(String baseUrl) {
        mApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized so that racing first calls build only one instance per server. The URL is read
     * from resources only at that point, so Utils.init must come first.
     */
    public static synchronized RetrofitUtils getInstance(boolean isSdkServer) {
        if (isSdkServer) {
            if (sSdkInstance == null) {
                sSdkInstance = new RetrofitUtils(Utils.getString(Utils.getIdentifier("sdk_url", "string")));
            }
            return sSdkInstance;
        }
        if (sFusionInstance == null) {
            sFusionInstance = new RetrofitUtils(Utils.getString(Utils.getIdentifier("fusion_url", "string")));
        }
        return sFusionInstance;
    }

    private <T> void post(Observable<T> observable, Observer<T> observer) {
        // Subscribing starts the request on the io scheduler; observeOn moves onNext, onError and
        // onComplete to the main looper.
        observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribe(observer);
    }

    public void init(Map<String, String> params, Observer<ResultContent<ResultInitBody>> observer) {
        post(mApi.init(params), observer);
    }

    public void fusionLogin(Map<String, String> params, Observer<ResultContent<ResultFusionLoginBody>> observer) {
        post(mApi.fusionLogin(params), observer);
    }

    public void addOrder(Map<String, String> params, Observer<ResultContent<ResultAddOrderBody>> observer) {
        post(mApi.addOrder(params), observer);
    }

    public void realNameAuth(Map<String, String> params, Observer<ResultContent<Object>> observer) {
        post(mApi.realNameAuth(params), observer);
    }
}
