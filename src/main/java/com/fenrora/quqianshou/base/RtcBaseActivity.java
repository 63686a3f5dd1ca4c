/*
 * Provides an abstract base activity for live rooms. Its onCreate sets up the shared real-time
 * audio/video engine, face-beauty data, a sound pool and cached config, then makes itself the
 * engine's only registered event handler. Gift and entrance messages queue through
 * addMessageToQueue, and a lifecycle-bound handler drains them one at a time. Each step shows the
 * head of a list, and the next step is posted when a gift animation ends or after the delay the
 * entrance view returns. Sound effects and lyric files are read from a local cache, or downloaded
 * through the user presenter first. Room snapshots are taken only inside server-supplied time
 * windows, spaced by intervals kept in mPornInfo and mCurSnapshotImageTime.
 */
package com.fenrora.quqianshou.base;

import android.Manifest;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.agora.framework.PreprocessorFaceUnity;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.nama.data.FaceBeautyDataFactory;
import com.fenrora.commonlibrary.nama.data.FaceUnityDataFactory;
import com.fenrora.commonlibrary.nama.data.PropDataFactory;
import com.fenrora.commonlibrary.utils.FileHelper;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.ChatMessageNewAdapter;
import com.fenrora.quqianshou.handler.OnDownloadListener;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.part2.activity.PlayLiveActivity;
import com.fenrora.quqianshou.module.part4.activity.BeautyPreviewActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigSwitchHelper;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.widget.EnterView;

import io.agora.lyrics_view.LrcLoadUtils;
import io.agora.lyrics_view.LrcView;
import io.agora.mediaplayer.IMediaPlayerObserver;
import io.agora.musiccontentcenter.IAgoraMusicContentCenter;
import io.agora.musiccontentcenter.IAgoraMusicPlayer;
import io.agora.musiccontentcenter.IMusicContentCenterEventHandler;
import io.agora.musiccontentcenter.MusicContentCenterConfiguration;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.DataStreamConfig;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RtcBaseActivity extends BaseActivity implements RtcEngineEventHandler, UserView {
    private static final String TAG = "RtcBaseActivity";
    protected PreprocessorFaceUnity mPreprocessor;
    protected FaceBeautyDataFactory mFaceBeautyDataFactory;
    /**
     * Plays gift animations (type 0), is checked for entrance animations (type 1) and plays the
     * lover-bind animation (type 2); isPlaying(type) decides whether a queue needs to be kicked.
     */
    protected EffectAnimHelper mRtcEffectAnimHelper = new EffectAnimHelper(this);
    /**
     * Banner animation helper passed to the entrance view together with the main helper.
     */
    protected EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    protected UserPresenter mRtcUserPresenter;
    protected IAgoraMusicContentCenter mMcc;
    protected IAgoraMusicPlayer mMusicPlayer;
    private ChatMessageNewAdapter mChatAdapter;
    private RecyclerView mChatRecyclerView;
    /**
     * Data stream id assigned in initSingRtm and used by sendSyncLrc; until initSingRtm runs it
     * keeps the int default 0.
     */
    protected int mStreamId;
    private EnterView mEnterView;
    protected PropDataFactory mPropDataFactory;
    private PermissionHelper basePermissionHelper;
    protected ConfigResponse.PornInfo mPornInfo;
    /**
     * Set when the object is built, so the first snapshot waits a full interval: with an interval
     * of 60, nothing is uploaded during the first 60 seconds of the activity.
     */
    protected long mCurSnapshotImageTime = System.currentTimeMillis();
    protected List<Gift> mAllGiftList;//所有礼物
    protected List<Gift> mGiftList;//首页展示礼物
    protected List<Gift> mMultiGiftList;
    protected Gift mDiamondGift;
    //播放礼物特效
    protected SoundPool mSoundPool;
    /**
     * FIFO of pending gift messages; the head is removed only after it has been handed to
     * showCurGift.
     */
    protected List<ChatMessage> mSendGiftList;
    /**
     * FIFO of pending entrance messages, drained by checkEnterList.
     */
    protected List<ChatMessage> mEnterList;
    public static final int TYPE_QUEUE_GIFT = 0;
    public static final int TYPE_QUEUE_ENTER = 1;
    /**
     * Message codes for mLifecycleHandler; the gift and entrance queues each advance only when
     * their code is delivered.
     */
    private static final int HANDLER_TYPE_GIFT = 1000;
    private static final int HANDLER_TYPE_ENTER = 1001;

    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    /**
     * Routes each delivered message code to the matching queue drain; other codes fall through and
     * nothing happens.
     */
    private final LifecycleHandler mLifecycleHandler = new LifecycleHandler(msg -> {
        int type = msg.what;
        switch (type) {
            case HANDLER_TYPE_GIFT:
                checkGiftList();
                break;
            case HANDLER_TYPE_ENTER:
                checkEnterList();
                break;
        }
        return false;
    }, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every field is set before super.onCreate at the end of this method, so code run from the
        // base class's onCreate already sees the presenter, lists and sound pool.
        if (mRtcUserPresenter == null) {
            mRtcUserPresenter = new UserPresenter();
            mRtcUserPresenter.attachView(this);
        }
        if (isSupportForbidSecure()) {
            forbidSecureSetting();
        }
        // Engine setup runs on a pool thread, so it finishes asynchronously relative to the rest
        // of onCreate; the app id comes from preferences, with a fixed fallback when it is empty.
        ZYThreadPools.getInstance().execute(() -> {
            String appId = Preference.getString(RtcBaseActivity.this, "key_app_id");
            if (TextUtils.isEmpty(appId))
                appId = "YOUR_AGORA_APP_ID";
            AgoraRtcEngine.INSTANCE.initRtcEngine(appId);
            AgoraRtcEngine.INSTANCE.initFURendererAsync();
        });
        mAllGiftList = new ArrayList<>();
        mGiftList = new ArrayList<>();
        mMultiGiftList = new ArrayList<>();
        mSendGiftList = new ArrayList<>();
        mEnterList = new ArrayList<>();
        // Read from preferences and may be null; it is only handed to the entrance view for the
        // angel entrance styles.
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(RtcBaseActivity.this, "key_angel_angelcrown");
        mPreprocessor = PreprocessorFaceUnity.getInstance();
        // Both the beauty and prop factories come from this one data factory, and function 0 is
        // selected as the default prop.
        FaceUnityDataFactory mDataFactory = new FaceUnityDataFactory(0);
        mFaceBeautyDataFactory = mDataFactory.mFaceBeautyDataFactory;
        mPropDataFactory = mDataFactory.mPropDataFactory;
        //设置默认的道具
        mDataFactory.onFunctionSelected(0);
        // May be null when nothing was stored; checkRoomUploadImage then returns without any
        // snapshot check.
        mPornInfo = (ConfigResponse.PornInfo) Preference.getObject(this, "KEY_LIVE_ROOM_IMAGE_UP_LOAD");
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
        // A pool of up to six concurrent effect sounds on the music stream, shared by every
        // playMusic call.
        mSoundPool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(audioAttributes).build();
        // Clears every previously registered handler before adding this one, so only this activity
        // receives engine callbacks; onDestroy removes just this activity.
        AgoraRtcEngine.INSTANCE.removeAllRtcHandler();
        addRtcHandler(RtcBaseActivity.this);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; muteLocalAudioStream treats a null helper as permission
        // granted.
        basePermissionHelper = new PermissionHelper(this);
    }

    public UserPresenter getRtcUserPresenter() {
        return mRtcUserPresenter;
    }

    /**
     * Adds FLAG_SECURE to the window when the screenshot switch is on; any exception is swallowed
     * and the window stays unchanged.
     */
    private void forbidSecureSetting() {
        try {
            if (ConfigSwitchHelper.isScreenShotEnable()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false here; a subclass must override it to return true for forbidSecureSetting to
     * run in onCreate.
     */
    public boolean isSupportForbidSecure() {
        return false;
    }

    /**
     * Only promotes the local user to broadcaster when uid matches; it never demotes, and a null
     * uid throws NullPointerException.
     */
    public void updateUserRole(String uid) {
        String myUid = UserManager.getUid();
        if (uid.equals(myUid)) {
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }
    }

    @Override
    public void onPermissionError(int permissionType) {
        LogUtils.log(TAG, "permission--->" + permissionType);

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType sourceType, int localVideoState, int error) {
        if (error != 0) {
            LogUtils.log(TAG, "onLocalVideoStateChanged---error->" + error + "  state = " + localVideoState);
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        // Audio-route changes are forwarded to RoomHelper for every room activity except the
        // live-playing and beauty-preview screens.
        if (!(this instanceof PlayLiveActivity)
                && !(this instanceof BeautyPreviewActivity)) {
            LogUtils.log(TAG, "onAudioRouteChanged--->" + routing);
            RoomHelper.INSTANCE.updateAudioRouteData(this, routing, rtcEngine(), mRtcUserPresenter);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onClientRoleChangeFailed(int reason, int currentRole) {
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType sourceType, IRtcEngineEventHandler.LocalVideoStats stats) {
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    @Override
    public void failed(String msg) {
    }

    @Override
    public void success(int type, Object data) {
    }

    /**
     * The endPlay callback is what advances the gift queue: when a type 0 animation finishes, a
     * gift message is posted and checkGiftList shows the next queued gift. startPlay plays the
     * animation's sound, if it has one.
     */
    @Deprecated
    protected void bindRtcEffectAnimHelper(RelativeLayout outLayout) {
        mRtcEffectAnimHelper.bindBaseData(RtcBaseActivity.this, mRtcUserPresenter, outLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild animBuild, int animType) {
                if (animBuild == null) {
                    return;
                }
                String animVoice = animBuild.getAnimVoice();
                if (FormatUtil.isNotEmpty(animVoice)) {
                    playMusic(animVoice);
                }
            }

            @Override
            public void endPlay(int animType) {
                if (animType == 0) {
                    mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
                }
            }
        }, 0);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 播放音乐
     *
     * @param musicName
     */
    protected void playMusic(String musicName) {
        if (FormatUtil.isEmpty(musicName)) {
            return;
        }
        String localMusicPath = FileHelper.MUSIC_FILE + musicName;
        File localMusicFile = new File(localMusicPath);
        if (!localMusicFile.exists()) {
            mRtcUserPresenter.downloadMusicFile(Config.CND_MUSIC + musicName, musicName, new OnDownloadListener() {
                @Override
                public void onFinish(String filePath) {
                    playLocalMusic(filePath);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            playLocalMusic(localMusicPath);
        }
    }

    /**
     * The completion listener is replaced on every call and belongs to the shared pool, so it
     * fires for whichever sample finishes loading. Status 0 means success, and the sample then
     * plays once at full volume and normal rate.
     */
    private void playLocalMusic(String filePath) {
        mSoundPool.load(filePath, 1);
        mSoundPool.setOnLoadCompleteListener((soundPool, i, i1) -> {
            if (i1 == 0) {
                //soundPool加载成功
                float volume = 1.0f;
                float rate = 1.0f;
                int result = soundPool.play(i, volume, volume, 1, 0, rate);
                LogUtils.e(TAG, "result-->" + result);
            }
        });
    }

    /**
     * Returns the shared singleton's engine, which can be null before initialisation;
     * disableAudio, muteLocalAudioStream, setClientRole and takeSnapshotPhoto check for that.
     */
    protected RtcEngine rtcEngine() {
        return AgoraRtcEngine.INSTANCE.rtcEngine();
    }

    private void addRtcHandler(RtcEngineEventHandler handler) {
        AgoraRtcEngine.INSTANCE.addRtcHandler(handler);
    }

    private void removeRtcHandler(RtcEngineEventHandler handler) {
        AgoraRtcEngine.INSTANCE.removeRtcHandler(handler);
    }

    /**
     * Mutes or unmutes both the video and audio of one remote uid together.
     */
    protected void muteRemoteData(int uid, boolean isMuted) {
        LogUtils.log(TAG, "接收远端用户：" + uid + "的视频、音频流->" + isMuted);
        rtcEngine().muteRemoteVideoStream(uid, isMuted);
        rtcEngine().muteRemoteAudioStream(uid, isMuted);
    }

    /**
     * The logged code stays -1 when there is no engine, which tells an absent engine apart from an
     * engine error code.
     */
    public void disableAudio(String from) {
        int code = -1;
        if (rtcEngine() != null) {
            code = rtcEngine().enableLocalAudio(false);
        }
        LogUtils.log(TAG, "disableAudio-->  uid : " + from + "  code = " + code);
    }

    /**
     * Mutes only when the record-audio permission is granted; without it, or without an engine,
     * the call is skipped and -1 is logged.
     */
    public void muteLocalAudioStream(boolean isMuted, String from) {
        int code = -1;
        boolean isHasAudioPer = true;
        if (basePermissionHelper != null) {
            isHasAudioPer = basePermissionHelper.isGranted(Manifest.permission.RECORD_AUDIO);
        }
        if (rtcEngine() != null && isHasAudioPer) {
            code = rtcEngine().muteLocalAudioStream(isMuted);
        }
        LogUtils.log(TAG, "muteLocalAudioStream-->" + isMuted + "  uid : " + from + "  isHasAudioPer = " + isHasAudioPer + "  code = " + code);
    }

    public void setClientRole(int role, String from) {
        int code = -1;
        if (rtcEngine() != null) {
            code = rtcEngine().setClientRole(role);
        }
        LogUtils.log(TAG, "setClientRole-->" + role + "  uid : " + from + "  code = " + code);
    }


    @Override
    public void onConnectionStateChanged(int state, int reason) {
        LogUtils.log(TAG, "onConnectionStateChanged： state = " + state + "reason = " + reason);
    }

    /**
     * Speakers publish camera and microphone with role type 1; everyone else publishes neither and
     * uses role type 2.
     */
    protected void updateLocalRoleInfo(boolean isSpeaker) {
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.publishCameraTrack = isSpeaker;
        options.publishMicrophoneTrack = isSpeaker;
        options.clientRoleType = isSpeaker ? 1 : 2;
        rtcEngine().updateChannelMediaOptions(options);
        LogUtils.log(TAG, "更新MediaOptions配置-->" + isSpeaker);
    }


    /**
     * Sets up audio, the client role and the video encoder, then joins. The room owner joins as
     * broadcaster and others as audience, with resolution chosen by room type, 15 fps and fixed
     * portrait. A null config returns before touching the engine.
     */
    protected void initSingRtcJoinChannel(int roomType, EnterRoom.AgoraConfig agoraConfig, String ownerUid) {
        if (agoraConfig == null) {
            return;
        }
        String mUid = UserManager.getUid();
        int res;
        int resolutionType = CommonHelper.getVideoResolutionType(RtcBaseActivity.this, roomType);
        rtcEngine().setAudioScenario(7);
        rtcEngine().setAudioProfile(3);
        if (isHomeOwner(ownerUid)) {
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        }
        VideoEncoderConfiguration.VideoDimensions videoDimensions = RoomManager.getVideoConfiguration(resolutionType);
        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                videoDimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);
        rtcEngine().setAudioProfile(2, 3);
        rtcEngine().adjustRecordingSignalVolume(200);
        // The local uid must parse as an int, otherwise Integer.parseInt throws
        // NumberFormatException and the channel is not joined.
        res = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), "", Integer.parseInt(mUid));
        LogUtils.e(TAG, "roomType-->" + roomType + "--result-->" + res);
    }

    /**
     * Creates the music content center, its player and an ordered, audio-synced data stream. It
     * must run before sendSyncLrc, which sends on the stream id stored here; a uid that is not
     * numeric makes Long.parseLong throw.
     */
    protected void initSingRtm(EnterRoom.AgoraConfig agoraConfig, IMusicContentCenterEventHandler handler, IMediaPlayerObserver playerObserver) {
        if (agoraConfig == null) {
            return;
        }
        mMcc = IAgoraMusicContentCenter.create(rtcEngine());
        MusicContentCenterConfiguration configuration = new MusicContentCenterConfiguration();
        configuration.appId = agoraConfig.getStageAppID();
        configuration.mccUid = Long.parseLong(UserManager.getUid());
        configuration.token = agoraConfig.getRtmToken();
        configuration.eventHandler = handler;
        int res = mMcc.initialize(configuration);
        LogUtils.e(TAG, "---resultCode--->" + res);
        mMusicPlayer = mMcc.createMusicPlayer();
        mMusicPlayer.registerPlayerObserver(playerObserver);
        DataStreamConfig config = new DataStreamConfig();
        config.syncWithAudio = true;
        config.ordered = true;
        mStreamId = rtcEngine().createDataStream(config);
    }

    /**
     * Sends JSON such as {"cmd":"setLrcTime","lrcId":"7","duration":240000,"time":1500} on the
     * data stream so listeners can sync lyrics; a negative return is only logged.
     */
    protected void sendSyncLrc(String lrcId, long duration, long time) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "setLrcTime");
        map.put("lrcId", lrcId);
        map.put("duration", duration);
        map.put("time", time);
        JSONObject jsonMsg = new JSONObject(map);
        int ret = rtcEngine().sendStreamMessage(mStreamId, jsonMsg.toString().getBytes());
        if (ret < 0) {
            LogUtils.e("sendSyncLrc() sendStreamMessage called returned: ret = [%s]", ret);
        }
    }

    protected void disconnectRtc() {
        rtcEngine().leaveChannel();
    }

    /**
     * True only when the given uid equals the logged-in uid; a null argument gives false.
     */
    protected boolean isHomeOwner(String uid) {
        return UserManager.getUid().equals(uid);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        LogUtils.log(TAG, "onLeaveChannel---error->离开频道了");
    }

    @Override
    public void onConnectionLost() {
        LogUtils.log(TAG, "onConnectionLost---error->网络连接中断，且 SDK 无法在 10 秒内连接服务器回调");
    }

    @Override
    public void onError(int error) {
        LogUtils.log(TAG, "onError---error->：" + error);
    }

    /**
     * Decides whether a snapshot is due. It returns early when the connector-closed flag is set or
     * no config exists. If the interval is positive and the room type is allowed, the time window
     * and interval decide; otherwise the all-day interval check in uploadNormalInfo applies.
     */
    protected void checkRoomUploadImage(String roomType, ArrayList<ChatSpeaker> speakerList, String roomId) {
        if (Preference.getBoolean(this, "KEY_CONNECTOR_IS_CLOSE")) {
            return;
        }
        if (mPornInfo == null) {
            return;
        }
        // The first flag allows snapshots for this room type; the second enables the all-day check
        // used by uploadNormalInfo.
        boolean isRoomTypeValidation = RoomHelper.INSTANCE.isCanUploadImageByRoomType(mPornInfo, roomType);//单个房间是否允许
        boolean isAllPush = RoomHelper.INSTANCE.isCanUploadImageDay(mPornInfo, roomType);//是否开启全局的时段检测
        //间隔截图时间 为0 则关闭截图功能
        if (mPornInfo.getInterval() > 0 && isRoomTypeValidation) {
            //根据服务器返回的起止时段进行判断，起始时间大于结束时间则跨天
            long startTime = FormatUtil.getTimeLong(mPornInfo.getStartClock());
            long endTime = FormatUtil.getTimeLong(mPornInfo.getEndClock());
            long oddTime = 0L;
            // Defaults that make the second and third ranges below empty, so without a day wrap
            // only [start, end] can match.
            long afterTime = Long.MAX_VALUE;
            // With startClock 22 and endClock 6 the window wraps past midnight: the check then
            // also accepts [t(22), t(24)] and [t(0), t(6)], where t is FormatUtil.getTimeLong.
            if ((mPornInfo.getStartClock() - mPornInfo.getEndClock()) > 0) {
                endTime = FormatUtil.getTimeLong(mPornInfo.getEndClock());
                oddTime = FormatUtil.getTimeLong(24);
                afterTime = FormatUtil.getTimeLong(0);
            }
            long curTime = System.currentTimeMillis();
            // Elapsed milliseconds are floored to whole seconds before comparing with the
            // interval: with interval 30, 29,999 ms gives 29 and waits, while 30,000 ms gives 30
            // and takes a snapshot.
            if ((curTime >= startTime && curTime <= endTime)
                    || (curTime >= startTime && curTime <= oddTime)
                    || (curTime >= afterTime && curTime <= endTime)) {
                //符合链路状态
                if (((curTime - mCurSnapshotImageTime) / 1000) >= mPornInfo.getInterval()) {
                    //上传截图
                    takeSnapshotPhoto(speakerList, roomId, roomType);
                }
            } else {
                //不符合链路状态 进行全天状态的时间检测
                uploadNormalInfo(isAllPush, speakerList, roomId, roomType);
            }
        }else{
            // Reached when the interval is 0 or this room type is not allowed; the all-day check
            // still applies.
            uploadNormalInfo(isAllPush, speakerList, roomId, roomType);
        }
    }

    /**
     * Uploads only when the all-day interval is positive, the all-day flag is on, and at least
     * dayInterval whole seconds have passed since the last snapshot.
     */
    private void uploadNormalInfo(boolean isAllPush, ArrayList<ChatSpeaker> speakerList, String roomId, String roomType) {
        //全天间隔上传
        if (mPornInfo.getDayInterval()>0) {
            if (isAllPush) {
                //需要截图
                if (((System.currentTimeMillis() - mCurSnapshotImageTime) / 1000) >= mPornInfo.getDayInterval()) {
                    //上传截图
                    takeSnapshotPhoto(speakerList, roomId, roomType);
                }
            }
        }
    }

    /**
     * Only a user who is currently a speaker takes snapshots. The timer is reset before the engine
     * call, so a failed capture still waits a full interval, and any exception is only printed.
     */
    private void takeSnapshotPhoto(ArrayList<ChatSpeaker> speakerList, String roomId, String roomType) {
        try {
            if (!CommonHelper.isSpeaker(this, speakerList)) {
                return;
            }
            long timeLong = System.currentTimeMillis();
            mCurSnapshotImageTime = timeLong;
            String normalTime = FormatUtil.formatTime8(timeLong);
            String maleUid = "0";
            String femaleUid = "0";
            //三人及以上取第二、三位的uid，两人只取第二位
            if (speakerList.size() >= 3) {
                maleUid = speakerList.get(1).getUid();
                if (!FormatUtil.isNotEmpty(maleUid)) {
                    maleUid = "0";
                }
                femaleUid = speakerList.get(2).getUid();
                if (!FormatUtil.isNotEmpty(femaleUid)) {
                    femaleUid = "0";
                }
            } else {
                if (speakerList.size() >= 2) {
                    maleUid = speakerList.get(1).getUid();
                    if (!FormatUtil.isNotEmpty(maleUid)) {
                        maleUid = "0";
                    }
                }
            }
            // Yields names like rid_12_uid_34_<time>_male_56_female_0_roomType_2, stored as .jpeg
            // under the cache directory's qqsImages folder.
            String fileName = "rid_" + roomId + "_uid_" + UserManager.getUid() + "_" + normalTime + "_male_" + maleUid + "_female_" + femaleUid + "_roomType_" + roomType;
            String dirPath = BaseApplication.getInstance().getCacheDir().getPath() + "/qqsImages/";
            File cacheFile = new File(dirPath);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            File fileImage = new File(cacheFile.getPath() + "/" + fileName + ".jpeg");
            if (rtcEngine() != null) {
                rtcEngine().takeSnapshot(0, fileImage.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {

    }

    public void updateChatData(ChatMessage message) {

    }

    public void updateGiftChatSpeaker() {

    }

    /**
     * rtc返回的网络质量参数
     *
     * @param uid
     * @param txQuality 端对端上行网络质量
     * @param rxQuality 端对端下行网络质量
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }


    @Override
    protected void onDestroy() {
        removeRtcHandler(this);
        if (mRtcUserPresenter != null) {
            mRtcUserPresenter.detachView();
            mRtcUserPresenter = null;
        }
        super.onDestroy();
    }

    protected void bindRecyclerViewAndAdapter(ChatMessageNewAdapter chatAdapter, RecyclerView chatRecyclerView) {
        this.mChatAdapter = chatAdapter;
        this.mChatRecyclerView = chatRecyclerView;
    }

    /**
     * Gift id 100 becomes the diamond gift and id 99 is skipped. All other gifts go to
     * mAllGiftList, and those with show == 1 also go to both display lists. The lists are appended
     * to and never cleared, so a second call duplicates entries.
     */
    protected void initGiftData() {
        try {
            List<Gift> giftList = DataUtil.parseAllGiftData(RtcBaseActivity.this);
            for (Gift gift : giftList) {
                if (gift.getId() == 100) {
                    mDiamondGift = gift;
                    continue;
                } else if (gift.getId() == 99) {
                    continue;
                }
                mAllGiftList.add(gift);
                if (gift.getShow() == 1) {
                    mGiftList.add(gift);
                    mMultiGiftList.add(gift);
                }
            }
            // A stored heart-gift JSON replaces the diamond gift found in the gift data.
            String heartGiftJson = Preference.getString(RtcBaseActivity.this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(heartGiftJson)) {
                Gift gift = new Gson().fromJson(heartGiftJson, Gift.class);
                mDiamondGift = gift;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only diamond-currency messages get a name and icon. The diamond gift is matched first,
     * otherwise the full list is scanned and the last matching id wins. Every message is passed on
     * to updateChatData, enriched or not.
     */
    public void updateGiftInfo(ChatMessage message) {
        if ("diamond".equals(message.getCurrencyType())) {
            if (mDiamondGift != null && message.getGiftId() == mDiamondGift.getId()) {
                message.setGiftName(mDiamondGift.getName());
                message.setGiftIcon(mDiamondGift.getImg());
            } else if (mAllGiftList != null) {
                for (Gift gift : mAllGiftList) {
                    if (gift.getId() == message.getGiftId()) {
                        message.setGiftName(gift.getName());
                        message.setGiftIcon(gift.getImg());
                    }
                }
            }
        }
        updateChatData(message);
    }

    public void loadEnterView(EnterView enterView) {
        mEnterView = enterView;
    }

    /**
     * 播放lrc歌词文件
     *
     * @param lrc_call
     */
    protected void loadLrcData(LrcView lrc_call, String fileName) {
        if (lrc_call == null || FormatUtil.isEmpty(fileName)) {
            return;
        }
        if (fileName.contains("/")) {
            String NAME = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
            LogUtils.e("TAG", "NAME--->" + NAME);
            boolean isLrcZip = FileHelper.isExists(FileHelper.AGORA_MUSIC_FILE, NAME + ".zip");//判断本地是否存在 存在直接播放
            boolean isLrcXml = FileHelper.isExists(FileHelper.AGORA_MUSIC_FILE, NAME + ".xml");//判断本地是否存在 存在直接播放
            if (isLrcZip || isLrcXml) {
                if (isLrcXml) {
                    lrcSyncData(lrc_call, NAME, true);
                } else {
                    lrcSyncData(lrc_call, NAME, false);
                }
            } else {
                //如果不存在则网络下载，之后再播放
                if (fileName.startsWith("http")) {
                    mRtcUserPresenter.downloadAgoraMusicFile(fileName, NAME, new OnDownloadListener() {
                        @Override
                        public void onFinish(String filePath) {
                            runOnUiThread(() -> lrcSyncData(lrc_call, NAME, fileName.contains(".xml")));
                        }

                        @Override
                        public void onError() {
                            runOnUiThread(() -> {
                            });
                        }
                    });
                }

            }
        }
    }


    /**
     * Clears the view, then parses either the cached .xml or the file extracted from the cached
     * .zip into lyric data.
     */
    private void lrcSyncData(LrcView lrc_call, String fileName, boolean flag) {
        lrc_call.reset();
        File normalFile;
        if (flag) {
            normalFile = new File(FileHelper.AGORA_MUSIC_FILE, fileName + ".xml");
        } else {
            File curFile = new File(FileHelper.AGORA_MUSIC_FILE, fileName + ".zip");
            normalFile = extractFromZipFileIfPossible(curFile);
        }
        lrc_call.setLrcData(LrcLoadUtils.parse(normalFile));
    }

    /**
     * Files that are not zip are returned unchanged. A zip of 1,048,576 bytes or more throws
     * AndroidRuntimeException. All entries are concatenated into one buffer, the zip is deleted,
     * and the bytes are written to an .xml file beside it, which is returned.
     */
    private File extractFromZipFileIfPossible(File file) {
        if (file.isFile() && file.getName().endsWith(".zip")) {
            if (file.length() >= 1 * 1024 * 1024) {
                throw new AndroidRuntimeException("Too large lyrics file, we do not support so far " + file.length());
            }
            byte[] buff = new byte[1024];
            ZipInputStream zis = null;
            ByteArrayOutputStream bos = null;
            try {
                InputStream is = new FileInputStream(file);
                zis = new ZipInputStream(is);
                ZipEntry ze = null;
                bos = new ByteArrayOutputStream();
                int size = 0;
                while ((ze = zis.getNextEntry()) != null) {
                    while ((size = zis.read(buff)) > 0) {
                        bos.write(buff, 0, size);
                    }
                    bos.flush();
                    zis.closeEntry();
                }
                bos.close();
                zis.closeEntry();
                zis.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //delete zip file
            file.delete();

            String unzippedFilePath = file.getAbsolutePath().replaceAll(".zip", ".xml");
            File xmlFile = new File(unzippedFilePath);
            try {
                FileOutputStream fos = new FileOutputStream(xmlFile);
                fos.write(bos.toByteArray());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return xmlFile;
        }

        return file;
    }

    /**
     * Tells the server the given music id finished playing; the response is ignored and exceptions
     * are only printed.
     */
    protected void finishMusic(String musicId) {
        try {
            JSONObject json = new JSONObject();
            json.put("musicId", musicId);
            QQSApplication.getClient().request("chat.chatHandler.ktvFinishPlay", json.toString(), message -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both a stored animation id and a non-null bind event. A sender with gender 1 supplies
     * the male avatar and the receiver the female one, and the reverse otherwise. The animation
     * then plays as type 2 with the stored lover music.
     */
    public void showLoveBindAnim(ActionOnBind id) {
        String dataId = Preference.getString(this, "KEY_LOVER_BIND_ANIM");
        if (FormatUtil.isEmpty(dataId)) {
            return;
        }
        if (id == null) {
            return;
        }
        try {
            String loverMusic = Preference.getString(this, "key_music_lover");
            String femaleAvatar;
            String maleAvatar;
            if (id.getSendGender() == 1) {
                maleAvatar = id.getSendAvatar();
                femaleAvatar = id.getReceiveAvatar();
            } else {
                femaleAvatar = id.getSendAvatar();
                maleAvatar = id.getReceiveAvatar();
            }
            ArrayList<Integer> integerList = new ArrayList<>();
            integerList.add(19);
            integerList.add(20);
            EffectAnimBuild animBuild = new EffectAnimBuild.Builder()
                    .setAnimAni(Config.CND_PAG + dataId)
                    .setAnimVoice(loverMusic)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(maleAvatar))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(femaleAvatar))
                    .setGender(1)
                    .setReceiveGender(2)
                    .setReplaceAvatarIndex(integerList)
                    .build();
            mRtcEffectAnimHelper.play(animBuild, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown queue types are ignored.
     */
    public void addMessageToQueue(int queueType, ChatMessage message) {
        switch (queueType) {
            case TYPE_QUEUE_GIFT://礼物排队
                addToGift(message);
                break;
            case TYPE_QUEUE_ENTER://入场排队
                addToEnter(message);
                break;
        }
    }

    /**
     * Kicks the queue only when it was empty and no gift animation is playing; otherwise the
     * endPlay callback of the current animation pulls the next message. For example, a message
     * added during playback finds the list empty but isPlaying(0) true, so it just waits.
     */
    private void addToGift(ChatMessage message) {
        if (mSendGiftList.size() > 0) {
            mSendGiftList.add(message);
        } else {
            mSendGiftList.add(message);
            if (!mRtcEffectAnimHelper.isPlaying(0)) {
                mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
            }
        }
    }

    /**
     * Same kick rule as gifts, checking the entrance animation type 1; a running entrance chain
     * continues through the delayed posts from showEnterView.
     */
    private void addToEnter(ChatMessage message) {
        if (mEnterList.size() > 0) {
            mEnterList.add(message);
        } else {
            mEnterList.add(message);
            if (!mRtcEffectAnimHelper.isPlaying(1)) {
                mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_ENTER);
            }
        }
    }

    /**
     * An empty list ends the chain until addToGift posts again.
     */
    private void checkGiftList() {
        if (!CommonHelper.isEmpty(mSendGiftList)) {
            ChatMessage message = mSendGiftList.get(0);
            showCurGift(message);
            mSendGiftList.remove(0);
        }
    }

    /**
     * Hides the entrance view on every tick; without loadEnterView the chain stops here and queued
     * entrances stay in the list.
     */
    private void checkEnterList() {
        if (mEnterView == null) {
            LogUtils.e(TAG, "must be loadEnterView()");
            return;
        }
        mEnterView.setVisibility(View.GONE);
        if (!CommonHelper.isEmpty(mEnterList)) {
            ChatMessage message = mEnterList.get(0);
            showEnterView(message);
            mEnterList.remove(0);
        }
    }

    /**
     * "angel2", "angel3" and "angel4" map to view styles 1, 2 and 3 with the crown data. Any other
     * id uses style 0 and may play shop music while at least one activity is active. Each branch
     * schedules the next tick after the delay updateView returns, and an empty id moves on at
     * once.
     */
    private void showEnterView(ChatMessage message) {
        if (FormatUtil.isNotEmpty(message.getEnterId())) {
            switch (message.getEnterId()) {
                case "angel2":
                    long showAngel2 = mEnterView.updateView(1, message, mRtcEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, showAngel2);
                    break;
                case "angel3":
                    long showAngel3 = mEnterView.updateView(2, message, mRtcEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, showAngel3);
                    break;
                case "angel4":
                    long showAngel4 = mEnterView.updateView(3, message, mRtcEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, showAngel4);
                    break;
                default:
                    long simpleText = mEnterView.updateView(0, message, mRtcEffectAnimHelper, mEnterBannerAnimHelper, null);
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, simpleText);
                    //如果有音乐的入场 走后台播放音乐
                    if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                        JSONObject music = DataUtil.getShopBean(this, message.getEnterId());
                        if (music != null && FormatUtil.isNotEmpty(music.optString("music"))) {
                            playMusic(music.optString("music"));
                        }
                    }
                    break;
            }
        } else {
            mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_ENTER);
        }
    }

    /**
     * Time of the last first tap on the exit button, used by normalExitRoom.
     */
    private long mExitRoomClickTime;

    /**
     * Gift id -1 builds the luxury effect from the message's own avatars, names and PAG name.
     * Other gifts need an animation path containing ".pag"; when there is none, or building fails,
     * the next gift is posted at once so the queue does not stall.
     */
    private void showCurGift(ChatMessage message) {
        //礼物id为-1时播放豪华特效
        if (message.getGiftId() == -1) {
            EffectAnimBuild build = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(message.getAvatar()))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(message.getReceiverAvatar()))
                    .setReplaceAvatarIndex(message.getReplaceAvatarIndex())
                    .setReplaceTextIndex(message.getReplaceTextIndex())
                    .setName(message.getNickName())
                    .setReceiveName(message.getReceiverName())
                    .setGender(message.getGender())
                    .setReceiveGender(message.getReceiverGender())
                    .setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(message))
                    .setAnimAni(Config.CND_PAG + message.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mRtcEffectAnimHelper.play(build, 0);
        } else {
            String animPath = getAnimation(message);
            String animVoice = getMusic(message);
            if (FormatUtil.isNotEmpty(animPath) && animPath.contains(".pag")) {
                try {
                    EffectAnimBuild build = new EffectAnimBuild.Builder()
                            .setAnimAni(animPath)
                            .setIsAssets(false)
                            .setAnimVoice(animVoice)
                            .build();
                    mRtcEffectAnimHelper.play(build, 0);
                } catch (Exception e) {
                    mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
                }
            } else {
                mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
            }
        }
    }

    @Nullable
    protected String getAnimation(ChatMessage message) {
        if (FormatUtil.isNotEmpty(message.getAppPAGAni())) {
            if (message.getAppPAGAni().startsWith("http")) {
                return message.getAppPAGAni();
            } else {
                return Config.CND_PAG_GIFT + message.getAppPAGAni();
            }
        } else {
            String giftContent = Preference.getString(this, "key_anim_content");
            if (FormatUtil.isNotEmpty(giftContent)) {
                try {
                    JSONArray contentArray = new JSONArray(giftContent);
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject jsonObject = contentArray.optJSONObject(i);
                        int id = jsonObject.optInt("id");
                        if (id == message.getGiftId()) {
                            return jsonObject.optString("url");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    @Nullable
    protected String getMusic(ChatMessage message) {
        if (FormatUtil.isNotEmpty(message.getAndriodMusic())) {
            return message.getAndriodMusic();
        } else {
            String giftContent = Preference.getString(this, "key_anim_content");
            if (FormatUtil.isNotEmpty(giftContent)) {
                try {

                    JSONArray contentArray = new JSONArray(giftContent);
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject jsonObject = contentArray.optJSONObject(i);
                        int id = jsonObject.optInt("id");
                        if (id == message.getGiftId()) {
                            return jsonObject.optString("music");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public void doRoomTopAvatarRank(ArrayList<AngelRankResponse> rankList) {

    }

    /**
     * 普通退出房间按钮
     * 在普通退出按钮上增加一个双击退出房间的逻辑，一级防范退出房间
     */
    protected void normalExitRoom() {
        if (System.currentTimeMillis() - mExitRoomClickTime > 3 * 1000) {
            mExitRoomClickTime = System.currentTimeMillis();
            ToastUtil.show("再按一次退出");
        } else {
            finish();
            leaveNormalRoom();
        }
    }

    /**
     * Sends a leave-room request with an empty JSON body and ignores the reply, then leaves the
     * engine channel whether or not the request threw.
     */
    protected void leaveNormalRoom() {
        try {
            JSONObject json = new JSONObject();
            QQSApplication.getClient().request("connector.entryHandler.leaveRoom", json.toString(), message -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        disconnectRtc();
    }
}
