/*
 * Shares one distance string process-wide through a static field and its static getter and setter.
 */
package com.sylalor.winwin;

import android.app.Application;

public class GlobalClass extends Application {
    public static String distanceKM;

    public static String getDistanceKM() {
        return distanceKM;
    }

    public static void setDistanceKM(String distanceKM) {
        GlobalClass.distanceKM = distanceKM;
    }

}
