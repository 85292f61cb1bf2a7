/*
 * Tests QihooUser and QihooSDK against a local login server and the Matrix class. Each test feeds
 * player answers through Matrix.userAnswers, then checks three things: which screen the activity
 * was asked to open, what reached the game's ISDKListener and IPayManager, and what Matrix logged.
 * setUp starts a fresh server and builds a new QihooUser for each test. WrapSDK is process-wide,
 * so setUp also installs a new game listener each time.
 */
package com.elnotra.sdk.qihoosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnotra.sdk.ExitCallback;
import com.elnotra.sdk.LoginResult;
import com.elnotra.sdk.PayParams;
import com.elnotra.sdk.WrapSDK;
import com.elnotra.sdk.iinterface.IPayManager;
import com.elnotra.sdk.iinterface.ISDKListener;
import com.elnotra.sdk.utils.ConfigUtils;
import com.elnotra.u9server.U9LoginServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QihooUserTest {

    /**
     * The success answer of the channel's login screen; loginAs fills in the access token.
     */
    private static final String LOGIN_DATA = "{\"errno\":0,\"data\":{\"access_token\":\"%s\"}}";

    private final List<String> results = new ArrayList<String>();
    private final List<String> pays = new ArrayList<String>();
    private LoginResult loginResult;
    /**
     * Boxed so that null can mean no login answer has come yet; loginAs polls until it becomes
     * non-null.
     */
    private Integer loginCode;
    private U9LoginServer server;
    private Activity activity;
    private QihooUser user;

    private final IPayManager payListener = new IPayManager() {
        @Override
        public void payResult(int status, String msg, String channel) {
            pays.add(status + " " + channel);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new U9LoginServer();
        server.addAccount("qt-good", "360001", "player");
        // A new server gets a new port each time, so the address is set again for every test.
        ConfigUtils.LOGIN_SERVER_URL = server.start();
        WrapSDK.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }

            @Override
            public void onLoginResult(int code, LoginResult result) {
                loginCode = code;
                loginResult = result;
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built after the listener is set, because creating it reports init to the game;
        // initReportsSuccessToTheGame checks that first result.
        user = new QihooUser(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the next activity the code asked to start and returns its function_code extra, or -1
     * when none was started; each call consumes one intent.
     */
    private int openedScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? -1 : intent.getIntExtra("function_code", -1);
    }

    /**
     * Returns the newest message logged under tag Matrix; when nothing has been logged, get(-1)
     * throws.
     */
    private String lastMatrixLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Matrix");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Feeds a successful login answer with the given token, then waits up to 500 x 10 ms for the
     * server round trip. It idles the main looper so the UI-thread callback can set loginCode.
     */
    private void loginAs(String token) throws InterruptedException {
        loginCode = null;
        Matrix.userAnswers(String.format(LOGIN_DATA, token));
        for (int i = 0; i < 500 && loginCode == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Price 6, rate 10 and game user id role-1; the pay test expects these on the pay screen as
     * "6", 10 and role-1.
     */
    private PayParams order() {
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setExchangeRate(10);
        params.setProductName("60 gems");
        params.setProductId("gems60");
        params.setOrderId("order-1");
        params.setUserId("role-1");
        return params;
    }

    @Test
    public void initReportsSuccessToTheGame() {
        assertEquals("1 360 sdk init success", results.get(0));
    }

    @Test
    public void loginWithKnownTokenStoresTheUser() throws Exception {
        // Login first opens screen 257, and loginAs then answers it.
        user.login();
        assertEquals(257, openedScreen());
        loginAs("qt-good");

        assertEquals(Integer.valueOf(1), loginCode);
        assertTrue(results.contains("3 qihoo sdk login success"));
        assertEquals("360001", new JSONObject(loginResult.getExtension()).getString("id"));
        // The login extension's user id later fills the pay info that QihooSDK builds for code
        // 1025.
        assertEquals("360001", QihooSDK.getInstance().getQihooPayInfo(order(), 1025).getQihooUserId());
    }

    @Test
    public void loginFailuresReportToTheGameAndToast() throws Exception {
        user.login();
        // The first two cases fail before any server call, so the result is checked right after
        // the answer, without waiting.
        Matrix.userAnswers("{\"errno\":-1}");
        assertEquals(Integer.valueOf(0), loginCode);
        assertEquals("登陆渠道SDK取消", loginResult.getMessage());
        assertEquals("登陆渠道SDK取消", ShadowToast.getTextOfLatestToast());

        loginCode = null;
        user.login();
        Matrix.userAnswers("{\"errno\":0,\"data\":{}}");
        assertEquals(Integer.valueOf(0), loginCode);
        assertEquals("登录渠道账户服务器异常，请重新登陆游戏", loginResult.getMessage());

        // An unknown token does reach the server: the result keeps the server's own reason, while
        // the toast shows a fixed message instead.
        user.login();
        loginAs("qt-unknown");
        assertEquals(Integer.valueOf(0), loginCode);
        assertEquals("unknown token", loginResult.getMessage());
        assertEquals("登录账户服务器异常，请重新登陆游戏", ShadowToast.getTextOfLatestToast());

        // With the server down the post cannot connect, and the error text becomes the message.
        // The server is started again so tearDown has a server to stop.
        server.stop();
        user.login();
        loginAs("qt-good");
        assertEquals(Integer.valueOf(0), loginCode);
        assertTrue(loginResult.getMessage().contains("ConnectException"));
        assertTrue(results.contains("4 qihoo sdk login err"));
        server.start();
    }

    @Test
    public void switchAccountFromGameAndFloatWindow() throws Exception {
        user.switchLogin();
        assertEquals(258, openedScreen());
        loginAs("qt-good");
        assertEquals(Integer.valueOf(1), loginCode);

        // Cleared so the check below sees only what follows the float window's switch, which
        // reports init again before the login success.
        results.clear();
        Matrix.floatWindow(258);
        assertEquals(258, openedScreen());
        loginAs("qt-good");
        assertEquals("[1 360 sdk init success, 3 qihoo sdk login success]", results.toString());
    }

    @Test
    public void reportPlayerInfoMapsTheRole() throws Exception {
        // Service name default and an empty game_sociaty both become 无, female becomes 女, grade
        // goes to rolelevel, and the missing power stays empty.
        user.reportPlayerInfo(new JSONObject("{\"sub_type\":\"levelUp\",\"service_id\":\"7\","
                + "\"service_id_name\":\"default\",\"role_id\":\"r1\",\"role_name\":\"hero\","
                + "\"grade\":\"30\",\"gender\":\"female\",\"game_sociaty\":\"\"}"));
        String event = lastMatrixLog();

        assertTrue(event, event.contains("zonename=无"));
        assertTrue(event.contains("rolename=hero"));
        assertTrue(event.contains("gender=女"));
        assertTrue(event.contains("partyname=无"));
        assertTrue(event.contains("rolelevel=30"));
        assertTrue(event.contains("power=,"));

        // An unrecognised gender such as other becomes 无.
        user.reportPlayerInfo(new JSONObject("{\"gender\":\"other\"}"));
        event = lastMatrixLog();
        assertTrue(event.contains("gender=无"));
    }

    @Test
    public void exitOnlyWhenThePlayerChoosesToLeave() {
        final List<Integer> exits = new ArrayList<Integer>();
        ExitCallback callback = new ExitCallback() {
            @Override
            public void onExit(int code) {
                exits.add(code);
            }
        };
        user.exit(callback);
        assertEquals(2050, openedScreen());
        // Answer 0 closes the exit screen without calling onExit; answer 1 calls it once, with 0.
        Matrix.userAnswers("{\"which\":0}");
        assertTrue(exits.isEmpty());

        user.exit(callback);
        Matrix.userAnswers("{\"which\":1}");
        assertEquals("[0]", exits.toString());
    }

    @Test
    public void payNeedsLoginAndReportsTheScreensAnswer() throws Exception {
        user.login();
        openedScreen();
        // An unknown token leaves no usable login, so the pay opens no screen and fails at once
        // with status 1 on channel 246.
        loginAs("qt-unknown");
        QihooSDK.getInstance().dopay(activity, order(), payListener);
        assertEquals(-1, openedScreen());
        assertEquals("[1 246]", pays.toString());

        user.login();
        openedScreen();
        loginAs("qt-good");
        // With no pay reply set, this pay still ends as a failure: it is the second "1 246" below.
        QihooSDK.getInstance().dopay(activity, order(), payListener);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(1025, pay.getIntExtra("function_code", -1));
        assertEquals("6", pay.getStringExtra("amount"));
        assertEquals("360001", pay.getStringExtra("qihoo_user_id"));
        assertEquals("role-1", pay.getStringExtra("app_user_id"));
        assertEquals(10, pay.getIntExtra("EXCHANGE_RATE", -1));

        // Reply error_code 0 gives status 0, and -1 gives status 2.
        Matrix.setPayReply("{\"error_code\":0}");
        QihooSDK.getInstance().dopay(activity, order(), payListener);
        Matrix.setPayReply("{\"error_code\":-1}");
        QihooSDK.getInstance().dopay(activity, order(), payListener);
        assertEquals("[1 246, 1 246, 0 246, 2 246]", pays.toString());

        // After error 4010201 the next pay opens no screen and fails; the fresh login below makes
        // paying open screen 1025 again.
        Matrix.setPayReply("{\"error_code\":4010201}");
        QihooSDK.getInstance().dopay(activity, order(), payListener);
        // Drops the screen opened by the 4010201 pay, so openedScreen sees only what the following
        // pay starts.
        shadowOf(activity).clearNextStartedActivities();
        QihooSDK.getInstance().dopay(activity, order(), payListener);
        assertEquals(-1, openedScreen());
        assertEquals("[1 246, 1 246, 0 246, 2 246, 1 246, 1 246]", pays.toString());

        user.login();
        openedScreen();
        loginAs("qt-good");
        QihooSDK.getInstance().dopay(activity, order(), payListener);
        assertEquals(1025, openedScreen());
    }

    @Test
    public void lifecycleReachesMatrixWithTheInitActivity() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging in with a different activity does not change where lifecycle calls go: the pause
        // reaches Matrix with the activity from setUp.
        QihooSDK.getInstance().doSdkLogin(other);
        WrapSDK.getInstance().onPause();

        assertEquals("onPause " + activity, lastMatrixLog());
        // The back press comes back unhandled.
        assertFalse(WrapSDK.getInstance().onBackPressed());
    }
}
