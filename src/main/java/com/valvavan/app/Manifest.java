/*
 * Holds one permission name constant, C2D_MESSAGE, under the app package.
 */
package com.valvavan.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valvavan.app.permission.C2D_MESSAGE";
    }
}
