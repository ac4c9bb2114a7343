/*
 * Reads a value from DeviceInfo's preferences file through the context that NavigationController's
 * instance returns.
 */
package com.elnerio.android.lib.core;

/**
 * Reads the server keys of this install (see DeviceInfo) through the checkout's activity.
 */
public final class SecureStorage {

    public static String get(String key) {
        return DeviceInfo.readSecure(NavigationController.getInstance().getContext(),
                DeviceInfo.PREFS_NAME, key);
    }
}
