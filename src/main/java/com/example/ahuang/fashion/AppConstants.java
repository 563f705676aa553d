/*
 * Holds app-wide constant strings, grouped in nested classes; the only group holds one permission
 * name.
 */
package com.example.ahuang.fashion;

/**
 * Description: Constants
 *
 */
public final class AppConstants {

    /**
     * Permissions
     */
    public static final class Permissions {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.example.ahuang.fashion.permission.JPUSH_MESSAGE";
    }

}
