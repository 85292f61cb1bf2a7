package com.elnotra.sdk.iinterface;

import android.content.Intent;

/**
 * The plug-in's share of the game activity's lifecycle, handed on by WrapSDK.
 */
public interface IActivityListener {

    void onStart();

    void onStop();

    void onResume();

    void onRestart();

    void onPause();

    void onNewIntent(Intent newIntent);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();
}
