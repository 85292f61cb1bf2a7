package com.elnotra.sdk.data;

/**
 * Settings for how errors reach the player.
 */
public class ErrInfomation {

    /**
     * Whether login errors also show a toast.
     */
    public static boolean SHOW_ERR_INFO = true;
}
