package com.elnotra.sdk;

/**
 * The outcome of a login at the U9 login server, on the UI thread.
 */
public interface LoginCallback {

    void loginU9Success(LoginResult result);

    void loginU9Failure(String reason);
}
