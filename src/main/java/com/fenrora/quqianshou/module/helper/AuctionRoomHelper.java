/*
 * Groups the actions of an auction room for its Activity: the exit dialog, WeChat mini-program
 * sharing, opening the report screen, server-stop notices, and requests to the chat handler over
 * the Pomelo client. The constructor registers the helper as a lifecycle observer, and it
 * unregisters itself on ON_DESTROY. initData should run before sharing, because mRoomType and mRid
 * feed the share parameters and the choice of speakers. Requests that take a listener switch to
 * the UI thread, parse the body as BaseStatusResponse, and treat error 0 as success. A static
 * click timestamp shared by every instance throttles muteMic.
 */
package com.fenrora.quqianshou.module.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.WxHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拍卖房帮助类
 */
public class AuctionRoomHelper implements LifecycleObserver {

    private LifecycleOwner lifecycleOwner;
    private Activity mActivity;
    /**
     * Window in milliseconds used by isFastDoubleClick; a second call inside it is ignored.
     */
    public static final int TIME_INTERVAL = 500; //默认点击间隔时长 PS：可自行调整
    /**
     * Static, so one timestamp is shared by all helpers and by the static isFastDoubleClick.
     */
    private static long lastClickTime;
    private UserPresenter mUserPresenter;
    private String mRoomType;
    private String mRid;

    public AuctionRoomHelper(LifecycleOwner lifecycleOwner, Activity activity) {
        this.lifecycleOwner = lifecycleOwner;
        this.mActivity = activity;
        addObserver();
    }

    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Removing the observer on ON_DESTROY stops the lifecycle from holding a reference to this
     * helper after the owner is gone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    /**
     * mRoomType "3" swaps which speaker counts as chatSpeaker1 in shareToMiniWX, and both values
     * go into the share query string.
     */
    public void initData(UserPresenter mUserPresenter, String type, String rid) {
        this.mUserPresenter = mUserPresenter;
        this.mRid = rid;
        this.mRoomType = type;
    }

    /**
     * 退出拍卖房
     */
    public void finishAuctionRoom() {
        // Only the positive button finishes the Activity; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(mActivity).setMessage("是否退出本次拍卖")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    mActivity.finish();

                }).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    /**
     * 分享到微信小程序
     */
    public void shareToMiniWX(List<ChatSpeaker> mAuctionSpeakerList1, String tag, int shareBalance, long shareTime, boolean isRedPaSh, UserPresenter mUserPresenter) {
        // Index 1 of the speaker list is one fixed seat, and the first entry from index 2 on with
        // a non-empty streamId is the other. For room type "3", index 1 becomes chatSpeaker2;
        // otherwise it becomes chatSpeaker1. The list must hold at least two entries.
        StringBuilder sb = new StringBuilder();
        // Each speaker stays a new empty ChatSpeaker when no seat matches, so the avatar checks
        // below still have an object to query.
        ChatSpeaker chatSpeaker1 = new ChatSpeaker();
        ChatSpeaker chatSpeaker2 = new ChatSpeaker();
        if ("3".equals(mRoomType)) {
            chatSpeaker2 = mAuctionSpeakerList1.get(1);
            for (int i = 2; i < mAuctionSpeakerList1.size(); i++) {
                if (FormatUtil.isNotEmpty(mAuctionSpeakerList1.get(i).getStreamId())) {
                    chatSpeaker1 = mAuctionSpeakerList1.get(i);
                    break;
                }
            }
        } else {
            chatSpeaker1 = mAuctionSpeakerList1.get(1);
            for (int i = 2; i < mAuctionSpeakerList1.size(); i++) {
                if (FormatUtil.isNotEmpty(mAuctionSpeakerList1.get(i).getStreamId())) {
                    chatSpeaker2 = mAuctionSpeakerList1.get(i);
                    break;
                }
            }
        }

        // The icon and text are chosen in this order: chatSpeaker1's avatar, then chatSpeaker2's,
        // then the user's stored avatar, then the default. A value not starting with "http" is
        // treated as a relative path and gets the CDN prefix.
        String shareIcon;
        if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamAvatar())) {
            sb.append("发现一个单身美女正在聚会，不要错过！");
            if (chatSpeaker1.getStreamAvatar().startsWith("http")) {
                shareIcon = chatSpeaker1.getStreamAvatar();
            } else {
                shareIcon = Config.CND_AVATAR + chatSpeaker1.getStreamAvatar();
            }
        } else if (FormatUtil.isNotEmpty(chatSpeaker2.getStreamAvatar())) {
            sb.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (chatSpeaker2.getStreamAvatar().startsWith("http")) {
                shareIcon = chatSpeaker2.getStreamAvatar();
            } else {
                shareIcon = Config.CND_AVATAR + chatSpeaker2.getStreamAvatar();
            }
        } else {
            sb.append("我在主播视频交友房间里等你！");
            String avatar = Preference.getString(mActivity, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                if (avatar.startsWith("http")) {
                    shareIcon = avatar;
                } else {
                    shareIcon = Config.CND_AVATAR + avatar;
                }
            } else {
                shareIcon = Config.DEFAULT_AVATAR;
            }
        }

        // For example, rid "88" and type "3" give "&rid=88&roomType=3&shareId=1000".
        String shareParams = String.format("&rid=%s&roomType=%s&shareId=1000", mRid, mRoomType);

        // Only a red-packet share appends the balance and time; the three-argument overload passes
        // false, so it never adds them.
        if (isRedPaSh){
            shareParams+="&roomShareId="+shareBalance;
            shareParams+="&roomShareTime="+shareTime;
        }
        WxHelper.WxBuilder wxBuilder = new WxHelper.WxBuilder()
                .setShareTag(tag)
                .setUserPresenter(mUserPresenter)
                .setWxContent(sb.toString())
                .setWxShareImagePath(shareIcon);

        // A non-empty tag marks a room share, with source id "1000" and the full shareParams. An
        // empty tag marks a red-packet-rain share, which sends only rid and roomType, so the
        // red-packet fields built above are not included.
        ShareEventBean shareEventBean = new ShareEventBean("3000000000000", "拍卖房", FormatUtil.isNotEmpty(tag) ? "房间内分享" : "红包雨分享",
                "&shareSource=3000000000001_", FormatUtil.isNotEmpty(tag) ? "1000" : "",
                UserManager.getInviteCode(), !FormatUtil.isNotEmpty(tag) ? String.format("&rid=%s&roomType=%s", mRid, mRoomType) : shareParams);
        wxBuilder.setShareEventBean(shareEventBean)
                .build().shareToWx();
    }

    /**
     * Plain room share: balance 1000 and time 0 are passed, but with isRedPaSh false they are not
     * used.
     */
    public void shareToMiniWX(List<ChatSpeaker> streamNameList, String tag, UserPresenter mUserPresenter) {
        shareToMiniWX(streamNameList, tag, 1000,0,false, mUserPresenter);
    }


    /**
     * Adds the room owner (when enterRoomResponse is non-null) and then the current user to the
     * chat-message list, each only if no entry with the same uid exists. It then opens the report
     * screen with that list and the speakers.
     */
    public void reportUser(EnterRoom enterRoomResponse, ArrayList<ChatMessage> mChatMessages, ArrayList<ChatSpeaker> streamNameList) {
        ChatMessage chatMessage1 = new ChatMessage();
        if (enterRoomResponse != null) {
            chatMessage1.setUid(enterRoomResponse.getOwnerInfo().getUid());
            chatMessage1.setNickName(enterRoomResponse.getOwnerInfo().getNickName());
            chatMessage1.setAvatar(enterRoomResponse.getOwnerInfo().getAvatar());
            chatMessage1.setGender(enterRoomResponse.getOwnerInfo().getGender());
            boolean b = false;
            for (int i = 0; i < mChatMessages.size(); i++) {
                // Deduplicates by uid, so the owner is not added twice when they already appear in
                // the chat list.
                if (mChatMessages.get(i).getUid().equals(enterRoomResponse.getOwnerInfo().getUid())) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                mChatMessages.add(chatMessage1);
            }
        }

        ChatMessage chatMessage2 = new ChatMessage();
        String userId = Preference.getString(mActivity, "userId");
        chatMessage2.setUid(userId);
        chatMessage2.setNickName(Preference.getString(mActivity, "userName"));
        chatMessage2.setAvatar(Preference.getString(mActivity, "avatar"));
        chatMessage2.setGender(Preference.getInt(mActivity, "userGender"));
        if (mChatMessages == null) {
            mChatMessages = new ArrayList<>();
        }
        // Same uid check for the current user, using the userId saved in Preference.
        boolean b = false;
        for (int i = 0; i < mChatMessages.size(); i++) {
            if (mChatMessages.get(i).getUid().equals(userId)) {
                b = true;
                break;
            }
        }
        if (!b) {
            mChatMessages.add(chatMessage2);
        }
        JBActivity.startActivity(mActivity, mChatMessages, streamNameList);
    }

    /**
     * 删除所有系统通知
     */
    public void removeNotification() {
        // cancelAll removes every notification this app has posted, not just the ones for this
        // room.
        NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 关闭直播服务器
     *
     * @param stopInfo
     */
    public void stopDialog(ActionStop stopInfo) {
        // A "kickMsg" stop makes whichever of the two room Activities hosts this helper leave the
        // room; any other type only shows a toast.
        if (!TextUtils.isEmpty(stopInfo.getType()) && stopInfo.getType().equals("kickMsg")) {
            if (mActivity instanceof AuctionRoomActivity) {
                ((AuctionRoomActivity) mActivity).leaveRoom();
            }
            if (mActivity instanceof AuctionNewRoomActivity) {
                ((AuctionNewRoomActivity) mActivity).leaveRoom();
            }
        } else {
            // With time at or below 1, a server-provided message wins, else the generic stop text
            // is shown. For a larger time without a message, the maintenance text shows the
            // minutes: time 30 gives "…停服维护30分钟".
            if (stopInfo.getTime() <= 1) {
                if (FormatUtil.isNotEmpty(stopInfo.getMsg())) {
                    ToastUtil.show(stopInfo.getMsg());
                } else {
                    ToastUtil.show("服务器停服");
                }
            } else {
                if (FormatUtil.isNotEmpty(stopInfo.getMsg())) {
                    ToastUtil.show(stopInfo.getMsg());
                } else {
                    ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", stopInfo.getTime()));
                }
            }
        }
    }

    /**
     * 拍卖标记请求
     */
    public void auctionMark(OnAuctionListener auctionListener) {
        // Sends an empty JSON body; the reply arrives off the UI thread and is posted to it before
        // the listener is touched.
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.auctionMark", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message result) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener, the reply is not even parsed.
                            if (auctionListener == null) {
                                return;
                            }
                            BaseStatusResponse response = new Gson().fromJson(result.getBodyJson().toString(), BaseStatusResponse.class);
                            // Error code 0 means success; any other code calls onFail with no
                            // message shown.
                            if (response.getError() == 0) {
                                auctionListener.onSuccess();
                            } else {
                                auctionListener.onFail();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束拍卖
     */
    public void auctionEnd(OnAuctionListener auctionListener) {
        // Same request and reply handling as auctionMark, but on the auctionEnd route.
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.auctionEnd", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message result) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (auctionListener == null) {
                                return;
                            }
                            BaseStatusResponse response = new Gson().fromJson(result.getBodyJson().toString(), BaseStatusResponse.class);
                            if (response.getError() == 0) {
                                auctionListener.onSuccess();
                            } else {
                                auctionListener.onFail();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍卖排行榜静音和取消静音
     *
     * @param uid
     * @param mute
     */
    public void auctionRankMute(int uid, boolean mute) {
        // The request is sent with no reply handling, so callers get no result.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("mute", mute);
            QQSApplication.getClient().request("chat.chatHandler.auctionRankMute", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void muteMic(int index, boolean mute) {
        // Throttling example: a call at t=1000 ms passes, one at t=1300 is dropped, and one at
        // t=1600 passes. Dropped calls do not move lastClickTime, so the last call is 600 ms after
        // 1000.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", mute);
            QQSApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message result) {

                    Log.d("muteMic", "onData: muteMic" + result.getBodyJson());
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only logged under the muteMic
            // tag.
            Log.d("muteMic", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    /**
     * 修改视频状态
     *
     * @param status
     */
    public void auctionVideoChange(int status) {
        // The request is sent with no reply handling; the new video status is not confirmed to the
        // caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("videoStatus", status);
            QQSApplication.getClient().request("chat.chatHandler.auctionVideoChange", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void auctionUnSpeaker(int index, OnAuctionListener onAuctionListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            // On failure the listener's onFail runs first, then the error code is turned into a
            // message and shown as a toast.
            QQSApplication.getClient().request("chat.chatHandler.unspeaker", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message result) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseStatusResponse response = new Gson().fromJson(result.getBodyJson().toString(), BaseStatusResponse.class);
                            if (response.getError() == 0) {
                                if (onAuctionListener != null) {
                                    onAuctionListener.onSuccess();
                                }
                            } else {
                                if (onAuctionListener != null) {
                                    onAuctionListener.onFail();
                                }
                                ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 id 获取 拍卖间隔时间
     *
     * @param auctionConfigBean
     * @param startTime
     * @return
     */
    public AuctionConfigBean.AuctionTimeBean getDurationById(AuctionConfigBean auctionConfigBean, int startTime) {
        // Linear search for the time entry whose id equals startTime; returns null for a null
        // config, an empty list or no match.
        if (auctionConfigBean == null) {
            return null;
        }
        List<AuctionConfigBean.AuctionTimeBean> durations = auctionConfigBean.getAuctionTime();
        if (CommonHelper.isEmpty(durations)) {
            return null;
        }
        for (AuctionConfigBean.AuctionTimeBean bean : durations) {
            if (bean.getId() == startTime) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 根据 id 显示不同的关系显示
     *
     * @param auctionConfigBean
     * @param roomTypes
     * @return
     */
    public AuctionConfigBean.AuctionRelationBean getRelationById(AuctionConfigBean auctionConfigBean, int roomTypes) {
        // Same lookup as getDurationById, but over the relation entries keyed by roomTypes.
        if (auctionConfigBean == null) {
            return null;
        }
        List<AuctionConfigBean.AuctionRelationBean> roomTypess = auctionConfigBean.getAuctionRelation();
        if (CommonHelper.isEmpty(roomTypess)) {
            return null;
        }
        for (AuctionConfigBean.AuctionRelationBean bean : roomTypess) {
            if (bean.getId() == roomTypes) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 获取拍卖礼物
     *
     * @param giftId
     * @return
     */
    public Gift getAuctionGiftById(int giftId) {
        // Fetches the full gift list from DataUtil on every call, then returns the first gift with
        // the matching id, or null.
        List<Gift> auctionGiftList = DataUtil.parseAllGiftData(mActivity);
        for (Gift gift : auctionGiftList) {
            if (gift.getId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    /**
     * 快速点击过滤
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A zero or negative gap, such as from the clock moving back, is not treated as a fast
        // click, and it resets lastClickTime.
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Callback for auction requests, always invoked on the UI thread by this helper.
     */
    public interface OnAuctionListener {
        void onSuccess();

        void onFail();
    }

}
