package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the screen orientation of its pages.
 */
public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
