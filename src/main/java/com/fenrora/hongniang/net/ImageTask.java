/*
 * Downloads an image on a background thread and hands the decoded Bitmap to a listener on the main
 * thread. The URL comes from the constructor, and any failure reaches the listener as null.
 */
package com.fenrora.hongniang.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 *下载网络图片任务
 */

public class ImageTask extends AsyncTask<String, Void, Bitmap>{

    /** 保存URL地址 */
    private String path;
    /** 异步任务完成监听实例 */
    private ImageLoadListener loadListener ;
    /**
     * 构造函数
     * @param path  	URL地址
     * @param loadListener  任务完成监听函数
     */
    public ImageTask( String path, ImageLoadListener loadListener)
    {
        this.path		=	path;
        this.loadListener=loadListener;
    }


    @Override
    protected Bitmap doInBackground(String... params) {
        // Arguments passed to execute() are ignored; only the constructor's path is fetched.
        return getURLimage(path);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // The listener must be non-null, and it is called even when the bitmap is null.
        this.loadListener.onImageLoaded(result);
    };

    /** Bitmap下载监听接口 */
    public interface ImageLoadListener
    {
        /**
         * Bitmap图片下载完毕处理函数
         * @param bitmap Bitmap对象
         */
        public void onImageLoaded(Bitmap bitmap);
    }
    public Bitmap getURLimage(String url) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Six seconds bounds only connecting; no read timeout is set here.
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            inputStream = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, and an HTTP
            // error status throws from getInputStream, so both cases return null.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

}
