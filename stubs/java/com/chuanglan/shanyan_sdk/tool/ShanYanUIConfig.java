/*
 * Every Builder setter only stores its arguments in public fields of the one config object that
 * build() returns, without checks. Calling build() twice gives the same object, and later setter
 * calls still change it.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ShanYan one-click login SDK: the look of its login page, as the Builder set it.
 * Nothing here shows a page; the settings are kept for whoever reads them.
 */
public class ShanYanUIConfig {
    public boolean dialogTheme, dialogBottom, authNavHidden;
    public int dialogWidth, dialogHeight, dialogX, dialogY;
    public int logoOffsetY, logoWidth, logoHeight, numFieldOffsetY, sloganOffsetY, logBtnOffsetY, privacyOffsetY;
    public Drawable authBGImg, logoImg, logBtnImg;
    public String[] privacyText;
    public String privacyOneName, privacyOneUrl;
    /** Each custom view with its click callback, in the order added. */
    public final Map<View, ShanYanCustomInterface> customViews = new LinkedHashMap<>();

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean theme, int width, int height, int x, int y, boolean bottom) {
            c.dialogTheme = theme;
            c.dialogWidth = width;
            c.dialogHeight = height;
            c.dialogX = x;
            c.dialogY = y;
            c.dialogBottom = bottom;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable d) { c.authBGImg = d; return this; }

        public Builder setLogoImgPath(Drawable d) { c.logoImg = d; return this; }

        public Builder setLogoOffsetY(int v) { c.logoOffsetY = v; return this; }

        public Builder setLogoWidth(int v) { c.logoWidth = v; return this; }

        public Builder setLogoHeight(int v) { c.logoHeight = v; return this; }

        public Builder setAuthNavHidden(boolean v) { c.authNavHidden = v; return this; }

        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }

        public Builder setSloganOffsetY(int v) { c.sloganOffsetY = v; return this; }

        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }

        public Builder setLogBtnImgPath(Drawable d) { c.logBtnImg = d; return this; }

        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }

        public Builder setPrivacyText(String s1, String s2, String s3, String s4) {
            c.privacyText = new String[]{s1, s2, s3, s4};
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        /** The two flags are not used here. */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            c.customViews.put(view, listener);
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
