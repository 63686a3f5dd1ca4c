package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnMultiResultListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.ChestActiveHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.ChestRefreshBean;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.OnActionInfo;
import com.fenrora.quqianshou.response.socketResponse.OnAuctionRankBean;
import com.fenrora.quqianshou.response.socketResponse.OnEffectRewardBean;
import com.fenrora.quqianshou.response.socketResponse.OnItemRewardBean;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.response.socketResponse.OnVideoStatusBean;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;
import com.fenrora.quqianshou.widget.AuctionEndLayoutView;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.AuctionRuleLayout;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.WBDialog;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Auction room screen driven by Pomelo push routes. chatSpeakerList keeps the owner at index 0 and
 * the auctioned guest at index 1. mAuctionStatus follows the server's auction status events.
 */
@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {

    private static final String TAG = AuctionRoomActivity.class.getSimpleName();

    /**
     * 进入房间后的   房间信息
     */
    private EnterRoom enterRoom;
    private WBDialog wbDialog;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;
    private Gift bdGift;
    private Gift diamondGift;
    private boolean isInChest;

    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * 红包view
     */
    private RedPacketView redPacketView;
    private List<EnterRoom.Speaker> speakerRanks;

    /**
     * 房间id
     */
    private String rid;
    private String roomType;
    private AngelRankAdapter angelRankAdapter;
    private ArrayList<AngelRankResponse> rankList;

    private String sendUid;

    private ArrayList<ChatMessage> sendGiftList;
    private RelativeLayout mRlUnSpeakerContainer;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private ImageView iv_ql_icon;
    private TextView mTvMyName;
    private TextView mTvMyUid;
    private ImageView mIvMyHead;
    private ImageView mIvMaskAuction;
    private ActionOnBind onBind;
    private View layout_apply;
    private boolean mOwnerMic = false;//表示是否静音
    private String curImageTag = "-1";
    private boolean isForbidSpeak;
    /**
     * Uids of speakers reported as away. Entries are removed on re-add, and on an index 0
     * un-speaker event.
     */
    private ArrayList<String> speakerLeaveList;
    private boolean isOwner;
    private ActionQLBindMsg bindMsg;
    private boolean mIsBindQling;
    private ImageView image_wb;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private ArrayList<Gift> mMultiGiftList;
    private UserPresenter userPresenter;
    private AlertDialog inviteDialog;
    /**
     * In this handler the counter only goes from 0 to 1, which marks that the red packet type has
     * been set.
     */
    private int redRainCount;
    private TextView mTvJpOrInvite;
    private TextView mTvRightItem;
    private RelativeLayout mRlFinishContainer;
    private TextView mTvFinishText;
    private TextView mTvHaveAuctionSuccess;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private AuctionEndLayoutView mAelvContainer;
    private AuctionRuleLayout mArlRuleContainer;
    private int mAuctionStatus = 0;// 0 流拍，1 正在竞拍，2 竞拍成功，3 已上麦；-1、-2 为结束状态
    /**
     * True until the owner's first ranking sync, which pushes the local mute state to the server
     * instead of adopting the server's.
     */
    private boolean mIsOwnerFirstUpMic = true;
    private final ChestActiveHelper mChestActiveHelper = new ChestActiveHelper(this, this);
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);

    private GiftBoxLayout mGiftContainer;
    private ActiveRoomHelper activeRoomHelper;
    private Banner mBannerActive;
    private HashMap<String, String> mContentMaps;
    private int vipRank;
    private ObjectAnimator levelUpdateAnimator;
    private TextView tvLevelUpdate;
    private boolean mIsVersionUpdate = false;

    /**
     * Runs on the main thread because EventBus delivers it with ThreadMode.MAIN. Every route
     * parses its own body into its own type with a fresh Gson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message event) {
        switch (event.getRoute()) {
            case "onSpeakerApply":
                ActionApply onSpeakerApply = new Gson().fromJson(event.getBodyJson().toString(), ActionApply.class);
                // The owner only gets a toast and has the apply panel hidden. Other users see the
                // panel, and the applicant sees "已申请" while the guest seat is empty.
                if (isOwner) {
                    ToastUtil.show("有人申请上麦啦～");
                    layout_apply.setVisibility(View.GONE);
                } else {
                    //房间非主播  展示出申请列表
                    layout_apply.setVisibility(View.VISIBLE);
                    if (onSpeakerApply.getUid().equals(Preference.getString(this, "userId"))
                            && FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
                        //自己处于申请中
                        mTvJpOrInvite.setText("已申请");
                    }
                }
                addApply(onSpeakerApply);
                break;
            case "onSpeaker":
            case "onSpeakerOne":
                ActionSpeakerOn onSpeaker = new Gson().fromJson(event.getBodyJson().toString(), ActionSpeakerOn.class);
                // Any speaker-on route moves the auction to status 3 (on the mic) before the seat
                // is drawn.
                mAuctionStatus = 3;
                mArlRuleContainer.bindData(mAuctionStatus);
                speakerOn(onSpeaker);
                break;
            case "onUnspeaker":
            case "onUnspeakerOne":
                ActionSpeakerOff onSpeakerOff = new Gson().fromJson(event.getBodyJson().toString(), ActionSpeakerOff.class);
                // Only index 0 un-speaker events reset the auction. The uid also leaves the leave
                // list, so it won't be treated as away later.
                if (onSpeakerOff != null && onSpeakerOff.getIndex() == 0) {
                    if (speakerLeaveList.contains(onSpeakerOff.getUid())) {
                        speakerLeaveList.remove(onSpeakerOff.getUid());
                    }
                    // The event is accepted when it carries no room id or carries this room's id.
                    // Events for other rooms are ignored.
                    if (FormatUtil.isEmpty(onSpeakerOff.getRid()) ||
                            (FormatUtil.isNotEmpty(onSpeakerOff.getRid()) && onSpeakerOff.getRid().equals(rid))) {
                        // Only the "onUnspeakerOne" route marks the reset as a leave.
                        // "onUnspeaker" resets without the leave flag.
                        boolean isLeave = event.getRoute().equals("onUnspeakerOne");
                        resetAuctionInfo(isLeave);
                    }
                }
                break;
            case "onSpeakerMute":
                ActionMute onSpeakerMute = new Gson().fromJson(event.getBodyJson().toString(), ActionMute.class);
                // Only mute events for index 0 are handled. They are applied to seat 1, the guest
                // seat, in chatSpeakerList (index 0 is the owner, 1 is the guest).
                if (onSpeakerMute.getIndex() == 0) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setSpeakerMute(onSpeakerMute.isMute());
                    // Later slots are scanned for the same uid as the guest. The first match is
                    // redrawn through setChatSpeaker with index i - 1, and the scan stops there.
                    for (int i = 2; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker2.getUid())) {
                            if (chatSpeaker.getUid().equals(chatSpeaker2.getUid())) {
                                setChatSpeaker(i - 1, chatSpeaker2);
                                break;
                            }
                        }
                    }
                    // A video status of 0 selects the mini-video layout. The second argument is
                    // "audio on", which is the inverse of the mute flag.
                    boolean isSpeakMiniVideo = chatSpeaker.getVideoStatus() == 0;
                    mainVideoScreenData(isSpeakMiniVideo, !onSpeakerMute.isMute());
                }
                break;
            case "onSpeakerLeave":
                ActionLeave onSpeakerLeave = new Gson().fromJson(event.getBodyJson().toString(), ActionLeave.class);
                // Uids are appended without a check, so repeated leaves list a uid more than once,
                // and each remove drops only one copy.
                speakerLeaveList.add(onSpeakerLeave.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave onSpeakerReAdd = new Gson().fromJson(event.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(onSpeakerReAdd.getUid())) {
                    speakerLeaveList.remove(onSpeakerReAdd.getUid());
                }
                break;
            case "onSpeakerApplyDel":
                ActionApply onSpeakerApplyDel = new Gson().fromJson(event.getBodyJson().toString(), ActionApply.class);
                addApplyDel(onSpeakerApplyDel);
                break;
            case "onAdd":
                ChatMessage onAddMessage = new Gson().fromJson(event.getBodyJson().toString(), ChatMessage.class);
                // Joins whose speakerHide is "1" or "2" are dropped entirely: no chat line, no
                // user list entry, no angel list entry and no seat refresh.
                if (FormatUtil.isNotEmpty(onAddMessage.getSpeakerHide())) {
                    if ("2".equals(onAddMessage.getSpeakerHide())) {
                        break;
                    }
                    if ("1".equals(onAddMessage.getSpeakerHide())) {
                        break;
                    }
                }
                onAddMessage.setMessageType(4);
                updateData(onAddMessage);

                addUser(onAddMessage);
                int spoofLevel = onAddMessage.getSpoofLevel();
                int angelLevel = onAddMessage.getLaborLevel();
                // The joiner is added to the angel list when any one of these holds: an enterId is
                // present, spoofLevel is 1 or 2, or laborLevel is above 0.
                if (FormatUtil.isNotEmpty(onAddMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || angelLevel > 0) {
                    addAngelToList(onAddMessage);
                }

                // If the joiner is in the current auction ranking, their seat is rebuilt. Profile
                // fields come from the join message; mute, total amount and video status come from
                // the ranking entry. As above, rank i maps to seat i + 1.
                if (!CommonHelper.isEmpty(speakerRanks)) {
                    for (int i = 0; i < speakerRanks.size(); i++) {
                        if (onAddMessage.getUid().equals(speakerRanks.get(i).getUid())) {
                            ChatSpeaker chatSpeaker = new ChatSpeaker();
                            chatSpeaker.setAge(onAddMessage.getAge());
                            chatSpeaker.setGender(onAddMessage.getGender());
                            chatSpeaker.setLocation(onAddMessage.getLocation());
                            chatSpeaker.setSpeakerMute(speakerRanks.get(i).isMute());
                            chatSpeaker.setStreamAvatar(onAddMessage.getAvatar());
                            chatSpeaker.setUid(onAddMessage.getUid());
                            // The stream id is the uid with a "qqs" suffix. For example, uid "123"
                            // gives "123qqs".
                            chatSpeaker.setStreamId(onAddMessage.getUid() + "qqs");
                            chatSpeaker.setStreamName(onAddMessage.getNickName());
                            chatSpeaker.setTotalAmount(speakerRanks.get(i).getTotalAmount());
                            chatSpeaker.setVideoStatus(speakerRanks.get(i).getVideoStatus());
                            setChatSpeaker(i + 1, chatSpeaker);
                            break;
                        }
                    }
                }
                break;
            case "onLeave":
                ActionLeave onLeave = new Gson().fromJson(event.getBodyJson().toString(), ActionLeave.class);
                if (onLeave != null && onLeave.getUid() != null) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (onLeave.getUid().equals(chatSpeaker.getUid())) {
                            // If the guest leaves while on the mic (status 3), the auction is
                            // reset as a leave. If the guest leaves after winning (status 2), the
                            // owner's client alone closes the auction.
                            if (mAuctionStatus == 3) {
                                resetAuctionInfo(true);
                            }
                            if (mAuctionStatus == 2 && isOwner) { //表示竞拍成功后人走了
                                if (mAuctionHelper != null) {
                                    mAuctionHelper.auctionEnd(null);
                                }
                            }
                        }
                    }
                    // The user is removed from the room list whether or not they held the guest
                    // seat.
                    removeUser(onLeave.getUid());
                }
                break;
            case "onMessage":
                ChatMessage onMessage = new Gson().fromJson(event.getBodyJson().toString(), ChatMessage.class);
                // Messages with showRange 1 are not shown in this room. Returning here ends the
                // handler just as break would.
                if (onMessage.getShowRange() == 1) {
                    return;
                }
                // These activity types are shown as message type 8 and "system" as type 6. A room
                // share with both ids set becomes type 1, and everything else is a plain chat line
                // of type 2.
                if (FormatUtil.isNotEmpty(onMessage.getType()) && ("2021NewYear".equals(onMessage.getType()) || "goddess".equals(onMessage.getType())
                        || "tomb".equals(onMessage.getType()) || "activityUnify".equals(onMessage.getType())
                        || "activityNewEgg".equals(onMessage.getType()))) {
                    onMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(onMessage.getType()) && "system".equals(onMessage.getType())) {
                    onMessage.setMessageType(6);
                } else {
                    if (onMessage.getShareId() > 0 && onMessage.getContentMapId() > 0) {
                        String s = onMessage.getNickName() + ": ";
                        //分享房间
                        if (mContentMaps != null && mContentMaps.containsKey("" + onMessage.getContentMapId())) {
                            onMessage.setContent(s + mContentMaps.get(onMessage.getContentMapId() + ""));
                        } else {
                            onMessage.setContent(s);
                        }
                        onMessage.setMessageType(1);
                    } else {
                        onMessage.setMessageType(2);
                    }
                }
                updateData(onMessage);
                break;
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            case "onUpdate":
                ActionUpdate onUpdate = new Gson().fromJson(event.getBodyJson().toString(), ActionUpdate.class);
                // The banner appears only when the new VIP rank is higher than the last one seen
                // here, and vipRank is advanced so the same level isn't announced twice.
                if (MemoryModel.getInstance().getUser() != null && onUpdate.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = onUpdate.getVipRank();
                    // There are ten alpha keyframes over 5000 ms, which makes nine steps of about
                    // 556 ms each. The text fades in during the first step, stays opaque until
                    // about 4444 ms, then fades out.
                    levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha",
                            0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F);
                    levelUpdateAnimator.setDuration(5000).start();
                    //按财富等级区间设置背景色
                    GradientDrawable background = (GradientDrawable) tvLevelUpdate.getBackground();
                    // Ranks below 90 get a solid colour per band of twenty (the first band is
                    // 0–9). Ranks from 90 to 149 get a three-stop left-to-right gradient. For rank
                    // 150 and above no branch matches, so the previous background stays.
                    if (onUpdate.getVipRank() < 10) {
                        background.setColor(Color.parseColor("#3FCC96"));
                    } else if (onUpdate.getVipRank() >= 10 && onUpdate.getVipRank() < 30) {
                        background.setColor(Color.parseColor("#16CCD8"));
                    } else if (onUpdate.getVipRank() >= 30 && onUpdate.getVipRank() < 50) {
                        background.setColor(Color.parseColor("#149CFF"));
                    } else if (onUpdate.getVipRank() >= 50 && onUpdate.getVipRank() < 70) {
                        background.setColor(Color.parseColor("#FD5A58"));
                    } else if (onUpdate.getVipRank() >= 70 && onUpdate.getVipRank() < 90) {
                        background.setColor(Color.parseColor("#C443F1"));
                    } else if (onUpdate.getVipRank() >= 90 && onUpdate.getVipRank() < 110) {
                        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        background.setColors(new int[]{Color.parseColor("#9D3FFC"), Color.parseColor("#AB83FF"),
                                Color.parseColor("#992AFB")});
                    } else if (onUpdate.getVipRank() >= 110 && onUpdate.getVipRank() < 130) {
                        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        background.setColors(new int[]{Color.parseColor("#FA6400"), Color.parseColor("#F5C416"),
                                Color.parseColor("#FA6400")});
                    } else if (onUpdate.getVipRank() >= 130 && onUpdate.getVipRank() < 150) {
                        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        background.setColors(new int[]{Color.parseColor("#21002D"), Color.parseColor("#750311"),
                                Color.parseColor("#21002D")});
                    }
                    tvLevelUpdate.setText("恭喜您财富等级升级至 Lv." + onUpdate.getVipRank());
                    tvLevelUpdate.setBackground(background);
                }
                break;
            case "onMultiGift":
                // Any failure while parsing or applying a multi-gift push is caught here, so one
                // bad payload doesn't break the other routes.
                try {
                    OnMultiGiftBean bean = new Gson().fromJson(event.getBodyJson().toString(), OnMultiGiftBean.class);

                    if (giftList != null) {
                        // The helper chat line is posted only for multiType "1" and only once the
                        // gift list has been loaded.
                        if ("1".equals(bean.getMultiType())) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setType("xiaozhushou");
                            chatMessage.setMessageType(8);
                            chatMessage.setNickName("趣牵手小助手");
                            chatMessage.setContent(bean.getMultContent());
                            updateData(chatMessage);
                        }
                    }
                    ActiveHelper.setMultiGift(this, mActiveDialog, bean, giftList, curImageTag, new OnMultiResultListener() {
                        @Override
                        public void onResult(ArrayList<Gift> dataList, String curImageTag) {
                            // The callback replaces the normal gift list in place. A null dataList
                            // restores the saved multi-gift list. The new image tag is kept for
                            // the next push.
                            AuctionRoomActivity.this.curImageTag = curImageTag;
                            giftList.clear();
                            if (dataList == null) {
                                giftList.addAll(mMultiGiftList);
                            } else {
                                giftList.addAll(dataList);
                            }
                            mGiftContainer.setNormalGifts(giftList, allGiftList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "onInviteGuest":
                ActionInvite onInvite = new Gson().fromJson(event.getBodyJson().toString(), ActionInvite.class);
                StringBuilder builder = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        builder.append("主播");
                    } else {
                        builder.append("主播");
                    }
                }
                builder.append(onInvite.getNickName());
                builder.append("邀请您来上麦");
                // The free-of-charge note is added for any user whose stored userGender is not 2.
                if (Preference.getInt(this, "userGender") != 2) {
                    Preference.getInt(this, "speakerFree");
                    builder.append("（本次免费）");
                }
                // The invite dialog is built once and reused. It is shown only when it isn't
                // already showing, so repeated invites never stack dialogs.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(builder.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //未绑定手机号时先弹出绑定
                                    if (!DeviceUtil.checkPhoneBind(AuctionRoomActivity.this)) {
                                        PopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                        return;
                                    }
                                    // The request is sent only when StopForbidHelper does not
                                    // block going on the mic.
                                    if (!StopForbidHelper.isStopUpForbid(AuctionRoomActivity.this)) {
                                        request4();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create();
                }
                if (!inviteDialog.isShowing()) {
                    inviteDialog.show();
                }
                break;
            case "onGift":
                ChatMessage giftMessage = new Gson().fromJson(event.getBodyJson().toString(), ChatMessage.class);
                Log.d(TAG, "onBroadCast: onGift" + giftMessage.toString());
                giftMessage.setMessageType(3);
                //钻石礼物补全名称和图标
                if ("diamond".equals(giftMessage.getCurrencyType())) {
                    if (diamondGift != null && giftMessage.getGiftId() == diamondGift.getId()) {
                        giftMessage.setGiftName(diamondGift.getName());
                        giftMessage.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && giftMessage.getGiftId() == bdGift.getId()) {
                        giftMessage.setGiftName(bdGift.getName());
                        giftMessage.setGiftIcon(bdGift.getImg());
                    } else if (allGiftList != null) {
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == giftMessage.getGiftId()) {
                                giftMessage.setGiftName(gift.getName());
                                giftMessage.setGiftIcon(gift.getImg());
                            }
                        }
                    }
                }
                // Gold-miner gifts skip the chat gift line but still go through the list and
                // short-list steps below.
                if (!giftMessage.isGiftGoldMiner()) {
                    updateGiftMessage(giftMessage);
                }
                // With combo gifts enabled, only isCombo 0 or 2 enters the gift list. Other combo
                // values are skipped here.
                if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                    if (giftMessage.getIsCombo() == 0 || giftMessage.getIsCombo() == 2) {
                        addGiftToList(giftMessage);
                    }
                } else {
                    addGiftToList(giftMessage);
                }
                try {
                    // A luxury gift queues a separate copy with giftId -1 in sendGiftList, keeping
                    // only the sender, receiver and luxury fields.
                    if (FormatUtil.isNotEmpty(giftMessage.getLuxuryType())) {
                        ChatMessage luxuryMessage = new ChatMessage();
                        luxuryMessage.setGiftId(-1);
                        luxuryMessage.setReceiverId(giftMessage.getReceiverId());
                        luxuryMessage.setUid(giftMessage.getUid());
                        luxuryMessage.setNickName(giftMessage.getNickName());
                        luxuryMessage.setAvatar(giftMessage.getAvatar());
                        luxuryMessage.setGender(giftMessage.getGender());
                        luxuryMessage.setReceiverName(giftMessage.getReceiverName());
                        luxuryMessage.setReceiverGender(giftMessage.getReceiverGender());
                        luxuryMessage.setReceiverAvatar(giftMessage.getReceiverAvatar());
                        luxuryMessage.setCostAmount(giftMessage.getCostAmount());
                        luxuryMessage.setLuxuryAndrAnim(giftMessage.getLuxuryAndrAnim());
                        luxuryMessage.setLuxuryContent(giftMessage.getLuxuryContent());
                        luxuryMessage.setLuxuryVerb(giftMessage.getLuxuryVerb());
                        luxuryMessage.setLuxuryType(giftMessage.getLuxuryType());
                        luxuryMessage.setLuxuryAndrPag(giftMessage.getLuxuryAndrPag());
                        luxuryMessage.setReplaceTextIndex(giftMessage.getReplaceTextIndex());
                        luxuryMessage.setReplaceAvatarIndex(giftMessage.getReplaceAvatarIndex());
                        sendGiftList.add(luxuryMessage);
                        // The "2022qixiLover" luxury type also posts its content as a system chat
                        // line.
                        if (giftMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage systemMessage = new ChatMessage();
                            systemMessage.setMessageType(6);
                            systemMessage.setContent(giftMessage.getLuxuryContent());
                            updateData(systemMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every gift reaches the short list, whatever happened with the combo and luxury
                // steps.
                addGiftToShortList(giftMessage);
                break;
            case "onWorld":
                OnWorldEvent onWorldEvent = new Gson().fromJson(event.getBodyJson().toString(), OnWorldEvent.class);
                if (onWorldEvent != null) {
                    // Only redPacket broadcasts with boardtype 1 become a banner item and a
                    // red-packet event.
                    if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setNickName(onWorldEvent.nickName);
                        loveDayResponse.setAvatar(onWorldEvent.avatar);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setUid(String.valueOf(onWorldEvent.uid));
                        loveDayResponse.setContent(onWorldEvent.content);
                        loveDayResponse.setDiamond(onWorldEvent.diamond);
                        loveDayResponse.setRid(String.valueOf(onWorldEvent.rid));
                        //当前房间或自己是麦上用户时算作我的房间
                        if (rid.equals(String.valueOf(onWorldEvent.rid))) {
                            loveDayResponse.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                            //用户是麦上用户
                            loveDayResponse.setMySelfRoom(true);
                        } else {
                            boolean isOneAll = CommonHelper.isOneAll(this);
                            loveDayResponse.setMySelfRoom(isOneAll);
                        }
                        loveDayResponse.setRoomType(onWorldEvent.roomType);
                        loveDayResponse.setType(99999);
                        addQrList(loveDayResponse);

                        OnRedPacketEvent onRedPacketEvent = CommonHelper.convertToOnRedPacketEvent(onWorldEvent);
                        onRedPacketMethod(onRedPacketEvent);
                    } else if ("chest".equals(onWorldEvent.type)) {
                        // A chest in this room shows the chest entry and hides the activity
                        // banner. INVISIBLE keeps the banner's layout space.
                        if (String.valueOf(onWorldEvent.rid).equals(rid)) {
                            isInChest = true;
                            image_wb.setVisibility(View.VISIBLE);
                            mBannerActive.setVisibility(View.INVISIBLE);
                        }
                    } else if ("angelBroadCast".equals(onWorldEvent.type)) {
                        LoveDayResponse loveDayResponse1 = new LoveDayResponse();
                        loveDayResponse1.setOnWorldType(onWorldEvent.type);
                        loveDayResponse1.setAngelAvatar(onWorldEvent.angelAvatar);
                        loveDayResponse1.setTopAvatar(onWorldEvent.topAvatar);
                        loveDayResponse1.setImg(onWorldEvent.img);
                        loveDayResponse1.setAngelLevel(onWorldEvent.angelLevel);
                        loveDayResponse1.setAngelNickName(onWorldEvent.angelNickName);
                        loveDayResponse1.setTopNickName(onWorldEvent.topNickName);
                        loveDayResponse1.setAngelGender(onWorldEvent.angelGender);
                        loveDayResponse1.setTopGender(onWorldEvent.topGender);
                        addQrList(loveDayResponse1);
                    } else if ("confess".equals(onWorldEvent.type)) {
                        LoveDayResponse loveDayResponse2 = new LoveDayResponse();
                        loveDayResponse2.setOnWorldType(onWorldEvent.type);
                        loveDayResponse2.setImg(onWorldEvent.img);
                        loveDayResponse2.setSendAvatar(onWorldEvent.sendAvatar);
                        loveDayResponse2.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse2.setGender(onWorldEvent.gender);
                        loveDayResponse2.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse2.setContent(onWorldEvent.content);
                        addQrList(loveDayResponse2);
                    } else if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
                        }
                    } else {
                        // Activity broadcasts with fly "activityNormal" for this same room are not
                        // shown as a marquee. The handler returns before building one.
                        if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {
                            if ("activityNormal".equals(onWorldEvent.fly)) {
                                //表示是当前房间的活动飘屏信息
                                //不走小喇叭飘屏
                                return;
                            }
                        }
                        LoveDayResponse loveDayResponse0 = new LoveDayResponse();
                        loveDayResponse0.setOnWorldType(onWorldEvent.type);
                        loveDayResponse0.setImg(onWorldEvent.img);
                        loveDayResponse0.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse0.setAvatar(onWorldEvent.avatar);
                        loveDayResponse0.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse0.setReceiverName(onWorldEvent.receiverName);
                        loveDayResponse0.setNickName(onWorldEvent.nickName);
                        loveDayResponse0.setGender(onWorldEvent.gender);
                        loveDayResponse0.setName(onWorldEvent.name);

                        if ("activityUnifyNew".equals(onWorldEvent.type)) {
                            // The content map is loaded lazily on first need and reused for later
                            // broadcasts.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigHelper.getContentMap(this);
                            }
                            String content = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
                            loveDayResponse0.setContent(content);
                        } else {
                            loveDayResponse0.setContent(onWorldEvent.content);
                        }

                        //小喇叭飘屏携带跳转指令
                        if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
                            loveDayResponse0.setOnWorldFly(onWorldEvent.fly);
                            loveDayResponse0.setJumpAll(false);
                        }
                        addQrList(loveDayResponse0);
                    }
                }
                break;
            case "onKickRoom":
                ActionKick onKick = new Gson().fromJson(event.getBodyJson().toString(), ActionKick.class);
                // When this user is the one kicked, the activity finishes, but the removal from
                // the user list below still runs.
                if (onKick.getUid().equals(Preference.getString(this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                removeUser(onKick.getUid());
                break;
            case "onRedPacketRain":
                ActionRoomTopAvatar onRedPacketRain = new Gson().fromJson(event.getBodyJson().toString(), ActionRoomTopAvatar.class);
                if (onRedPacketRain.isRedPacketRain()) {
                    // redRainCount only gates setting the packet type: the first rain event sets
                    // it and later ones keep it.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(onRedPacketRain.getRedPacketType());
                    }
                    // Rain starts only when no red packet is already showing, so overlapping
                    // pushes don't restart it.
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            case "onRoomTopAvatar":
                ActionRoomTopAvatar onRoomTopAvatar = new Gson().fromJson(event.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // This route can set the packet type but never starts the rain itself.
                if (onRoomTopAvatar.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(onRoomTopAvatar.getRedPacketType());
                    }
                }
                // An empty angel list still clears the rank list, so the adapter is reset rather
                // than left stale.
                if (onRoomTopAvatar != null && onRoomTopAvatar.getAngelSends() != null) {
                    rankList.clear();
                    if (onRoomTopAvatar.getAngelSends().size() > 0) {
                        rankList.addAll(onRoomTopAvatar.getAngelSends());
                    }
                    angelRankAdapter.setData(rankList);
                }
                break;
            case "onLoveApply":
                bindMsg = new Gson().fromJson(event.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(bindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", bindMsg.getUid()));
                // sendUid keeps the applicant's uid for the reply to this love request.
                sendUid = bindMsg.getUid();

                String myAvatar = Preference.getString(this, "avatar");
                int myGender = Preference.getInt(this, "userGender");
                String myName = Preference.getString(this, "userName");
                String myId = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, myAvatar, myGender);
                mTvMyName.setText(myName);
                mTvMyUid.setText(String.format("ID:%s", myId));

                String avatar = bindMsg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, bindMsg.getGender());
                // The flag stays set until an onLoveBind arrives in which this user is the
                // receiver.
                mIsBindQling = true;
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(event.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMessageType(6);
                String content = String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName());
                chatMessage.setContent(content);
                updateData(chatMessage);
                // Only the receiver's pending-request flag is cleared. The bind animation and
                // banner are shown to everyone in the room.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }
                showBindAnim();

                LoveDayResponse loveDayResponse = new LoveDayResponse();
                loveDayResponse.setAvatar(onBind.getSendAvatar());
                loveDayResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                loveDayResponse.setGender(onBind.getSendGender());
                loveDayResponse.setReceiverGender(onBind.getReceiveGender());
                loveDayResponse.setNickName(onBind.getSendNickName());
                loveDayResponse.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse.setType(3);
                addQrList(loveDayResponse);
                break;
            case "onLoverDay":
                LoveDayResponse loveDayResponse2 = new Gson().fromJson(event.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse2);
                break;
            case "onRedPacket":
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(event.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            case "onItemReward":
                // 道具礼物奖励 推送
                OnItemRewardBean onItemRewardBean = new Gson().fromJson(event.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemRewardBean != null) {
                    //先把前一个奖励弹窗关闭
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(2, onItemRewardBean);
                    new Thread(() -> {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                            mActiveRewardDialog.dismiss();
                        }
                    }).start();
                }
                break;
            case "onGiftContinue":
                OnGiftContinueBean bean = new Gson().fromJson(event.getBodyJson().toString(), OnGiftContinueBean.class);
                // An empty continue-gift payload ends the handler without adding anything.
                if (bean == null) {
                    return;
                }

                //添加礼物
                addGiftContinueToList(bean);

                break;
            case "onEffectReward":
                OnEffectRewardBean rewardBean = new Gson().fromJson(event.getBodyJson().toString(), OnEffectRewardBean.class);
                if (rewardBean != null) {
                    rewardBean.getEffectIds();
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(1, rewardBean);
                    new Thread(() -> {
                        try {
                            Thread.sleep(1300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                            mActiveRewardDialog.dismiss();
                        }
                    }).start();
                }
                break;
            case "onVideoStatus":
                OnVideoStatusBean videoStatusBean = new Gson().fromJson(event.getBodyJson().toString(), OnVideoStatusBean.class);

                // Video status pushes always apply to seat 1, the guest seat. The main screen is
                // redrawn with the guest's current mute state.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                chatSpeaker.setVideoStatus(videoStatusBean.getVideoStatus());
                boolean isSpeakMiniVideo = chatSpeaker.getVideoStatus() == 0;
                mainVideoScreenData(isSpeakMiniVideo, !chatSpeaker.isSpeakerMute());
                break;
            case "onAuctionRank":
                OnAuctionRankBean onAuctionRankBean = new Gson().fromJson(event.getBodyJson().toString(), OnAuctionRankBean.class);
                // 当前主播流信息
                speakerRanks = onAuctionRankBean.getAuctionRank();
                if (!CommonHelper.isEmpty(speakerRanks)) {
                    // While bidding is open, a non-empty ranking lets the owner close the deal
                    // with "成 交". Other users never see this button.
                    if (mAuctionStatus == 1) {
                        if (isOwner) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                    }
                    ChatSpeaker chatSpeakerOwner = chatSpeakerList.get(0);
                    ChatSpeaker chatSpeakerGuest = chatSpeakerList.get(1);
                    // Rank i is drawn into seat i + 1 because seat 0 belongs to the owner. For
                    // example, the first ranked speaker goes to seat 1, the guest seat.
                    for (int i = 0; i < speakerRanks.size(); i++) {
                        setChatSpeaker(i + 1, speakerRanks.get(i));
                        if (FormatUtil.isNotEmpty(chatSpeakerGuest.getUid())) {
                            // For the guest seat, the main video is redrawn with the rank's mute
                            // flag before the seat's own flag is updated, so the screen follows
                            // the newest server state.
                            if (speakerRanks.get(i).getUid().equals(chatSpeakerGuest.getUid())) {
                                mainVideoScreenData(chatSpeakerGuest.getVideoStatus() == 0, !speakerRanks.get(i).isMute());
                                chatSpeakerGuest.setSpeakerMute(speakerRanks.get(i).isMute());
                            }
                        }
                        if (FormatUtil.isNotEmpty(chatSpeakerOwner.getUid())) {
                            if (speakerRanks.get(i).getUid().equals(chatSpeakerOwner.getUid()) && isOwner) {
                                if (rtcEngine() != null) {
                                    Log.e(TAG, "==mIsOwnerFirstUpMic->" + mIsOwnerFirstUpMic + "，===  chatSpeakerOwner.isSpeakerMute() ==》" + chatSpeakerOwner.isSpeakerMute() + "===speakerRanks.get(i).isMute()-》" + speakerRanks.get(i).isMute());
                                    if (mIsOwnerFirstUpMic) {
                                        mOwnerMic = chatSpeakerOwner.isSpeakerMute();
                                        //两个状态不一致时同步房主麦状态
                                        if ((speakerRanks.get(i).isMute() && mOwnerMic) || (!speakerRanks.get(i).isMute() && !mOwnerMic)) {
                                            //状态一致，无需处理
                                        } else {
                                            setOwnerMicData(mOwnerMic);
                                        }
                                    } else {
                                        // After the first sync the server's mute flag is the
                                        // source of truth, so a mute change made elsewhere reaches
                                        // the local audio stream on the next rank push.
                                        mOwnerMic = speakerRanks.get(i).isMute();
                                    }
                                    rtcEngine().muteLocalAudioStream(mOwnerMic);
                                    mArsmlContainer.ownerMicData(mOwnerMic);
                                    setMyTopMicUI(mOwnerMic);
                                    // Cleared only inside the owner branch with a live rtcEngine,
                                    // so the first-sync rule keeps applying until that branch
                                    // actually runs once.
                                    if (mIsOwnerFirstUpMic) {
                                        mIsOwnerFirstUpMic = false;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case "onApply":
                ActionApplyFriend onApplyFriend = new Gson().fromJson(event.getBodyJson().toString(), ActionApplyFriend.class);
                // Friend applications with giftId 0 or in the range 1000–1999 are ignored.
                if ((onApplyFriend.getGiftId() >= 1000 && onApplyFriend.getGiftId() < 2000) || onApplyFriend.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(onApplyFriend);
                break;
            case "onForbid": //禁言
                Log.d(TAG, "onBroadCast:onForbid== " + event.getBodyJson());
                ActionForbid onForbid = new Gson().fromJson(event.getBodyJson().toString(), ActionForbid.class);
                if (onForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    long curTime = System.currentTimeMillis();
                    // The forbid time is in hours. For example, 2 gives now + 7,200,000 ms, which
                    // is stored in enterRoom as the end of the mute.
                    long afterTime = curTime + onForbid.getTime() * 60 * 60 * 1000;
                    enterRoom.setForbidTime(afterTime);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onRoomDestroy":
                EventBus.getDefault().post(new CustomEvent(15006, rid));
                break;
            case "onChestHit":
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(event.getBodyJson().toString(), ChestRefreshBean.class);
                    // Chest pushes are used only while the chest dialog is open. Statuses 2 and 3
                    // refresh the period data and return early, and status 3 also starts the
                    // countdown timer. Any other status shows the big prize when one is named.
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        //刷新期次数据
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            mChestActiveHelper.startTimer(chestRefreshBean.getCountTime(), mBannerActive, image_wb);
                        }
                        return;
                    }
                    if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                        wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                    }
                }
                break;
            case "onHeadChange":
                HeadChangeResponse headChangeResponse = new Gson().fromJson(event.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = headChangeResponse.getHeadId();
                ChatSpeaker chatSpeakerOwner = chatSpeakerList.get(0);
                ChatSpeaker chatSpeakerGuest = chatSpeakerList.get(1);
                // A head-frame change can apply to the guest's mask, to the owner's frame, or to
                // both when the uids match.
                if (FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                    if (FormatUtil.isNotEmpty(chatSpeakerGuest.getUid())) {
                        if (headChangeResponse.getUid().equals(chatSpeakerGuest.getUid())) {
                            setAnchorImage(mIvMaskAuction, headChangeResponse.getHeadType(), headId);
                        }
                    }
                    if (FormatUtil.isNotEmpty(chatSpeakerOwner.getUid())) {
                        if (headChangeResponse.getUid().equals(chatSpeakerOwner.getUid())) {
                            mArsmlContainer.setOwnerAnchorImage(headChangeResponse.getHeadType(), headId);
                        }
                    }
                }
                break;
            case "onAuctionStatus":
                //拍卖状态事件
                OnActionInfo onActionInfo = new Gson().fromJson(event.getBodyJson().toString(), OnActionInfo.class);
                // Every auction status event hides the un-speaker container, including the end
                // statuses.
                mRlUnSpeakerContainer.setVisibility(View.GONE);
                // Statuses 0, -1 and -2 all end the auction. Each resets the auction info without
                // a leave flag and returns here, so none of the status-1 or status-2 handling
                // below runs for them.
                if (onActionInfo.getAuctionStatus() == 0 || onActionInfo.getAuctionStatus() == -1 || onActionInfo.getAuctionStatus() == -2) {
                    //结束事件命令，展示结束页面
                    if (onActionInfo.getAuctionStatus() == -1) {
                        ChatSpeaker guestSpeaker = chatSpeakerList.get(1);
                        mAelvContainer.bindData(-1, guestSpeaker, null, null, null);
                    }
                    if (onActionInfo.getAuctionStatus() == -2) {
                        ChatSpeaker guestSpeaker = chatSpeakerList.get(1);
                        mAelvContainer.bindData(-2, guestSpeaker, null, null, null);
                    }
                    if (onActionInfo.getAuctionStatus() == 0) {
                        //流拍
                        mRlFinishContainer.setVisibility(View.VISIBLE);
                        // The finish text slides down by half of 240dp and back again. For
                        // example, if 240dp converts to 720px, the slide is 360px. The nine
                        // keyframes hold that offset for most of the animation.
                        float widthPx = FormatUtil.Dp2Px(this, 240.0F);
                        float translateSize = widthPx / 2;
                        AnimUtil
                                .generateTranslationYAndAlphaEndAnim(mTvFinishText, new float[]{0, translateSize, translateSize,
                                        translateSize, translateSize, translateSize, translateSize, translateSize, 0})
                                .start();
                        // 2600 ms: the finish container is hidden shortly after the slide
                        // animation is expected to end. It is posted back to the main thread
                        // because the view is touched.
                        Observable.timer(2 * 1000 + 600, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> mRlFinishContainer.setVisibility(View.GONE));
                    }
                    resetAuctionInfo(false);
                    return;
                }
                // Status 1 starts bidding. It plays the countdown effect, loads the auction info,
                // and lets only the owner see the "流 拍" button. Everyone's action text switches to
                // bidding.
                if (onActionInfo.getAuctionStatus() == 1) {
                    //拍卖中
                    mAuctionStatus = 1;
                    mArlRuleContainer.bindData(mAuctionStatus);
                    String animUrl = Config.CND_PAG + "qqs_app_pag_activity_countDown_v1.pag";
                    EffectAnimBuild effectAnimBuild = new EffectAnimBuild.Builder()
                            .setIsAssets(false)
                            .setAnimAni(animUrl)
                            .setAnimVoice("xq_auction_ani_time_v1.mp3")
                            .build();
                    mEffectAnimHelper.play(effectAnimBuild, 3);
                    loadAuctionInfo(onActionInfo.getAuctionInfo());
                    if (isOwner) {
                        mTvRightItem.setVisibility(View.VISIBLE);
                        mTvRightItem.setText("流 拍");
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }
                    mTvJpOrInvite.setText("点击竞拍");
                } else if (onActionInfo.getAuctionStatus() == 2) {
                    //拍卖成功
                    mAuctionStatus = 2;
                    // Status 2 hides the right-hand button for everyone, shows the success badge
                    // and starts the duration display.
                    mArlRuleContainer.bindData(mAuctionStatus);
                    mTvRightItem.setVisibility(View.GONE);
                    mTvHaveAuctionSuccess.setVisibility(View.VISIBLE);
                    mArsmlContainer.auctionSuccess();
                    timeDurationData();
                }
                break;
            case "onStop":
                ActionStop onStop = new Gson().fromJson(event.getBodyJson().toString(), ActionStop.class);
                mAuctionHelper.stopDialog(onStop);
                break;
            default:
                break;

        }

    }

}
