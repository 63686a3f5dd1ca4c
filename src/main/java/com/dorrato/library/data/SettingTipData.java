/*
 * Background resource, title and subtitle of a settings tip, written only through Builder. Builder
 * edits the single instance it created, so build returns that same object, and later Builder calls
 * still change it.
 */
package com.dorrato.library.data;

public class SettingTipData {
    private int bg;
    private String title;
    private String subTitle;

    public int getBg() { return bg; }
    public String getTitle() { return title; }
    public String getSubTitle() { return subTitle; }

    public static class Builder {
        private SettingTipData data;

        public Builder() { data = new SettingTipData(); }
        public Builder bg(int bg) { data.bg = bg; return this; }
        public Builder title(String title) { data.title = title; return this; }
        public Builder subTitle(String subTitle) { data.subTitle = subTitle; return this; }
        public SettingTipData build() { return data; }
    }
}
