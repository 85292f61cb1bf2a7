/*
 * Version constants; VERSION_INFO is sent with the access token during server login.
 */
package com.elnotra.sdk.qihoosdk;

/**
 * @Description: 360 sdk版本
 */
public class QihooVersion {
    public static final String VERSION_INFO = "channel-ver=2.0.0";

    public static final String VERSION_CODE = "2.0.0";
}
