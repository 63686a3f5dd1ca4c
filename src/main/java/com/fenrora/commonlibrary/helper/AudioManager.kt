/*
 * Records microphone audio to AMR files in a voice folder under the app cache, through one shared
 * instance. A caller sets a listener, then calls prepareAudio, which starts recording and either
 * reports the file path through wellPrepared or reports onError. While recording, getVoiceLevel
 * can be polled to turn the recorder's peak amplitude into a capped level. release frees the
 * recorder, and cancel also deletes the current file. The recorder, the current file path and the
 * prepared flag are shared across these calls.
 */
package com.fenrora.commonlibrary.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.media.MediaRecorder
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.log.LogUtils
import java.io.File

class AudioManager {

    companion object {

        private const val TAG = "AudioManager"
        @SuppressLint("StaticFieldLeak")
        private var mInstance: AudioManager? = null

        /**
         * The instance is built lazily under the class lock on first use and is returned on every
         * later call.
         */
        fun getInstance(): AudioManager {
            if (mInstance == null) {
                synchronized(AudioManager::class.java) {
                    if (mInstance == null) {
                        mInstance = AudioManager()
                    }
                }
            }

            return mInstance!!
        }
    }

    // 检测最大振幅
    private var BASE = 500
    // 每次调用扩展音量的倍率
    private var RATIO = 5

    private var mMediaRecorder: MediaRecorder? = null
    private var mCurrentFilePath: String? = null
    private var mIsPrepared = false


    var mListener: AudioStateListener? = null

    fun setOnAudioStateListener(listener: AudioStateListener?) {
        mListener = listener
    }

    // 准备语音录制
    fun prepareAudio(activity: Activity) {
        try {
            // Cleared first so that getVoiceLevel returns 1 while setup runs or after it fails.
            mIsPrepared = false
            val dir = BaseApplication.getInstance().cacheDir.toString() + "/voice"
            val fileDir = File(dir)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }

            // The file name is the current time in milliseconds plus ".amr".
            val file = File(fileDir.toString() + "/" + generateFileName())
            // The path is stored before the recorder is built, so delete() can still remove any
            // file left behind if a later step throws.
            mCurrentFilePath = file.absolutePath
            mMediaRecorder = MediaRecorder()
            // 设置输出文件
            mMediaRecorder!!.setOutputFile(file.absolutePath)
            // 设置音频源为麦克风
            mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            // 设置音频格式
            mMediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            // 设置音频编码
            mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            // 准备录音
            mMediaRecorder!!.prepare()
            // 开始录音
            mMediaRecorder!!.start()
            // The error listener is attached only after start succeeds; it calls onError and logs
            // the what and extra codes.
            mMediaRecorder!!.setOnErrorListener { mr, what, extra ->
                if (null != mListener) {
                    mListener!!.onError()
                }
                LogUtils.log(
                    TAG,
                    "record exception : what = $what extra = $extra"
                )
            }
            // 准备结束
            mIsPrepared = true
            // wellPrepared gets the path only once recording has started; any exception above
            // leads to onError instead, and wellPrepared is not called.
            mListener?.wellPrepared(mCurrentFilePath)
        } catch (e: Exception) {
            if (null != mListener) {
                mListener!!.onError()
            }
            LogUtils.log(TAG, "init fail :" + e.message)
        }
    }

    private fun generateFileName(): String {
        return System.currentTimeMillis().toString() + ".amr"
    }

    fun getVoicePath(): String? {
        return mCurrentFilePath
    }

    // 获取音量等级
    fun getVoiceLevel(maxLevel: Int): Int {
        // Integer division by BASE happens before the log. For example, a maxAmplitude of 5000
        // gives 10, log10 gives 1, times 20 gives 20, and dividing by RATIO gives 4, which is then
        // capped at maxLevel. An amplitude under 500 gives 0, whose log is negative infinity, so
        // the level is not positive and 1 is used.
        if (mIsPrepared && mMediaRecorder != null) {
            try {
                val level =
                    (20 * Math.log10(Math.abs(mMediaRecorder!!.maxAmplitude / BASE).toDouble())).toInt() / RATIO

                val result = if (level > 0) level else 1
                return if (result < maxLevel) result else maxLevel
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Also returned when not prepared, when there is no recorder, or when reading the
        // amplitude throws.
        return 1
    }

    // 释放mediaRecorder资源
    fun release() {
        if (mMediaRecorder != null) {
            mMediaRecorder!!.release()
        }
    }

    // 取消语音录制，释放资源并删除录制文件
    fun cancel() {
        // The recorder is released first so that it stops recording before its file is deleted.
        release()
        delete()
    }

    /**
     * Deletes any given file and leaves mCurrentFilePath untouched; a null path does nothing.
     */
    fun delete(path: String?) {
        if (path != null) {
            val file = File(path)
            file.delete()
        }
    }

    // 删除已录音文件
    fun delete() {
        if (mCurrentFilePath != null) {
            val file = File(mCurrentFilePath!!)
            file.delete()
        }

        // Cleared even when no path was set, so getVoicePath returns null until the next
        // prepareAudio.
        mCurrentFilePath = null
    }

    interface AudioStateListener {
        // 错误回调
        fun onError()

        // 准备好的回调
        fun wellPrepared(filePath: String?)
    }
}
