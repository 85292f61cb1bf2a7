package com.elnotra.sdk.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class OrientationUtils {

    /**
     * True when the activity's current configuration is landscape.
     */
    public static boolean getLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
