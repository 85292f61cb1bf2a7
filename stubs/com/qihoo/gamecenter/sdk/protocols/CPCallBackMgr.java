/*
 * Stand-in for the 360 SDK's (Matrix) callback holder, which no registry serves.
 */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {

    public interface MatrixCallBack {

        void execute(Context context, int functionCode, String functionParams);
    }
}
