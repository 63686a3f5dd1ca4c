package com.fenrora.quqianshou.module.part2.activity.auc;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.dorrato.library.PermissionHelper;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnMultiResultListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.ActionVipSpeakerInvite;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EmceeInfoBean;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.OnActionInfo;
import com.fenrora.quqianshou.response.socketResponse.OnAuctionRankBean;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnVideoStatusBean;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.LevelUpdateUtils;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.AuctionBiddingLayoutView;
import com.fenrora.quqianshou.widget.AuctionEndHolderHelper;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.SettingAuctionLayout;
import com.fenrora.quqianshou.widget.auc.AucManagerRoomView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Auction room screen. Every room socket broadcast arrives through onBroadCast and is turned into
 * seat, auction-state, gift and banner updates. mAuctionStatus records which auction phase the
 * screen is in.
 */
public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener,
        UserView, OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {
  private static final String TAG = "AuctionNewRoomActivity";
  private TextView mTvRightItem; // 流拍、成交
  private ArrayList<Gift> giftList;
  private GiftBoxLayout mGiftContainer; // 礼物盒子布局
  private ArrayList<Gift> mMultiGiftList; //连送礼物数据
  private UserPresenter userPresenter;
  private ArrayList<ChatMessage> sendGiftList; // 赠送的礼物列表

  private Gift diamondGift;  //钻石
  private Gift bdGift; //金币
  private ArrayList<Gift> allGiftList;//rid全部礼物
  private ArrayList<ChatMessage> onlineList;//房间内实时数据
  private AlertDialog inviteDialog;
  private EnterRoom enterRoom;
  private String roomType;
  private boolean isForbidSpeak;//判断禁言
  private RedPacketView redPacketView;
  private String rid;
  /**
   * This counter is only ever raised from 0 to 1 here. It keeps the red packet type from being set
   * again once a rain has been seen.
   */
  private int redRainCount;// 是否在下红包雨中
  private ActionOnBind onBind;
  private ImageView mIvMaskAuction;
  private AuctionBiddingLayoutView mAblvAuctionContainer;
  private SettingAuctionLayout mSettingAuctionLayout;
  private AuctionEndHolderHelper mAelvContainer;
  private int vipRank;
  private TextView mTvJpOrInvite;
  private View layout_apply;
  private RelativeLayout mRlFinishContainer;
  private TextView mTvFinishText;
  private ObjectAnimator levelUpdateAnimator;
  private TextView tvLevelUpdate;
  private HashMap<String, String> mContentMaps;
  private AucManagerRoomView mArlRuleContainer;
  private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
  private ActiveDialog mActiveDialog;
  /**
   * 房间自定义连贯礼物动画
   */
  private String curImageTag = "-1";
  private PermissionHelper permissionHelper;
  private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
  private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
  private ActiveRoomHelper activeRoomHelper;
  private RoomMsgHelper roomMsgHelper;
  private List<EnterRoom.Speaker> speakerRanks;
  /**
   * Auction phase as used below: 0 is the start value, 1 is set when the auction begins, 2 on a
   * successful sale, and 3 at the moment a guest takes the mic. A guest leaving during phase 2 or
   * 4 ends the auction.
   */
  private int mAuctionStatus = 0;
  private boolean mIsVersionUpdate = false;

  /* 观众群组语音chat，临时解散队列*/
  private ArrayList<String> speakerLeaveList;
  private AucRoomSpeakersHelper aucRoomSpeakerHelper; // 上下麦、房主、主播等麦位数据

  /**
   * EventBus delivers on the main thread, so every branch can touch views directly. A return
   * inside the switch has the same effect as a break, because nothing follows the switch.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBroadCast(PomeloMessage.Message message) {
    switch (message.getRoute()) {
      case "onMultiGift":
        // Parse or callback failures for a multi gift are only printed, so a malformed body leaves
        // the gift panel unchanged.
        try {
          OnMultiGiftBean onMultiGiftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
          ActiveHelper.setMultiGift(this, mActiveDialog, onMultiGiftBean,
                  giftList, curImageTag, new OnMultiResultListener() {

                    @Override
                    public void onResult(ArrayList<Gift> giftList, String curImageTag) {
                      // The field list is cleared and refilled in place rather than replaced. A
                      // null result from the helper restores the default multi-gift list.
                      AuctionNewRoomActivity.this.curImageTag = curImageTag;
                      AuctionNewRoomActivity.this.giftList.clear();
                      if (giftList == null) {
                        AuctionNewRoomActivity.this.giftList.addAll(mMultiGiftList);
                      } else {
                        AuctionNewRoomActivity.this.giftList.addAll(giftList);
                      }
                      mGiftContainer.setNormalGifts(AuctionNewRoomActivity.this.giftList, allGiftList);
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case "onGift":

        ChatMessage chatMessage1 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
        Log.d(TAG, "onBroadCast: onGift" + chatMessage1.toString());
        // Gift broadcasts are shown as chat message type 3.
        chatMessage1.setMessageType(3);
        /* 后端返回的BeanGift里面没有礼物的名字和图标，拿全部礼物的数据往_id关联的对象里set一下要用到的bd金币和钻石去显示*/
        if ("diamond".equals(chatMessage1.getCurrencyType())) {

          if (diamondGift != null && chatMessage1.getGiftId() == diamondGift.getId()) {
            chatMessage1.setGiftName(diamondGift.getName());
            chatMessage1.setGiftIcon(diamondGift.getImg());
          } else if (bdGift != null && chatMessage1.getGiftId() == bdGift.getId()) {
            chatMessage1.setGiftName(bdGift.getName());
            chatMessage1.setGiftIcon(bdGift.getImg());
          } else {
            if (allGiftList != null) {
              for (Gift bean : allGiftList) {
                if (bean.getId() == chatMessage1.getGiftId()) {
                  chatMessage1.setGiftName(bean.getName());
                  chatMessage1.setGiftIcon(bean.getImg());
                }
              }
            }

          }
        }
        // Gold-miner gifts skip the on-screen gift message but still go through the list and
        // short-list steps below.
        if (!chatMessage1.isGiftGoldMiner()) {
          updateGiftMessage(chatMessage1);
        }

        //礼物连击和广播
        if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
          if (chatMessage1.getIsCombo() == 0 || chatMessage1.getIsCombo() == 2) {
            addGiftToList(chatMessage1);
          }
        } else {
          addGiftToList(chatMessage1);
        }
        // 新增队列动画
        try {
          // A gift with a luxury type is copied into a separate animation queue entry. Gift id -1
          // tells that entry apart from a normal gift.
          if (FormatUtil.isNotEmpty(chatMessage1.getLuxuryType())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setGiftId(-1);
            chatMessage.setReceiverId(chatMessage1.getReceiverId());
            chatMessage.setUid(chatMessage1.getUid());
            chatMessage.setNickName(chatMessage1.getNickName());
            chatMessage.setAvatar(chatMessage1.getAvatar());
            chatMessage.setGender(chatMessage1.getGender());
            chatMessage.setReceiverName(chatMessage1.getReceiverName());
            chatMessage.setReceiverGender(chatMessage1.getReceiverGender());
            chatMessage.setReceiverAvatar(chatMessage1.getReceiverAvatar());
            chatMessage.setCostAmount(chatMessage1.getCostAmount());
            chatMessage.setLuxuryAndrAnim(chatMessage1.getLuxuryAndrAnim());
            chatMessage.setLuxuryContent(chatMessage1.getLuxuryContent());
            chatMessage.setLuxuryVerb(chatMessage1.getLuxuryVerb());
            chatMessage.setLuxuryType(chatMessage1.getLuxuryType());
            chatMessage.setLuxuryAndrPag(chatMessage1.getLuxuryAndrPag());
            chatMessage.setReplaceTextIndex(chatMessage1.getReplaceTextIndex());
            chatMessage.setReplaceAvatarIndex(chatMessage1.getReplaceAvatarIndex());
            sendGiftList.add(chatMessage);
            // For this one luxury type, the luxury content is also posted to chat as message type
            // 6.
            if (chatMessage1.getLuxuryType().equals("2022qixiLover")) {
              ChatMessage chatMessage3 = new ChatMessage();
              chatMessage3.setMessageType(6);
              chatMessage3.setContent(chatMessage1.getLuxuryContent());
              if (roomMsgHelper != null) {
                roomMsgHelper.sendMsg(chatMessage3);
              }
            }

          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        // Every gift reaches the short list, whatever its combo flag or luxury type.
        addGiftToShortList(chatMessage1);


        break;
      case "onInviteGuest":
        // 邀请嘉宾上麦
        ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
        StringBuilder builder = new StringBuilder();
        // Role 2 builds the prompt from the emcee seat's stream name, and only when that seat
        // holds a uid. Any other role names the inviter.
        if (actionInvite.getRole() == 2) {
          ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
          builder.append("主持");
          if (emceeSpeakers != null && FormatUtil.isNotEmpty(emceeSpeakers.getUid())) {
            builder.append(emceeSpeakers.getStreamName());
          }
        } else {
          if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            // Both gender branches append the same text, so the owner's gender does not change the
            // prompt.
            if (enterRoom.getOwnerInfo().getGender() == 2) {
              builder.append("主播").append(actionInvite.getNickName());
            } else {
              builder.append("主播").append(actionInvite.getNickName());
            }
          }
        }
        builder.append("邀请您来上麦");
        // The "free this time" suffix is added for any stored userGender other than 2.
        if (Preference.getInt(AuctionNewRoomActivity.this, "userGender") != 2) {
          Preference.getInt(AuctionNewRoomActivity.this, "speakerFree");
          builder.append("（本次免费）");
        }
        // An invite that arrives while an invite dialog is showing is dropped, so dialogs never
        // stack.
        if (inviteDialog != null && inviteDialog.isShowing()) {

        } else {
          inviteDialog = new AlertDialog.Builder(AuctionNewRoomActivity.this)
                  .setTitle("提示")
                  .setMessage(builder.toString())
                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      //未绑定手机号
                      if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                      } else {
                        if (!StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) {
                          //上麦
                          request4();
                        }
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
          inviteDialog.show();
        }
        break;
      case "onSpeaker":
      case "onSpeakerOne":
        // 主播或者主持同意上麦
        ActionSpeakerOn onSpeaker = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
        // The phase is set to 3 before speakerOn runs, so that code and a later guest-leave see
        // the "just went on mic" phase.
        mAuctionStatus = 3;
        mArlRuleContainer.bindData(3);
        speakerOn(onSpeaker);
        break;
      case "onSpeakerApplyDel":
      case "onfishRoomApplyDel":
        //取消上麦
        ActionApply applyOff = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
        // Only the fish-room variant also removes the user from the online list. The loop breaks
        // right after remove, so the iterator is never advanced over a modified list. Any failure
        // is logged and the apply removal still runs.
        if (TextUtils.equals(message.getRoute(), "onfishRoomApplyDel")) {
          try {
            if (onlineList != null) {
              Iterator<ChatMessage> iterator = onlineList.iterator();
              while (iterator.hasNext()) {
                ChatMessage next = iterator.next();
                if (next.getUid().equals(applyOff.getUid())) {
                  onlineList.remove(next);
                  break;
                }
              }
            }
          } catch (Exception e) {
            KLog.e(e.getMessage());
          }
        }
        addApplyDel(applyOff);

        break;
      case "onSpeakerApply":
      case "onfishRoomApply":
        //申请上麦
        ActionApply apply = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
        // A fish-room apply marks a user already online as invited. Otherwise it adds a new online
        // entry built from the apply fields.
        if (TextUtils.equals(message.getRoute(), "onfishRoomApply")) {
          //觅玩申请进房
          boolean isPlay = false;
          for (ChatMessage first : onlineList) {
            if (!first.getUid().equals(apply.getUid())) {
              continue;
            }
            first.setFishInvite(true);
            isPlay = true;
            break;
          }
          if (!isPlay) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setAge(apply.getAge());
            chatMessage.setNickName(apply.getNickName());
            chatMessage.setAvatar(apply.getAvatar());
            chatMessage.setDiamond(apply.getDiamond());
            chatMessage.setUid(apply.getUid());
            chatMessage.setGender(apply.getGender());
            chatMessage.setLocation(apply.getLocation());
            chatMessage.setFishInvite(true);
            addUser(chatMessage);
          }
        }
        // The anchor gets a toast and no apply bar. Everyone else sees the bar. The user's own
        // apply shows "已申请" only while the guest seat is empty.
        if (aucRoomSpeakerHelper.isAnchor()) {
          if (TextUtils.equals(message.getRoute(), "onfishRoomApply")) {
            ToastUtil.show("有人申请进房啦～");
          } else {
            ToastUtil.show("有人申请上麦啦～");
          }
          layout_apply.setVisibility(View.GONE);
        } else {
          layout_apply.setVisibility(View.VISIBLE);
          if (apply.getUid().equals(Preference.getString(this, "userId"))) {
            //判断为自己
            if (FormatUtil.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
              mTvJpOrInvite.setText("已申请");
            }
          }
        }

        addApply(apply);
        break;
      case "onHeadChange":
        //头像变更
        HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(),
                HeadChangeResponse.class);
        String headId = headChangeResponse.getHeadId();
        ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
        // A head change is only drawn when it belongs to the user on the guest seat. Both uids
        // must be non-empty.
        if (FormatUtil.isNotEmpty(headChangeResponse.getUid()) && FormatUtil.isNotEmpty(guestSpeakers.getUid()) &&
                headChangeResponse.getUid().equals(guestSpeakers.getUid())) {
          setAnchorImage(mIvMaskAuction, headChangeResponse.getHeadType(), headId);
        }
        break;
      case "onGiftContinue":
        //中奖礼物广播
        OnGiftContinueBean onGiftContinueBean = new Gson().fromJson(message.getBodyJson().toString(), OnGiftContinueBean.class);
        if (onGiftContinueBean == null) {
          return;
        }
        addGiftContinueToList(onGiftContinueBean);
        break;
      case "onSpeakerLeave":
        //麦上用户暂时离开
        ActionLeave speakerLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
        // Uids are appended without a duplicate check. A re-add or an index-0 unspeaker removes
        // one occurrence.
        speakerLeaveList.add(speakerLeave.getUid());
        break;
      case "onSpeakerReAdd":
        //重新回到麦位
        ActionLeave speakerReAdd = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
        if (speakerLeaveList.contains(speakerReAdd.getUid())) {
          speakerLeaveList.remove(speakerReAdd.getUid());
        }

        break;
      case "onLeave":
        //离开房间
        ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
        // Only the guest seat's leave affects the auction. In phase 3 the auction info is reset.
        // In phase 2 or 4, only the owner's client calls auctionEnd. The user is removed from the
        // online list in every case.
        if (actionLeave != null && actionLeave.getUid() != null) {
          ChatSpeaker guestSpeakers1 = aucRoomSpeakerHelper.getGuestSpeakers();
          if (FormatUtil.isNotEmpty(guestSpeakers1.getUid()) && actionLeave.getUid().equals(guestSpeakers1.getUid())) {
            if (mAuctionStatus == 3) {//准备拍 也就是 上麦瞬间
              resetAuctionInfo(true);
            }
            // 拍卖中 和 等待拍
            if ((mAuctionStatus == 2 || mAuctionStatus == 4) && aucRoomSpeakerHelper.isOwner()) {
              mAuctionHelper.auctionEnd(null);
            }
          }
          // 移出在线用户
          removeUser(actionLeave.getUid());

        }
        break;
      case "onUnspeaker":
      case "onUnspeakerOne":
        //下麦
        ActionSpeakerOff speakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
        // Only index 0 is handled. An empty rid or one equal to this room resets the auction info.
        if (speakerOff != null && speakerOff.getIndex() == 0) {
          //清理speakerLeaveList对应
          if (speakerLeaveList.contains(speakerOff.getUid())) {
            speakerLeaveList.remove(speakerOff.getUid());
          }
          if (FormatUtil.isEmpty(speakerOff.getRid()) ||
                  (FormatUtil.isNotEmpty(speakerOff.getRid()) && speakerOff.getRid().equals(rid))) {

            resetAuctionInfo(true);
          }

          // 下麦后 禁麦处理
          if ((TextUtils.equals(speakerOff.getRid(), UserManager.getUid()))) {
            ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(speakerOff.getRid());
            if (allValidSpeaker == null || FormatUtil.isEmpty(allValidSpeaker.getUid())) {
              AucSocketHelper.muteSeatVip(speakerOff.getRid(), false);
            }

          }
        }
        break;
      case "onAdd":
        //进入房间
        ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
        // speakerHide "1" or "2" marks a hidden entry. Such users are neither listed nor given an
        // entrance effect.
        if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide()) &&
                ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide()))) {
          return;
        }
        // Room entries are shown as chat message type 4.
        chatMessage.setMessageType(4);
        addUser(chatMessage);
        int spoofLevel = chatMessage.getSpoofLevel();
        int laborLevel = chatMessage.getLaborLevel();
        // The entrance effect is queued when the user has an enter id, spoof level 1 or 2, or any
        // labor level above 0.
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
          addAngelToList(chatMessage);
        }
        break;
      case "onStop":
        //流拍
        ActionStop actionStop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
        mAuctionHelper.stopDialog(actionStop);
        break;
      case "onAuctionStatus":
        // 后台拍卖状态同步给所有房间成员
        OnActionInfo onActionInfo = new Gson().fromJson(message.getBodyJson().toString(), OnActionInfo.class);
        // Statuses 0, -1 and -2 all end in resetAuctionInfo(false). -1 and -2 show the end panel
        // for the guest seat with that status. -2 also hides the setting and bidding panels. 0
        // plays the finish banner.
        if (onActionInfo.getAuctionStatus() == 0 || onActionInfo.getAuctionStatus() == -1 || onActionInfo.getAuctionStatus() == -2) {
          if (onActionInfo.getAuctionStatus() == -1) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            mAelvContainer.bindData(-1, chatSpeaker, null, null, null);
          }
          if (onActionInfo.getAuctionStatus() == -2) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            mAelvContainer.bindData(-2, chatSpeaker, null, null, null);
            if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
              mSettingAuctionLayout.setVisibility(View.GONE);
            }
            if (mAblvAuctionContainer.getVisibility() != View.GONE) {
              mAblvAuctionContainer.setVisibility(View.GONE);
            }
          }
          if (onActionInfo.getAuctionStatus() == 0) {
            mRlFinishContainer.setVisibility(View.VISIBLE);
            // The banner moves down by half of 240dp and holds there for seven keyframes, then
            // returns to 0. At density 3 that is 720px, so the offset is 360px.
            float finishHeight = FormatUtil.Dp2Px(this, 240);
            AnimUtil
                    .generateTranslationYAndAlphaEndAnim(mTvFinishText, new float[]{0, finishHeight / 2, finishHeight / 2, finishHeight / 2,
                            finishHeight / 2, finishHeight / 2, finishHeight / 2, finishHeight / 2, 0})
                    .start();
            // The banner is hidden after 2600 ms. The result is observed on the main thread
            // because it changes view visibility.
            Observable.timer(2600, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                      mRlFinishContainer.setVisibility(View.GONE);
                    });


          }
          resetAuctionInfo(false);
        } else {
          // Status 1 begins the auction: it plays the countdown animation, loads the auction info,
          // and shows "流 拍" to the anchor only. The bid button text becomes "点击竞拍".
          if (onActionInfo.getAuctionStatus() == 1) {

            mAuctionStatus = 1;
            mArlRuleContainer.bindData(1);


            mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAnimAni(Config.CND_PAG + "qqs_app_pag_activity_countDown_v1.pag")
                    .setAnimVoice("xq_auction_ani_time_v1.mp3")
                    .build(),3);

            loadAuctionInfo(onActionInfo.getAuctionInfo());
            if (aucRoomSpeakerHelper.isAnchor()) {
              mTvRightItem.setVisibility(View.VISIBLE);
              mTvRightItem.setText("流 拍");
            } else {
              mTvRightItem.setVisibility(View.GONE);
            }

            mTvJpOrInvite.setText("点击竞拍");

          } else if (onActionInfo.getAuctionStatus() == 2) {
            // Status 2 is a successful sale. The right button is hidden for everyone before the
            // success handling and the bid data refresh.
            mAuctionStatus = 2;
            mArlRuleContainer.bindData(2);
            mTvRightItem.setVisibility(View.GONE);
            auctionSuccessAction();
            // 刷新竞拍数据
            timeDurationData();
          }
        }
        // Both status paths finish by refreshing the auction views and the status animation.
        updateAuctionViewStatus();
        updateAucStatusAni();
        break;

      case "onAuctionRank":
        OnAuctionRankBean onAuctionRankBean = new Gson().fromJson(message.getBodyJson().toString(), OnAuctionRankBean.class);
        speakerRanks = onAuctionRankBean.getAuctionRank();
        // An empty rank list still clears the other audience seats before returning.
        if (CommonHelper.isEmpty(speakerRanks)) {
          offOtherAudience();
          return;
        }
        // Only the top three ranks are kept. subList is a view over the parsed list.
        if (speakerRanks.size() > 3) {
          speakerRanks = speakerRanks.subList(0, 3);
        }
        // 这里拍卖中，拍卖状态 都可以接收拍位信息， 只是根据状态挂麦之后的操作不一样
        if (mAuctionStatus == 1) { // 准备中
          if (aucRoomSpeakerHelper.isAnchor()) {
            mTvRightItem.setVisibility(View.VISIBLE);
            mTvRightItem.setText("成 交");
          } else {
            mTvRightItem.setVisibility(View.GONE);
          }
        }
        // 处理流程
        for (int i = 0; i < speakerRanks.size(); i++) {
          EnterRoom.Speaker speaker = speakerRanks.get(i);
          ChatSpeaker validSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(speaker.getUid());

          // A ranked user who already holds a seat keeps that seat's mute state. The current user
          // without a seat is muted or unmuted by RECORD_AUDIO permission, and the server is told
          // the same state.
          if (validSpeaker != null && FormatUtil.isNotEmpty(validSpeaker.getUid())) {
            speaker.setMute(validSpeaker.isSpeakerMute());

          } else {
            if ((TextUtils.equals(speaker.getUid(), UserManager.getUid()))) {
              if (permissionHelper.isGranted("android.permission.RECORD_AUDIO")) {
                speaker.setMute(false);
                AucSocketHelper.muteSeatVip(speaker.getUid(), false);
              } else {
                speaker.setMute(true);
                AucSocketHelper.muteSeatVip(speaker.getUid(), true);
              }
            }
          }
        }
        // Rank i goes to seat position i + 2: rank 0 to 2, rank 2 to 4. Position 1 is the emcee
        // seat set in onEmcee.
        for (int i = 0; i < speakerRanks.size(); i++) {
          setChatSpeaker(i + 2, speakerRanks.get(i));
        }
        updateAuctionViewStatus();
        settingSpeakerData();
        // 信息 差异化替换
        aucRoomSpeakerHelper.diffAuctionRankList(speakerRanks);
        offOtherAudience();
        break;
      case "onLoveBind":
        onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
        LoveDayResponse response2 = new LoveDayResponse();
        response2.setAvatar(onBind.getSendAvatar());
        response2.setReceiverAvatar(onBind.getReceiveAvatar());
        response2.setGender(onBind.getSendGender());
        response2.setReceiverGender(onBind.getReceiveGender());
        response2.setNickName(onBind.getSendNickName());
        response2.setReceiverName(onBind.getReceiveNickName());
        // Type 3 marks a love-bind banner built from the send and receive fields.
        response2.setType(3);
        addQrList(response2);
        break;
      case "onLoverDay":
        LoveDayResponse response = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
        addQrList(response);
        break;
      case "onUpdate":
        //VIP等级晋升
        ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
        // The upgrade banner shows only for a rank above the cached vipRank, which is then raised.
        // The ten alpha keyframes over 5000 ms fade in over the first ~556 ms (5000 / 9), hold,
        // and fade out over the last ~556 ms.
        if (MemoryModel.getInstance().getUser() != null && actionUpdate.getVipRank() > vipRank) {
          tvLevelUpdate.setVisibility(View.VISIBLE);
          vipRank = actionUpdate.getVipRank();
          levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
          levelUpdateAnimator.setDuration(5000);
          levelUpdateAnimator.start();
          LevelUpdateUtils.updateLevelView(tvLevelUpdate, actionUpdate.getVipRank());
        }
        break;
      case "onWorld":
        //弹窗广播
        OnWorldEvent onWorldEvent = new Gson().fromJson(message.getBodyJson().toString(), OnWorldEvent.class);
        if (onWorldEvent != null) {
          // A red packet broadcast counts as "own room", and so does not jump, when it is for this
          // room or the user holds any seat. Otherwise CommonHelper.isOneAll decides. Type 99999
          // marks it in the banner queue.
          if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
            //红包广播
            LoveDayResponse annRedPacketResponse = new LoveDayResponse();
            annRedPacketResponse.setNickName(onWorldEvent.nickName);
            annRedPacketResponse.setAvatar(onWorldEvent.avatar);
            annRedPacketResponse.setGender(onWorldEvent.gender);
            annRedPacketResponse.setUid(String.valueOf(onWorldEvent.uid));
            annRedPacketResponse.setContent(onWorldEvent.content);
            annRedPacketResponse.setDiamond(onWorldEvent.diamond);
            annRedPacketResponse.setRid(String.valueOf(onWorldEvent.rid));
            //在房间红包广播不跳转
            if (rid.equals(String.valueOf(onWorldEvent.rid))) {
              annRedPacketResponse.setMySelfRoom(true);
            } else if (CommonHelper.isSpeaker(this, aucRoomSpeakerHelper.getAllSpeakers())) {
              annRedPacketResponse.setMySelfRoom(true);
            } else {
              annRedPacketResponse.setMySelfRoom(CommonHelper.isOneAll(this));
            }
            annRedPacketResponse.setRoomType(onWorldEvent.roomType);
            annRedPacketResponse.setType(99999);
            addQrList(annRedPacketResponse);
          } else if ("angelBroadCast".equals(onWorldEvent.type)) {
            //天使广播
            LoveDayResponse angelBroadCastResponse = new LoveDayResponse();
            angelBroadCastResponse.setOnWorldType(onWorldEvent.type);
            angelBroadCastResponse.setAngelAvatar(onWorldEvent.angelAvatar);
            angelBroadCastResponse.setTopAvatar(onWorldEvent.topAvatar);
            angelBroadCastResponse.setImg(onWorldEvent.img);
            angelBroadCastResponse.setAngelLevel(onWorldEvent.angelLevel);
            angelBroadCastResponse.setAngelNickName(onWorldEvent.angelNickName);
            angelBroadCastResponse.setTopNickName(onWorldEvent.topNickName);
            angelBroadCastResponse.setAngelGender(onWorldEvent.angelGender);
            angelBroadCastResponse.setTopGender(onWorldEvent.topGender);
            addQrList(angelBroadCastResponse);
          } else if ("confess".equals(onWorldEvent.type)) {
            //告白广播
            LoveDayResponse confessBroadCastResponse = new LoveDayResponse();
            confessBroadCastResponse.setOnWorldType(onWorldEvent.type);
            confessBroadCastResponse.setImg(onWorldEvent.img);
            confessBroadCastResponse.setSendAvatar(onWorldEvent.sendAvatar);
            confessBroadCastResponse.setReceiverAvatar(onWorldEvent.receiverAvatar);
            confessBroadCastResponse.setGender(onWorldEvent.gender);
            confessBroadCastResponse.setReceiverGender(onWorldEvent.receiverGender);
            confessBroadCastResponse.setContent(onWorldEvent.content);
            addQrList(confessBroadCastResponse);
          } else if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
            if (activeRoomHelper != null) {
              activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
            }
          }else if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid))&&rid.equals(String.valueOf(onWorldEvent.rid))&&"activityNormal".equals(onWorldEvent.fly)){
            return;
          } else {
            LoveDayResponse ldr = new LoveDayResponse();
            ldr.setOnWorldType(onWorldEvent.type);
            ldr.setImg(onWorldEvent.img);
            ldr.setReceiverAvatar(onWorldEvent.receiverAvatar);
            ldr.setAvatar(onWorldEvent.avatar);
            ldr.setReceiverGender(onWorldEvent.receiverGender);
            ldr.setReceiverName(onWorldEvent.receiverName);
            ldr.setNickName(onWorldEvent.nickName);
            ldr.setGender(onWorldEvent.gender);
            ldr.setName(onWorldEvent.name);
            // The content map is loaded on first use and reused for later unified-activity
            // banners.
            if ("activityUnifyNew".equals(onWorldEvent.type)) {
              if (CommonHelper.isEmpty(mContentMaps)) {
                mContentMaps = ConfigHelper.getContentMap(this);
              }
              String content = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
              ldr.setContent(content);
            } else {
              ldr.setContent(onWorldEvent.content);
            }

            //角标显示
            if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
              ldr.setOnWorldFly(onWorldEvent.fly);
              ldr.setJumpAll(false);
            }
            addQrList(ldr);
          }
        }
        break;
      case "onRedPacketRain":
        // 房间顶部信息 提供 红包雨等 广播
        ActionRoomTopAvatar redActionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
        //红包雨
        if (redActionRoomTopAvatar.isRedPacketRain()) {
          // Only onRedPacketRain starts the rain, and only when none is showing. onRoomTopAvatar
          // below just records the type.
          if (redRainCount == 0) {//自行判断是否下雨雨中
            redRainCount++;
            redPacketView.setRedPacketType(redActionRoomTopAvatar.getRedPacketType());
          }
          if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.startRedRain();
          }
        }
        break;
      case "onApply":
        // 好友申请
        ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
        // Friend applies with gift id 0 or in 1000–1999 are ignored, so 1500 is ignored and 2000
        // is handled.
        if ((actionApplyFriend.getGiftId() >= 1000 && actionApplyFriend.getGiftId() < 2000) || actionApplyFriend.getGiftId() == 0) {

        } else {
          parseApplyFriend(actionApplyFriend);
        }
        break;
      case "onRoomTopAvatar":
        // 房间顶部信息 提供 红包雨等 广播
        ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
        //红包雨
        if (actionRoomTopAvatar.isRedPacketRain()) {
          if (redRainCount == 0) {//自行判断是否下雨雨中
            redRainCount++;
            redPacketView.setRedPacketType(actionRoomTopAvatar.getRedPacketType());
          }
        }
        break;
      case "onEmcee":

        EmceeInfoBean emceeInfoBean = new Gson()
                .fromJson(message.getBodyJson().toString(), EmceeInfoBean.class);
        if (emceeInfoBean == null) {
          return;
        }
        if (emceeInfoBean.getEmceeInfo() == null) {
          return;
        }
        // The emcee keeps the mute state of any seat it already holds before being placed at
        // position 1.
        EnterRoom.Speaker emceeInfo = emceeInfoBean.getEmceeInfo();
        ChatSpeaker validSpeaker = aucRoomSpeakerHelper.getValidSpeaker(emceeInfo.getUid());
        if (validSpeaker != null && TextUtils.equals(validSpeaker.getUid(), emceeInfo.getUid())) {
          emceeInfo.setMute(validSpeaker.isSpeakerMute());
        }

        aucRoomSpeakerHelper.setSpeakerInfoByPos(emceeInfo, 1);


        // Becoming emcee raises the current user to role 1 and applies that mute state to the
        // local stream.
        if (TextUtils.equals(emceeInfo.getUid(), UserManager.getUid())) { // 主持通知了观众 自己变为主持
          setClientRole(1, emceeInfo.getUid());
          muteLocalAudioStream(emceeInfo.isMute(), emceeInfo.getUid());
        }
        mArlRuleContainer.setViewData(aucRoomSpeakerHelper.getEmceeSpeakers(), aucRoomSpeakerHelper.isOwner());
        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
        aucRoomSpeakerHelper.addEmceeUser(emceeInfo);

        break;
      case "onVideoStatus":
        OnVideoStatusBean onVideoStatusBean = new Gson().fromJson(message.getBodyJson().toString(), OnVideoStatusBean.class);
        // 翻转 主播视屏
        ChatSpeaker guestSpeakers1 = aucRoomSpeakerHelper.getGuestSpeakers();
        // Video status 0 is passed as the first flag. The mic flag is the inverse of the guest's
        // mute.
        guestSpeakers1.setVideoStatus(onVideoStatusBean.getVideoStatus());
        mainVideoScreenData(guestSpeakers1.getVideoStatus() == 0, !guestSpeakers1.isSpeakerMute());
        break;
      case "onEmceeInvite": // 邀请主持
        ActionVipSpeakerInvite actionVipSpeakerInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionVipSpeakerInvite != null) {
          showInviteEmceeDialogTip(actionVipSpeakerInvite.getOwnerNickName());
        }
        break;
      case "onEmceeCandidateAccept": // 後台点击 同意主持邀请= 添加主持候选人
        ActionVipSpeakerInvite actionVipSpeakerInviteAccept = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionVipSpeakerInviteAccept != null) {
          aucRoomSpeakerHelper.addEmceeUser(actionVipSpeakerInviteAccept.getUid(), onlineList);
        }
        break;
      case "onEmceeCandidateInvite": // 邀请候选主持
        ActionVipSpeakerInvite actionVipSpeakerInviteEscandidate = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionVipSpeakerInviteEscandidate != null) {
          showInviteEmceeCandidateDialogTip(actionVipSpeakerInviteEscandidate.getOwnerNickName());
        }
        break;
      case "onUnemcee": // 主持被取消
        EnterRoom.Speaker emceeInfoBeanUnInfo = new Gson()
                .fromJson(message.getBodyJson().toString(), EnterRoom.Speaker.class);
        if (emceeInfoBeanUnInfo == null) {
          return;
        }
        // The emcee seat is cleared first. The current user drops to role 2 only if they hold no
        // other seat.
        aucRoomSpeakerHelper.setSpeakerInfoByPos(null, 1);
        ChatSpeaker guestSpeakers2 = aucRoomSpeakerHelper.getValidSpeaker(emceeInfoBeanUnInfo.getEmceeUid());
        if ((guestSpeakers2 == null || FormatUtil.isEmpty(guestSpeakers2.getUid())) && TextUtils.equals(emceeInfoBeanUnInfo.getEmceeUid(), UserManager.getUid())) { // 自己变为观众
          setClientRole(2, emceeInfoBeanUnInfo.getEmceeUid());
        }
        mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
        aucRoomSpeakerHelper.removeEmceeUser(emceeInfoBeanUnInfo.getEmceeUid());
        // The current user's seat is unmuted on the server only when they hold no valid seat at
        // all.
        if ((TextUtils.equals(emceeInfoBeanUnInfo.getEmceeUid(), UserManager.getUid()))) {
          ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(emceeInfoBeanUnInfo.getEmceeUid());
          if (allValidSpeaker == null || FormatUtil.isEmpty(allValidSpeaker.getUid())) {
            AucSocketHelper.muteSeatVip(emceeInfoBeanUnInfo.getEmceeUid(), false);
          }

        }
        break;
      case "onForbid":
        Log.d(TAG, "onBroadCast:onForbid== " + message.getBodyJson());

        ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
        // Only the current user's own forbid sets the local flag and the end time. Event 9019 is
        // posted for every forbidden uid.
        if (actionForbid.getUid().equals(Preference.getString(AuctionNewRoomActivity.this, "userId"))) {
          isForbidSpeak = true;

          long currentTimeMillis = System.currentTimeMillis();

          // 禁言时长（小时）换算为毫秒
          long statusTime = actionForbid.getTime() * 3600L * 1000;

          long statusFinishTime = currentTimeMillis + statusTime;

          enterRoom.setForbidTime(statusFinishTime);
          ToastUtil.show("您在当前房间被禁言");
        }
        EventBus.getDefault().post(new CustomEvent(9019, actionForbid.getUid()));
        break;
      case "onVersionUpdate":
        //版本更新
        mIsVersionUpdate = true;
        break;
      case "onRoomDestroy":
        EventBus.getDefault().post(new CustomEvent(15006, rid));
        break;
      case "onKickRoom":
        //被踢出房间
        ActionKick actionKick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
        // After finish() the kicked uid is still removed from the online list.
        if (actionKick.getUid().equals(Preference.getString(AuctionNewRoomActivity.this, "userId"))) {
          ToastUtil.show("您已被踢出房间");
          finish();
        }
        removeUser(actionKick.getUid());
        break;
      case "onAuctionInvite":
        ActionVipSpeakerInvite actionAuctionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionAuctionInvite != null) {
          // Style 3 opens the paid VIP invite. Any other style opens the free one.
          if (actionAuctionInvite.getStyle() == 3) {
            showInviteVipCostDialogTip(actionAuctionInvite);
          } else {
            showFreeInviteVipDialogTip(actionAuctionInvite);
          }
        }
        break;
      case "onAuctionVip": //VIP麦位有变化
        ActionSpeakerOn onVip = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
        if (onVip != null) {
          // The seat is looked up by broadcast index. Its old uid is kept because
          // updateVipChatSpeakerInfo clears the seat before the unmute check below.
          ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipChatSpeakerList().get(onVip.getIndex());
          String oldSeatUid = chatSpeaker.getUid();
          if (onVip.isOn()) {// 上麦
            boolean UidIsSelf = TextUtils.equals(UserManager.getUid(), onVip.getUser().getUid());
            // The current user moves to role 1 before the seat is filled. An existing seat's mute
            // state carries over to the VIP seat and the local stream. Otherwise the local stream
            // starts unmuted.
            if (UidIsSelf) { // 自身需要被提升权限
              setClientRole(1, onVip.getUser().getUid());
            }
            // 进入麦位逻辑
            ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getValidSpeaker(onVip.getUser().getUid());
            if (allValidSpeaker != null && FormatUtil.isNotEmpty(allValidSpeaker.getUid())) {
              chatSpeaker.setSpeakerMute(allValidSpeaker.isSpeakerMute());
              aucRoomSpeakerHelper.updateVipSpeakersRankById(allValidSpeaker.getUid(), allValidSpeaker.isSpeakerMute());
              if (UidIsSelf) {
                muteLocalAudioStream(allValidSpeaker.isSpeakerMute(), onVip.getUser().getUid());
              }
            } else {
              if (UidIsSelf) {
                muteLocalAudioStream(false, onVip.getUser().getUid());
              }
            }
            aucRoomSpeakerHelper.updateVipChatSpeakerInfo(onVip.getIndex(), onVip, chatSpeaker.isSpeakerMute());

          } else {
            // 下麦逻辑
            ChatSpeaker validSpeaker1 = aucRoomSpeakerHelper.getValidSpeaker(chatSpeaker.getUid());
            // Only the current user is demoted to role 2, and only when they hold no other seat.
            if (validSpeaker1 == null || FormatUtil.isEmpty(validSpeaker1.getUid())) { // 不在上麦的列表中
              if (TextUtils.equals(chatSpeaker.getUid(), UserManager.getUid())) { // 必须时自身
                setClientRole(2, chatSpeaker.getUid());
              }
            }

            aucRoomSpeakerHelper.updateVipChatSpeakerInfo(onVip.getIndex(), null, false); // 此时设置下麦

            // 下麦后 禁麦处理
            if ((TextUtils.equals(oldSeatUid, UserManager.getUid()))) {
              ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(oldSeatUid);
              if (allValidSpeaker == null || FormatUtil.isEmpty(allValidSpeaker.getUid())) {
                AucSocketHelper.muteSeatVip(oldSeatUid, false);
              }

            }
          }

          // The UI is redrawn from the helper's list, which holds the updated seat.
          mArsmlContainer.updateVipUiChange(onVip.getIndex(), aucRoomSpeakerHelper.getVipChatSpeakerList().get(onVip.getIndex()));
        }
        break;
      case "onAuctionMute": //是否静音
        ActionMute mute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
        if (mute != null) {
          ChatSpeaker ownerSpeakers = aucRoomSpeakerHelper.getOwnerSpeakers();
          ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
          ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
          // The owner, emcee and guest each get their own UI update. The local stream is muted
          // here only for the current user when they are not the guest. The VIP seats and rank
          // mute state are updated for every uid.
          if (FormatUtil.isNotEmpty(mute.getUid()) && TextUtils.equals(ownerSpeakers.getUid(), mute.getUid())) {
            setMyTopMicUI(mute.isMute());
          }
          if (FormatUtil.isNotEmpty(mute.getUid()) && TextUtils.equals(emceeSpeakers.getUid(), mute.getUid())) {
            mArlRuleContainer.updateMicStatus(mute.isMute());
          }
          if (FormatUtil.isNotEmpty(mute.getUid()) && TextUtils.equals(chatSpeaker.getUid(), mute.getUid())) {
            aucRoomSpeakerHelper.updateSpeakersRankById(chatSpeaker.getUid(), mute.isMute());
            mainVideoScreenData(chatSpeaker.getVideoStatus() == 0, !mute.isMute());
          } else if (TextUtils.equals(mute.getUid(), UserManager.getUid())) {
            muteLocalAudioStream(mute.isMute(), mute.getUid());
          }
          aucRoomSpeakerHelper.updateVipChatSpeakerByUid(mute.getUid(), mute.isMute());
          mArsmlContainer.updateVipViewStatus(aucRoomSpeakerHelper.getVipChatSpeakerList());
          aucRoomSpeakerHelper.updateSpeakersRankById(mute.getUid(), mute.isMute());
          updateRankMuteSpeakerData();
        }
        break;
    }
  }


}
