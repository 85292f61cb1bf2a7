/*
 * Stand-in for the 360 SDK's (Matrix) entry point: 360's sign-in and billing SDK, which no
 * registry serves. It draws no screen. execute and invokeActivity start the intent and keep the
 * callback of the screen now open; userAnswers hands the user's answer on that screen to it, and
 * floatWindow sends a request from the SDK's float window to the callback given to setActivity.
 * The pay screen is billing: it answers at once unpaid (error_code 1) unless a test has set
 * another reply with setPayReply. The rest logs what it is given.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.TreeMap;

public class Matrix {

    private static final String TAG = "Matrix";
    /** The function code of the SDK's report that it is ready; any code but 258 (switch). */
    private static final int SDK_READY = 0;
    private static final String UNPAID = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";

    private static Context sdkContext;
    private static CPCallBackMgr.MatrixCallBack sdkCallback;
    private static IDispatcherCallback screenCallback;
    private static String payReply;

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callback, boolean debug) {
        Log.d(TAG, "setActivity " + activity);
        sdkContext = activity;
        sdkCallback = callback;
        callback.execute(activity, SDK_READY, "");
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        open(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
        open(activity, intent, callback);
    }

    private static void open(Activity activity, Intent intent, IDispatcherCallback callback) {
        int functionCode = intent.getIntExtra("function_code", 0);
        Log.d(TAG, "open screen " + functionCode);
        screenCallback = callback;
        activity.startActivity(intent);
        if (functionCode == 1025 || functionCode == 1035 || functionCode == 1036) {
            String reply = payReply == null ? UNPAID : payReply;
            payReply = null;
            userAnswers(reply);
        }
    }

    /** The user's answer on the screen now open; the screen closes. */
    public static void userAnswers(String data) {
        Log.d(TAG, "user answers " + data);
        IDispatcherCallback callback = screenCallback;
        screenCallback = null;
        if (callback != null) {
            callback.onFinished(data);
        }
    }

    /** A request the user makes in the SDK's float window, e.g. 258 to switch account. */
    public static void floatWindow(int functionCode) {
        sdkCallback.execute(sdkContext, functionCode, "");
    }

    /** The next pay screen's reply; only a test sets it. */
    public static void setPayReply(String reply) {
        payReply = reply;
    }

    public static void statEventInfo(Context context, HashMap<String, String> params) {
        Log.d(TAG, "statEventInfo " + new TreeMap<String, String>(params));
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + activity + " " + intent);
    }

    public static void destroy(Activity activity) {
        Log.d(TAG, "destroy " + activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode);
    }
}
