/*
 * Declares one enum of five constants naming the SDK's initialisation and login states.
 */
package com.elnotra.sdk.data;

public class SDKLoginStatus {

    public enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }
}
