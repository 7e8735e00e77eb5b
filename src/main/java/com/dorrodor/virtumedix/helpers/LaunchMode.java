/*
 * Launch modes that say whether the app relaunches, e.g. on reconnect or foreground, or skips it
 * during photo capture or a survey.
 */
package com.dorrodor.virtumedix.helpers;

public enum LaunchMode {
    RELAUNCH_ON_RECONNECT_OR_FOREGROUND,
    DONT_RELAUNCH_ON_PHOTO_CAPTURE,
    DONT_RELAUNCH_ON_SURVEY,
    NORMAL_LAUNCH
}
