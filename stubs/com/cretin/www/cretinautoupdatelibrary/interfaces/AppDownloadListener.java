// Stand-in for the Cretin update library (com.cretin.www.cretinautoupdatelibrary, not served): download progress.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {
    void downloading(int progress);

    void downloadFail(String msg);

    void downloadComplete(String path);

    void reDownload();

    void pause();

    void downloadStart();
}
