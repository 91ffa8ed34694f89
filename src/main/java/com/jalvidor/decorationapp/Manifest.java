/*
 * Declares the app's JPush message permission name as a string constant.
 */
package com.jalvidor.decorationapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "com.jalvidor.decorationapp.permission.JPUSH_MESSAGE";
    }
}
