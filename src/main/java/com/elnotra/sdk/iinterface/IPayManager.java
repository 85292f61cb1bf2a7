package com.elnotra.sdk.iinterface;

/**
 * Handed to a pay call by the game.
 */
public interface IPayManager {

    /**
     * @param status  0 success, 1 failure, 2 cancel
     * @param channel the channel's id
     */
    void payResult(int status, String msg, String channel);
}
