package com.fenrora.hongniang.net;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 *下载文件任务
 */

public class FileTask extends AsyncTask<String, Void, String>{

    /**文件根路径*/
    public static final String FILE_ROOT=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"hongniang"+ File.separator;
    /** 保存URL地址 */
    private String path;
    /** 异步任务完成监听实例 */
    private FileLoadListener loadListener ;
    /**
     * 构造函数
     * @param path  	URL地址
     * @param loadListener  任务完成监听函数
     */
    public FileTask( String path, FileLoadListener loadListener)
    {
        this.path		=	path;
        this.loadListener=loadListener;
    }


    @Override
    protected String doInBackground(String... params) {
        // The arguments given to execute() are ignored; the URL always comes from the constructor.
        return getFile(path);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread; the listener must be non-null. It receives null when
        // the download failed.
        this.loadListener.onFileLoaded(result);
    };

    /** File下载监听接口 */
    public interface FileLoadListener
    {
        /**
         * 文件下载完毕处理函数
         * @param filePath 文件保存路径
         */
        public void onFileLoaded(String filePath);
    }

    /**
     * Blocks the calling thread until the whole file is written.
     */
    public String getFile(String url){
        //文件名
        String last = url.substring(url.lastIndexOf("/")+1);
        // The file name is the text after the last "/", query included: ".../a/b.apk?v=2" is saved
        // as "b.apk?v=2". An existing file of that name is overwritten.
        InputStream inputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Six seconds covers connecting only; no read timeout is set.
            connection.setConnectTimeout(6*1000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            // An HTTP error status makes this throw, and the catch below returns null.
            inputStream = connection.getInputStream();

            File dir = new File(FILE_ROOT);
            if (!dir.exists()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up when the output stream opens.
                dir.mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(FILE_ROOT+last);
            // Copies in 1 KB chunks, writing only the ch bytes actually read.
            byte[] buf = new byte[1024];
            int ch = -1;
            while ((ch = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, ch);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        // Returned only when the download succeeded; a failure returns null above.
        return FILE_ROOT+last;
    }

}
