/*
 * Runs the SDK start-up check behind a splash animation and reports the outcome through
 * JqGameHandler.sICallbackInit. onCreate starts two independent paths: init(), which waits for a
 * network connection and then sends the init request, and showAnimator(), which plays an overlay
 * animation. The server reply in handleInitData can verify the package name, shut the game, demand
 * or offer an update, and store settings in AppConfig. Each path sets its own flag (mIsInit or
 * mIsAnimEnd) and calls toFinish, so the activity closes only after both have ended, in whichever
 * order.
 */
package com.belvenor.jqgamesdk.init;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.config.AppConfig;
import com.belvenor.jqgamesdk.utils.DeviceUtils;
import com.belvenor.jqgamesdk.utils.NetworkUtils;
import com.belvenor.jqgamesdk.utils.ParamsUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class InitActivity extends BaseActivity
{
	/**
	 * 初始化失败重试几次
	 */
	private static final int RETRY_INIT_TIMES = 3;

	/**
	 * 初始化失败间隔多长时间重试一次 单位毫秒
	 */
	private static final int RETRY_INIT_INTERVAL = 3000;

	/**
	 * 获取手机状态权限
	 */
	public static final int REQUEST_CODE_READ_PHONE_STATE = 1;

	/**
	 * 监听手机 网络 的广播接收器
	 */
	private BroadcastReceiver mNetworkChangeReceiver;

	/**
	 * Set on success and on failure alike, so it means "outcome reported", not "initialised
	 * successfully".
	 */
	private boolean mIsInit = false;

	/**
	 * Set once the splash overlay is removed; toFinish needs it together with mIsInit.
	 */
	private boolean mIsAnimEnd = false;

	private Handler mHandler = new Handler();

	/**
	 * 当前重试次数
	 */
	private int mCurrentRetryTimes = 0;

	/**
	 * 处理初始化返回的数据
	 */
	private void handleInitData(ResultInitBody data)
	{
		// Package verification runs only when this string resource is exactly "true"; any other
		// value skips it.
		String needVerifyPkgName = Utils.getString(Utils.getIdentifier("verify_pakgname", "string"));
		if (needVerifyPkgName.equals("true"))
		{
			verifyPkgName(data.getThirdPartyPrams());
		}
		/**
		 * 1.是否关闭 0不关闭 1关闭
		 */
		String closeState = data.getCloseState();
		/**
		 * 2.强制更新 0否 1可选 2强制
		 */
		String updateState = data.getUpdateState();

		// Closing takes precedence over any update state: the close URL opens and failure is
		// reported, even if an update is also flagged.
		if ("1".equals(closeState))
		{
			launcherBrower(data.getCloseUrl());
			initFail();
		} else if ("2".equals(updateState))
		{
			// No setConfig here: the forced-update dialog can only end in initFail, so AppConfig
			// is left unchanged.
			showForceUpdateDialog(data.getUpdateUrl());
		} else if ("1".equals(updateState))
		{
			showOptionalUpdateDialog(data.getUpdateUrl());
			//app还是可以使用，设置配置
			setConfig(data);
		} else
		{
			setConfig(data);
			initSuccess();
		}
	}

	/**
	 * Back is ignored so the player cannot leave before a success or failure callback has been
	 * sent.
	 */
	@Override
	public void onBackPressed()
	{
		//防止按返回取消掉
		//do nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Utils.getIdentifier("activity_init", "layout"));
		init();
		showAnimator();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The field is non-null only while the receiver is still registered, because onReceive
		// clears it after unregistering.
		if (mNetworkChangeReceiver != null)
		{
			unregisterReceiver(mNetworkChangeReceiver);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any result lands here, but only a grant for request code 1 reads the IMEI; all other
		// cases store "". init() then runs again with the new value.
		if (REQUEST_CODE_READ_PHONE_STATE == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			String id = DeviceUtils.getIMEI();
			AppConfig.sImei = TextUtils.isEmpty(id) ? "" : id;
		} else
		{
			AppConfig.sImei = "";
		}
		init();
	}

	/**
	 * 初始化前检查网络连接情况，连接可用就直接初始化，不可用就监听网络打开的广播，打开后再初始化
	 */
	private void init()
	{
		if (NetworkUtils.isNetworkAvailable())
		{
			initRequest();
		} else
		{
			ToastUtils.showLong(Utils.getString(Utils.getIdentifier("network_not_available", "string")));
			// With no connection, the request waits for a connectivity broadcast instead of
			// failing at once.
			IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver removes itself once the network is back and a request is sent, or in
			// onDestroy.
			mNetworkChangeReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// Broadcasts can arrive while still offline, so the receiver checks again and
					// ignores those.
					if (NetworkUtils.isNetworkAvailable())
					{
						unregisterReceiver(this);
						mNetworkChangeReceiver = null;
						initRequest();
					}
				}
			};
			registerReceiver(mNetworkChangeReceiver, networkFilter);
		}
	}

	private void initFail()
	{
		JqGameHandler.sICallbackInit.onFail(Utils.getString(Utils.getIdentifier("init_fail", "string")));
		mIsInit = true;
		toFinish();
	}

	/**
	 * 发初始化请求，成功后处理返回数据
	 */
	private void initRequest()
	{
		RetrofitUtils.getInstance(true)
			.init(ParamsUtils.getInstance().generateInitParams(), new Observer<ResultContent<ResultInitBody>>()
			{
				@Override
				public void onSubscribe(Disposable d)
				{

				}

				@Override
				public void onNext(ResultContent<ResultInitBody> resultInitContent)
				{
					String respCode = resultInitContent.getHead().getResponseCode();
					// Only "00000" goes on to handleInitData; "30046" shows the player_is_banned
					// resource before failing, and every other code fails without a message.
					switch (respCode)
					{
						case "00000":
							handleInitData(resultInitContent.getBody());
							break;
						case "30046":
							ToastUtils.showShort(Utils.getIdentifier("player_is_banned", "string"));
							initFail();
							break;
						default:
							initFail();
							break;
					}
				}

				@Override
				public void onError(Throwable e)
				{
					retryInit();
				}

				@Override
				public void onComplete()
				{

				}
			});
	}

	private void initSuccess()
	{
		JqGameHandler.sICallbackInit.onSuccess(Utils.getString(Utils.getIdentifier("init_success", "string")));
		mIsInit = true;
		toFinish();
	}

	/**
	 * 启动浏览器
	 *
	 * @param strUrl
	 */
	private void launcherBrower(String strUrl)
	{
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		// Names a fixed browser component; the system picks a handler only when it is missing.
		viewIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		try
		{
			startActivity(viewIntent);
		} catch (ActivityNotFoundException e)
		{
			// Clearing the component makes the intent implicit, so any app that handles the URL
			// can open it.
			viewIntent.setComponent(null);
			startActivity(viewIntent);
		}
	}

	/**
	 * 重试初始化
	 */
	private void retryInit()
	{
		mCurrentRetryTimes++;
		if (mCurrentRetryTimes <= RETRY_INIT_TIMES)
		{
			ToastUtils.showLong(Utils.getString(Utils.getIdentifier("retry_init_please_wait", "string")));
			// mHandler was created on the main thread in the field initialiser, so the retried
			// request also starts from there.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					initRequest();
				}
			}, RETRY_INIT_INTERVAL);
		} else
		{
			ToastUtils.showLong(Utils.getString(Utils.getIdentifier("retry_init_fail", "string")));
			initFail();
		}
	}

	/**
	 * Only the value "1" turns the float off; null or any other value turns it on again. The
	 * contact fields are copied as returned, including nulls.
	 */
	private void setConfig(ResultInitBody data)
	{
		String isFloatDisable = data.getIsFloatDisable();
		if ("1".equals(isFloatDisable))
		{
			AppConfig.sIsFloatDisable = true;
		} else
		{
			AppConfig.sIsFloatDisable = false;
		}

		AppConfig.sCustomerServerQq = data.getLinkQq();
		AppConfig.sCustomerServerPhone = data.getLinkTel();
	}

	private void showAnimator()
	{
		// The overlay goes on the decor view, so it covers the whole window, above the content set
		// in onCreate.
		final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		final View view = LayoutInflater.from(this).inflate(Utils.getIdentifier("anim_splash", "layout"), decorView, false);
		// The overlay consumes every touch, so the init screen cannot be tapped while the
		// animation plays.
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//拦截事件，防止点到下面的view
				return true;
			}
		});
		decorView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		Animator animator = AnimatorInflater.loadAnimator(this, Utils.getIdentifier("splash", "animator"));
		animator.setTarget(view);
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				// Removing the overlay before setting the flag means the window is already clear
				// when toFinish may finish the activity.
				decorView.removeView(view);
				mIsAnimEnd = true;
				toFinish();
			}
		});
		animator.start();
	}

	/**
	 * 弹框提示强制更新
	 */
	private void showForceUpdateDialog(final String updateUrl)
	{
		// Not cancelable and no negative button, so the only way out is opening the update URL and
		// reporting failure.
		new AlertDialog.Builder(this)
				.setTitle(Utils.getIdentifier("update_title", "string"))
				.setCancelable(false)
				.setPositiveButton(Utils.getIdentifier("update", "string"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//打开update url
						launcherBrower(updateUrl);
						//初始化失败
						initFail();
					}
				})
				.create().show();
	}

	/**
	 * 弹框提示可选更新
	 */
	private void showOptionalUpdateDialog(final String updateUrl)
	{
		// setConfig has already run by now, and both buttons report success; only the positive
		// button also opens the update URL.
		new AlertDialog.Builder(this)
				.setTitle(Utils.getIdentifier("update_title", "string"))
				.setCancelable(false)
				.setPositiveButton(Utils.getIdentifier("update", "string"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//打开浏览器
						launcherBrower(updateUrl);
						//初始化成功
						initSuccess();
					}
				})
				.setNegativeButton(Utils.getIdentifier("cancel", "string"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initSuccess();
					}
				})
				.create().show();
	}

	private void toFinish()
	{
		// Both flags are required: e.g. if init succeeds at 1 s and the animation ends at 2 s, the
		// first call does nothing and the second finishes. isFinishing stops a second finish().
		if (!isFinishing() && mIsInit && mIsAnimEnd)
		{
			finish();
		}
	}

	/**
	 * 校验包名是否合法
	 *
	 * @param json 所有包名集合 json
	 */
	private void verifyPkgName(String json)
	{
		Gson gson = new Gson();
		// The reply is read as a flat string-to-string map; only keys starting with "pkgName" are
		// compared with this app's package name.
		HashMap<String, String> param = gson.fromJson(json, new TypeToken<HashMap<String, String>>()
		{
		}.getType());
		String legalPkgName = Utils.getContext().getPackageName();
		boolean isLegalPkgName = false;
		for (Map.Entry<String, String> entry : param.entrySet())
		{
			String key = entry.getKey();
			if (key.startsWith("pkgName"))
			{
				String pkgName = entry.getValue();
				if (legalPkgName.equals(pkgName))
				{
					isLegalPkgName = true;
					break;
				}
			}
		}
		// With no matching entry, including an empty map, all activities are closed and the
		// process ends, with no init callback.
		if (!isLegalPkgName)
		{
			//杀死应用
			((JqApplication) getApplication()).finishAllActivity();
			Process.killProcess(Process.myPid());
		}
	}
}
