/*
 * Routes app log messages to Android logcat and, when a stored preference enables it, to per-day
 * files in the app cache's log directory. Every public level method funnels into the synchronized
 * log method, which writes to logcat. Only the untyped log(tag, msg) path also goes on to collect.
 * collect prefers the XLog file printer set up by init and falls back to a hand-written append
 * that rolls files over at 10 MiB. delFile and getDeleteLogFilePath prune files not dated today or
 * yesterday.
 */
package com.fenrora.commonlibrary.log;

import android.text.format.DateUtils;
import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogUtils {
    private static Boolean MYLOG_SWITCH = true;
    /**
     * Read once when the class loads, so changing the preference later has no effect until the
     * process restarts; only a stored value of exactly 1 enables file output.
     */
    private static boolean MYLOG_WRITE_TO_FILE = (1 == (Preference.getInt(BaseApplication.getInstance(), "KEY_SHOW_UPLOAD_LOG_BUTTON")));
    private static char MYLOG_TYPE = 'l';
    private static String MYLOGFILEName = "Log.log";
    /**
     * One directory serves both the XLog file printer and the fallback writer, so pruning and size
     * checks see files from both.
     */
    private static String MYLOG_FILE_PATH = BaseApplication.getInstance().getCacheDir() + "/log";
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 10 MiB, that is 10 * 1024 * 1024 = 10,485,760 bytes, the size at which checkMaxFileSize
     * rolls a file over.
     */
    private static final long MAX_LOG_SIZE = 1024 * 1024 * 10;

    /**
     * The Object overloads call toString before log's null check, so msg must not be null here.
     */
    public static void w(String tag, Object msg) { // 警告信息
        log(tag, msg.toString(), 'w');
    }

    public static void e(String tag, Object msg) { // 错误信息
        log(tag, msg.toString(), 'e');
    }

    public static void d(String tag, Object msg) {// 调试信息
        log(tag, msg.toString(), 'd');
    }

    public static void i(String tag, Object msg) {
        log(tag, msg.toString(), 'i');
    }

    public static void v(String tag, Object msg) {
        log(tag, msg.toString(), 'v');
    }

    public static void w(String tag, String text) {
        log(tag, text, 'w');
    }

    public static void e(String tag, String text) {
        log(tag, text, 'e');
    }

    public static void d(String tag, String text) {
        log(tag, text, 'd');
    }

    public static void i(String tag, String text) {
        log(tag, text, 'i');
    }

    public static void v(String tag, String text) {
        log(tag, text, 'v');
    }

    /**
     * The only public entry whose type is 'l', which is the only type log passes on to file
     * output.
     */
    public static void log(String tag, String msg) {
        log(tag, msg, 'l');
    }

    /**
     * Any exception is swallowed, so the class still works without XLog; collect then falls back
     * to writeLogtoFile.
     */
    public static void init() {
        try {
            KLog.e(MYLOG_FILE_PATH);
            FilePrinter filePrinter = new FilePrinter // 实例化FilePrinter
                    .Builder(MYLOG_FILE_PATH) // 指定保存日志文件的路径
                    .fileNameGenerator(new DateFileNameGenerator())
                    .cleanStrategy(new FileLastModifiedCleanStrategy(DateUtils.WEEK_IN_MILLIS)) // 指定日志文件清除策略
                    .backupStrategy(new NeverBackupStrategy())
                    .flattener(new PatternFlattener("{d yyyy-MM-dd HH:mm:ss.SSS} {l}/{t}: {m}"))
                    .build();
            LogConfiguration config = new LogConfiguration.Builder()
                    .build();
            // Integer.MIN_VALUE as the level lets XLog accept messages of every level.
            XLog.init(Integer.MIN_VALUE, config, filePrinter);
            // Goes through the 'l' path, so the uid line reaches the file only when file output is
            // enabled.
            log("LogUtil", "xlog init uid = " + UserManager.getUid());
        } catch (Exception e) {
        }
    }

    /**
     * Type 'l' and any unrecognised letter both print with Log.e, so the untyped log calls show up
     * as errors in logcat.
     */
    private static synchronized void log(String tag, String msg, char type) {
        if (msg == null) {
            return;
        }
        if (MYLOG_SWITCH) {
            if ('v' == type) {
                Log.v(tag, msg);
            } else if ('w' == type) {
                Log.w(tag, msg);
            } else if ('d' == type) {
                Log.d(tag, msg);
            } else if ('i' == type) {
                Log.i(tag, msg);
            } else {
                Log.e(tag, msg);
            }
            if (MYLOG_WRITE_TO_FILE) {
                if ('l' == type) {
                    collect(type, tag, msg);
                }
            }
        }
    }

    /**
     * Always records at XLog's error level, whatever the caller's type. The char 'l' arrives
     * widened to int, so the fallback writes its code, 108, as the type text.
     */
    public static void collect(int type, String tag, String msg) {
        try {
            XLog.tag(tag).e(msg);
        } catch (Exception e) {
            // The fallback file is named after the stored userId rather than UserManager's uid.
            String userId = Preference.getString(BaseApplication.getInstance(), "userId");
            writeLogtoFile(String.valueOf(type), tag, msg, userId);
        }
    }

    /**
     * Each line carries a formatted timestamp, raw epoch milliseconds, uid, type and tag before
     * the text. Files are named uid_yyyy-MM-dd_Log.log, one per user per day.
     */
    private static void writeLogtoFile(String type, String tag, String text, String usId) {// 新建或打开日志文件
        Date nowtime = new Date();
        String nowdata = myLogSdf.format(nowtime);
        String logTemp = "";
        long time = System.currentTimeMillis();
        String needWriteMessage = nowdata + "-毫秒:" + time + "-uid:" + usId + "-" + type + "：" + tag + "    " + text;
        File file = new File(MYLOG_FILE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            logTemp = logfile.format(System.currentTimeMillis());
            File filename = new File(file.toString(), usId + "_" + logTemp + "_" + MYLOGFILEName);
            // Rolling over before appending means the new line goes into a fresh file once the
            // current one reaches 10 MiB.
            checkMaxFileSize(filename);
            // Uses the 'd' type, which never reaches collect, so this call cannot recurse into
            // file writing.
            LogUtils.d("LogUtils", filename.getPath());
            if (!filename.exists()) {
                try {
                    filename.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opening in append mode keeps earlier lines; the buffered writer is closed first so
            // its data is flushed before the underlying writer closes.
            FileWriter filerWriter = new FileWriter(filename, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both date strings from one Calendar, so yesterday is exactly one day back from today.
     * Any entry whose name contains neither string is selected, whatever its prefix or owner.
     */
    private static List<String> getDeleteLogFilePath() {
        Date date = new Date(System.currentTimeMillis());
        String today = "";
        String yesterday = "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        today = logfile.format(c.getTime());
        c.add(Calendar.DATE, -1);
        yesterday = logfile.format(c.getTime());

        List<String> fileArray = new ArrayList<>();
        File cacheDir = new File(MYLOG_FILE_PATH);
        if (cacheDir.exists()) {
            String[] f = cacheDir.list();
            if (f != null && f.length > 0) {

                for (String s : f) {
                    if (!s.contains(today) && !s.contains(yesterday)) {
                        fileArray.add(cacheDir.getAbsolutePath() + "/" + s);
                    }
                }
            }
        }
        return fileArray;
    }

    /**
     * uid only gates the call: any non-empty uid yields the same shared directory, and an empty
     * one yields "".
     */
    public static String getLogDirPath(String uid) {
        if (FormatUtil.isEmpty(uid)) {
            return "";
        }
        File file = new File(MYLOG_FILE_PATH);
        return file.getPath();
    }

    /**
     * As with getLogDirPath, uid is only checked for emptiness; old files for every user are
     * deleted, not just this one's.
     */
    public static void delFile(String uid) {
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        List<String> path = getDeleteLogFilePath();
        if (null != path && !path.isEmpty())
            for (String loglist : path) {
                File file = new File(loglist);
                if (file.exists()) {
                    file.delete();
                }
            }
    }

    /**
     * The suffix is the count of entries whose names contain today's date, including the full file
     * itself. With two such files present, u_D_Log.log becomes u_D_Log_2.log. The result of
     * renameTo is not checked.
     */
    public static void checkMaxFileSize(File file) {
        if (file.exists()) {
            if (getFileSize(file) >= MAX_LOG_SIZE) {
                String fileName = file.getPath();
                StringBuilder stringBuilder = new StringBuilder(fileName);
                String logTemp = logfile.format(System.currentTimeMillis());
                List<String> list = new ArrayList<>();
                File cacheDir = new File(MYLOG_FILE_PATH);
                if (cacheDir.exists()) {
                    String[] f = cacheDir.list();
                    if (f != null && f.length > 0) {

                        for (String s : f) {
                            if (s.contains(logTemp)) {
                                list.add(cacheDir.getAbsolutePath() + "/" + s);
                            }
                        }
                    }
                }
                // Inserting at the last "." places the counter before the .log extension.
                stringBuilder.insert(stringBuilder.lastIndexOf("."), "_" + list.size());
                file.renameTo(new File(stringBuilder.toString()));
            }
        }
    }

    /**
     * On a freshly opened stream, available() gives the file's byte count. A missing file or an
     * IOException yields 0, which never triggers a rollover.
     */
    private static long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }
}
