package com.fenrora.quqianshou.module.part2.activity;

import android.view.View;
import android.widget.TextView;

import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part2.dialog.RoomInviteSpeakerDialogFragment;
import com.fenrora.quqianshou.module.part2.dialog.RoomOnlineUserDialogFragment;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.AskForLeave;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.QR1View;
import com.fenrora.quqianshou.widget.QR3View;
import com.fenrora.quqianshou.widget.RoomQjView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView,
    View.OnClickListener, OnSendGiftResultListener{

  private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();
  private TextView anchor_guest1_online;
  private TextView anchor_guest2_online;
  private boolean changeRoom;
  private boolean isInvited;
  private boolean isOwner;
  private Disposable mDisposable;
  private RoomQjView mRqjvDjsZdc;
  private RoomSocketHandlerHelper.DialogHandler dialogHandler;
  private RoomSocketHandlerHelper.InterestHandler interestHandler;

  private RoomInviteSpeakerDialogFragment inviteSpeakerDialogFragment;

  private RoomOnlineUserDialogFragment roomOnlineUserDialogFragment;

  private String roomType  = "";
  private RoomSocketHandlerHelper.GiftContinueHandler mGiftContinueHandler;
  private RoomSocketHandlerHelper.RecommendHandler recommendHandler;
  private ArrayList<ActionApply> applyFemaleList;
  private ArrayList<ActionApply> applyMaleList;
  private ArrayList<ChatMessage> femaleList;
  private ArrayList<ChatMessage> maleList;
  private ArrayList<ChatMessage> onlineList;
  private QR1View qr1View;
  private QR3View qr3View;
  private RoomSocketHandlerHelper.QRHandler qrHandler;
  private ArrayList<LoveDayResponse> qrList;
  private boolean qrShowed;

  private ArrayList<ChatSpeaker> chatSpeakerList;


  private void countDownTime(AskForLeave leaveRoom) {
    mRqjvDjsZdc.bindData(leaveRoom.getAskForLeaveTime());
    // With no time left the view only gets its data, and no timer starts.
    if (leaveRoom.getAskForLeaveSurplusTime() > 0) {
      // Any running countdown is cancelled first so only one timer drives the view and calls
      // finish.
      if (mDisposable != null && !mDisposable.isDisposed()) {
        mDisposable.dispose();
        mDisposable = null;
      }
      final long duration = leaveRoom.getAskForLeaveSurplusTime();
      // intervalRange emits 0 to duration-1, so the label counts down from duration to 1; with 5
      // seconds left it shows 5, 4, 3, 2, 1, then onComplete hides the view and closes the screen.
      Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Long>() {

            @Override
            public void onComplete() {
              mRqjvDjsZdc.setVisibility(View.GONE);
              finish();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
              mRqjvDjsZdc.updateTime((int) (duration - aLong));
            }

            @Override
            public void onSubscribe(Disposable d) {
              // The handle is kept so a later call or the screen can cancel the countdown before
              // it finishes.
              mDisposable = d;
            }
          });
    }
  }

  private String getDiamondTag() {
    // The tag is "diamond" only when the stored gender is 1 and speakerFree is at least 3;
    // otherwise it is null.
    if (Preference.getInt(this, "userGender") == 1 && 3 <= Preference
        .getInt(this, "speakerFree")) {
      return "diamond";
    }
    return null;
  }

  private void exitRoom(int operation, String roomId) {
    // Flags and pending handler messages are cleared before any switch, so no queued message acts
    // on the old room.
    isOwner = false;
    isInvited = false;
    if (recommendHandler != null) {
      recommendHandler.removeCallbacksAndMessages(null);
    }
    if (dialogHandler != null) {
      dialogHandler.removeCallbacksAndMessages(null);
    }
    if (mGiftContinueHandler != null) {
      mGiftContinueHandler.removeCallbacksAndMessages(null);
    }
    changeRoom = true;
    // Operations 1 and 2 stay on this screen and rebuild it, while 5 and 7 close it and open
    // another room screen; any other value only resets state.
    if (operation == 1 || operation == 2) {
      LogUtils.log("XQArgoRoomActivity", "exitRoom leaveRoom()");
      leaveRoom();
      EventBus.getDefault().post(new CustomEvent(50030));
      initView();
    } else if (operation == 5) {
      finish();
      XQRoomAngelActivity.startActivity(this, roomId,
          String.valueOf(operation), false);
    } else if (operation == 7) { // 拍卖房
      finish();
      AuctionRoomActivity.start(this, roomId,
          String.valueOf(operation), false);
    }
  }

  private void addQrList(LoveDayResponse loveDayResponse) {
    if (qrList == null) {
      qrList = new ArrayList<>();
    }
    if (qrHandler == null) {
      qrHandler = new RoomSocketHandlerHelper.QRHandler();
    }
    // Only an item added to an empty queue starts the display at once, and only when nothing is
    // being shown; later items wait for the delayed message from showQR.
    if (qrList.size() > 0) {
      qrList.add(loveDayResponse);
    } else {
      qrList.add(loveDayResponse);
      if (!qrShowed) {
        if (qrHandler != null) {
          qrHandler.sendEmptyMessage(0);
        }
      }
    }
  }

  private void showQR(LoveDayResponse loveDayResponse) {
    int type = loveDayResponse.getType();
    int time = 0;
    // Types 99999, 1, 0 and 5 share one view and type 3 uses another; each view is looked up once,
    // on first use.
    switch (type) {
      case 99999:
      case 1:
      case 0:
      case 5:
        if (qr1View == null) {
          qr1View = findViewById(R.id.qr1View);
        }
        time = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
        break;
      case 3:
        if (qr3View == null) {
          qr3View = findViewById(R.id.qr3View);
        }
        time = qr3View.updateView(loveDayResponse);
        break;
      default:
        break;
    }
    if (qrHandler != null) {
      // The next item is shown 200 ms after the view's returned time; if updateView returns 3000,
      // the next message comes at 3200. Unknown types give 0, so the queue moves on after 200 ms.
      time += 200;
      qrHandler.sendEmptyMessageDelayed(0, time);
    }
  }

  private void setContent(TextView Id, String uid) {
    Id.setText(uid);
  }

  //添加用户信息到在线列表
  private void addUser(ChatMessage chatMessage) {
    boolean isExitUser = false;
    // The current user is never added to any list, but the counts are still refreshed.
    if (!chatMessage.getUid().equals(Preference.getString(this, "userId"))) {
      // Gender 2 goes to the female list and every other value to the male list; the uid check
      // keeps one entry per user in each list.
      if (chatMessage.getGender()==2) {
        for (ChatMessage chatMessage1 : femaleList) {
          isExitUser = false;
          if (chatMessage1.getUid().equals(chatMessage.getUid())) {
            isExitUser = true;
            break;
          }
        }
        if (!isExitUser) {
          femaleList.add(chatMessage);
        }
      } else {
        for (ChatMessage chatMessage1 : maleList) {
          isExitUser = false;
          if (chatMessage1.getUid().equals(chatMessage.getUid())) {
            isExitUser = true;
            break;
          }
        }
        if (!isExitUser) {
          maleList.add(chatMessage);
        }
      }
      isExitUser = false;
      for (ChatMessage userInfo1 : onlineList) {
        if (userInfo1.getUid().equals(chatMessage.getUid())) {
          isExitUser = true;
          break;
        }
      }
      if (!isExitUser) {
        onlineList.add(chatMessage);
      }
      // The online dialog gets the new list only while it is visible.
      if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
        roomOnlineUserDialogFragment.setOnlineList(onlineList);
      }
    }
    updateOnlineCount();
  }

  //添加申请信息到申请列表
  private void addApply(ActionApply actionApply) {
    // Only the owner tracks applies, and applies from blacklisted users are dropped.
    if (isOwner) {
      // 判断是否在黑名单中
      if (BlackListHelper.isHasBlackList(this, actionApply.getUid())) {
        return;
      }
      if("2".equals(roomType)){
        // Any gender other than 2 goes to the male side.
        int index = actionApply.getGender() != 2 ? 1:2;
        if(index == 2){
          for (int i = 0; i < applyFemaleList.size(); i++) {
            ActionApply actionApply_1 = applyFemaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyFemaleList.remove(actionApply_1);
            }
          }
          // Any earlier apply from the same uid is replaced, so the newest one sits at the end of
          // the list.
          applyFemaleList.add(actionApply);
          for (int i = 0; i < femaleList.size(); i++) {
            ChatMessage chatMessage = femaleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              femaleList.remove(chatMessage);
            }
          }
          ChatMessage chatMessage = new ChatMessage();
          chatMessage.setAvatar(actionApply.getAvatar());
          chatMessage.setNickName(actionApply.getNickName());
          chatMessage.setAge(actionApply.getAge());
          chatMessage.setLocation(actionApply.getLocation());
          chatMessage.setGender(actionApply.getGender());
          // A fresh entry is built from the apply and marked as applying, so it takes the place of
          // the user's online entry.
          chatMessage.setSpeakerApply(true);
          chatMessage.setDiamond(actionApply.getDiamond());
          chatMessage.setUid(actionApply.getUid());
          femaleList.add(chatMessage);
        }else {
          for (int i = 0; i < applyMaleList.size(); i++) {
            ActionApply actionApply_1 = applyMaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyMaleList.remove(actionApply_1);
            }
          }
          applyMaleList.add(actionApply);
          for (int i = 0; i < maleList.size(); i++) {
            ChatMessage chatMessage = maleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              maleList.remove(chatMessage);
            }
          }
          ChatMessage chatMessage = new ChatMessage();
          chatMessage.setAvatar(actionApply.getAvatar());
          chatMessage.setNickName(actionApply.getNickName());
          chatMessage.setAge(actionApply.getAge());
          chatMessage.setLocation(actionApply.getLocation());
          chatMessage.setGender(actionApply.getGender());
          chatMessage.setSpeakerApply(true);
          chatMessage.setDiamond(actionApply.getDiamond());
          chatMessage.setUid(actionApply.getUid());
          maleList.add(chatMessage);
        }
      }else {
        // In other room types an apply only counts for a user already in the male or female list;
        // that user's flag is updated and the old apply entry is swapped for the new one. Users in
        // neither list are ignored.
        for (int i = 0; i < maleList.size(); i++) {
          if (maleList.get(i).getUid().equals(actionApply.getUid())) {
            maleList.get(i).setSpeakerApply(actionApply.isSpeakerApply());
            for (int j = 0; j < applyMaleList.size(); j++) {
              ActionApply actionApply_1 = applyMaleList.get(j);
              if (actionApply_1.getUid().equals(actionApply.getUid())) {
                applyMaleList.remove(actionApply_1);
              }
            }
            applyMaleList.add(actionApply);

            break;
          }
        }
        for (int i = 0; i < femaleList.size(); i++) {
          if (femaleList.get(i).getUid().equals(actionApply.getUid())) {
            femaleList.get(i).setSpeakerApply(actionApply.isSpeakerApply());
            for (int j = 0; j < applyFemaleList.size(); j++) {
              ActionApply actionApply_1 = applyFemaleList.get(j);
              if (actionApply_1.getUid().equals(actionApply.getUid())) {
                applyFemaleList.remove(actionApply_1);
              }
            }
            applyFemaleList.add(actionApply);

            break;
          }
        }
      }

      updateOnlineCount();
    }
  }

  private void addApplyDel(ActionApply actionApply) {
    if (isOwner) {
      // Withdrawing an apply only changes the lists in room type "2"; in other types nothing
      // happens.
      if("2".equals(roomType)){
        int index = actionApply.getGender() != 2 ? 1:2;
        if(index == 2){
          for (int i = 0; i < applyFemaleList.size(); i++) {
            ActionApply actionApply_1 = applyFemaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyFemaleList.remove(actionApply_1);
            }
          }
          for (int i = 0; i < femaleList.size(); i++) {
            ChatMessage chatMessage = femaleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              femaleList.remove(chatMessage);
            }
          }
        }else {
          for (int i = 0; i < applyMaleList.size(); i++) {
            ActionApply actionApply_1 = applyMaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyMaleList.remove(actionApply_1);
            }
          }
          for (int i = 0; i < maleList.size(); i++) {
            ChatMessage chatMessage = maleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              maleList.remove(chatMessage);
            }
          }
        }

        updateOnlineCount();
      }
    }
  }

  //从在线列表移除
  private void removeUser(String uid) {
    if (maleList != null) {
      for (ChatMessage userInfo1 : maleList) {
        if (userInfo1.getUid().equals(uid)) {
          maleList.remove(userInfo1);
          // The break right after remove stops the for-each from stepping the iterator again after
          // the list has changed; each list loses at most the first matching entry.
          break;
        }
      }
    }
    if (femaleList != null) {
      for (ChatMessage userInfo1 : femaleList) {
        if (userInfo1.getUid().equals(uid)) {
          femaleList.remove(userInfo1);
          break;
        }
      }
    }
    if (applyMaleList != null) {
      for (ActionApply actionApply1 : applyMaleList) {
        if (actionApply1.getUid().equals(uid)) {
          applyMaleList.remove(actionApply1);
          break;
        }
      }
    }
    if (applyFemaleList != null) {
      for (ActionApply actionApply1 : applyFemaleList) {
        if (actionApply1.getUid().equals(uid)) {
          applyFemaleList.remove(actionApply1);
          break;
        }
      }
    }
    if (onlineList != null) {
      for (ChatMessage userInfo1 : onlineList) {
        if (userInfo1.getUid().equals(uid)) {
          onlineList.remove(userInfo1);
          break;
        }
      }
    }
    if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
      if (onlineList != null) {
        roomOnlineUserDialogFragment.setOnlineList(onlineList);
      }
    }
    updateOnlineCount();
    //判断下麦
    for (int i = 1; i < chatSpeakerList.size(); i++) {
      ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
      if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil
          .isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(uid)) {
        if (i == 1) {
          singRoomAgoraManager.speakerOffAction(chatSpeaker.getUid(),false,1);
          resetSpeakerRank1();
          chatSpeaker.resetSpeaker();
          // The reset object stays in the list, so the seat keeps its slot with cleared data.
          chatSpeakerList.set(i, chatSpeaker);
          // Pending interest messages are dropped once a speaker leaves a seat.
          if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
          }

        } else if (i == 2) {
          singRoomAgoraManager.speakerOffAction(chatSpeaker.getUid(),false,2);
          resetSpeakerRank2();
          chatSpeaker.resetSpeaker();
          chatSpeakerList.set(i, chatSpeaker);
          if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
          }

        }
      }
    }
    // The owner's invite dialog is refreshed so it no longer offers the user who left.
    if (isOwner) {
      if (inviteSpeakerDialogFragment != null
          && inviteSpeakerDialogFragment.isVisible()) {
        inviteSpeakerDialogFragment
            .updateInviteData();
      }
    }
  }

  //更新在线人数
  private void updateOnlineCount() {
    // Only the owner sees these counts; for others this does nothing.
    if (isOwner) {
      if("2".equals(roomType)){
        StringBuilder stringBuilder = new StringBuilder();
        // Room type "2" shows the apply count and whether the seat has a stream, so the label
        // reads "N申请/0在线" or "N申请/1在线". This reads seats 1 and 2, so chatSpeakerList must hold at
        // least three entries.
        anchor_guest1_online.setText(stringBuilder.append(applyMaleList.size()).append("申请/")
            .append(FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 0 : 1).append("在线")
            .toString());
        stringBuilder.delete(0, stringBuilder.toString().length());
        anchor_guest2_online.setText(stringBuilder.append(applyFemaleList.size()).append("申请/")
            .append(FormatUtil.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 0
                : 1).append("在线").toString());
      }else {
        // Blacklisted users are left out of the online count, and the result never drops below 0:
        // 5 males with 2 blacklisted and 3 applies give "3申请/3在线".
        int maleTemp = maleList.size();
        if (!CommonHelper.isEmpty(maleList)) {
          for (ChatMessage chatMessage : maleList) {
            if (BlackListHelper.isHasBlackList(this, chatMessage.getUid())) {
              --maleTemp;
            }
          }
          if (maleTemp < 0) {
            maleTemp = 0;
          }
        }
        StringBuilder stringBuilder = new StringBuilder();
        anchor_guest1_online.setText(
            stringBuilder.append(applyMaleList.size()).append("申请/")
                .append(maleTemp)
                .append("在线").toString());
        int femaleTemp = femaleList.size();
        if (!CommonHelper.isEmpty(femaleList)) {
          for (ChatMessage chatMessage : femaleList) {
            if (BlackListHelper.isHasBlackList(this, chatMessage.getUid())) {
              --femaleTemp;
            }
          }
          if (femaleTemp < 0) {
            femaleTemp = 0;
          }
        }
        stringBuilder.delete(0, stringBuilder.toString().length());
        anchor_guest2_online
            .setText(stringBuilder.append(applyFemaleList.size()).append("申请/")
                .append(femaleTemp)
                .append("在线")
                .toString());
      }

    }
  }

}
