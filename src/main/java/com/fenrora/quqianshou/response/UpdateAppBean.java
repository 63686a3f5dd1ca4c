/*
 * Carries new-version data and adapts it to the update library's LibraryUpdateEntity interface.
 * The library reads the version code and name, download url, size, log and force flag through the
 * overridden getters, while the public fields are filled directly.
 */
package com.fenrora.quqianshou.response;

import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;
import com.fenrora.commonlibrary.utils.FormatUtil;

/**
 * 新版本
 */
public class UpdateAppBean implements LibraryUpdateEntity {

    public String versionName;
    public int versionCode;
    public String downloadUrl;
    /**
     * Defaults to 1, so the update counts as forced unless the data sets this to 0.
     */
    public int isForceUpgrade = 1;
    public String bgImage;
    public String bgContent;
    public int bgStyle = 1;
    /**
     * The size string stays "0" until it is filled, and getAppApkSize returns it unchanged.
     */
    public String contentLength = "0";
    public int isDevelop=0;
    public int inRoomType;
    public int isAppStore;
    public long releaseTime;

    @Override
    public int getAppVersionCode() {
        return versionCode;
    }

    /**
     * 是否强制更新
     */
    @Override
    public int forceAppUpdateFlag() {
        // Maps the flag to the library's code: 0 stays 0, and any other value, including the
        // default 1, becomes 2.
        return isForceUpgrade == 0 ? 0 : 2;
    }

    @Override
    public String getAppVersionName() {
        return versionName;
    }

    @Override
    public String getAppApkUrls() {
        return downloadUrl;
    }

    @Override
    public String getAppUpdateLog() {
        // When FormatUtil.isEmpty reports the content empty, a fixed default log text is returned
        // in its place.
        return FormatUtil.isEmpty(bgContent)?"修复了部分已知问题":bgContent;
    }

    @Override
    public String getAppApkSize() {
        return contentLength;
    }

    @Override
    public String getAppHasAffectCodes() {
        return null;
    }

    @Override
    public String getFileMd5Check() {
        return null;
    }
}
