/*
 * Runs the game's side of one whole session and prints each answer instead of asserting on it. It
 * starts a local login server with one account, registers a printing ISDKListener, creates
 * QihooUser, then logs in, reports the role, pays and exits. Matrix.userAnswers plays the player's
 * choice on each screen that opens. The login result only arrives after the server round trip, so
 * the run waits for it before going on.
 */
package com.elnotra.sdk.qihoosdk;

import android.app.Activity;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game's part once: init, login, role report, one pay and exit, printing what the
 * plug-in gives back. The 360 SDK and the U9 login server are the stand-ins from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class QihooExample {

    private LoginResult login;

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured log lines to standard output, so the plug-in's own logs
        // print among the game's lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        U9LoginServer server = new U9LoginServer();
        server.addAccount("qt-example", "360001", "player");
        // Points logins at this server, whose address carries a free port chosen when it starts.
        ConfigUtils.LOGIN_SERVER_URL = server.start();
        WrapSDK.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("game: result " + code + " " + msg);
            }

            @Override
            public void onLoginResult(int code, LoginResult result) {
                System.out.println("game: login " + code + " user " + result.getUserId()
                        + " token " + result.getToken() + " 360 user " + result.getExtension());
                login = result;
            }
        });

        QihooUser user = new QihooUser(activity);
        WrapSDK.getInstance().onResume();

        user.login();
        Matrix.userAnswers("{\"errno\":0,\"data\":{\"access_token\":\"qt-example\"}}");
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so the
        // callback posted with runOnUiThread can run and set login.
        for (int i = 0; i < 500 && login == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        user.reportPlayerInfo(new JSONObject("{\"sub_type\":\"enterServer\",\"service_id\":\"1\","
                + "\"service_id_name\":\"S1\",\"role_id\":\"r1\",\"role_name\":\"hero\","
                + "\"grade\":\"12\",\"gender\":\"man\"}"));

        PayParams order = new PayParams();
        order.setPrice(6);
        order.setExchangeRate(10);
        order.setProductId("gems60");
        order.setProductName("60 gems");
        order.setOrderId("order-1");
        // Price 6 at rate 10 with no user id set; the pay result is printed whatever it turns out
        // to be.
        QihooSDK.getInstance().dopay(activity, order, new IPayManager() {
            @Override
            public void payResult(int status, String msg, String channel) {
                System.out.println("game: pay " + status + " " + msg + " channel " + channel);
            }
        });

        user.exit(new ExitCallback() {
            @Override
            public void onExit(int code) {
                System.out.println("game: exit " + code);
            }
        });
        // Answer 1 on the exit screen is the one that leads to onExit, as QihooUserTest shows.
        Matrix.userAnswers("{\"which\":1}");
        server.stop();
    }
}
