// Stand-in for the Cretin update library (com.cretin.www.cretinautoupdatelibrary, not served): library settings.
// Data source 10 (the only one here) means the app hands the version in checkUpdate(DownloadInfo); the library shows
// no UI or notification of its own, so the data source, theme and notification settings change nothing.
package com.cretin.www.cretinautoupdatelibrary.model;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

public class UpdateConfig {
    public boolean debug, autoDownloadBackground, needFileMD5Check;
    public FileDownloadConnection.Creator connectionCreator;

    public UpdateConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        return this;
    }

    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    public UpdateConfig setCustomDownloadConnectionCreator(FileDownloadConnection.Creator creator) {
        connectionCreator = creator;
        return this;
    }
}
