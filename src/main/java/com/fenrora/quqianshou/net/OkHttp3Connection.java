/*
 * Adapts one OkHttp request to the download library's FileDownloadConnection interface. Headers
 * collect on a request builder, execute() sends the request synchronously and stores the Response,
 * and the response-code, stream and ending() calls all read that stored Response. Headers must be
 * added before execute(), and the later calls give nothing useful until it has run.
 */
package com.fenrora.quqianshou.net;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download connection of the app-update library, made with OkHttp.
 */
public class OkHttp3Connection implements FileDownloadConnection {
    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Response response;

    OkHttp3Connection(String url, OkHttpClient client) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public void execute() throws IOException {
        // Blocks the calling thread until the response headers arrive. If the call throws on a
        // first attempt, response stays null.
        response = client.newCall(requestBuilder.build()).execute();
    }

    @Override
    public int getResponseCode() {
        return response == null ? 0 : response.code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null || response.body() == null) {
            throw new IOException("no response");
        }
        return response.body().byteStream();
    }

    @Override
    public void ending() {
        // Closing the response releases its body and connection. When execute() never ran or threw
        // first, response is null and this does nothing.
        if (response != null) {
            response.close();
        }
    }

    public static class Creator implements FileDownloadConnection.Creator {
        private final OkHttpClient client;

        /**
         * Builds the client once here, so every connection made by this creator shares one client
         * with the same settings and connection pool.
         */
        public Creator(OkHttpClient.Builder builder) {
            client = builder.build();
        }

        @Override
        public OkHttp3Connection create(String url) {
            return new OkHttp3Connection(url, client);
        }
    }
}
