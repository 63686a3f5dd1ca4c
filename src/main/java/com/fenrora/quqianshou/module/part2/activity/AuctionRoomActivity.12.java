package com.fenrora.quqianshou.module.part2.activity;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {

    private static final String TAG;
    private EnterRoom enterRoom;
    private ArrayList<Gift> allGiftList;

    private String rid;
    private boolean isOwner;
    private GiftAnimatorLayout animation100;

    private RedPacketView redPacketView;
    private int redRainCount;


    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;

    private ShopEnterView shopEnterView;
    private GiftAfterView giftAfterView;

    private String sendUid;

    private AlertDialog qlBindDialog;
    private ImageView iv_ql_icon;
    private TextView tv_ql_title, tv_ql_title_sub;

    private ImageView mIvMyHead;
    private TextView mTvMyName, mTvMyUid;
    private ActionQLBindMsg bindMsg;
    private AlertDialog qlRuleDialog;
    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;
    private MainPageResponse mReceiverResponse;
    private ArrayList<ChatMessage> sendGiftList;
    private boolean sendGiftShowed;
    private ChatMessage cardMsg;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;

    private ArrayList<XQRoomActive> acList;
    private String danUrl;


    /**
     * Held through a WeakReference so a pending socket reply does not keep a closed room alive;
     * replies that arrive after the activity is gone or destroyed are dropped without posting
     * anything.
     */
    private static class LoverBindHandler implements OnDataHandler {
        private WeakReference<AuctionRoomActivity> weakReference;

        private LoverBindHandler(AuctionRoomActivity mActivity) {
            this.weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void onData(PomeloMessage.Message mMessage) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(mMessage.getBodyJson().toString(), BaseResponse.class);
            // Only code 200 counts as success; any other code is turned into readable text and
            // posted with event 15002.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50004));
            } else {
                String msg = ParseErrorUtil.parseError(baseResponse.getError());
                EventBus.getDefault().post(new CustomEvent(15002, msg));
            }
        }
    }


    /**
     * Two helpers are kept so entrance banners and main effects use separate instances.
     */
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);

    private void checkActive() {
        String jString = Preference.getString(this, "key_active_content");
        // acList is rebuilt on every call. A JSON error leaves it holding whatever entries were
        // parsed before the failure.
        acList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jString);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    XQRoomActive xqRoomActive = gson.fromJson(object.toString(), XQRoomActive.class);
                    if (xqRoomActive == null) {
                        return;
                    }
                    // redPacketRain entries are never added to acList here.
                    if (!TextUtils.equals("redPacketRain", xqRoomActive.getType())) {
                        // The window is open at both ends in milliseconds: an entry whose start or
                        // end equals the current time is not active.
                        if (xqRoomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > xqRoomActive.getStartTime()) {
                            if (TextUtils.equals("eggNewYear", xqRoomActive.getType())) {
                                danUrl = xqRoomActive.getUrl();
                            }
                            // An entry with a display role is shown only to the matching side
                            // (owner or other); an entry without a role is shown to everyone.
                            if (FormatUtil.isNotEmpty(xqRoomActive.getDisplayRole())) {
                                if (isOwner) {
                                    if (DisplayRoleUtil.isOwner(xqRoomActive.getDisplayRole())) {
                                        acList.add(xqRoomActive);
                                    }
                                } else {
                                    if (DisplayRoleUtil.isOther(xqRoomActive.getDisplayRole())) {
                                        acList.add(xqRoomActive);
                                    }
                                }
                            } else {
                                acList.add(xqRoomActive);
                            }
                        } else {
                            // An expired or not-yet-started eggNewYear entry clears danUrl, so the
                            // last eggNewYear entry in the array decides its value.
                            if (TextUtils.equals("eggNewYear", xqRoomActive.getType())) {
                                danUrl = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private boolean mIsBindQling;

    private void initLoverView() {
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = mView.findViewById(R.id.iv_ql_icon);
        tv_ql_title = mView.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = mView.findViewById(R.id.tv_ql_title_sub);

        mIvMyHead = mView.findViewById(R.id.iv_bind_my_head);
        mTvMyName = mView.findViewById(R.id.tv_bind_my_name);
        mTvMyUid = mView.findViewById(R.id.tv_bind_my_uid);

        mView.findViewById(R.id.tv_bind_refuse).setOnClickListener(v -> {
            mIsBindQling = false;
            refuseBind();
            if (qlBindDialog != null) {
                qlBindDialog.dismiss();
            }
        });

        mView.findViewById(R.id.tv_bind_confirm).setOnClickListener(v -> {
            mIsBindQling = false;
            loverBind();
            if (qlBindDialog != null) {
                qlBindDialog.dismiss();
            }
        });

        qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(mView)
                .create();
        // The bind dialog cannot be dismissed by back or an outside tap, so it closes only through
        // refuse or confirm. Both clear mIsBindQling first.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);


        View rView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);

        rView.findViewById(R.id.dialog_rule_close).setOnClickListener(v -> {
            if (qlRuleDialog != null) {
                qlRuleDialog.dismiss();
            }
        });

        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(rView)
                .create();
    }

    //拒绝绑定青灵
    private void refuseBind() {
        if (bindMsg == null) {
            return;
        }
        String myId = Preference.getString(this, "userId");
        // Refusal key is sender uid, own id and bind time joined by underscores, e.g. "1001",
        // "2002" and 1700000000 give "1001_2002_1700000000". A missing stored id is written as
        // "null".
        String refuseString = bindMsg.getUid() + "_" + myId + "_" + bindMsg.getTime();
        LiveHelper.refuseLoverBind(refuseString);
    }

    //同意绑定
    private void loverBind() {
        // Accepting does nothing when no sender uid has been recorded.
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);
            QQSApplication.getClient().request("hall.hallHandler.loverBind", jsonObject.toString(), new LoverBindHandler(this));
        } catch (Exception ignored) {
        }
    }

    private int mMoneyType = 1;

    @Override
    public void onResult(BaseResponse baseResponse, Gift gift, ChatSpeaker toSpeaker, boolean shortAnim) {//送礼点击成功
        // Results without a response or gift are ignored and nothing is saved.
        if (baseResponse == null || gift == null) {
            return;
        }
        GiftSendResultSaveHelper.saveDBGiftResult(this, baseResponse, gift, toSpeaker, shortAnim, mReceiverResponse, allGiftList);
    }

    @Override
    public void onError(int errorCode) {
        String msg = ParseErrorUtil.parseError(errorCode);
        // The check matches the parsed error text exactly. Only this message switches mMoneyType
        // to 101, and nothing shown here sets it back.
        if ("玫瑰不足".equals(msg)) {
            mMoneyType = 101;
        }
    }


    @Override
    public boolean isInRoomByUid(ChatSpeaker toSpeaker) {
        // The owner and the current user always count as present, even when the online list is
        // empty or missing. toSpeaker must not be null.
        if (enterRoom != null && enterRoom.getOwnerInfo() != null && TextUtils.equals(toSpeaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
            return true;
        }
        if (TextUtils.equals(toSpeaker.getUid(), UserManager.getUid())) {
            return true;
        }
        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }
        for (ChatMessage chatMessage : onlineList) {
            if (TextUtils.equals(chatMessage.getUid(), toSpeaker.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    private void checkAngelList() {
        // All entrance views are hidden before the next entry is taken, so at most one is visible
        // at a time.
        shopEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        // angelShowed stays true while entries remain and becomes false only when the queue is
        // empty.
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    private void showAngel(ChatMessage message) {
        if (MemoryModel.getInstance().isSkipGiftEffect(message)) {//防止禁止效果还出现这个效果
            return;
        }
        Log.d(TAG, "showAngel: " + message.getNickName() + " and " + message.getEnterId());
        if (FormatUtil.isNotEmpty(message.getEnterId())) {
            JSONObject object = DataUtil.getShopBean(this, message.getEnterId());
            String type = object.optString("sub_type");
            // A sub_type of "0", or no sub_type, uses the built-in entrance views. "1" to "3" go
            // through the PAG helper. Any other value posts nothing.
            if ("0".equals(type) || TextUtils.isEmpty(type)) {
                switch (message.getEnterId()) {
                    case "angel1": {
                        // Message 8 is delayed by the duration the view returns for its animation.
                        mLifeHandler.sendEmptyMessageDelayed(8, angel1View.updateView(message));
                        break;
                    }
                    case "angel2": {
                        mLifeHandler.sendEmptyMessageDelayed(8, angel2View.updateView(message, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    }
                    case "angel3": {
                        mLifeHandler.sendEmptyMessageDelayed(8, angel3View.updateView(message, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    }
                    // angel4 to angel7 share one view.
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7": {
                        mLifeHandler.sendEmptyMessageDelayed(8, angel4View.updateView(message, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    }
                    default: {
                        mLifeHandler.sendEmptyMessageDelayed(8, shopEnterView.updateView(message, mEffectAnimHelper));
                        // The entrance sound plays only while ACTIVE_ACTIVITY_COUNT is above zero.
                        if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                            if (object != null) {
                                if (FormatUtil.isNotEmpty(object.optString("music"))) {
                                    playSounds(object.optString("music"));
                                }
                            }
                        }
                        break;
                    }
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                mLifeHandler.sendEmptyMessageDelayed(8, EnterRoomHelper.INSTANCE.enterRoomPlayPag(message, object, type, mEffectAnimHelper, mEnterBannerAnimHelper));
            }
        } else {
            // With no enterId, message 8 is posted at once, so the next entry is not held up.
            mLifeHandler.sendEmptyMessageDelayed(8, 0L);
        }
    }


    private void addQrList(LoveDayResponse message) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // Only the first item put into an empty queue posts message 9, and only when nothing is
        // showing. Later items just wait in the queue.
        if (qrList.size() > 0) {
            qrList.add(message);
        } else {
            qrList.add(message);
            if (!qrShowed) {
                mLifeHandler.sendEmptyMessage(9);
            }
        }
    }

    /**
     * Four players let up to four entrance sounds overlap; playSounds picks the first idle one.
     */
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;


    private void playSound2(String audioUrl) {
        try {
            // Any earlier player on this slot is stopped and released before reuse. An empty URL
            // therefore just silences the slot.
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            // The full source is Config.CND_MUSIC followed by the relative audio path.
            mediaPlayer2.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(mp -> mediaPlayer2.start());
            // On completion the player is released and the field is nulled, so playSounds treats
            // the slot as free.
            mediaPlayer2.setOnCompletionListener(mp -> {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            });
        } catch (Exception ignored) {
        }
    }


    private void playSound3(String audioUrl) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(mp -> mediaPlayer3.start());
            mediaPlayer3.setOnCompletionListener(mp -> {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            });
        } catch (Exception ignored) {
        }
    }

    private void playSound4(String audioUrl) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(mp -> mediaPlayer4.start());
            mediaPlayer4.setOnCompletionListener(mp -> {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            });
        } catch (Exception ignored) {
        }
    }

    private void playSound5(String audioUrl) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(mp -> mediaPlayer5.start());
            mediaPlayer5.setOnCompletionListener(mp -> {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            });
        } catch (Exception ignored) {
        }
    }


    // Plays on the first player that is not busy; drops the sound if all four are playing.
    private void playSounds(String audioUrl) {
        if (FormatUtil.isEmpty(audioUrl)) {
            return;
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(audioUrl);
                    }
                } else {
                    playSound4(audioUrl);
                }
            } else {
                playSound3(audioUrl);
            }
        } else {
            playSound2(audioUrl);
        }
    }

    private void addGiftToShortList(ChatMessage chatMessage) {
        // Short-gift entries are dropped while the animation layout is not set.
        if (animation100 != null) {
            animation100.addData(chatMessage);
        }
    }

    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private boolean mGiftContinueShowed;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;

    private void checkGiftContinueList() {
        // mGiftContinueShowed is set by showGiftContinue and cleared only when the queue has run
        // dry.
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }

    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            // cardMsg tracks the gift card now on screen and is cleared once the queue is empty.
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            // Red rain waits until every queued gift card has been shown; a null queue never
            // starts it. It also needs redRainCount above zero and no rain already on screen.
            if (sendGiftList != null && sendGiftList.size() == 0) {
                if (redRainCount > 0) {
                    if (!redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
            }
        }
    }

    private void addGiftContinueToList(OnGiftContinueBean ct) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        // Same pattern as the other queues: only the first item into an empty queue posts message
        // 12.
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(ct);
        } else {
            mGiftContinueList.add(ct);
            if (!mGiftContinueShowed) {
                mLifeHandler.sendEmptyMessage(12);
            }
        }
    }

    /**
     * sendGiftList is not created lazily here, unlike the other queues, so it must already exist
     * before the first gift arrives.
     */
    private void addGiftToList(ChatMessage chatMessage) {
        // When the queue already holds items, message 6 is still posted if effect slot 0 is idle,
        // so a queue whose player has stopped is restarted.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(chatMessage);
            if (!mEffectAnimHelper.isPlaying(0)) {
                mLifeHandler.sendEmptyMessage(6);
            }
        } else {
            sendGiftList.add(chatMessage);
            if (!sendGiftShowed) {
                mLifeHandler.sendEmptyMessage(6);
            }
        }
    }

    private void showGiftContinue(OnGiftContinueBean ct) {
        mGiftContinueShowed = true;
        ArrayList<Integer> replaceTextIndex = new ArrayList<>();
        // Only one text slot of the PAG file is replaced with the content.
        replaceTextIndex.add(ct.getTextIndex());
        EffectAnimBuild build = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + ct.getPag())
                .setCommonContent(ct.getContent())
                .setReplaceTextIndex(replaceTextIndex)
                .build();
        // Continuous-gift effects play on slot 4 of the shared effect helper.
        mEffectAnimHelper.play(build, 4);
    }
}
