/*
 * Defines permission name strings under Manifest.permission, each prefixed with the app package,
 * for code to reference.
 */
package com.sylalor.winwin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sylalor.winwin.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.sylalor.winwin.permission.MAPS_RECEIVE";
    }
}
