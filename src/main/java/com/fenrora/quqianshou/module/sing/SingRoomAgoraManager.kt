/*
 * Runs a karaoke room's real-time session on the Agora engine: it starts the engine and the
 * PreprocessorFaceUnity renderer, joins the channel with a role taken from the speaker list, and
 * hands local and remote SurfaceViews to the UI through OnAgoraRoomCallback. Songs play through a
 * music content center player that only the publishing client opens, while the current singer
 * streams JSON lyric positions over a data stream that every other member parses in
 * onStreamMessage. Call initFaceUnity, then initRtcEngine, then initSingRtm, because the later
 * steps use the engine, player and stream id made by the earlier ones. updateMediaPlayerOptions
 * sets publishMediaPlayer, which gates song opening, mixer changes and preload handling. Local
 * video stats also drive timed snapshots that are compressed and uploaded, and disconnect tears
 * everything down in a fixed order.
 */
package com.fenrora.quqianshou.module.sing

import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.util.Log
import android.view.SurfaceView
import com.google.gson.Gson
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate
import com.fenrora.commonlibrary.agora.AgoraRtcEngine
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler
import com.fenrora.commonlibrary.agora.framework.PreprocessorFaceUnity
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.BaseStatusResponse
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.nama.data.FaceUnityDataFactory
import com.fenrora.commonlibrary.nama.data.PropDataFactory
import com.fenrora.commonlibrary.utils.FileHelper
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ZYThreadPools
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.handler.OnDownloadListener
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.module.sing.dialog.SingMixerDialogFragment
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.helper.SongDataHelper
import io.agora.lyrics_view.LrcLoadUtils
import io.agora.lyrics_view.LrcView
import io.agora.mediaplayer.Constants
import io.agora.mediaplayer.IMediaPlayerObserver
import io.agora.mediaplayer.data.PlayerUpdatedInfo
import io.agora.mediaplayer.data.SrcInfo
import io.agora.musiccontentcenter.IAgoraMusicContentCenter
import io.agora.musiccontentcenter.IAgoraMusicPlayer
import io.agora.musiccontentcenter.IMusicContentCenterEventHandler
import io.agora.musiccontentcenter.Music
import io.agora.musiccontentcenter.MusicChartInfo
import io.agora.musiccontentcenter.MusicContentCenterConfiguration
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.DataStreamConfig
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.video.CameraCapturerConfiguration
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.zip.ZipInputStream
import io.agora.rtc2.Constants as AgoraConstants

class SingRoomAgoraManager {

    internal val TAG = "SingRoomAgoraManager"

    /**
     * Singleton taken in initFaceUnity; disconnect turns its rendering off and drops the
     * reference.
     */
    var mPreprocessor: PreprocessorFaceUnity? = null
    /**
     * Null until initFaceUnity runs, so initProp, addProp and removeAllProp do nothing before
     * then.
     */
    private var mPropDataFactory: PropDataFactory? = null
    /**
     * Built lazily by setupChannelMediaOptions and then changed in place, so any field set by one
     * call stays set for every later joinChannel or updateChannelMediaOptions call.
     */
    private var mediaOptions: ChannelMediaOptions? = null
    /**
     * Snapshot settings loaded in initFaceUnity; checkRoomUploadImage does nothing while this is
     * null, and disconnect clears it.
     */
    private var mPornInfo: ConfigResponse.PornInfo? = null
    /**
     * Starts at construction time, so the first snapshot waits a full interval; takeSnapshotPhoto
     * resets it on each request.
     */
    private var mCurSnapshotImageTime = System.currentTimeMillis()

    /**
     * Uid of the member who is singing; only when it equals the local uid does startUpdateTime
     * report and broadcast positions. stopPlaySong clears it.
     */
    private var mSingerId = ""

    // KTV房间收发消息用的数据流
    private var mStreamId = 0
    /**
     * Passed as the second argument to every PropDataFactory call below.
     */
    private val mFaceEffects = ConfigHelper.getFaceEffects(BaseApplication.getInstance())

    /**
     * Created from mMcc in initSingRtm; while null, every play, stop and volume call on it is
     * skipped.
     */
    var mMusicPlayer: IAgoraMusicPlayer? = null
    private var mMcc: IAgoraMusicContentCenter? = null
    /**
     * Set true only after lrcSyncData has parsed a lyric file, and reset by stopPlaySong.
     */
    var isLoadedLrc: Boolean = false
    /**
     * Loop flag read by the pool thread in startUpdateTime and cleared by stopPlaySong on another
     * thread, hence volatile.
     */
    @Volatile
    private var isUpdateLrcTime = true

    /**
     * Playback state of a remote singer, written from data stream messages on the engine callback
     * thread; isPlaying() reads it only when this client is not publishing the player.
     */
    @Volatile
    internal var isPlaying = false

    /**
     * True when this client publishes the music player audio; gates opening, playing and stopping
     * songs and the handling of preload events.
     */
    @Volatile
    private var publishMediaPlayer = false

    private var mRtcEventHandler: RtcEngineEventHandler? = null
    private var iMediaPlayerObserver: IMediaPlayerObserver? = null

    /**
     * True only for a connected state reached by a join or a rejoin; every other state change sets
     * it false.
     */
    var isConnectionAgoraSuccess = false

    /**
     * Preload events are acted on only while its current song matches the event's song code.
     */
    private var songDataHelper: SongDataHelper? = null


    /**
     * Creates the engine with the stored app id, starts the renderer asynchronously, keeps the
     * prop factory and loads the snapshot config; it runs before initRtcEngine and initSingRtm,
     * which call AgoraRtcEngine.rtcEngine().
     */
    fun initFaceUnity() {
        var appId = Preference.getString(BaseApplication.getInstance(), "key_app_id")
        // TextUtils.isEmpty is true for null as well as empty, so either case starts the engine
        // with the fixed string below.
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_AGORA_APP_ID"
        }

        AgoraRtcEngine.initRtcEngine(appId)
        AgoraRtcEngine.initFURendererAsync()

        mPreprocessor = PreprocessorFaceUnity.getInstance()
        // Only the mPropDataFactory of this local factory is kept after the call.
        val mFaceUnityDataFactory = FaceUnityDataFactory(0)
        mPropDataFactory = mFaceUnityDataFactory.mPropDataFactory
        mFaceUnityDataFactory.onFunctionSelected(0)

        // If nothing is stored under this key, mPornInfo stays null and all snapshot scheduling is
        // skipped.
        mPornInfo = Preference.getObject(
            BaseApplication.getInstance(), "KEY_LIVE_ROOM_IMAGE_UP_LOAD"
        ) as ConfigResponse.PornInfo?
    }

    fun initProp(faceEffects: List<Int>?) {
        mPropDataFactory?.initPropId(faceEffects, mFaceEffects)
    }

    fun addProp(faceEffects: List<Int>) {
        mPropDataFactory?.addPropBean(faceEffects, mFaceEffects)
    }

    /**
     * Builds one event handler that captures rid and the given speaker list, makes it the only
     * registered handler, sets audio, camera capture and encoder settings, then joins. The list is
     * captured by reference, so later changes to that same list are seen by the handler.
     */
    fun initRtcEngine(
        rid: String,
        chatSpeakerList: ArrayList<ChatSpeaker>?,
        agoraConfig: EnterRoom.AgoraConfig?
    ) {
        mRtcEventHandler = object : RtcEngineEventHandler {
            override fun onConnectionStateChanged(status: Int, reason: Int) {
                LogUtils.log(TAG, "onConnectionStateChanged： state = $status" + "reason = $reason")
                // Example: CONNECTED with reason JOIN_SUCCESS gives true; a later CONNECTING or
                // RECONNECTING state gives false.
                isConnectionAgoraSuccess =
                    (status == AgoraConstants.CONNECTION_STATE_CONNECTED && (reason == AgoraConstants.CONNECTION_CHANGED_JOIN_SUCCESS || reason == AgoraConstants.CONNECTION_CHANGED_REJOIN_SUCCESS))
            }

            override fun onPermissionError(permission: Int) {
                LogUtils.log(TAG, "permission--->$permission")
            }

            // Finds the speaker entry whose uid is the local uid and, on the UI thread, reports
            // the join and builds local video at that entry's index; if the local user is not in
            // the list, no local preview is set up.
            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                chatSpeakerList?.apply {
                    forEach { speaker ->
                        if (uid.toString() == speaker.uid) {
                            ThreadOperate.runOnUiThread {
                                // callback is read when the posted block runs, so after disconnect
                                // the UI call is skipped but setupLocalVideo still runs.
                                callback.let {
                                    it?.onJoinChannelSuccessUpdateUI(uid)
                                    setupLocalVideo(indexOf(speaker), uid)
                                }
                            }
                        }
                    }
                }
                // Each successful join turns receiving of all remote video and audio back on.
                AgoraRtcEngine.rtcEngine().muteAllRemoteVideoStreams(false)
                AgoraRtcEngine.rtcEngine().muteAllRemoteAudioStreams(false)
            }

            override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
                LogUtils.log(TAG, "onLeaveChannel---error->离开频道了")
            }

            override fun onConnectionLost() {
                LogUtils.log(TAG, "onConnectionLost---error->网络连接中断，且 SDK 无法在 10 秒内连接服务器回调")
            }

            override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
                LogUtils.log(TAG, "onClientRoleChanged-->切换身份成功，当前身份：${newRole} 之前身份：${oldRole}")
            }

            override fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {
                LogUtils.log(TAG, "onClientRoleChangeFailed---error->切换身份失败：${reason} 当前身份：${currentRole}")
            }

            override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            }

            override fun onError(err: Int) {
                LogUtils.log(TAG, "onError---error->：${err}")
            }

            override fun onUserJoined(uid: Int, elapsed: Int) {
            }

            override fun onUserOffline(uid: Int, reason: Int) {
            }

            override fun onAudioRouteChanged(routing: Int) {
                LogUtils.log(TAG, "onAudioRouteChanged--->$routing")
            }

            override fun onRemoteVideoStateChanged(
                uid: Int,
                state: Int,
                reason: Int,
                elapsed: Int
            ) {

                // Only state 1 binds a view, at the index of the matching speaker; uids not in the
                // list get no view, but every state is still forwarded below.
                if (state == 1) {
                    chatSpeakerList?.let { list ->
                        list.firstOrNull { speaker -> uid.toString() == speaker.uid }?.let { speaker1 ->
                            setupRemoteVideo(uid, list.indexOf(speaker1))
                        }
                    }
                }
                callback?.onRemoteVideoStateChanged(uid, state, reason)

                if (state == 3 || state == 4) {
                    LogUtils.log(TAG, "onRemoteVideoStateChanged-> 远端uid ->$uid reason->$reason   state-> $state")
                }
            }

            override fun onLocalVideoStateChanged(
                source: AgoraConstants.VideoSourceType?,
                state: Int,
                error: Int
            ) {
                LogUtils.log(TAG, "onLocalVideoStateChanged---error->$error   state-> $state")
            }

            // Each local video stats report runs the snapshot check, so how often the check runs
            // follows how often the engine reports stats.
            override fun onLocalVideoStats(
                source: AgoraConstants.VideoSourceType?,
                stats: IRtcEngineEventHandler.LocalVideoStats?
            ) {
                chatSpeakerList?.apply {
                    val curRoomType = "9"
                    checkRoomUploadImage(
                        curRoomType,
                        this,
                        rid
                    )
                }
            }

            override fun onSnapshotTaken(
                uid: Int,
                filePath: String?,
                width: Int,
                height: Int,
                errCode: Int
            ) {
                try {
                    LogUtils.log(TAG, "视频截图成功了")
                    // Only successful snapshots of the local user (uid 0, as requested by
                    // takeSnapshotPhoto) are compressed and uploaded.
                    if (errCode == 0 && FormatUtil.isNotEmpty(filePath)) {
                        if (uid == 0) {
                            // Compression rate comes from the server config, falling back to 30
                            // when it is missing.
                            val rate = mPornInfo?.compress ?: 30
                            ImageUtil.compress(filePath, rate) {
                                UserPresenter().uploadPornPic(it, File(filePath))
                                LogUtils.log(TAG, "上传视频截图")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onAudioVolumeIndication(
                speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo?>?,
                totalVolume: Int
            ) {
            }

            /**
             * 接收远端传来的数据
             */
            override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
                // Reads the JSON built by sendSyncLrc. A message missing any of cmd, time,
                // duration or errorMsg throws and is dropped by the catch, and commands other than
                // setLrcTime are ignored.
                try {
                    LogUtils.e(TAG, "onStreamMessage-->监听---$uid")
                    if (data == null) {
                        return
                    }
                    val jsonMsg = JSONObject(String(data, Charsets.UTF_8))
                    LogUtils.e(TAG, "onStreamMessage-->监听jsonMsg--->$jsonMsg")
                    val cmd = jsonMsg.getString("cmd")
                    if (cmd == "setLrcTime") {
                        val position = jsonMsg.getLong("time")
                        val totalDuration = jsonMsg.getLong("duration")
                        val errorMsg = jsonMsg.getString("errorMsg")
                        // A non-empty errorMsg means the publisher could not play, so playback is
                        // marked stopped and the text is shown without moving the lyrics.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            isPlaying = false
                            callback?.onPlayErrorMsg(errorMsg)
                            return
                        }
                        // Time 0 marks the start of playback without moving the lyrics; time -1 is
                        // ignored entirely.
                        if (position == 0L) {
                            isPlaying = true
                        } else if (position != -1L) {
                            // Example: time 180000 with duration 180000 marks the song finished
                            // and moves the lyrics to the end; time 5000 keeps playing and moves
                            // them to 5000.
                            if (position == totalDuration) {
                                isPlaying =
                                    false
                                callback?.onUpdateTime(totalDuration)
                            } else {
                                isPlaying =
                                    true
                                callback?.onUpdateTime(position)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Removing every handler first keeps repeated initRtcEngine calls from stacking handlers,
        // but it also drops handlers registered anywhere else.
        AgoraRtcEngine.removeAllRtcHandler()
        mRtcEventHandler?.apply {
            AgoraRtcEngine.addRtcHandler(this)
        }

        val videoResolutionType = CommonHelper.getVideoResolutionType(
            BaseApplication.getInstance(), 9
        )
        AgoraRtcEngine.rtcEngine().setAudioProfile(5, 3)
        // 设置摄像头的采集模式
        val configuration = VideoEncoderConfiguration
            .VD_480x360
            .let {
                // Camera capture uses the 480x360 size of VD_480x360 at 15 fps.
                CameraCapturerConfiguration(
                    CameraCapturerConfiguration.CaptureFormat(
                        it.width,
                        it.height,
                        15
                    )
                )
            }
            .apply {
                // With this false, the capture size is not adjusted to the encoder's dimension
                // ratio.
                followEncodeDimensionRatio = false
            }

        AgoraRtcEngine.rtcEngine().setCameraCapturerConfiguration(configuration)
        // setAudioMixerConfig later replaces this with a value scaled from the saved vocal level.
        AgoraRtcEngine.rtcEngine().adjustRecordingSignalVolume(200)
        configVideoDimensions(videoResolutionType)
        RoomHelper.setAdjustAllConfig(AgoraRtcEngine.rtcEngine())
        joinChannel(rid, chatSpeakerList, agoraConfig)
    }

    /**
     * 对视频分辨率进行质量配置
     */
    private fun configVideoDimensions(mCurVideoResolutionType: Int) {
        // Encodes at a fixed 256x256, 15 fps, fixed portrait; the bitrate passed as 0 in the
        // constructor is set to 300 before the config is applied.
        val hd = VideoEncoderConfiguration.VideoDimensions(256, 256)
        VideoEncoderConfiguration(
            hd,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ).apply {
            bitrate = 300
        }.apply {
            AgoraRtcEngine.rtcEngine()?.setVideoEncoderConfiguration(this)
        }
    }

    /**
     * Creates the music content center on the current engine, configures it from stored
     * credentials and the local uid, then creates the music player, registers its observer and
     * opens the lyric data stream. Must run after initRtcEngine and before
     * updateMediaPlayerOptions, which reads the player's mediaPlayerId.
     */
    fun initSingRtm() {
        val mMccCallback = object : IMusicContentCenterEventHandler {
            override fun onMusicChartsResult(
                requestId: String,
                list: Array<MusicChartInfo>,
                errorCode: Int
            ) {
                LogUtils.e(TAG, "-onMusicChartsResult--errorCode-->$errorCode")
            }

            override fun onMusicCollectionResult(
                requestId: String,
                page: Int,
                pageSize: Int,
                total: Int,
                list: Array<Music>,
                errorCode: Int
            ) {
                LogUtils.e(TAG, "-onMusicCollectionResult-errorCode-->$errorCode")
            }

            override fun onLyricResult(requestId: String, lyricUrl: String?, errorCode: Int) {
                LogUtils.e(TAG, "-----lyricUrl---->$lyricUrl")
                // Null lyric URLs are dropped; only a non-null one reaches the UI.
                lyricUrl?.apply {
                    callback?.onLyricResult(this)
                }
            }

            override fun onPreLoadEvent(
                songCode: Long,
                percent: Int,
                lyricUrl: String?,
                status: Int,
                errorCode: Int
            ) {
                // Events are ignored unless this client publishes, a current song exists, its
                // device is not 1 and its code matches, so a late event for an earlier song never
                // opens it.
                if (publishMediaPlayer && songDataHelper?.currentSongBean != null && songDataHelper?.currentSongBean?.device != 1 && songDataHelper?.currentSongBean?.songCode == songCode) {
                    when (status) {
                        // Status 0 opens the song from position 0, after which
                        // onPlayerStateChanged starts playback.
                        0 -> {
                            LogUtils.log(TAG, "startPlaySong歌曲等待了加载时间后正常播放")
                            mMusicPlayer?.open(songCode, 0)
                        }
                        1 -> {
                            LogUtils.log(TAG, "startPlaySong歌曲加载失败，正在重新加载")
                            // Sending time 0 with an error text makes every receiver stop and show
                            // the message; each status 1 event also starts another preload of the
                            // same song.
                            sendSyncLrc(0, 0, "歌曲加载失败，正在重新加载")
                            callback?.onPlayErrorMsg("歌曲加载失败，正在重新加载")
                            mMcc?.preload(songCode, "")
                        }
                        2 -> {
                            LogUtils.e(
                                TAG,
                                "onPreLoadEvent error----> code = $songCode lyricUrl = $lyricUrl status = $status percent = $percent"
                            )
                            // Status 2 reports the load percentage both locally and to the other
                            // members, e.g. percent 40 gives a message ending in 40%.
                            callback?.onPlayErrorMsg("歌曲正在加载中，进度为$percent%")
                            sendSyncLrc(0, 0, "歌曲正在加载中，进度为$percent%")
                        }
                    }
                }
            }
        }


        mMcc = IAgoraMusicContentCenter.create(AgoraRtcEngine.rtcEngine())

        val token = Preference.getString(
            BaseApplication.getInstance(), "key_music_content_token"
        )
        val config = MusicContentCenterConfiguration()
        config.appId = Preference.getString(
            BaseApplication.getInstance(), "key_music_content_app_id"
        )
        config.mccUid = UserManager.getUid().toLong()
        config.token = token
        config.eventHandler = mMccCallback

        // Becomes -1 when the center could not be created; the code only logs it.
        val mInitMccResultCode = mMcc?.initialize(config) ?: -1
        LogUtils.log(TAG, "IAgoraMusicContentCenter---resultCode--->$mInitMccResultCode")


        iMediaPlayerObserver = object : IMediaPlayerObserver {
            override fun onPlayerStateChanged(
                state: Constants.MediaPlayerState?, error: Constants.MediaPlayerError?
            ) {
                // On open completion the publisher applies the saved mixer, plays and reports the
                // duration; every client then restarts position polling, which only sends for the
                // singer.
                if (state == Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED) {
                    if (publishMediaPlayer) {
                        setAudioMixerConfig(false)
                        mMusicPlayer?.play()
                        LogUtils.log(TAG, "歌曲正常播放 " + mMusicPlayer?.playSrc)
                        callback?.onUpdateTotalDuration(mMusicPlayer?.duration ?: 0L)
                    }
                    isUpdateLrcTime = true
                    startUpdateTime()
                } else if (state == Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED) {
                    if (publishMediaPlayer) {
                        setAudioMixerConfig(true)
                        mMusicPlayer?.stop()
                    }
                    // Sending the duration as both values drives receivers into the position ==
                    // duration branch, which marks the song finished.
                    sendSyncLrc(mMusicPlayer?.duration, mMusicPlayer?.duration
                    )
                }

                // Unknown or failed states are shown locally only and are not sent to other
                // members.
                if (state == Constants.MediaPlayerState.PLAYER_STATE_UNKNOWN || state == Constants.MediaPlayerState.PLAYER_STATE_FAILED) {
                    callback?.onPlayErrorMsg("歌曲播放失败")
                }
                LogUtils.log(TAG, "onPlayerStateChanged-->$state")
            }

            override fun onPlayerInfoUpdated(info: PlayerUpdatedInfo?) {

            }

            override fun onPreloadEvent(src: String?, event: Constants.MediaPlayerPreloadEvent?) {
                LogUtils.log(TAG, "onPreloadEvent  src -> $src + event $event")
            }

            override fun onPositionChanged(position_ms: Long) {
            }

            override fun onMetaData(type: Constants.MediaPlayerMetadataType?, data: ByteArray?) {

            }

            override fun onAgoraCDNTokenWillExpire() {

            }

            override fun onPlayBufferUpdated(playCachedBuffer: Long) {

            }

            override fun onAudioVolumeIndication(volume: Int) {

            }

            override fun onPlayerSrcInfoChanged(from: SrcInfo?, to: SrcInfo?) {

            }

            override fun onPlayerEvent(
                eventCode: Constants.MediaPlayerEvent?, elapsedTime: Long, message: String?
            ) {

            }

        }
        mMusicPlayer = mMcc?.createMusicPlayer()
        mMusicPlayer?.registerPlayerObserver(iMediaPlayerObserver)
        // Messages follow the audio timing and are not ordered; each carries a full position, so a
        // lost or late one is replaced by the next.
        val config1 = DataStreamConfig()
        config1.syncWithAudio = true
        config1.ordered = false

        // Stream id used by every sendSyncLrc call.
        mStreamId = AgoraRtcEngine.rtcEngine().createDataStream(config1)
    }

    /**
     * With isReturnBack false and a saved config present, applies the user's mixer and turns on
     * sound position indication; otherwise applies the defaults and turns it off. Called with
     * false when a song opens and with true when it stops or completes.
     */
    private fun setAudioMixerConfig(isReturnBack: Boolean) {
        val mixerConfigBean = SingMixerDialogFragment.MixerConfigBean()
        val string =
            Preference.getString(BaseApplication.getInstance(), "key_mixer_config_bean")
        val configBean = if (!TextUtils.isEmpty(string) && !isReturnBack) {
            AgoraRtcEngine.rtcEngine().enableSoundPositionIndication(true)
            JsonUtil.fromJson(
                string, SingMixerDialogFragment.MixerConfigBean::class.java
            )
        } else {
            AgoraRtcEngine.rtcEngine().enableSoundPositionIndication(false)
            mixerConfigBean.defaultMixerConfigBean
        }

        // Saved levels appear to run 0 to 100 and are scaled by 4: vocal 50 gives 200, the same as
        // the value set in initRtcEngine.
        val vocalVolume = configBean.vocal / 100f * 400f
        AgoraRtcEngine.rtcEngine().adjustRecordingSignalVolume(vocalVolume.toInt())
        // Local playout takes the raw accompaniment value while the published level is scaled,
        // e.g. accompaniment 25 plays locally at 25 and publishes at 100.
        mMusicPlayer?.adjustPlayoutVolume(configBean.accompaniment)
        val playBackVolume = configBean.accompaniment / 100f * 400f
        mMusicPlayer?.adjustPublishSignalVolume(playBackVolume.toInt())

        // Original and accompaniment modes each set the dual mono mode and the audio track
        // together.
        if (configBean.isOriginal) {
            mMusicPlayer?.setAudioDualMonoMode(
                2
            )
            mMusicPlayer?.selectAudioTrack(0)
        } else {
            mMusicPlayer?.setAudioDualMonoMode(1)
            mMusicPlayer?.selectAudioTrack(1)
        }
        AgoraRtcEngine.rtcEngine().enableInEarMonitoring(
            configBean.isEarBack, 2
        )
        mMusicPlayer?.setAudioPitch(configBean.tone)

        // Index 0 applies a voice beautifier, called differently when the gender is 2, and resets
        // the effect preset; indexes 1 to 5 each set one fixed effect preset; any other value
        // leaves the presets unchanged.
        when (configBean.type_index) {
            0 -> {
                if (UserManager.getGender() == 2) {
                    AgoraRtcEngine.rtcEngine().setVoiceBeautifierParameters(16908544, 2, 1)
                } else {
                    AgoraRtcEngine.rtcEngine().setVoiceBeautifierPreset(16908544)
                }
                AgoraRtcEngine.rtcEngine().setAudioEffectPreset(0)
            }
            1 -> AgoraRtcEngine.rtcEngine().setAudioEffectPreset(33620224)
            2 -> AgoraRtcEngine.rtcEngine().setAudioEffectPreset(33621760)
            3 -> AgoraRtcEngine.rtcEngine().setAudioEffectPreset(33751552)
            4 -> AgoraRtcEngine.rtcEngine().setAudioEffectPreset(33620480)
            5 -> AgoraRtcEngine.rtcEngine().setAudioEffectPreset(33621248)
        }
    }


    /**
     * Picks the role before joining. When rid equals the local uid, camera and mic are published
     * as broadcaster; when the local user is in the speaker list, the camera is published and the
     * mic only if that entry is not muted. Both checks sit inside the loop, so an empty or null
     * list leaves the options as they were.
     */
    fun joinChannel(
        rid: String,
        chatSpeakerList: ArrayList<ChatSpeaker>?,
        agoraConfig: EnterRoom.AgoraConfig?
    ) {
        if (mediaOptions == null) {
            setupChannelMediaOptions()
        }
        chatSpeakerList?.apply {
            forEach { speaker ->
                if (rid == UserManager.getUid()) {
                    mediaOptions?.publishCameraTrack = true
                    mediaOptions?.publishMicrophoneTrack = true
                    mediaOptions?.clientRoleType = AgoraConstants.CLIENT_ROLE_BROADCASTER
                } else if (speaker.uid == UserManager.getUid()) {
                    mediaOptions?.publishCameraTrack = true
                    mediaOptions?.publishMicrophoneTrack = !speaker.isSpeakerMute
                    mediaOptions?.clientRoleType = AgoraConstants.CLIENT_ROLE_BROADCASTER
                }
            }
        }
        AgoraRtcEngine.rtcEngine().also {
            // Token and channel come from agoraConfig and may be null; the uid string is converted
            // to Int and the result code is only logged.
            val value = it.joinChannel(
                agoraConfig?.token,
                agoraConfig?.channelName,
                UserManager.getUid().toInt(),
                mediaOptions
            )
            LogUtils.log(TAG, "roomType--> " + "KTV" + " -- joinChannel result-->" + value)
        }
    }

    /**
     * 设置视频流的基本配置
     */
    private fun setupChannelMediaOptions() {
        // Defaults: audience, no camera or mic publishing, and the low stream as the default for
        // remote video.
        mediaOptions = ChannelMediaOptions().apply {
            clientRoleType = AgoraConstants.CLIENT_ROLE_AUDIENCE
        }
        mediaOptions?.publishCameraTrack = false
        mediaOptions?.publishMicrophoneTrack = false

        mediaOptions?.defaultVideoStreamType = AgoraConstants.VIDEO_STREAM_LOW
    }

    /**
     * 设置是否发布音乐播放器的音频流
     * @param publishMediaPlayer  是否发布音乐播放器的音频流
     */
    fun updateMediaPlayerOptions(publishMediaPlayer: Boolean) {
        // Creates the options if needed, so this works before joinChannel, and the flag below is
        // kept for later checks.
        if (mediaOptions == null) {
            setupChannelMediaOptions()
        }

        this.publishMediaPlayer =
            publishMediaPlayer
        mediaOptions?.publishMediaPlayerAudioTrack = publishMediaPlayer
        // The id is null until initSingRtm has created the player.
        mediaOptions?.publishMediaPlayerId = mMusicPlayer?.mediaPlayerId
        AgoraRtcEngine.rtcEngine().updateChannelMediaOptions(mediaOptions)
    }


    fun preloadSong(songCode: Long) {
        mMcc?.preload(songCode, "")
    }

    /**
     * Only the publishing client opens the song; if isPreloaded does not return 0 it preloads
     * instead, and onPreLoadEvent opens the song when loading ends. Every client requests the
     * lyric and records the singer.
     */
    fun startPlaySong(songCode: Long, singerId: String) {
        if (publishMediaPlayer) {
            if (mMcc != null && mMcc?.isPreloaded(songCode) == 0) {
                LogUtils.log(TAG, "startPlaySong歌曲正常播放")
                mMusicPlayer?.open(songCode, 0)
            } else {
                LogUtils.log(TAG, "startPlaySong歌曲正在加载中")
                mMcc?.preload(songCode, "")
            }
        }

        mMcc?.getLyric(songCode, 0)
        mSingerId = singerId
    }

    fun stopPlaySong() {
        // Polling stops first so the pool loop ends; the mixer is reset and the player stopped
        // only if isPlaying() reports playback.
        isUpdateLrcTime = false
        isLoadedLrc = false
        if (isPlaying()) {
            setAudioMixerConfig(true)
            mMusicPlayer?.stop()
        }
        mSingerId = ""
    }

    fun isPlaying(): Boolean {
        // The publisher asks the player for its state, while other clients use the flag set from
        // stream messages.
        return (if (publishMediaPlayer) mMusicPlayer?.state == Constants.MediaPlayerState.PLAYER_STATE_PLAYING else isPlaying)
    }

    /**
     * Example: sendSyncLrc(180000, 5000) sends cmd setLrcTime, duration 180000, time 5000 and an
     * empty errorMsg, which receivers read as still playing at 5000. A negative return is only
     * logged.
     */
    fun sendSyncLrc(
        totalDuration: Long?, position: Long?, errorMsg: String? = ""
    ) {
        val jsonMsg: JSONObject
        jsonMsg = JSONObject(
            hashMapOf(
                "cmd" to "setLrcTime",
                "duration" to totalDuration,
                "time" to position,
                "errorMsg" to errorMsg
            )
        )
        val jsonString = jsonMsg.toString()
        val buff = jsonString.toByteArray()
        val ret = AgoraRtcEngine.rtcEngine().sendStreamMessage(mStreamId, buff)
        if (ret < 0) {
            LogUtils.log(TAG, "sendSyncLrc() sendStreamMessage called returned: ret = $ret")
        }
    }

    /**
     * Set through setOnAgoraRoomCallback and cleared first in disconnect, so later engine events
     * do not reach the UI.
     */
    private var callback: OnAgoraRoomCallback? = null

    /**
     * Video methods are posted to the UI thread, while onPlayErrorMsg, onUpdateTotalDuration,
     * onLyricResult and the stream-message onUpdateTime are called on whichever thread delivers
     * the engine or player event.
     */
    interface OnAgoraRoomCallback {
        fun onJoinChannelSuccessUpdateUI(uid: Int)
        fun setupLocalVideoUpdateUI(index: Int, mLocalView: SurfaceView)
        fun setupRemoteVideoUpdateUI(mRemoteView: SurfaceView, index: Int)
        fun speakerOffUpdateUI(index: Int)
        fun onPlayErrorMsg(errorMsg: String)
        fun onUpdateTime(position: Long)
        fun onUpdateTotalDuration(totalDuration: Long)
        fun onError(err: Int)
        fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int)
        fun onLyricResult(lyricUrl: String)
    }


    /**
     * Takes the name between the last slash and the last dot, e.g. a path ending in /abc.zip gives
     * abc. A cached abc.xml is preferred, then a cached abc.zip, and otherwise an http path is
     * downloaded and parsed on the UI thread.
     */
    fun loadLrcData(lrcView: LrcView?, path: String) {
        if (lrcView == null || FormatUtil.isEmpty(path)) {
            return
        }
        if (path.contains("/")) {
            val name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
            LogUtils.log(TAG, "NAME--->$name")
            val isExistZip =
                FileHelper.isExists(FileHelper.AGORA_MUSIC_FILE, "$name.zip")
            val isExistXml =
                FileHelper.isExists(FileHelper.AGORA_MUSIC_FILE, "$name.xml")
            if (isExistZip || isExistXml) {
                if (isExistXml) {
                    lrcSyncData(lrcView, name, true)
                } else {
                    lrcSyncData(lrcView, name, false)
                }
            } else {
                if (path.startsWith("http")) {
                    UserPresenter().downloadAgoraMusicFile(
                        path,
                        name,
                        object : OnDownloadListener {
                            override fun onFinish(filePath: String) {
                                ThreadOperate.runOnUiThread {
                                    lrcSyncData(
                                        lrcView,
                                        name,
                                        path.contains(".xml")
                                    )
                                }
                            }

                            override fun onError() {

                            }
                        })
                }
            }
        }
    }

    /**
     * Each open starts a pool task that wakes every 100 ms while isUpdateLrcTime holds. Example:
     * playPosition 10200 gives 10000 after the 200 ms shift; at 200 the sent time is 0, which
     * receivers take as a start signal.
     */
    private fun startUpdateTime() {
        LogUtils.log(TAG, "执行startUpdateTime")
        ZYThreadPools.getInstance().execute {
            while (isUpdateLrcTime) {
                Thread.sleep(100)
                val player = mMusicPlayer
                if (player != null) {
                    var position = player.playPosition

                    position -= 200
                    // Only the singer's device reports and broadcasts, so about ten messages a
                    // second leave it while the song plays.
                    if (UserManager.getUid() == mSingerId) {
                        ThreadOperate.runOnUiThread {
                            callback?.onUpdateTime(position)
                        }
                        sendSyncLrc(mMusicPlayer?.duration, position)
                    }
                }
            }
        }
    }

    /**
     * Clears the view, then parses either the cached XML or the XML extracted from the zip;
     * isLoadedLrc is set only when a file was obtained.
     */
    private fun lrcSyncData(lrcView: LrcView, fileName: String, isXml: Boolean) {
        lrcView.reset()
        val file =
            if (isXml) File(
                FileHelper.AGORA_MUSIC_FILE,
                "$fileName.xml"
            ) else extractFromZipFileIfPossible(
                File(
                    FileHelper.AGORA_MUSIC_FILE,
                    "$fileName.zip"
                )
            )
        if (file != null) {
            lrcView.setLrcData(LrcLoadUtils.parse(file))
            isLoadedLrc = true
        }
    }

    /**
     * Returns anything that is not an existing .zip file unchanged. A zip under 1 MiB (1048576
     * bytes) has all entries read into memory, is deleted, and is rewritten beside itself with
     * .xml in place of .zip, e.g. abc.zip becomes abc.xml; a larger one throws.
     */
    private fun extractFromZipFileIfPossible(inFile: File): File? {
        return if (!inFile.isFile || !inFile.name.endsWith(".zip")) {
            inFile
        } else {
            var out: ByteArrayOutputStream? = null
            if (inFile.length() < 1024 * 1024) {
                val reader: ByteArray
                var inputStream: FileInputStream

                reader = ByteArray(1024)
                try {
                    inputStream = FileInputStream(inFile)
                    val zipStream = ZipInputStream(inputStream)
                    out = ByteArrayOutputStream()
                    var entry = zipStream.nextEntry
                    while (entry != null) {
                        var n: Int
                        // Every entry is appended to the same buffer, so a zip with several
                        // entries yields one file of their joined contents.
                        while (zipStream.read(reader).also { n = it } > 0) {
                            out.write(reader, 0, n)
                        }
                        out.flush()
                        zipStream.closeEntry()
                        entry = zipStream.nextEntry
                    }
                    out.close()
                    zipStream.closeEntry()
                    zipStream.close()
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The zip is deleted after the read attempt whether or not reading succeeded.
                inFile.delete()
                val inFilePath = inFile.absolutePath
                val xmlPath = inFilePath.replace(".zip".toRegex(), ".xml")
                val outFile = File(xmlPath)
                try {
                    val outputStream = FileOutputStream(outFile)
                    val bytes =
                        out?.toByteArray()
                    outputStream.write(bytes)
                    outputStream.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The .xml file is returned even if writing it failed.
                outFile
            } else {
                throw AndroidRuntimeException("Too large lyrics file, we do not support so far " + inFile.length())
            }
        }
    }

    /**
     * Tells the server this music id started playing; a null reply is skipped and a non-zero error
     * is only logged.
     */
    fun startMusic(musicId: String?) {
        try {
            val requestBody = JSONObject()
            requestBody.put("musicId", musicId)
            QQSApplication.getClient()
                .request("chat.chatHandler.ktvStartPlay", requestBody.toString()) {
                    if (null != it) {
                        val result =
                            Gson().fromJson(it.bodyJson.toString(), BaseStatusResponse::class.java)
                        if (result.error != 0) {
                            LogUtils.log(TAG, "startMusic --> $result.error")
                        }
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tells the server this music id finished; a non-zero error is only logged and exceptions
     * thrown while sending are caught.
     */
    fun finishMusic(musicId: String?) {
        try {
            val requestBody = JSONObject()
            requestBody.put("musicId", musicId)
            QQSApplication.getClient()
                .request("chat.chatHandler.ktvFinishPlay", requestBody.toString()) {
                    val result = Gson().fromJson(
                        it?.bodyJson.toString(),
                        BaseStatusResponse::class.java                    )
                    if (result.error != 0) {
                        LogUtils.log(TAG, "finishMusic --> $result.error")
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Switches to broadcaster, binds a new view to uid with hidden render mode and no mirroring,
     * enables audio and video, starts the preview, and then gives the view to the UI for slot
     * index.
     */
    fun setupLocalVideo(index: Int, uid: Int) {
        Log.d(TAG, "setupLocalVideo: $index")
        AgoraRtcEngine.rtcEngine().setClientRole(AgoraConstants.CLIENT_ROLE_BROADCASTER)
        val surfaceView = SurfaceView(BaseApplication.getInstance().applicationContext)

        AgoraRtcEngine.rtcEngine().setupLocalVideo(
            VideoCanvas(
                surfaceView,
                AgoraConstants.RENDER_MODE_HIDDEN,
                AgoraConstants.VIDEO_MIRROR_MODE_DISABLED,
                uid
            )
        )
        AgoraRtcEngine.rtcEngine().enableVideo()
        AgoraRtcEngine.rtcEngine().enableAudio()
        AgoraRtcEngine.rtcEngine().enableLocalAudio(true)
        AgoraRtcEngine.rtcEngine().enableLocalVideo(true)
        AgoraRtcEngine.rtcEngine().startPreview()

        ThreadOperate.runOnUiThread {
            callback?.setupLocalVideoUpdateUI(index, surfaceView)
        }
    }

    internal fun setupRemoteVideo(uid: Int, index: Int) {
        // The view is built on the UI thread and handed over with the slot index; the bind result
        // is only logged.
        ThreadOperate.runOnUiThread {
            val surfaceView = SurfaceView(BaseApplication.getInstance().applicationContext)
            val remoteResultCode = AgoraRtcEngine.rtcEngine().setupRemoteVideo(
                VideoCanvas(
                    surfaceView,
                    AgoraConstants.RENDER_MODE_HIDDEN,
                    uid
                )
            )
            LogUtils.log(TAG, "remoteResultCode--->$remoteResultCode")

            callback?.setupRemoteVideoUpdateUI(surfaceView, index)
        }

    }

    /**
     * Empty uids are ignored. The local user is demoted to audience and the preview stopped; a
     * remote user has audio and video muted and its view unbound with a canvas that has no view.
     * Either way the UI clears slot index.
     */
    fun speakerOffAction(
        uid: String?, local: Boolean, index: Int
    ) {
        if (FormatUtil.isEmpty(uid)) {
            return
        }

        val iUid = uid?.toInt() ?: 0
        if (local) {
            updateLocalRoleInfo(false)
            AgoraRtcEngine.rtcEngine().stopPreview()
        } else {
            muteRemoteData(iUid, true)
            AgoraRtcEngine.rtcEngine().setupRemoteVideo(VideoCanvas(null, 1, iUid))
        }
        ThreadOperate.runOnUiThread {
            callback?.speakerOffUpdateUI(index)
        }

    }

    /**
     * Camera, mic and role always change together, while other option fields such as media player
     * publishing keep their values.
     */
    fun updateLocalRoleInfo(isUpSpeaker: Boolean) {
        if (mediaOptions == null) {
            setupChannelMediaOptions()
        }
        mediaOptions?.publishCameraTrack = isUpSpeaker
        mediaOptions?.publishMicrophoneTrack = isUpSpeaker
        mediaOptions?.clientRoleType =
            if (isUpSpeaker) AgoraConstants.CLIENT_ROLE_BROADCASTER else AgoraConstants.CLIENT_ROLE_AUDIENCE
        AgoraRtcEngine.rtcEngine().updateChannelMediaOptions(mediaOptions)
        LogUtils.log(TAG, "更新MediaOptions配置-->$isUpSpeaker")
    }

    /**
     * Mutes or unmutes both video and audio of one remote uid.
     */
    fun muteRemoteData(uid: Int, isMute: Boolean) {
        LogUtils.log(TAG, "接收远端用户：" + uid + "的视频、音频流->" + isMute)
        AgoraRtcEngine.rtcEngine().muteRemoteVideoStream(uid, isMute)
        AgoraRtcEngine.rtcEngine().muteRemoteAudioStream(uid, isMute)
    }

    /**
     * Does nothing when KEY_CONNECTOR_IS_CLOSE is set or mPornInfo is null. With a positive
     * interval and an allowed room type, times inside the configured window take a snapshot every
     * interval seconds, and other times use the daily rule in uploadNormalInfo.
     */
    internal fun checkRoomUploadImage(
        curRoomType: String,
        chatSpeakerList: ArrayList<ChatSpeaker>,
        rid: String

    ) {
        val isConnectorClose = Preference.getBoolean(
            BaseApplication.getInstance(), "KEY_CONNECTOR_IS_CLOSE"
        )
        if (isConnectorClose) {
            return
        }

        mPornInfo?.apply {
            val isAllowRoomTypeOperation = RoomHelper.isCanUploadImageByRoomType(
                this@apply, curRoomType
            )
            val isAllowDayUploadImage =
                RoomHelper.isCanUploadImageDay(this@apply, curRoomType)

            if (interval > 0 && isAllowRoomTypeOperation) {
                val startHour: Long
                val endHour: Long
                val oneDayHour: Long
                val oneDayStartHour: Long
                // When startClock is after endClock, the 0 and 24 hour bounds also take part in
                // the test below. Otherwise the window is startHour..endHour alone.
                if (startClock - endClock <= 0) {
                    startHour = FormatUtil.getTimeLong(startClock)
                    endHour = FormatUtil.getTimeLong(endClock)
                    oneDayHour = 0
                    oneDayStartHour = startHour
                } else {
                    startHour = FormatUtil.getTimeLong(startClock)
                    endHour = FormatUtil.getTimeLong(endClock)
                    oneDayHour = FormatUtil.getTimeLong(24)
                    oneDayStartHour = FormatUtil.getTimeLong(0)
                }

                val currentTime = System.currentTimeMillis()
                // Example without wrap: oneDayHour is 0, so the bracketed part holds for any
                // positive time and only times outside startHour..endHour go to uploadNormalInfo.
                if (((currentTime !in startHour..endHour && currentTime < startHour) || currentTime > oneDayHour)
                    && currentTime !in oneDayStartHour..endHour
                ) {
                    uploadNormalInfo(isAllowDayUploadImage, chatSpeakerList, rid, curRoomType)
                } else if ((currentTime - mCurSnapshotImageTime) / 1000 >= interval) {
                    takeSnapshotPhoto(chatSpeakerList, rid, curRoomType)
                }
            } else {
                uploadNormalInfo(isAllowDayUploadImage, chatSpeakerList, rid, curRoomType)
            }
        }
    }

    /**
     * Takes a snapshot only when dayInterval is positive, the daily rule allows it and at least
     * dayInterval seconds have passed since the last request.
     */
    private fun uploadNormalInfo(
        isCanDayUpLoadImage: Boolean,
        chatSpeakerList: ArrayList<ChatSpeaker>,
        rid: String,
        roomType: String
    ) {
        if ((mPornInfo?.dayInterval ?: 0) > 0 && isCanDayUpLoadImage) {
            if ((System.currentTimeMillis() - mCurSnapshotImageTime) / 1000 >= mPornInfo?.dayInterval ?: 0) {
                takeSnapshotPhoto(chatSpeakerList, rid, roomType)
            }
        }
    }

    private fun takeSnapshotPhoto(
        chatSpeakerList: ArrayList<ChatSpeaker>,
        rid: String, roomType: String
    ) {
        // Only speakers are captured. The time is reset before the request, so the next interval
        // counts from here even if the snapshot fails; the engine writes the file later and
        // onSnapshotTaken uploads it.
        try {
            if (!CommonHelper.isSpeaker(
                    BaseApplication.getInstance(),
                    chatSpeakerList
                )
            ) return

            mCurSnapshotImageTime = System.currentTimeMillis()
            val currentTime: String =
                FormatUtil.formatTime8(mCurSnapshotImageTime)
            val imageName =
                "rid_" + rid + "_uid_" + UserManager.getUid() + "_" + currentTime + "_roomType_" + roomType
            // Snapshots go to qqsImages under the cache directory, with rid, uid, time and room
            // type in the file name.
            var dir = File(BaseApplication.getInstance().cacheDir.path + "/qqsImages/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val mImageFile = File(dir.path + "/" + imageName + ".jpeg")
            LogUtils.log(TAG, "运行鉴黄截图操作")
            AgoraRtcEngine.rtcEngine()
                .takeSnapshot(0, mImageFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun removeAllProp() {
        mPropDataFactory?.removeAllProp()
    }

    fun setOnAgoraRoomCallback(onAgoraRoomCallback: OnAgoraRoomCallback?) {
        callback = onAgoraRoomCallback
    }

    fun setSongDataHelper(songDataHelper: SongDataHelper?) {
        this.songDataHelper = songDataHelper
    }

    /**
     * Drops the callback first so teardown events do not reach the UI, and stops the song while
     * the player still exists; the observer is removed before the player is destroyed.
     * mediaOptions, publishMediaPlayer and mStreamId keep their values, so the init methods must
     * run again before reuse.
     */
    fun disconnect() {
        callback = null
        removeAllProp()
        stopPlaySong()
        val leaveResult = AgoraRtcEngine.rtcEngine().leaveChannel()
        LogUtils.log(TAG, "离开频道：leaveResult$leaveResult")

        mPreprocessor?.setRenderEnable(false)
        mPornInfo = null
        mRtcEventHandler?.apply {
            AgoraRtcEngine.removeRtcHandler(this)
        }

        mMusicPlayer?.unRegisterPlayerObserver(iMediaPlayerObserver)
        mMusicPlayer?.destroy()
        //取消注册回调
        mMcc?.unregisterEventHandler()
        IAgoraMusicContentCenter.destroy()

        mMcc = null
        iMediaPlayerObserver = null
        mRtcEventHandler = null
        mMusicPlayer = null
        mPreprocessor = null
    }

}
