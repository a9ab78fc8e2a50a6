/*
 * The SDK's start: one short example of a game using it, under Robolectric (the Android host),
 * against the game server replacement of stubs/ on this machine. It prints what comes back.
 * Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package example;

import static com.belvenor.jqgamesdk.TestUtils.awaitSize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.belvenor.jqgamesdk.R;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.ICallbackInit;
import com.belvenor.jqgamesdk.common.ICallbackLoginInfo;
import com.belvenor.jqgamesdk.common.ICallbackPay;
import com.belvenor.jqgamesdk.common.IResultRealName;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.fusion.FusionSdk;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Every callback line lands here in order. awaitSize waits on the list's total length, so the
     * counts in play are cumulative and would all shift if another callback line were added
     * earlier.
     */
    static final List<String> printed = new ArrayList<>();

    /**
     * Echoes the line to stdout with a prefix and records the bare line.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
        printed.add(line);
    }

    /** The game's own activity: it sets the SDK's callbacks and hands its lifecycle on. */
    public static class GameActivity extends Activity {
        /**
         * Callbacks and the activity must be stored before FusionSdk.onCreate, since the SDK
         * reports results through these static slots in JqGameHandler and JqGame.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            JqGameHandler.sActivity = this;
            JqGameHandler.sICallbackInit = new ICallbackInit() {
                public void onSuccess(String msg) {
                    print("init: " + msg);
                }

                public void onFail(String msg) {
                    print("init failed: " + msg);
                }
            };
            JqGameHandler.sICallbackLoginInfo = new ICallbackLoginInfo() {
                public void onSuccess(LoginInfo loginInfo) {
                    print("login: uid " + loginInfo.getUid() + ", token " + loginInfo.getToken());
                }

                public void onFail(String msg) {
                    print("login failed: " + msg);
                }
            };
            JqGameHandler.sICallbackPay = new ICallbackPay() {
                public void onSuccess(String msg) {
                    print("pay: " + msg);
                }

                public void onFail(String msg) {
                    print("pay failed: " + msg);
                }
            };
            JqGame.sSwitchAccountListener = () -> print("logout");
            JqGame.sOnExitListener = () -> print("exit");
            JqGame.sIResultRealName = new IResultRealName() {
                public void onSuccess(String msg) {
                    print("real name: " + msg);
                }

                public void onFail(String msg) {
                    print("real name failed: " + msg);
                }
            };
            FusionSdk.getInstance().onCreate(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            FusionSdk.getInstance().onResume(this);
        }
    }

    /**
     * Each awaitSize below waits for a running total, not for new lines since the last wait.
     */
    @Test
    public void play() throws Exception {
        // Starts the local server that the SDK's form requests go to.
        GameServer.start();
        // setup drives the activity through create, start and resume, so both onCreate and
        // onResume reach the SDK.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Robolectric.buildActivity(InitActivity.class).setup();
        // Blocks, idling the main looper, until the first callback line arrives.
        awaitSize(printed, 1);

        FusionSdk sdk = FusionSdk.getInstance();
        sdk.init();
        sdk.login(game);
        // Waits for the running total to reach three before reporting the role and paying.
        awaitSize(printed, 3);
        sdk.commitRoleInfo(new RoleInfo("1", "一区", "r1", "勇者", "1"));
        sdk.pay(new PaymentInfo("6", "p1", "60钻石"));
        // A fourth line means the payment answer, success or failure, has come back.
        awaitSize(printed, 4);
        sdk.switchAccount();
        sdk.exit();
        // Confirms the exit dialog with its positive button; FusionSdkTest expects this to call
        // the exit listener and finish the game activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two more lines after the payment answer, six in total.
        awaitSize(printed, 6);
        // Printing also appends, bringing the total to seven before the real-name screen opens.
        print("game finishing: " + game.isFinishing());

        // The extra travels unchanged into the fragment's arguments through
        // RealNameAuthenticationActivity.
        Intent intent = new Intent(game, RealNameAuthenticationActivity.class).putExtra("key_real_name_show_type", 3);
        Activity realName = Robolectric.buildActivity(RealNameAuthenticationActivity.class, intent).setup().get();
        ((EditText) realName.findViewById(R.id.real_name_et)).setText("张三");
        ((EditText) realName.findViewById(R.id.identity_number_et)).setText("11010519491231002X");
        realName.findViewById(R.id.authentication_btn).performClick();
        // Waits for one line beyond the seven printed so far.
        awaitSize(printed, 8);
    }
}
