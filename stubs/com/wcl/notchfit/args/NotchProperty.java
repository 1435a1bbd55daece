package com.wcl.notchfit.args;

/**
 * Stand-in for NotchFit's notch description (com.wcl.notchfit, not on Maven Central): whether the
 * screen has a cutout, its size in pixels and the device maker.
 */
public class NotchProperty {
    private final boolean notchEnable;
    private final int notchWidth;
    private final int notchHeight;
    private final String manufacturer;

    public NotchProperty(boolean notchEnable, int notchWidth, int notchHeight, String manufacturer) {
        this.notchEnable = notchEnable;
        this.notchWidth = notchWidth;
        this.notchHeight = notchHeight;
        this.manufacturer = manufacturer;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
