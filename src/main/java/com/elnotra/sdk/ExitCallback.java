package com.elnotra.sdk;

/**
 * Handed to IUser.exit by the game; told when the player chooses to leave the game.
 */
public interface ExitCallback {

    void onExit(int code);
}
