/*
 * Keeps per-install values in one private preferences file. The random install id is read once and
 * cached in a static field, and the checkout flows write and read the server keys. Reads return
 * null for absent keys. Writes commit synchronously, so a value is readable as soon as it is
 * written.
 */
package com.elnerio.android.lib.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identity of this install and the keys the checkout server issued to it, kept in private
 * SharedPreferences. SYMMETRIC_KEY is the session key of an unremembered device; PRIVATE_KEY is
 * issued when the user asks to be remembered.
 */
public final class DeviceInfo {

    public static final String PREFS_NAME = "com.elnerio.android.lib.DEVICE";

    /**
     * Process-wide cache of DEVICE_ID, cleared by initialize.
     */
    private static String signature = null;

    /**
     * Drops the cached signature, so a new checkout reads it from this install's preferences.
     */
    public static void initialize() {
        signature = null;
    }

    /**
     * A stable id of this install: a UUID made on the first checkout and kept in the preferences.
     */
    public static String getSignature(Context ctx) {
        if (signature == null) {
            // The cached value is used until initialize runs, so a change to DEVICE_ID in the file
            // is not seen before then.
            signature = readSecure(ctx, PREFS_NAME, "DEVICE_ID");
            if (signature == null) {
                // A random UUID string, made only when the file holds no id yet.
                signature = UUID.randomUUID().toString();
                writeSecure(ctx, PREFS_NAME, "DEVICE_ID", signature);
            }
        }
        return signature;
    }

    public static String readSecure(Context ctx, String prefs, String key) {
        return ctx.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Stores the value, or removes the key when the value is null.
     */
    public static void writeSecure(Context ctx, String prefs, String key, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
        (value == null ? editor.remove(key) : editor.putString(key, value)).commit();
    }

    /**
     * Forgets both server keys; the install id stays.
     */
    public static void resetKeys(Context ctx, String prefs) {
        // The prefs argument names the file, and DEVICE_ID is left untouched.
        ctx.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().remove("SYMMETRIC_KEY")
                .remove("PRIVATE_KEY").commit();
    }
}
