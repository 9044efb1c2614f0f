// Stand-in for the UC channel SDK: screen orientation of the SDK's own screens.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE;

    /** 0 is portrait, 1 landscape; any other value gives null. */
    public static UCOrientation valueOf(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
