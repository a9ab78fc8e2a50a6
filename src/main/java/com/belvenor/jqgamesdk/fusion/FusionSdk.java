/*
 * Bridges the game's login, payment, role reporting and exit calls to HuoUnionHelper and passes
 * the results on to callbacks held in JqGameHandler and JqGame. onCreate must run before the other
 * calls, because it sets mSdkHelper. Login runs SDK login, then onLoginSuccess, then fusionLogin,
 * which checks the SDK's member id and token with the server, then loginSuccess, which stores the
 * returned token and reports a LoginInfo. Payment first creates an order on the server and then
 * hands that order id to the SDK's pay. Account state lives in static fields of AppConfig and
 * JqGameHandler, which cleanAccountInfo, loginSuccess and loginFail set or reset.
 */
package com.belvenor.jqgamesdk.fusion;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.config.AppConfig;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.utils.ParamsUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FusionSdk {

    private static final String TAG = "FusionSdk";
    /**
     * Paired with the double-checked lock in getInstance, volatile makes other threads see the
     * instance only after it is fully constructed.
     */
    private static volatile FusionSdk sInstance = null;
    /**
     * Assigned only in onCreate, so init, login, pay, commitRoleInfo, exit and switchAccount need
     * onCreate to have run first.
     */
    private HuoUnionHelper mSdkHelper;
    /**
     * Read by onLogoutFinished: when true, a successful logout notifies the switch-account
     * listener and clears the account; when false, that one logout callback is skipped and the
     * flag goes back to true.
     */
    private boolean mSwitchAccount = true; //切换账号的状态标识位
    /**
     * Loaded from the "norm" bool resource in onCreate; when false, switchAccount clears the
     * account at once instead of relying only on the logout callback.
     */
    private boolean mNorm;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to true on every login success, cleared by commitRoleInfo after each report and read
     * by it when choosing the role event.
     */
    private boolean isOneCommitRole = true; //是否第一次提交角色

    /**
     * Set when the SDK reports a login while already logged in. login() then replays this token
     * through fusionLogin instead of opening the SDK login. loginSuccess and loginFail clear it.
     */
    private UserToken mUserToken; // 已登录时再次登录，保存用户信息

    /**
     * Private, so the single instance comes only from getInstance.
     */
    private FusionSdk() {
    }

    /**
     * 清除帐号相关的信息
     */
    private static void cleanAccountInfo() {
        // Clearing sIsLoginSuccess makes the SDK's next onLoginSuccess take the server-login
        // branch instead of the account-switch branch. Being static, this uses
        // HuoUnionHelper.getInstance() rather than mSdkHelper.
        AppConfig.sCurrentToken = "";
        AppConfig.sCurrentAccount = "";
        AppConfig.sCurrentUid = "";
        JqGameHandler.sIsLoginSuccess = false;
        HuoUnionHelper.getInstance().hideFloatButton();
    }

    /**
     * fusion支付
     *
     * @param paymentInfo {@link PaymentInfo}
     */
    private void fusionPay(PaymentInfo paymentInfo, String jqBillNo) {
        // Sends one unit in CNY to the SDK. The price is parsed from the order amount string, so
        // "6.00" becomes 6.0f, and a non-numeric amount throws NumberFormatException here.
        Log.d(TAG, "fusionPay: " + paymentInfo.toString());
        Log.d(TAG, "fusionPay jqBillNo: " + jqBillNo);

        Order order = new Order();
        order.setIsStandard(2);
        order.setCurrency("CNY");
        // The server order id from pay's addOrder step becomes the CP order id, which ties the SDK
        // payment to that server order.
        order.setCpOrderId(jqBillNo);
        order.setProductPrice(Float.valueOf(paymentInfo.getOrderAmount()));
        order.setProductId(paymentInfo.getProductId()); // cp id
        order.setProductName(paymentInfo.getSubject());
        order.setProductCnt(1); // 购买数量
        order.setProductDesc(paymentInfo.getSubject());
        order.setExt("");
        mSdkHelper.pay(order);
    }

    /**
     * 获取单例对象
     *
     * @return {@link FusionSdk}
     */
    public static FusionSdk getInstance() {
        // The unsynchronized first check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (FusionSdk.class) {
                if (sInstance == null) {
                    sInstance = new FusionSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * 登陆失败的统一抛出
     */
    private void loginFail(String errorMessage) {
        // Clearing mUserToken makes the next login() open the SDK login instead of replaying a
        // saved token. sIsLoginSuccess is left unchanged here.
        AppConfig.sCurrentUid = "";
        AppConfig.sCurrentToken = "";
        AppConfig.sCurrentAccount = "";
        mUserToken = null;
        if (null != JqGameHandler.sICallbackLoginInfo) {
            JqGameHandler.sICallbackLoginInfo.onFail(errorMessage);
        }
    }

    /**
     * 登陆成功的统一抛出
     *
     * @param uid      用户id
     * @param username 用户名
     * @param token    token
     */
    private void loginSuccess(String uid, String username, String token) {
        // Resetting the flag lets the first role report after each login count as a creation event
        // in commitRoleInfo.
        isOneCommitRole = true;
        mUserToken = null;
        JqGameHandler.sIsLoginSuccess = true;
        AppConfig.sCurrentToken = token;
        final LoginInfo loginInfo = new LoginInfo(uid, token);
        mSdkHelper.showFloatButton();
        if (null != JqGameHandler.sICallbackLoginInfo) {
            // The account name is stored only when a login listener is registered. The uid is not
            // stored on this path.
            AppConfig.sCurrentAccount = username;
            JqGameHandler.sICallbackLoginInfo.onSuccess(loginInfo);
        }
    }

    /**
     * 支付失败的统一抛出
     *
     * @param errorMessage 支付失败的信息
     */
    private void payFail(String errorMessage) {
        // Shows the message as a toast and then also passes it to the pay listener, if one exists.
        ToastUtils.showShort(errorMessage);
        if (null != JqGameHandler.sICallbackPay) {
            JqGameHandler.sICallbackPay.onFail(errorMessage);
        }
    }

    /**
     * 支付成功的统一抛出
     *
     * @param successMessage 支付的成功信息
     */
    private void paySuccess(String successMessage) {
        if (null != JqGameHandler.sICallbackPay) {
            JqGameHandler.sICallbackPay.onSuccess(successMessage);
        }
    }

    /**
     * 提交角色信息
     *
     * @param roleInfo {@link RoleInfo}
     */
    public void commitRoleInfo(RoleInfo roleInfo) {
        // Event 2 is sent only on the first report after a login when the level is empty or below
        // 2; otherwise event 3. For example, level "1" first gives 2, then "1" again gives 3, and
        // "5" always gives 3. A non-numeric level throws NumberFormatException.
        Log.d(TAG, "commitRoleInfo: " + roleInfo.toString());
        // 等级为空时按1级处理
        boolean hasLevel = roleInfo.getRoleLev() != null && !roleInfo.getRoleLev().equals("");
        int roleEvent;
        if ((!hasLevel || Integer.valueOf(roleInfo.getRoleLev()) < 2) && isOneCommitRole) {
            roleEvent = 2;
        } else {
            roleEvent = 3;
        }
        HuoUnionUserInfo userInfo = new HuoUnionUserInfo();
        userInfo.setEvent(roleEvent + "");
        userInfo.setServerId(roleInfo.getGameServerId());
        userInfo.setServerName(roleInfo.getGameServerName());
        userInfo.setRoleId(roleInfo.getRoleId());
        userInfo.setRoleName(roleInfo.getRoleName());
        // An empty or null level is reported as level 1, matching the hasLevel rule above.
        userInfo.setRoleLevel((roleInfo.getRoleLev() == null || roleInfo.getRoleLev().equals("")) ? 1 : Integer.valueOf(roleInfo.getRoleLev()));
        userInfo.setRoleVip(0);
        mSdkHelper.submitRoleEvent(userInfo);
        // Cleared only after submitRoleEvent returns, so a throw before this point leaves the next
        // report still treated as first.
        isOneCommitRole = false;
    }

    /**
     * 退出
     */
    public void exit() {
        // The player's choice arrives later in onExitGameResult, not as a return value.
        mSdkHelper.exitGame();
    }

    /**
     * 将Fusion返回的用户信息放入到SDK中发送到游戏方(内部调用了登陆接口，参数是由之前的登陆结果获得)
     *
     * @param userId    cp_mem_id
     * @param userToken cp_user_token
     */
    public void fusionLogin(String userId, String userToken) {
        // Response code "00000" counts as success and any other code as failure; the body's uid,
        // user name and token feed loginSuccess.
        RetrofitUtils.getInstance(false).fusionLogin(ParamsUtils.getInstance().generateFusionLoginParams(
                userId,
                userToken
        ), new Observer<ResultContent<ResultFusionLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultFusionLoginBody> resultContent) {
                String code = resultContent.getHead().getResponseCode();
                switch (code) {
                    case "00000":
                        ResultFusionLoginBody body = resultContent.getBody();
                        // 登陆成功
                        loginSuccess(
                                body.getUid(),
                                body.getUserName(),
                                body.getToken()
                        );
                        break;
                    // A server-side rejection shows a toast, but the network error path below
                    // reports the failure without one.
                    default:
                        // 登陆失败
                        String loginFail = Utils.getString(Utils.getIdentifier("login_fail", "string"));
                        loginFail(loginFail);
                        ToastUtils.showShort(loginFail);

                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Transport or parsing failures end here with the same login_fail text.
                String loginFail = Utils.getString(Utils.getIdentifier("login_fail", "string"));
                loginFail(loginFail);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * fusion初始化
     */
    public void init() {
        // Registers the single callback for every SDK result and needs JqGameHandler.sActivity to
        // be set. The orientation flag is true only when the "orientation" string resource equals
        // exactly "true".
        mSdkHelper.init(
                JqGameHandler.sActivity,
                new IHuoUnionSDKCallback() {
                    /**
                     * 退出
                     */
                    @Override
                    public void onExitGameResult(int code) {

                        Log.d(TAG, "onExistResult is " + code);

                        // 1 means confirmed: the game's exit listener runs before killGame. -1
                        // shows the channel's own exit UI. 0 and any other code do nothing.
                        switch (code) {
                            case 1: // 游戏确认退出

                                // 二合一退出回调
                                if (null != JqGame.sOnExitListener) {
                                    JqGame.sOnExitListener.onExit();
                                }

                                HuoUnionHelper.getInstance().killGame(JqGameHandler.sActivity);
                                break;
                            case 0: // 游戏取消退出
                                break;
                            case -1: // 渠道默认退出界面
                                HuoUnionHelper.getInstance().showDefaultExitUI();
                                break;
                        }
                    }

                    /**
                     * 初始化
                     */
                    @Override
                    public void onInitResult(int code, String msg) {

                        Log.d(TAG, "onInitResult，code:" + code + ";msg:" + msg);

                        // Only 1 counts as success; 0 and -1 pass the SDK message to the init-fail
                        // callback, and other codes are ignored.
                        switch (code) {
                            case 1:
                                // 初始化成功回调
                                JqGameHandler.callbackCpInitSuccess(
                                        Utils.getString(Utils.getIdentifier("init_success", "string"))
                                );
                                break;
                            case 0:
                            case -1:
                                // 初始化失败回调
                                JqGameHandler.callbackCpInitFail(msg);
                                break;
                        }
                    }

                    /**
                     * 登陆失败
                     */
                    @Override
                    public void onLoginFail(int code, String msg) {
                        Log.d(TAG, "onLoginFail，code:" + code + ";msg:" + msg);
                        // Code 1 is ignored. Any other code becomes a failure text such as
                        // "code:0,msg:x" for code 0 and message "x".
                        switch (code){
                            case 1:
                                break;
                            default:
                                loginFail("code:" + code + ",msg:" + msg);
                                break;
                        }
                    }

                    /**
                     * 登陆
                     */
                    @Override
                    public void onLoginSuccess(UserToken us) {

                        Log.d(TAG, "onLoginSuccess: ");

                        // When not yet logged in, the SDK token is checked with the server. When
                        // already logged in, the SDK has switched accounts itself, so the game is
                        // logged out and the token is kept for the game's next login() to replay.
                        if (!JqGameHandler.sIsLoginSuccess) {
                            // 游戏内登陆时执行
                            fusionLogin(us.cp_mem_id, us.cp_user_token);
                        } else {
                            // 已登录状态下的切换账号
                            cleanAccountInfo();
                            if (null != JqGame.sSwitchAccountListener) {
                                JqGame.sSwitchAccountListener.onLogout();
                            }
                            mUserToken = us;
                        }
                    }

                    /**
                     * 登出
                     */
                    @Override
                    public void onLogoutFinished(int code) {
                        Log.d(TAG, "onLogoutFinished，code:" + code);
                        // Only code 1 is handled; any other logout result is ignored.
                        switch (code) {
                            case 1:
                                if (mSwitchAccount) {
                                    // 退出成功时的逻辑
                                    if (null != JqGame.sSwitchAccountListener) {
                                        JqGame.sSwitchAccountListener.onLogout();
                                    }
                                    cleanAccountInfo();
                                } else {
                                    mSwitchAccount = true;
                                }
                                break;
                        }
                    }

                    /**
                     * 支付失败
                     */
                    @Override
                    public void onPayFail(int code, String msg) {
                        Log.d(TAG, "onPayFail，code:" + code + ";msg:" + msg);
                        // The SDK's message, not a resource string, is shown and passed on.
                        payFail(msg);
                    }

                    /**
                     * 支付成功
                     */
                    @Override
                    public void onPaySuccess() {
                        Log.d(TAG, "onPaySuccess: ");
                        paySuccess(Utils.getString(Utils.getIdentifier("pay_success", "string")));
                    }

                    /**
                     * 提交角色信息
                     */
                    @Override
                    public void submitRoleEventResult(int code, String msg) {

                    }
                },
                Utils.getString(Utils.getIdentifier("orientation", "string")).equals("true")
        );
    }

    /**
     * fusion登陆
     *
     * @param activity {@link Activity}
     */
    public void login(Activity activity) {
        // A token saved during an in-SDK account switch is replayed through the server directly,
        // so the SDK login UI is not shown again.
        if (null == mUserToken) {
            mSdkHelper.login();
        } else {
            fusionLogin(mUserToken.cp_mem_id, mUserToken.cp_user_token);
        }
    }

    /**
     * 退出
     */
    public void logout() {
        // Same as switchAccount, including its mNorm-dependent clearing.
        switchAccount();
    }

    /**
     * fusion的onActivityResult
     *
     * @param activity    {@link Activity}
     * @param requestCode 请求code
     * @param resultCode  返回code
     * @param data        返回数据的intent
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded unchanged so the SDK can receive results from activities it started.
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * fusion的onCreate
     *
     * @param activity {@link Activity}
     */
    public void onCreate(Activity activity) {
        // Must run before init and the other calls, since it is the only place mSdkHelper and
        // mNorm are set.
        mNorm = Utils.getBool(Utils.getIdentifier("norm", "bool"));
        mSdkHelper = HuoUnionHelper.getInstance();
    }

    /**
     * onDestroy
     *
     * @param activity {@link Activity}
     */
    public void onDestroy(Activity activity) {
    }

    /**
     * onNewIntent
     *
     * @param activity {@link Activity}
     * @param intent   {@link Intent}
     */
    public void onNewIntent(Activity activity, Intent intent) {
        // Forwarded unchanged to the SDK.
        HuoUnionHelper.getInstance().onNewIntent(intent);
    }

    /**
     * onPause
     *
     * @param activity {@link Activity}
     */
    public void onPause(Activity activity) {
    }

    /**
     * onRequestPermissionsResult
     *
     * @param requestCode  请求code
     * @param permissions  权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded unchanged so the SDK sees permission results.
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * onRestart
     *
     * @param activity {@link Activity}
     */
    public void onRestart(Activity activity) {
        HuoUnionHelper.getInstance().onRestart();
    }

    /**
     * onResume
     *
     * @param activity {@link Activity}
     */
    public void onResume(Activity activity) {
        // The float button is shown only while logged in; onStop hides it under the same
        // condition.
        if (JqGameHandler.sIsLoginSuccess) {
            HuoUnionHelper.getInstance().showFloatButton();
        }
    }

    /**
     * onStart
     *
     * @param activity {@link Activity}
     */
    public void onStart(Activity activity) {
    }

    /**
     * onStop
     *
     * @param activity {@link Activity}
     */
    public void onStop(Activity activity) {
        // Hiding it is tied to login state, matching onResume.
        if (JqGameHandler.sIsLoginSuccess) {
            HuoUnionHelper.getInstance().hideFloatButton();
        }
    }

    /**
     * fusion支付，首先进行下单操作拿到orderNO,然后调用fusion支付
     *
     * @param paymentInfo {@link PaymentInfo}
     */
    public void pay(final PaymentInfo paymentInfo) {
        // Order creation must succeed with "00000" before the SDK pay is invoked; otherwise the
        // failure goes through payFail without calling the SDK.
        RetrofitUtils.getInstance(true).addOrder(ParamsUtils.getInstance().generateAddOrderParams(paymentInfo), new Observer<ResultContent<ResultAddOrderBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultAddOrderBody> resultContent) {
                switch (resultContent.getHead().getResponseCode()) {
                    case "00000":
                        String jqBillNo = resultContent.getBody().getOrderId();
                        // 新增订单成功，调用fusion支付
                        String callbackInfo = resultContent.getBody().getOrderSign();
                        // 调用Fusion支付
                        fusionPay(paymentInfo, jqBillNo);
                        break;
                    default:
                        // 新增订单失败
                        String payFail = Utils.getString(Utils.getIdentifier("pay_fail", "string"));
                        // The response code is appended, so code "10001" becomes the pay_fail text
                        // followed by ": 10001".
                        payFail(payFail + ": " + resultContent.getHead().getResponseCode());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                String payFail = Utils.getString(Utils.getIdentifier("pay_fail", "string"));
                // The exception message is appended the same way as the response code above.
                payFail(payFail + ": " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // When mNorm is true, clearing is left to onLogoutFinished with code 1.
        mSdkHelper.logout();
        if (!mNorm) {
            cleanAccountInfo();
        }
    }
}
