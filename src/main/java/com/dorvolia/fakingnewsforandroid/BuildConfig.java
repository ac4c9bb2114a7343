package com.dorvolia.fakingnewsforandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
