/*
 * Sets up the screen where a host configures and creates a live room: a local camera preview, the
 * host's avatar and ID, and a room title and welcome message. The launcher passes a room name,
 * type and error message through start. parseIntent reads them, and initView uses them to build
 * the preview and fill the form. When the create button is tapped, createRoomData builds a JSON
 * request for the room type and sends it to the hall server. parseCreateRoom then stops the
 * preview, opens the room screen that matches the type and closes this one. Beauty changes arrive
 * as EventBus events and are applied to the face-beauty pipeline inherited from RtcBaseActivity.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.faceunity.wrapper.faceunity;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.module.part4.activity.BeautyAdjustmentActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.BeautyBean;
import com.fenrora.quqianshou.response.socketResponse.CreateRoom;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.BeautyNumView;
import com.fenrora.quqianshou.widget.SingleKtvLayout;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the user view for UserPresenter, but the success and failed callbacks are empty; the
 * presenter is used here only to send tracking data.
 */
public class PlayLiveActivity extends RtcBaseActivity implements View.OnClickListener, UserView, RtcEngineEventHandler {

    private static final String TAG = PlayLiveActivity.class.getSimpleName();
    private FrameLayout mFlLiveRoomContainer;
    private EditText mEtRoomTitle;
    private EditText mEtPlayLiveRoomWelcome;
    private UserPresenter mUserPresenter;
    private ConstraintLayout mClTopContainer;
    private String mRoomName;
    private String mRoomType;
    /**
     * Shown as a toast and blocks creation when it is non-empty and the room type is "2";
     * createRoomData does this check.
     */
    private String mExclusiveErrorMsg;//专属房错误信息
    private String mUserNickName;
    private static final String PARAMS_ROOM_NAME = "PARAMS_ROOM_NAME";
    private static final String PARAMS_ROOM_TYPE = "PARAMS_ROOM_TYPE";
    private static final String PARAMS_ERROR_MSG = "PARAMS_ERROR_MSG";
    /**
     * Passed to BeautyAdjustmentActivity; onActivityResult matches it to restore the layout that
     * the beauty button hid.
     */
    private static final int REQUEST_CODE_LIVE_ROOM_PREVIEW = 1101;//启动美颜页面请求码
    /**
     * True from onResume until stopPreviewRenderEnable runs, so the preview is stopped at most
     * once per resume even though both room creation and onDestroy call it.
     */
    private boolean mIsPreview;
    private BeautyNumView beautyNumView;
    private SingleKtvLayout mSingleKtvLayout;

    /**
     * Filled in initView; it supplies a random default greeting and tells createRoomData which
     * greetings are defaults and are not saved as the user's own.
     */
    private List<String> mList; //默认欢迎语

    /**
     * Packs the three values under the keys that parseIntent reads back. Any of them may be null,
     * and a null room type would throw later at the equals calls in onClick and createRoomData.
     */
    public static void start(Context context, String roomName, String roomType, String errorMsg) {
        Intent starter = new Intent(context, PlayLiveActivity.class);
        starter.putExtra(PARAMS_ROOM_NAME, roomName);
        starter.putExtra(PARAMS_ROOM_TYPE, roomType);
        starter.putExtra(PARAMS_ERROR_MSG, errorMsg);
        context.startActivity(starter);
    }


    @Override
    protected void setFitsSystemWindows(boolean bar) {
        // Always passes false, whatever the caller asks, so the layout draws under the status bar.
        super.setFitsSystemWindows(false); //直接显示在状态栏下
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_play_live;
    }

    @Override
    public void parseIntent() {
        mRoomName = getIntent().getStringExtra(PARAMS_ROOM_NAME);
        mRoomType = getIntent().getStringExtra(PARAMS_ROOM_TYPE);
        mExclusiveErrorMsg = getIntent().getStringExtra(PARAMS_ERROR_MSG);
        // The stored nickname is used to build the auction room title, both on screen and in the
        // create request.
        mUserNickName = Preference.getString(this, "userName");
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        // Registers only once, so the beauty events reach onEvent; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        ImageView ivBack = findViewById(R.id.iv_header_back);
        ivBack.setImageResource(R.mipmap.icon_header_back_white);
        ivBack.setOnClickListener(this);
        this.mSingleKtvLayout = (SingleKtvLayout) findViewById(R.id.cl_singleKtvLayout);
        mFlLiveRoomContainer = findViewById(R.id.fl_playViewTop_container);
        mClTopContainer = findViewById(R.id.cl_playLiveRoom_topContainer);
        findViewById(R.id.ll_playLiveRoom_beauty).setOnClickListener(this);
        findViewById(R.id.tv_playLiveRoom_create).setOnClickListener(this);
        this.beautyNumView = (BeautyNumView) findViewById(R.id.beauty_num_view);

        // Stops early if the RTC engine or the face-beauty library failed to initialise, because
        // every preview step below needs both. Fields assigned after this point stay null, and
        // onDestroy null-checks the container and presenter for this case.
        if (!AgoraRtcEngine.INSTANCE.getInitEngineSuccess() || faceunity.fuIsLibraryInit() == 0) {
            ToastUtil.show("初始化异常，请重试");
            finish();
            return;
        }

        //创建一个 SurfaceView 渲染视图
        SurfaceView localSurfaceView = new SurfaceView(this);
        // The -1, -1 sizes make the surface fill the container in both width and height.
        mFlLiveRoomContainer.addView(localSurfaceView, -1, -1);
        //设置本地视图，将本地采集的视频渲染到视图中
        rtcEngine().setupLocalVideo(new VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        // 采集分辨率 1280 × 720
        VideoEncoderConfiguration.VideoDimensions myDimensions = VideoEncoderConfiguration.VD_1280x720;
        VideoEncoderConfiguration.VideoDimensions dimensions = myDimensions;
        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(dimensions.width, dimensions.height, 15));
        // With this false, the camera keeps the 1280x720 capture format set above and does not
        // change it to match the encoder's ratio.
        cameraCapturerConfiguration.followEncodeDimensionRatio = false;
        rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
        // 视频编码参数设置
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        rtcEngine().setVideoEncoderConfiguration(configuration);
        rtcEngine().setLocalVideoMirrorMode(2); // 关闭本地视图镜像
        rtcEngine().setClientRole(2);
        // 开启视频预览
        rtcEngine().startPreview();

        // 显示头像缩略图
        ImageView ivHead = findViewById(R.id.iv_playLiveRoom_head);
        //设置用户头像
        String imageUrl = Preference.getString(this, "avatar");
        int userGender = Preference.getInt(this, "userGender");
        // Picks the avatar source. With no stored avatar it shows a gender default, and only
        // gender 1 gets the boy image. A stored value starting with "http" is used as a full URL.
        // Any other value is treated as a relative path; for example "a/b.png" becomes
        // Config.CND_AVATAR + "a/b.png".
        if (TextUtils.isEmpty(imageUrl)) {
            if (userGender == 1) { //1:男
                ImageUtil.showImg(this, R.mipmap.default_boy,
                        ivHead, false,
                        FormatUtil.Dp2Px(this, 4));
            } else {
                ImageUtil.showImg(this, R.mipmap.default_girl,
                        ivHead, false,
                        FormatUtil.Dp2Px(this, 4));
            }
        } else {
            if (imageUrl.startsWith("http")) {
                ImageUtil.showImg(this, imageUrl,
                        ivHead, false,
                        FormatUtil.Dp2Px(this, 4));
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + imageUrl,
                        ivHead, false,
                        FormatUtil.Dp2Px(this, 4));
            }
        }

        // 显示ID 或 显示美颜号
        TextView tvId = findViewById(R.id.tv_playLiveRoom_id);
        String id = Preference.getString(this, "userId");
        EnterHall.User userInfo = MemoryModel.getInstance().getUser();

        // A non-empty special ID in the in-memory user replaces the plain ID text. The plain text
        // is made INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if(userInfo != null && FormatUtil.isNotEmpty(userInfo.getNiceUid())) { // 显示美颜号
            beautyNumView.setVisibility(View.VISIBLE);
            tvId.setVisibility(View.INVISIBLE);
            beautyNumView.setBeautyTextColor(-1);
            beautyNumView.setBeautyView(userInfo.getNiceUid());
        } else {  // 显示普通ID
            beautyNumView.setVisibility(View.GONE);
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(String.format("ID:%s", id));
        }

        mEtRoomTitle = (EditText) findViewById(R.id.et_playLiveRoom_title);
        mEtPlayLiveRoomWelcome = (EditText) findViewById(R.id.et_playLiveRoom_welcome);
        mList = new ArrayList<>();
        mList.add("你好呀，遇见有眼缘的，要勇敢申请连麦哦！");
        mList.add("你好呀，怎么不经常看见你发言呢？");
        mList.add("你好呀，我的直播间因为你的到来多了一份热闹！");
        mList.add("你好呀，你可以赞美一下我吗？");
        mList.add("你好呀，来了就和大家一起聊聊天吧。");
        mList.add("你好呀，今天心情怎么样？");
        mList.add("你好呀，你对另一半的地域有要求吗？");
        mList.add("你好呀，你是哪里人呀？");

        mSingleKtvLayout.hideSinglePreview();

        // The seven-person, auction, song and KTV types get a fixed title and greeting that cannot
        // be edited. Every other type gets editable fields, prefilled from the intent and from
        // saved preferences.
        if (String.valueOf(Const.ROOM_TYPE_SEVEN).equals(mRoomType) ||
                String.valueOf(Const.ROOM_TYPE_AUCTION).equals(mRoomType) ||
                String.valueOf(Const.ROOM_TYPE_SONG).equals(mRoomType) ||
                String.valueOf(Const.ROOM_TYPE_KTV).equals(mRoomType)) {
            //七人交友房、拍卖房、唱歌房，禁止编辑
            mEtRoomTitle.setFocusable(false);
            mEtRoomTitle.setFocusableInTouchMode(false);
            mEtPlayLiveRoomWelcome.setFocusable(false);
            mEtPlayLiveRoomWelcome.setFocusableInTouchMode(false);

            if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_SEVEN))) {
                mEtRoomTitle.setText(ConfigManager.getAppFieldNameByKey("angelR", "7人交友房"));
                mEtPlayLiveRoomWelcome.setText("欢迎来到我的" + ConfigManager.getAppFieldNameByKey("angelR", "7人交友房"));
            } else if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_AUCTION))) {
                mEtRoomTitle.setText(mUserNickName + "拍卖房");
                mEtPlayLiveRoomWelcome.setText("欢迎来到我的拍卖房");
            } else if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_SONG))) {
                mEtRoomTitle.setText(mRoomName);
                // Song and KTV rooms bind this activity to the overlay layout and show it, while
                // the other locked types leave it hidden.
                mSingleKtvLayout.bindData(this);
                mSingleKtvLayout.showSinglePreview();
                mEtPlayLiveRoomWelcome.setText("欢迎来到我的唱歌房");
            } else if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_KTV))) {
                mEtRoomTitle.setText(mRoomName);
                mSingleKtvLayout.bindData(this);
                mSingleKtvLayout.showSinglePreview();
                mEtPlayLiveRoomWelcome.setText("欢迎来到我的"+ "9人K歌房");
            }
        } else {
            mEtRoomTitle.setFocusableInTouchMode(true);
            mEtRoomTitle.setFocusable(true);
            mEtPlayLiveRoomWelcome.setFocusable(true);
            mEtPlayLiveRoomWelcome.setFocusableInTouchMode(true);
            mEtRoomTitle.setText(mRoomName);
            // Puts the cursor after the prefilled name so the user can keep typing where it ends.
            mEtRoomTitle.setSelection(mEtRoomTitle.getText().toString().length());
            //欢迎语默认显示上次用户输入的
            String welcome = Preference.getString(this, "key_welcome");
            // Uses the greeting saved by an earlier createRoomData call if there is one; otherwise
            // it picks one of the eight defaults, since nextInt(8) returns an index from 0 to 7.
            if (FormatUtil.isEmpty(welcome)) {
                Random random = new Random();
                String data = mList.get(random.nextInt(mList.size()));
                mEtPlayLiveRoomWelcome.setText(data);
            } else {
                mEtPlayLiveRoomWelcome.setText(welcome);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_BEAUTY_UPDATE) {
            // Skips updates when the inherited beauty factory has not been created.
            if (mFaceBeautyDataFactory == null) return;
            BeautyBean beauty = (BeautyBean) event.object;
            if (beauty == null) return;
            // Each slider name maps to an intensity key that takes the event's face level. The
            // seven filter names instead pass their own parameter to onFilterSelected, and unknown
            // names are ignored.
            switch (beauty.getBeautyName()) {
                case "美白":
                    mFaceBeautyDataFactory.updateParamIntensity("color_level", beauty.getFaceLevel());
                    break;
                case "磨皮":
                    mFaceBeautyDataFactory.updateParamIntensity("blur_level", beauty.getFaceLevel());
                    break;
                case "亮眼":
                    mFaceBeautyDataFactory.updateParamIntensity("eye_bright", beauty.getFaceLevel());
                    break;
                case "美牙":
                    mFaceBeautyDataFactory.updateParamIntensity("tooth_whiten", beauty.getFaceLevel());
                    break;
                case "瘦脸":
                    mFaceBeautyDataFactory.updateParamIntensity("cheek_thinning", beauty.getFaceLevel());
                    break;
                case "大眼":
                    mFaceBeautyDataFactory.updateParamIntensity("eye_enlarging", beauty.getFaceLevel());
                    break;
                case "V脸":
                    mFaceBeautyDataFactory.updateParamIntensity("cheek_v", beauty.getFaceLevel());
                    break;
                // 滤镜
                case "自然":
                case "白亮":
                case "粉嫩":
                case "蜜桃":
                case "清新":
                case "个性":
                case "原画":
                    mFaceBeautyDataFactory.onFilterSelected(beauty.getBeautyParam());
                    break;
                default:
            }
        } else if (event.getType() == CustomEvent.EVENT_BEAUTY_RESET) {
            // 重置所有的选项
            mFaceBeautyDataFactory.resetAllBeautyInfo();
        }
    }

    /**
     * 设置开启预览渲染的开关
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Setting the flag here lets the next stopPreviewRenderEnable call turn rendering off and
        // stop the preview again after a pause and resume.
        mIsPreview = true;
        mPreprocessor.setRenderEnable(true);
    }

    /**
     * 手动调用stopPreview前让预处理不进行渲染，避免调用stopPreview的过程中还存在不停的预处理渲染操作，
     * 如果需要关闭预处理中的渲染操作，那么一定要在断开连接前设置进行设置。
     */
    private void stopPreviewRenderEnable() {
        // Rendering is disabled before stopPreview so the preprocessor stops drawing frames while
        // the engine shuts the preview down.
        if (mIsPreview) {
            mIsPreview = false;
            mPreprocessor.setRenderEnable(false);
            rtcEngine().stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        // This runs before the unregister and super calls, so the engine preview is stopped while
        // the base activity's objects still exist.
        stopPreviewRenderEnable(); //手动调用stopPreview前让预处理不进行渲染

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
        if (mFlLiveRoomContainer != null) {
            mFlLiveRoomContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The top container stays hidden if the beauty screen returns without RESULT_OK. The
        // overlay is shown again only for song rooms, so a KTV room relies on the back handling to
        // bring it back.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LIVE_ROOM_PREVIEW) {
                mClTopContainer.setVisibility(View.VISIBLE);
                if (String.valueOf(Const.ROOM_TYPE_SONG).equals(mRoomType)) { //点歌房需要开启点歌封面
                    mSingleKtvLayout.showSinglePreview();
                }
            }
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /**
     * Forwards the local video state to the base class; the other RTC callbacks in this class do
     * nothing here.
     */
    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        super.onLocalVideoStateChanged(source, state, error);
    }

    @Override
    public void failed(String msg) {
    }

    /**
     * Time of the last create tap that was accepted, used by createRoomData to ignore repeated
     * taps.
     */
    private long mClickTime;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                // In a KTV room with the overlay hidden, back shows the overlay again instead of
                // leaving; otherwise the screen closes. onBackPressed uses the same rule so both
                // back paths behave alike.
                if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_KTV)) && mSingleKtvLayout.getVisibility() == View.GONE) { // K歌房退出
                    mSingleKtvLayout.showSinglePreview();
                } else {
                    finish();
                }
                break;
            case R.id.ll_playLiveRoom_beauty:
                // Hides the overlay and the top controls so the beauty screen works on a clear
                // preview; onActivityResult shows them again.
                mSingleKtvLayout.hideSinglePreview();
                mClTopContainer.setVisibility(View.GONE);
                BeautyAdjustmentActivity.start(this, 1, REQUEST_CODE_LIVE_ROOM_PREVIEW);
                break;
            case R.id.tv_playLiveRoom_create:
                createRoomData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_KTV)) && mSingleKtvLayout.getVisibility() == View.GONE) { // K歌房退出
            mSingleKtvLayout.showSinglePreview();
        } else {
            super.onBackPressed();
        }
    }

    private void createRoomData() {
        // 快速点击过滤
        long time = System.currentTimeMillis();
        // Ignores taps within 800 ms of the last accepted one. For example, an accepted tap at
        // 1000 and another at 1500 gives 500 < 800, so the second is dropped and mClickTime stays
        // at 1000.
        if (time - mClickTime < 800) {
            return;
        }
        mClickTime = System.currentTimeMillis();

        // Blocks creation only when the error message is non-empty and the type string is exactly
        // "2".
        if (FormatUtil.isNotEmpty(mExclusiveErrorMsg) && mRoomType.equals("2")) {
            ToastUtil.show(mExclusiveErrorMsg);
            return;
        }

        //保存开启开播观察的次数
        int key_host_count = Preference.getInt(this, "key_host_count");
        // The counter goes up on every attempt that passes the checks above, including attempts
        // that the validation below rejects.
        Preference.saveInt(this, "key_host_count", key_host_count += 1);

        if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_KTV))) {
            // Saves the chosen KTV background before the request; the same choice's URL is sent as
            // roomBG below.
            mSingleKtvLayout.saveBackgroundSelected();
        }

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("roomType", mRoomType);
            // Only these two types read and check the editable fields, and either an empty name or
            // an empty greeting stops the request. The seven-person and auction types send a fixed
            // name, KTV sends its fields without checks, and any other type sends only roomType.
            if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_THREE))
                    || mRoomType.equals(String.valueOf(Const.ROOM_TYPE_EXCLUSIVE))) {
                String welcome = mEtPlayLiveRoomWelcome.getText().toString().trim();
                String name = mEtRoomTitle.getText().toString().trim();
                if (FormatUtil.isEmpty(name)) {
                    ToastUtil.show("房间名称不能为空");
                    return;
                }
                if (FormatUtil.isEmpty(welcome)) {
                    ToastUtil.show("房间欢迎语不能为空");
                    return;
                }
                // Saves only greetings that are not one of the defaults, so initView shows a
                // random default again until the user writes a greeting of their own.
                if (!mList.contains(welcome)) {
                    //保存欢迎语
                    Preference.saveString(this, "key_welcome", welcome);
                }

                jsonObject.put("name", name);
                jsonObject.put("welcome", welcome);
            } else if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_SEVEN))
                    || mRoomType.equals(String.valueOf(Const.ROOM_TYPE_AUCTION))) {
                String name;
                if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_SEVEN))) {
                    name = "七人交友房";
                } else {
                    name = mUserNickName + "拍卖房";
                }
                jsonObject.put("name", name);

            } else if (mRoomType.equals(String.valueOf(Const.ROOM_TYPE_KTV))) {
                String welcome = mEtPlayLiveRoomWelcome.getText().toString().trim();
                String name = mEtRoomTitle.getText().toString().trim();
                jsonObject.put("name", name);
                jsonObject.put("welcome", welcome);
                jsonObject.put("roomBG", mSingleKtvLayout.getBackgroundSelectedUrl());
            }

            // The response comes back off the UI thread, so parsing and navigation are posted to
            // the UI thread with the room type captured at the time of the request.
            QQSApplication.getClient().request("hall.hallHandler.createRoom", jsonObject.toString(), message ->
                    runOnUiThread(() -> parseCreateRoom(message, mRoomType)));

        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 创建房间->跳转页面
     */
    private void parseCreateRoom(PomeloMessage.Message message, String type) {
        Gson gson = new Gson();
        CreateRoom createRoom = gson.fromJson(message.getBodyJson().toString(), CreateRoom.class);
        // Success needs both error 0 and code 200. Any other result leaves the preview running and
        // shows the error text that ParseErrorUtil maps from the error value.
        if (createRoom.getError() == 0 && createRoom.getCode() == 200) {
            //手动调用stopPreview前让预处理不进行渲染
            stopPreviewRenderEnable();
            // Each type string opens its own room screen, and some also send a tracking event
            // first. A type that matches no case opens nothing, but the screen still closes below.
            switch (type) {
                case "1":
                    mUserPresenter.traceAll(DeviceUtil.getTrackMap(this,
                            "1012141100000",
                            "聚会页面",
                            "创直播间-大厅", null, null));
                    XQRoomActivity.startActivity(this, createRoom.getRid(), type, true, false);
                    break;
                case "2":
                    mUserPresenter.traceAll(DeviceUtil.getTrackMap(this,
                            "1012141000000",
                            "聚会页面",
                            "创直播间-专属", null, null));
                    XQRoomActivity.startActivity(this, createRoom.getRid(), type, true, false);
                    break;
                // 9人K歌
                case "9":
                    SingRoomActivity.Companion.startActivity(this, createRoom.getRid(), type);
                    break;
                case "8":
                    // This type opens the single-song room with a fixed background file name
                    // instead of a chosen one.
                    SingleSongRoomActivity.start(this, "qqs_bg_sing_roomBg_test1.png", createRoom.getRid());
                    break;
                case "5":
                    //七人交友房
                    mUserPresenter.traceAll(DeviceUtil.getTrackMap(this,
                            "1012141300000",
                            "聚会页面",
                            "创直播间-七人", null, null));
                    XQRoomAngelActivity.startActivity(this, createRoom.getRid(), type, true);

                    break;
                case "7":
                    //拍卖房
                    mUserPresenter.traceAll(DeviceUtil.getTrackMap(this,
                            "1012141300000",
                            "聚会页面",
                            "创直播间-拍卖房", null, null));
                    AuctionRoomActivity.start(this, createRoom.getRid(), type, true);

                    break;
            }
            // Closes the setup screen after any successful creation, whichever branch ran.
            finish();
        } else {
            ToastUtil.show(ParseErrorUtil.parseError(createRoom.getError()));
        }
    }

    @Override
    public void success(int type, Object object) {
    }
}
