/*
 * Maps the IUser interface onto the shared QihooSDK instance, using the activity given to the
 * constructor; creating one also initializes the SDK. Login, account switch, player-info reporting
 * and exit are handed to QihooSDK, while logout, user center and pause only log.
 */
package com.elnotra.sdk.qihoosdk;

import android.app.Activity;

import com.elnotra.sdk.ExitCallback;
import com.elnotra.sdk.iinterface.IUser;
import com.elnotra.sdk.utils.Log;

import org.json.JSONObject;

public class QihooUser implements IUser {

    private Activity mContext;

    /**
     * The activity is kept for all later calls, and init runs at once, so the SDK starts as soon
     * as the adapter is built.
     */
    public QihooUser(Activity activity) {
        mContext = activity;
        init(mContext);
    }

    public void init(Activity activity) {
        Log.d("abch", "qihoo sdk init");
        QihooSDK.getInstance().init(activity);
    }

    @Override
    public void login() {
        Log.d("abch", "qihoo sdk login");
        QihooSDK.getInstance().doSdkLogin(mContext);

    }

    @Override
    public void switchLogin() {
        Log.d("abch", "qihoo sdk switch login");
        QihooSDK.getInstance().doSdkSwitchAccount(mContext);
    }

    @Override
    public void logout() {
        Log.i("abch", "qihoo sdk logout do nothing");
    }

    @Override
    public void showUserCenter() {
        Log.i("abch", "qihoo sdk show user center do nothing");
    }

    @Override
    public void reportPlayerInfo(JSONObject json) {
        Log.d("abch", "qihoo sdk report player info");
        QihooSDK.getInstance().doSdkGetUserInfoByCP(mContext, json);
    }

    @Override
    public void exit(ExitCallback callback) {
        Log.d("abch", "qihoo sdk exit");
        QihooSDK.getInstance().doSdkQuit(mContext,callback);
    }

    @Override
    public void pause() {
        Log.i("abch", "qihoo sdk pause do nothing");
    }
}
