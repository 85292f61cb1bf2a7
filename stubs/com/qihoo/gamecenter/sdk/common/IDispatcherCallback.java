/*
 * Stand-in for the 360 SDK's (Matrix) screen callback, which no registry serves.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

    void onFinished(String data);
}
