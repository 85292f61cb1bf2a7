/*
 * Holds the login server address and the helpers a login needs. loginU9Server sends the channel
 * token through post on a new thread, turns the JSON answer into a LoginResult or a failure
 * reason, and hands either one to the LoginCallback on the UI thread. LOGIN_SERVER_URL must be set
 * before a login, because post reads it at the moment of the call.
 */
package com.elnotra.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.elnotra.sdk.LoginCallback;
import com.elnotra.sdk.LoginResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ConfigUtils {

    private static final String TAG = "ConfigUtils";

    /**
     * The U9 login server's address, set by the game before the first login.
     */
    public static String LOGIN_SERVER_URL = "";

    /**
     * Only the message is set, so a failed result's id, token and extension are null.
     */
    public static LoginResult getErrLoginResult(String msg) {
        return new LoginResult(null, null, null, msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the channel's token and the version pair (already "key=value") to the U9 login server
     * off the main thread. The server answers {"state":1,"data":{"userId","token","extension"}}
     * or {"state":0,"msg":reason}. The callback runs on the activity's UI thread: success with
     * the result, failure with the server's reason or with the error when the server can't be
     * reached or its answer doesn't parse.
     */
    public static void loginU9Server(final Activity activity, final String token,
                                     final String versionInfo, final LoginCallback callback) {
        // The request runs on its own thread because Android refuses network calls on the main
        // thread; each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginResult result = null;
                String reason = null;
                try {
                    JSONObject reply = new JSONObject(post(LOGIN_SERVER_URL,
                            "token=" + URLEncoder.encode(token, "UTF-8") + "&" + versionInfo));
                    // A missing state or any value other than 1 counts as a failure, and a missing
                    // msg then gives an empty reason.
                    if (reply.optInt("state") == 1) {
                        JSONObject data = reply.getJSONObject("data");
                        // getJSONObject and getString throw when data or any of its three keys is
                        // missing, and the catch below turns that into a failure.
                        result = new LoginResult(data.getString("userId"), data.getString("token"),
                                data.getString("extension"), null);
                    } else {
                        reason = reply.optString("msg");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "login server err " + e);
                    reason = e.toString();
                }
                final LoginResult success = result;
                final String failure = reason;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success != null) {
                            callback.loginU9Success(success);
                        } else {
                            callback.loginU9Failure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for reading, so a dead server fails the login
            // instead of holding the thread open.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            // Closing the output stream finishes the request body before the answer is read.
            out.close();
            // getInputStream throws for an HTTP error status, so such an answer also ends as a
            // login failure.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
