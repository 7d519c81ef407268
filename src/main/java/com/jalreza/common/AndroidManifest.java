/*
 * Looks up the app's own package info with its activities and compares each declared activity name
 * with the given class name.
 */
package com.jalreza.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidManifest {

    /**
     * True when the app's manifest declares the activity of that class name.
     */
    public static boolean hasActivities(Context context, String className) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    // The match is exact, against the fully qualified name that the package
                    // manager reports.
                    if (className.equals(activity.name)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged, and the method then answers false.
            Log.e(e);
        }
        return false;
    }
}
