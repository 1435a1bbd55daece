package com.wcl.notchfit.args;

/**
 * Stand-in for NotchFit's screen types (com.wcl.notchfit, not on Maven Central): FULL_SCREEN
 * hides the status bar, TRANSLUCENT draws under a translucent one, CUSTOM leaves the bars to the
 * app; all three let the content reach into the cutout.
 */
public enum NotchScreenType {
    FULL_SCREEN,
    TRANSLUCENT,
    CUSTOM
}
