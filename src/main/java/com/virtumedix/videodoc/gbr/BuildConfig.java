package com.virtumedix.videodoc.gbr;

/** The build's constants, as an Android build writes them for the GBR flavour of the app. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.virtumedix.videodoc.gbr";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "videodocGBR";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
