/*
 * Drives RealNameAuthenticationActivity, opened with a show type and extras, through its identity
 * form against GameServer's realNameAuth. It checks what follows each answer: the result callback,
 * the RealNameState flags, toasts and the next fragment in content_fl. Tests fill the form with
 * authenticate and then wait with awaitAnswer. The last test calls the ResourceUtils rules for
 * adulthood and phone-like accounts directly.
 */
package com.belvenor.jqgamesdk.login.authentication;

import static com.belvenor.jqgamesdk.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.belvenor.jqgamesdk.R;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.common.IResultRealName;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.global.RealNameState;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhoneFragment;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthenticationTest {

    /**
     * GameServer accepts an ID only if it has 18 characters, a real birth date not after today and
     * a matching check character. Here the weighted sum of the first 17 digits is 167, and 167 mod
     * 11 is 2, which picks X from "10X98765432". The birth date is 19491231, so the holder is an
     * adult.
     */
    private static final String ADULT_ID = "11010519491231002X";
    /**
     * The weighted sum is 82, and 82 mod 11 is 5, which picks 7. The birth date is 20150101, so
     * the holder is a minor.
     */
    private static final String MINOR_ID = "110105201501010017";
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // The callback is a static field, so every test installs its own to feed this instance's
        // results.
        JqGame.sIResultRealName = new IResultRealName() {
            public void onSuccess(String msg) {
                results.add("success:" + msg);
            }

            public void onFail(String msg) {
                results.add("fail:" + msg);
            }
        };
    }

    /**
     * Extras are key/value pairs taken two at a time, so an odd count throws
     * ArrayIndexOutOfBoundsException. Every intent carries a PaymentInfo with order amount "6",
     * which the local-pay test reads back.
     */
    private static RealNameAuthenticationActivity open(int showType, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameAuthenticationActivity.class)
                .putExtra("key_real_name_show_type", showType)
                .putExtra("paymentInfo", new PaymentInfo("6", "p1", "60钻石"));
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(RealNameAuthenticationActivity.class, intent).setup().get();
    }

    /**
     * GameServer answers 00000 only for a non-empty name and a valid ID, and 10004 otherwise.
     */
    private static void authenticate(RealNameAuthenticationActivity activity, String id) {
        ((EditText) activity.findViewById(R.id.real_name_et)).setText("张三");
        ((EditText) activity.findViewById(R.id.identity_number_et)).setText(id);
        activity.findViewById(R.id.authentication_btn).performClick();
    }

    /** Waits for the server's answer: the activity finishes or a next screen is added. */
    private static Fragment awaitAnswer(final RealNameAuthenticationActivity activity) throws Exception {
        await(() -> activity.isFinishing() || !(activity.getSupportFragmentManager().findFragmentById(R.id.content_fl) instanceof RealNameAuthenticationFragment));
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fl);
    }

    @Test
    public void verifiedAdultReportsSuccess() throws Exception {
        RealNameAuthenticationActivity activity = open(3);
        authenticate(activity, ADULT_ID);
        awaitAnswer(activity);
        assertEquals("[success:实名认证成功]", results.toString());
        assertTrue(RealNameState.sIsRealNameAuthenticated);
        assertTrue(RealNameState.sIsAdult);
    }

    @Test
    public void rejectedIdNumberShowsTheFailureAndStays() throws Exception {
        RealNameAuthenticationActivity activity = open(3);
        // This matches ADULT_ID in its first 17 digits, so the check character must still be X.
        // The final 1 fails, GameServer answers 10004, and the activity shows it in a toast.
        authenticate(activity, "110105194912310021");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("实名认证失败: 10004", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paymentOpensWebPayWithAUrlElseLocalPay() throws Exception {
        // With key_pay_url, show type 2 leads to a fragment whose first view child is a WebView
        // loaded with that URL.
        RealNameAuthenticationActivity activity = open(2, "key_pay_url", "http://localhost:18086/pay");
        authenticate(activity, ADULT_ID);
        Fragment webPay = awaitAnswer(activity);
        assertEquals("http://localhost:18086/pay", shadowOf((WebView) ((ViewGroup) webPay.getView()).getChildAt(0)).getLastLoadedUrl());

        // Without a pay URL, show type 2 leads to LocalPayFragment instead, holding the
        // PaymentInfo as its paymentInfo argument, and the activity stays open.
        activity = open(2);
        authenticate(activity, ADULT_ID);
        Fragment localPay = awaitAnswer(activity);
        assertTrue(localPay instanceof LocalPayFragment);
        assertEquals("6", ((PaymentInfo) localPay.getArguments().getParcelable("paymentInfo")).getOrderAmount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adultWithAPhoneAccountAndNoPhoneIsOfferedBinding() throws Exception {
        // 13800138000 counts as a phone account, so with no key_jq_phone an adult is offered
        // BindPhoneFragment; with a phone given, the activity just finishes.
        RealNameAuthenticationActivity activity = open(1, "key_jq_account", "13800138000");
        authenticate(activity, ADULT_ID);
        assertTrue(awaitAnswer(activity) instanceof BindPhoneFragment);

        activity = open(1, "key_jq_account", "13800138000", "key_jq_phone", "13800138000");
        authenticate(activity, ADULT_ID);
        awaitAnswer(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minorsAreHandedToTheAntiAddictionRules() throws Exception {
        // The array is indexed by show type, so only positions 0, 1 and 4 are read.
        String[] tips = {"未实名认证的玩家受防沉迷限制", "未实名认证的玩家受防沉迷限制", null, null, "未成年玩家受防沉迷限制"};
        for (int showType : new int[]{0, 1, 4}) {
            // Clears the previous pass's toast so its text can't satisfy this pass's check.
            ShadowToast.reset();
            RealNameAuthenticationActivity activity = open(showType);
            authenticate(activity, MINOR_ID);
            awaitAnswer(activity);
            assertFalse(RealNameState.sIsAdult);
            assertEquals(tips[showType], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void skipAndTheBackKey() {
        RealNameAuthenticationActivity activity = open(3);
        // Skipping from show type 3 reports a cancel failure and finishes the activity.
        activity.findViewById(R.id.jump_over_iv).performClick();
        assertEquals("[fail:已取消实名认证]", results.toString());
        assertTrue(activity.isFinishing());

        activity = open(2);
        // Skipping from show type 2 only shows a toast, and the fragment's view consumes the back
        // key, which dispatchKeyEvent reports by returning true.
        activity.findViewById(R.id.jump_over_iv).performClick();
        assertEquals("未实名认证，无法支付", ShadowToast.getTextOfLatestToast());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        assertTrue(fragment.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void adultAndPhoneAccountRules() {
        // A birth date exactly 18 years before today counts as adult and one day later does not,
        // so the boundary day is included.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -18);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        assertTrue(ResourceUtils.isAdult(format.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(ResourceUtils.isAdult(format.format(day.getTime())));

        // An 11-digit number starting with 13 passes; ten digits, a 12 prefix or null do not.
        assertTrue(ResourceUtils.isPhoneAccount("13800138000"));
        assertFalse(ResourceUtils.isPhoneAccount("1380013800"));
        assertFalse(ResourceUtils.isPhoneAccount("12800138000"));
        assertFalse(ResourceUtils.isPhoneAccount(null));
    }
}
