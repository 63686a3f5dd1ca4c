/*
 * Zips two log directories on a pool thread and hands both zip paths to a listener. It first calls
 * LogUtils.delFile for the current uid. It then zips that uid's log directory into a sibling
 * "_zip" folder and the cache "agora_log" directory into its own "_zip" folder. Any earlier zip is
 * deleted first, so the final existence check reflects only this run. The listener runs on the
 * worker thread, and only if at least one zip exists.
 */
package com.fenrora.commonlibrary.utils;

import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;

import java.io.File;

public class LogUploadFileUtils { ;

    /**
     * 在后台线程中压缩日志目录和声网日志目录，并通过回调返回zip文件路径
     * @param updateLogListener 接收压缩后的zip文件路径的回调
     */
    public static void zipLogFile(UpdateLogListener updateLogListener) {
        // Returns at once; the work finishes later on the pool.
        ZYThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //删除旧的log文件
                    LogUtils.delFile(UserManager.getUid());
                    //获取日志所在的目录
                    String logDirPath = LogUtils.getLogDirPath(UserManager.getUid());
                    //压缩zip文件所在的目录
                    String logZipDirPath = logDirPath + "_zip";
                    File logZipDirPathFile = new File(logZipDirPath);
                    if (!logZipDirPathFile.exists()){
                        // mkdir creates only the last level, e.g. for log dir ".../logs/42" it
                        // makes ".../logs/42_zip" and relies on ".../logs" existing.
                        logZipDirPathFile.mkdir();
                    }
                    //压缩的zip文件
                    String logZipFilePath = logZipDirPath + "/" + UserManager.getUid() + "_log.zip";
                    File logZipFile = new File(logZipFilePath);
                    if (logZipFile.exists()){
                        // Without this delete, a stale zip from an earlier call could satisfy the
                        // check below even if zipping now failed.
                        logZipFile.delete();
                    }
                    FileUtil.zip(logDirPath, logZipFilePath);

                    //声网日志所在的目录
                    String agoraLogDirPath = BaseApplication.getInstance().getCacheDir() + "/agora_log";
                    //压缩zip文件所在的目录
                    String agoraLogZipDirPath = agoraLogDirPath + "_zip";
                    File agoraLogZipDirPathFile = new File(agoraLogZipDirPath);
                    if (!agoraLogZipDirPathFile.exists()){
                        agoraLogZipDirPathFile.mkdir();
                    }
                    //压缩的zip文件
                    String agoraZipFilePath = agoraLogZipDirPath + "/" + UserManager.getUid() + "_qqs_agoralog.zip";
                    File agoraZipFile = new File(agoraZipFilePath);
                    if (agoraZipFile.exists()){
                        agoraZipFile.delete();
                    }
                    FileUtil.zip(agoraLogDirPath, agoraZipFilePath);

                    // Both paths are passed even when only one file was written, so the listener
                    // must check each path.
                    if (logZipFile.exists() || agoraZipFile.exists()){
                        if (updateLogListener != null){
                            updateLogListener.onUpdateLog(logZipFilePath, agoraZipFilePath);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on the pool thread, not the main thread.
     */
    public interface UpdateLogListener{
        void onUpdateLog(String logZipFilePath, String agoraZipFilePath);
    }

}
