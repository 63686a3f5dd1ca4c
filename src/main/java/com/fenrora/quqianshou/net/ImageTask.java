/*
 * Downloads an image over HTTP on a background thread and hands the decoded Bitmap to a listener
 * when the task finishes. The URL comes from the constructor; arguments passed to execute are
 * ignored. A failed connection, read or decode yields null, and the listener still receives that
 * null.
 */
package com.fenrora.quqianshou.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImageLoadListener loadListener;
    private String path;

    public ImageTask(String path, ImageLoadListener loadListener) {
        this.path = path;
        this.loadListener = loadListener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return getURLimage(path);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        loadListener.onImageLoaded(bitmap);
    }

    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            // Limits only the connect phase to 6000 ms; reading uses the connection's default
            // timeout.
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing is best effort, so a failed close still lets the decoded bitmap be
                // returned.
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return bmp;
    }

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
    }

}
