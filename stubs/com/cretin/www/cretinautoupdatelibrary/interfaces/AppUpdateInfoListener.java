// Stand-in for the Cretin update library (com.cretin.www.cretinautoupdatelibrary, not served): the version check's
// answer.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {
    void isLatestVersion(boolean isLatest);
}
