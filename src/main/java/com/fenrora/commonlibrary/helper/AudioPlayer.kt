/*
 * Plays one looping audio file or raw resource at a time through a single shared MediaPlayer, and
 * reports the end of playback to a Callback. startPlay resumes the current player when the path is
 * unchanged and otherwise builds a new one. stopPlay pauses, and release frees the player and
 * reports false. It also reads the duration of the current path and switches audio routing between
 * speaker and earpiece. The player, the path, the play callback and the system audio service are
 * shared across these calls, and routing only works after startPlay has fetched the audio service.
 */
package com.fenrora.commonlibrary.helper

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.text.TextUtils
import com.fenrora.commonlibrary.base.BaseApplication

/**
 * 语音播放器
 */
class AudioPlayer private constructor() {


    /**
     * Builds a single instance, which the companion exposes through its instance property.
     */
    private object AudioPlayerHolder {
        private val instance = AudioPlayer()

        fun getInstance(): AudioPlayer {
            return instance
        }
    }

    private var mRecorder: MediaRecorder? = null
    private var mPlayer: MediaPlayer? = null
    private val mHandler = Handler()
    private var mPlayCallback: Callback? = null
    private var mRecordCallback: Callback? = null
    private var audioManager: AudioManager? = null
    private var sensorStatus: Int = 0

    interface Callback {
        /**
         * @param success true on complete, false on cancel/error
         */
        fun onCompletion(success: Boolean?)
    }


    /**
     * Clears pending handler messages, releases any recorder and reports true to the record
     * callback. The callback is then dropped so that it is called only once.
     */
    fun stopRecord() {
        stopInternalRecord()
        onRecordCompleted(true)
        mRecordCallback = null
    }

    private fun stopInternalRecord() {
        mHandler.removeCallbacksAndMessages(null)
        val recorder = mRecorder ?: return
        recorder.release()
        mRecorder = null
    }


    private var path: String? = null

    fun getPath(): String? {
        return path
    }

    fun startPlay(filePath: String?, callback: Callback?): Boolean {
        // A new path releases the old player so that a fresh one is created below. The same path
        // with a live player goes to the resume branch.
        if (filePath != this.path) {
            stopInternalPlay()
        }
        this.path = filePath
        mPlayCallback = callback
        if (mPlayer == null) {
            try {
                // The audio service is fetched only here, so setEarPhoneModeEnable does nothing
                // before startPlay has created a player.
                audioManager =
                    BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                mPlayer = MediaPlayer().apply {
                    reset()
                }
                mPlayer?.setDataSource(filePath)
                mPlayer?.isLooping = true
                mPlayer!!.prepare()
                mPlayer!!.start()
            } catch (e: Exception) {
                // On failure the player is released and the callback receives false; the method
                // still returns true.
                stopInternalPlay()
                onPlayCompleted(false)
            }
        } else {
            // An existing player for the same path is resumed as is.
            mPlayer!!.start()
        }

        return true
    }

    fun startPlayRaw(rawId: Int) {
        try {
            // Any current player is released first. Failures are swallowed with no callback, and
            // mPlayCallback is left as it was.
            stopInternalPlay()
            mPlayer = MediaPlayer.create(BaseApplication.getInstance() as Context, rawId)
            mPlayer?.isLooping = true
            mPlayer?.start()
        } catch (e: Exception) {

        }
    }

    /**
     * 暂停播放
     */
    fun stopPlay() {
        // Pauses without releasing, so a later startPlay with the same path resumes from the same
        // position.
        mPlayer?.pause()
    }

    /**
     * 释放资源
     */
    fun release() {
        stopInternalPlay()
        // The callback receives false and is then cleared, so later stops do not report again.
        onPlayCompleted(false)
        mPlayCallback = null
    }

    /**
     * Releases the player but keeps mPlayCallback and path, so playback can be restarted later.
     */
    fun stopPlayNoCallBack() {
        stopInternalPlay()
    }

    private fun stopInternalPlay() {
        val player = mPlayer ?: return
        player.release()
        mPlayer = null
    }

    /**
     * @return false if not playing
     */
    fun isPlaying(): Boolean {
        val player = mPlayer
        return if (player != null) {
            player.isPlaying
        } else {
            false
        }
    }

    private fun onPlayCompleted(success: Boolean) {
        mPlayCallback?.onCompletion(success)
        mPlayer = null
    }

    private fun onRecordCompleted(success: Boolean) {
        mRecordCallback?.onCompletion(success)
        mRecorder = null
    }

    fun getDuration(): Int {
        // The duration is read with a separate temporary MediaPlayer, released in finally, so the
        // current player is not touched.
        if (TextUtils.isEmpty(path)) {
            return 0
        } else {
            var duration: Int
            try {
                val mediaPlayer = MediaPlayer()
                duration = try {
                    mediaPlayer.setDataSource(path)
                    mediaPlayer.prepare()
                    mediaPlayer.duration
                } finally {
                    mediaPlayer.release()
                }
                // For example, 1200 ms becomes 1700, while 800 ms is reported as 0. Read failures
                // also give 0.
                if (duration >= MIN_RECORD_DURATION) {
                    duration += MAGIC_NUMBER
                } else {
                    duration = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
                duration = 0
            }

            return if (duration >= 0) duration else 0
        }
    }

    fun setEarPhoneModeEnable(isEarPhoneModeEnable: Boolean) {
        // true turns the speakerphone on in normal mode and uses the music stream. false turns it
        // off in communication mode and uses the voice call stream. In each case the stream's
        // current volume is set back unchanged, with no flags.
        if (isEarPhoneModeEnable) {
            audioManager?.isSpeakerphoneOn = true
            audioManager?.mode = AudioManager.MODE_NORMAL

            if (audioManager != null) {
                val currentVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
            }
        } else {
            audioManager?.isSpeakerphoneOn = false
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION

            if (audioManager != null) {
                val currentVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                audioManager?.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, 0)
            }
        }
    }

    fun setSensorPhoneModeEnable(isEarPhoneModeEnable: Boolean) {
        // Acts only while playing. When switching to false, playback restarts from the beginning:
        // stopPlayNoCallBack releases the player, so startPlay builds a new one with the saved
        // path and callback.
        if (!isPlaying()) {
            return
        }
        setEarPhoneModeEnable(isEarPhoneModeEnable)
        if (!isEarPhoneModeEnable) {
            //靠近听筒后需要重新播放
            val callback = mPlayCallback
            stopPlayNoCallBack()
            startPlay(path, callback)
        }
    }

    companion object {
        private const val TAG = "AudioPlayer"
        private const val MAGIC_NUMBER = 500
        private const val MIN_RECORD_DURATION = 1000

        val instance: AudioPlayer = AudioPlayerHolder.getInstance()


    }
}
