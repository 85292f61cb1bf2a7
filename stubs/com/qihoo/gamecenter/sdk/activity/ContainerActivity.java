/*
 * Stand-in for the 360 SDK's (Matrix) screen activity, which no registry serves. It draws nothing;
 * Matrix in this folder answers for the screen that an intent to it opens.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
