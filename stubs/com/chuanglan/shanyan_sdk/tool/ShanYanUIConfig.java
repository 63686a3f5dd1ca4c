// Stand-in for the Shanyan one-key login SDK com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig (plain stand-in: the
// look of the SDK's own auth page, which the stand-in never shows).
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {
    public static class Builder {
        /**
         * Every setter in this builder ignores its arguments and only returns the builder, unlike
         * the Shanyan SDK, whose builder records each value to style its auth page. Here the
         * custom view and its ShanYanCustomInterface click listener are dropped too, so that
         * listener is never called.
         */
        public Builder addCustomView(View view, boolean finishAuthPage, boolean inTitleBar, ShanYanCustomInterface listener) { return this; }

        public Builder setAuthBGImgPath(Drawable d) { return this; }
        public Builder setAuthNavHidden(boolean b) { return this; }
        public Builder setNavColor(int c) { return this; }
        public Builder setNavText(String s) { return this; }
        public Builder setNavTextColor(int c) { return this; }
        public Builder setNavReturnImgPath(Drawable d) { return this; }
        public Builder setNavReturnBtnWidth(int w) { return this; }
        public Builder setNavReturnBtnHeight(int h) { return this; }
        public Builder setNavReturnBtnOffsetX(int x) { return this; }
        public Builder setLogoImgPath(Drawable d) { return this; }
        public Builder setLogoWidth(int w) { return this; }
        public Builder setLogoHeight(int h) { return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setNumberColor(int c) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setNumFieldOffsetBottomY(int y) { return this; }
        public Builder setNumberSize(int s) { return this; }
        public Builder setNumberBold(boolean b) { return this; }
        public Builder setLogBtnImgPath(Drawable d) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogBtnOffsetBottomY(int y) { return this; }
        public Builder setLogBtnText(String s) { return this; }
        public Builder setLogBtnTextColor(int c) { return this; }
        public Builder setLogBtnTextSize(int s) { return this; }
        public Builder setLogBtnWidth(int w) { return this; }
        public Builder setLogBtnHeight(int h) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyOffsetBottomY(int y) { return this; }
        public Builder setUncheckedImgPath(Drawable d) { return this; }
        public Builder setCheckedImgPath(Drawable d) { return this; }
        public Builder setCheckBoxHidden(boolean b) { return this; }
        public Builder setPrivacyState(boolean b) { return this; }
        public Builder setSloganTextColor(int c) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setSloganOffsetBottomY(int y) { return this; }
        public Builder setSloganTextSize(int s) { return this; }
        public Builder setSloganHidden(boolean b) { return this; }
        public Builder setShanYanSloganHidden(boolean b) { return this; }

        /**
         * Returns a config that holds none of the values passed to the setters, whatever was
         * called before. Passing it to setAuthThemeConfig changes nothing either, since that
         * method is empty.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
