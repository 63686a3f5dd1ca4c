// Stand-in for the Cretin update library (com.cretin.www.cretinautoupdatelibrary, not served): the downloaded file's
// MD5 check.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface MD5CheckListener {
    void fileMd5CheckFail(String filePath, String fileMd5);

    void fileMd5CheckSuccess();
}
