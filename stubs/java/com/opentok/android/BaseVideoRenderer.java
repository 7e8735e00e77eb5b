/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.BaseVideoRenderer), written from the
 * app's calls: the style key and value it passes to setStyle on a publisher or subscriber.
 */
package com.opentok.android;

/**
 * Declares none of the SDK renderer's abstract frame methods.
 */
public abstract class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";
}
