package com.elnotra.sdk.iinterface;

import com.elnotra.sdk.ExitCallback;

import org.json.JSONObject;

/**
 * A channel's user functions, as the game calls them.
 */
public interface IUser {

    void login();

    void switchLogin();

    void logout();

    void showUserCenter();

    void reportPlayerInfo(JSONObject json);

    void exit(ExitCallback callback);

    void pause();
}
