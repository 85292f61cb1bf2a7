package com.elnotra.sdk;

/**
 * What the U9 login server answers: its own user id and token, and the extension, the channel
 * user's info as a JSON string. A failed login carries only the message.
 */
public class LoginResult {

    private final String userId;
    private final String token;
    private final String extension;
    private final String message;

    public LoginResult(String userId, String token, String extension, String message) {
        this.userId = userId;
        this.token = token;
        this.extension = extension;
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }

    public String getMessage() {
        return message;
    }
}
