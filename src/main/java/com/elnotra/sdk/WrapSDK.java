/*
 * Holds one process-wide pair of listeners and relays calls through them. The game's activity
 * calls the lifecycle methods, which go on to the plug-in's IActivityListener. The plug-in calls
 * onResult and onLoginResult, which go on to the game's ISDKListener. An event that arrives while
 * its listener is null is dropped without an error, so both listeners must be set before their
 * events matter.
 */
package com.elnotra.sdk;

import android.content.Intent;

import com.elnotra.sdk.iinterface.IActivityListener;
import com.elnotra.sdk.iinterface.ISDKListener;
import com.elnotra.sdk.utils.Log;

/**
 * Joins the game and the channel plug-in: the game's activity hands its lifecycle events here and
 * they go on to the plug-in's listener; the plug-in's results go on to the game's listener.
 */
public class WrapSDK {

    private static final String TAG = "WrapSDK";

    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares the same two listeners.
     */
    private static WrapSDK mInstance;

    private IActivityListener mActivityCallback;
    private ISDKListener mSDKListener;

    private WrapSDK() {
    }

    public static WrapSDK getInstance() {
        if (mInstance == null) {
            mInstance = new WrapSDK();
        }
        return mInstance;
    }

    /**
     * Only one slot exists: a second call replaces the earlier plug-in listener rather than adding
     * another.
     */
    public void setActivityCallback(IActivityListener callback) {
        mActivityCallback = callback;
    }

    /**
     * Replaces any earlier game listener; QihooUserTest relies on this to install a fresh listener
     * for each test.
     */
    public void setSDKListener(ISDKListener listener) {
        mSDKListener = listener;
    }

    /**
     * The log line is written before the null check, so results show in the log even when no game
     * listener is set.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        if (mSDKListener != null) {
            mSDKListener.onResult(code, msg);
        }
    }

    public void onLoginResult(int code, LoginResult result) {
        Log.d(TAG, "onLoginResult " + code);
        if (mSDKListener != null) {
            mSDKListener.onLoginResult(code, result);
        }
    }

    public void onStart() {
        if (mActivityCallback != null) {
            mActivityCallback.onStart();
        }
    }

    public void onStop() {
        if (mActivityCallback != null) {
            mActivityCallback.onStop();
        }
    }

    public void onResume() {
        if (mActivityCallback != null) {
            mActivityCallback.onResume();
        }
    }

    public void onRestart() {
        if (mActivityCallback != null) {
            mActivityCallback.onRestart();
        }
    }

    public void onPause() {
        if (mActivityCallback != null) {
            mActivityCallback.onPause();
        }
    }

    public void onNewIntent(Intent intent) {
        if (mActivityCallback != null) {
            mActivityCallback.onNewIntent(intent);
        }
    }

    public void onDestroy() {
        if (mActivityCallback != null) {
            mActivityCallback.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityCallback != null) {
            mActivityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false when no plug-in listener is set, so the game then treats the back press as
     * unhandled.
     */
    public boolean onBackPressed() {
        return mActivityCallback != null && mActivityCallback.onBackPressed();
    }
}
