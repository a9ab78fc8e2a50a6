/*
 * Collects a real name and an ID number, passes them to AuthPresenter, and acts on the result
 * through the RealNameView callbacks. The int showType, read from the arguments in onCreate,
 * chooses what success or skipping does: report a not-adult state, go on to phone binding, start a
 * local or web payment, or send a result through JqGame.sIResultRealName. Most branches end by
 * finishing the host activity. The payment and phone-binding branches instead add the next
 * fragment to the content_fl container, so the activity stays open.
 */
package com.belvenor.jqgamesdk.login.authentication;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvenor.jqgamesdk.global.RealNameState;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhoneFragment;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhoneModel;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhonePresenter;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;
import com.belvenor.jqgamesdk.pay.local.LocalPayModel;
import com.belvenor.jqgamesdk.pay.local.LocalPayPresenter;
import com.belvenor.jqgamesdk.pay.web.WebPayFragment;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.MessageUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

public class RealNameAuthenticationFragment extends BaseFragment implements View.OnClickListener, RealNameView
{
	private EditText realNameEt;
	private EditText identityNumberEt;
	private Button authenticationBtn;
	private ImageView jumpOverIv;

	private AuthPresenter presenter;

	private String jqAccount;
	private String jqPhone;
	private String payUrl;
	private PaymentInfo paymentInfo;

	/**
	 * 显示实名认证的类型，决定认证成功或跳过后的处理
	 */
	private int showType = 0;

	public static RealNameAuthenticationFragment newInstance()
	{
		return new RealNameAuthenticationFragment();
	}

	@Override
	public void setPresenter(AuthPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void showMessage(String msg)
	{
		MessageUtils.showToast(msg);
	}

	@Override
	public void onAuthenticate()
	{
		RealNameState.sIsRealNameAuthenticated = true;
		// 身份证号第7到14位为出生日期
		RealNameState.sIsAdult = ResourceUtils.isAdult(identityNumberEt.getText().toString().trim().substring(6, 14));
		switch (showType)
		{
			case 0:
				if (!RealNameState.sIsAdult)
				{
					JqGameHandler.handleNotAdult();
				}
				break;
			case 1:
				if (RealNameState.sIsAdult)
				{
					checkBindPhoneOrFinish();
					// Return without finishing: checkBindPhoneOrFinish either finishes the
					// activity itself or replaces the screen with the bind-phone fragment.
					return;
				} else
				{
					JqGameHandler.handleNotAdult();
				}
				break;
			case 2://payment
				if (TextUtils.isEmpty(payUrl))
				{
					startLocalPay();
				} else
				{
					startWebPay();
				}
				// Return without finishing, because the payment fragment added here needs the host
				// activity to stay open.
				return;
			case 3:
				JqGame.sIResultRealName.onSuccess(ResourceUtils.getResString(ResourceUtils.getResId("real_name_authentication_success", "string")));
				break;
			case 4:
				if (!RealNameState.sIsAdult)
				{
					JqGameHandler.handleNotAdultAfterAuth();
				}
				break;
		}

		getActivity().finish();
	}

	private void startLocalPay()
	{
		LocalPayFragment localPayFragment = LocalPayFragment.newInstance();
		Bundle bundle = new Bundle();
		// The local payment screen gets only paymentInfo; the URL is not needed because this path
		// runs only when payUrl is empty.
		bundle.putParcelable("paymentInfo", paymentInfo);//payment info
		localPayFragment.setArguments(bundle);
		LocalPayModel localPayModel = new LocalPayModel();
		// The presenter is created only for what its constructor does with the model and fragment;
		// no reference is kept here.
		new LocalPayPresenter(localPayModel, localPayFragment);
		FragmentUtils.addFragment(getFragmentManager(), localPayFragment, ResourceUtils.getResId("content_fl", "id"), LocalPayFragment.class.getName());
	}

	private void startWebPay()
	{
		Fragment fragment = WebPayFragment.newInstance();
		Bundle bundle = new Bundle();
		// Marks this as a web payment that is not a bank-card payment. The URL and paymentInfo are
		// passed under the keys the web payment screen reads.
		bundle.putBoolean(ResourceUtils.getResString(ResourceUtils.getResId("key_is_bank_card_web_pay", "string")), false);
		bundle.putString(ResourceUtils.getResString(ResourceUtils.getResId("key_pay_url", "string")), payUrl);
		bundle.putParcelable("paymentInfo", paymentInfo);
		fragment.setArguments(bundle);
		FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("content_fl", "id"));
	}

	private void checkBindPhoneOrFinish()
	{
		// Binding is offered only when no phone is on record and ResourceUtils judges the account
		// to be a phone account; otherwise the flow ends.
		if (TextUtils.isEmpty(jqPhone) && ResourceUtils.isPhoneAccount(jqAccount))
		{
			startBindPhone();
		} else
		{
			getActivity().finish();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ResourceUtils.getResId("jump_over_iv", "id"))
		{
			// Skipping marks the user as not verified. Each showType then reports in its own way,
			// and type 4 reports nothing, before the activity finishes.
			RealNameState.sIsRealNameAuthenticated = false;

			switch (showType)
			{
				case 0:
					JqGameHandler.handleNotAdult();
					break;
				case 1:
					JqGameHandler.handleNotAdult();
					break;
				case 2:
					showMessage(ResourceUtils.getResString(ResourceUtils.getResId("pay_request_fail_without_real_name_auth", "string")));
					break;
				case 3:
					JqGame.sIResultRealName.onFail(ResourceUtils.getResString(ResourceUtils.getResId("real_name_authentication_cancel", "string")));
					break;
				case 4:
					break;
			}

			getActivity().finish();
		} else if (v.getId() == ResourceUtils.getResId("authentication_btn", "id"))
		{
			// Both fields are trimmed here. onAuthenticate trims the ID again before taking the
			// birth-date digits.
			String name = realNameEt.getText().toString().trim();
			String id = identityNumberEt.getText().toString().trim();
			presenter.authenticate(name, id);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// A missing key means type 0. Only types 1 and 2 read extra arguments, so jqAccount,
			// jqPhone, payUrl and paymentInfo stay null for the other types.
			showType = getArguments().getInt(ResourceUtils.getResString(ResourceUtils.getResId("key_real_name_show_type", "string")), 0);
			switch (showType)
			{
				case 1:
					jqAccount = getArguments().getString(ResourceUtils.getResString(ResourceUtils.getResId("key_jq_account", "string")));
					jqPhone = getArguments().getString(ResourceUtils.getResString(ResourceUtils.getResId("key_jq_phone", "string")));
					break;
				case 2:
					paymentInfo = getArguments().getParcelable("paymentInfo");
					payUrl = getArguments().getString(ResourceUtils.getResString(ResourceUtils.getResId("key_pay_url", "string")));
					break;
				case 3:
					break;
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(ResourceUtils.getResId("fragment_real_name_authentication", "layout"), container, false);
		view.setOnTouchListener(this);
		bindViews(view);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The root view takes focus so that its key listener receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Consumes the back key's ACTION_UP, so back does not dismiss this screen;
				// ACTION_DOWN is returned as unhandled.
				return KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
			}
		});
	}

	private void bindViews(View view)
	{
		jumpOverIv = view.findViewById(ResourceUtils.getResId("jump_over_iv", "id"));
		realNameEt = view.findViewById(ResourceUtils.getResId("real_name_et", "id"));
		identityNumberEt = view.findViewById(ResourceUtils.getResId("identity_number_et", "id"));
		authenticationBtn = view.findViewById(ResourceUtils.getResId("authentication_btn", "id"));

		// The skip icon starts hidden, so onClick's skip branch runs only if the icon is made
		// visible.
		jumpOverIv.setVisibility(View.GONE);
		jumpOverIv.setOnClickListener(this);

		authenticationBtn.setOnClickListener(this);
	}

	public void startBindPhone()
	{
		BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString(ResourceUtils.getResString(ResourceUtils.getResId("key_jq_account", "string")), jqAccount);
		bindPhoneFragment.setArguments(bundle);
		BindPhoneModel bindPhoneModel = new BindPhoneModel();
		new BindPhonePresenter(bindPhoneFragment, bindPhoneModel);
		// The bind-phone screen gets only the account; unlike the local-pay fragment it is added
		// without a tag.
		FragmentUtils.addFragment(getFragmentManager(), bindPhoneFragment, ResourceUtils.getResId("content_fl", "id"));
	}
}
