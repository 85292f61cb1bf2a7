package com.elnotra.sdk.iinterface;

import com.elnotra.sdk.LoginResult;

/**
 * The game's listener for what the channel plug-in reports through WrapSDK.
 */
public interface ISDKListener {

    void onResult(int code, String msg);

    void onLoginResult(int code, LoginResult result);
}
