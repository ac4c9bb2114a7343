/*
 * Static lookup that turns library keys into app resources; preload must run once before any other
 * call. resourceId matches the key against the int fields of the library's R.drawable or R.string
 * class, then asks for the app resource that has that field's name. loadBitmap decodes the
 * resource it finds, and getString reads it.
 */
package com.elnerio.android.lib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnerio.android.lib.R;

import java.lang.reflect.Field;

/**
 * Serves the library's images and texts. A key of R.drawable or R.string is turned into its field
 * name, and the app resource of that name is returned.
 */
public final class BitmapLoader {

    private static Context context = null;

    public static void preload(Context ctx) {
        // The application context outlives any activity, so holding it in a static field keeps no
        // screen alive.
        context = ctx.getApplicationContext();
    }

    private static int resourceId(Class keys, int key, String type) {
        for (Field field : keys.getFields()) {
            try {
                if (field.getInt(null) == key)
                    return context.getResources().getIdentifier(field.getName(), type,
                            context.getPackageName());
            } catch (IllegalAccessException error) {
                // Public static fields are always readable
            }
        }
        // Reached when no field holds the key. getIdentifier also returns 0 when the app has no
        // resource of that name.
        return 0;
    }

    public static Bitmap loadBitmap(int key) {
        return BitmapFactory.decodeResource(context.getResources(),
                resourceId(R.drawable.class, key, "drawable"));
    }

    public static String getString(int key) {
        return context.getString(resourceId(R.string.class, key, "string"));
    }

}
