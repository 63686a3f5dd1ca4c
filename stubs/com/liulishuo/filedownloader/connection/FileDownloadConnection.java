// Stand-in for FileDownloader's connection interface (com.liulishuo.filedownloader, not served), through which the
// Cretin update library downloads: one HTTP request to a URL, and the Creator that opens one per URL.
package com.liulishuo.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;

public interface FileDownloadConnection {
    void addHeader(String name, String value);

    void execute() throws IOException;

    int getResponseCode() throws IOException;

    InputStream getInputStream() throws IOException;

    void ending();

    interface Creator {
        FileDownloadConnection create(String url) throws IOException;
    }
}
