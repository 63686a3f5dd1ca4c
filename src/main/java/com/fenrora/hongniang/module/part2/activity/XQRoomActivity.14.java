/*
 * Keeps the member lists of a live room and tears the room down when it closes. The current user
 * is left out of the lists. addUser, addApply and removeUser change the gender lists (maleList,
 * femaleList), the request lists (applyMaleList, applyFemaleList) and onlineList, matching entries
 * by uid. Each of them then calls updateOnlineCount, which rewrites the owner's two count labels.
 * removeUser also frees a guest seat in chatSpeakerList when that user held it. onDestroy clears
 * the main-thread handlers and animations, releases the media players, posts events, unregisters
 * from EventBus and leaves the room before calling super.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Every non-self user of either gender, deduplicated by uid; passed whole to allAdapter after
     * each change.
     */
    private ArrayList<ChatMessage> onlineList;

    private ChatAllAdapter allAdapter;
    private ZegoLiveRoom zegoLiveRoom;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ConstraintLayout anchor_view_guest2_invite;
    private ConstraintLayout anchor_view_guest1_invite;
    private View layout_group1;
    private View layout_group2;
    private View layout_online;
    /**
     * Seat slots read by index: removeUser handles indexes 1 and 2 as guest seats.
     * updateOnlineCount counts a seat as occupied when its stream id is not empty.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Compared against 300 in onDestroy, which reports ownerSy / 10 together with the time elapsed
     * since kbTime.
     */
    private float ownerSy;
    private long kbTime;
    /**
     * Gates addApply and updateOnlineCount, so for non-owners those lists and labels are never
     * rebuilt.
     */
    private boolean isOwner;
    /**
     * The value "2" switches addApply and updateOnlineCount to a mode that works from the
     * applicant's gender and the seat streams.
     */
    private String roomType;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;
    private BDDialog bdDialog;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private UserPresenter userPresenter;
    /**
     * Bound to the main looper so hitEgg runs on the UI thread; any message triggers it, whatever
     * its what code.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };
    /**
     * Any message delivered here makes checkAngelList run on the UI thread.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private RedPacketView redPacketView;
    private MaoziEnterView mzEnterView;
    /**
     * Messages here only hide maoZiView, so a delayed send works as a timeout for that view.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Same timeout pattern as spoofHandler, hiding treeView instead.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private GiftAfterView giftAfterView;
    /**
     * Each message asks giftAfterView to redraw from the current giftList.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private ImageView iv_cj6;
    private ImageView iv_cj5;
    private View layout_cj;

    /**
     * When the uid equals the stored "userId" preference, the lists are left alone but the labels
     * are still refreshed. Otherwise gender 2 goes to femaleList and any other value to maleList;
     * each list is checked by a linear uid scan before appending.
     */
    private void addUser(ChatMessage message) {
        if (!message.getUid().equals(Preference.getString(this, "userId"))) {
            int gender = message.getGender();
            if (gender == 2) {
                boolean have = false;//是否已在列表中
                for (ChatMessage cm : femaleList) {
                    if (cm.getUid().equals(message.getUid())) {
                        have = true;
                    }
                }
                // 如果不存在直接添加
                if (!have) {
                    femaleList.add(message);
                }
            } else {
                boolean have = false;//是否已在列表中
                for (ChatMessage cm : maleList) {
                    if (cm.getUid().equals(message.getUid())) {
                        have = true;
                    }
                }
                // 如果不存在直接添加
                if (!have) {
                    maleList.add(message);
                }
            }
            // The online list is deduplicated separately from the gender lists, so a user appears
            // there once whichever gender list took them.
            boolean have = false;//是否已在列表中
            for (ChatMessage cm : onlineList) {
                if (cm.getUid().equals(message.getUid())) {
                    have = true;
                }
            }
            // 如果不存在直接添加
            if (!have) {
                onlineList.add(message);
            }
            // The adapter may not exist yet; the lists are still filled, so a later setData shows
            // this user.
            if (allAdapter != null)
                allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * Only the owner tracks requests; other roles ignore the message entirely. Both branches drop
     * any request already stored for the uid before appending the new one, so the newest request
     * stands last in its list.
     */
    private void addApply(ActionApply message) {
        if (isOwner) {
            // Outside room type "2", a request counts only when the uid is already in maleList or
            // femaleList. The match found takes the request's speakerApply flag, and the request
            // is filed in the list matching where the member was found, not by the request's
            // gender. A uid found in neither list is not recorded.
            if (!"2".equals(roomType)) {
                for (int i = 0; i < maleList.size(); i++) {
                    ChatMessage cm = maleList.get(i);
                    if (cm.getUid().equals(message.getUid())) {
                        cm.setSpeakerApply(message.isSpeakerApply());
                        for (int j = 0; j < applyMaleList.size(); j++) {
                            ActionApply a = applyMaleList.get(j);
                            if (a.getUid().equals(message.getUid())) {
                                applyMaleList.remove(a);
                            }
                        }
                        applyMaleList.add(message);
                        // The break ends the scan after the first matching member.
                        break;
                    }
                }
                for (int i = 0; i < femaleList.size(); i++) {
                    ChatMessage cm = femaleList.get(i);
                    if (cm.getUid().equals(message.getUid())) {
                        cm.setSpeakerApply(message.isSpeakerApply());
                        for (int j = 0; j < applyFemaleList.size(); j++) {
                            ActionApply a = applyFemaleList.get(j);
                            if (a.getUid().equals(message.getUid())) {
                                applyFemaleList.remove(a);
                            }
                        }
                        applyFemaleList.add(message);
                        break;
                    }
                }
            } else {
                // In room type "2" the request's own gender picks the lists, and the applicant
                // need not be a known member.
                if (message.getGender() == 2) {
                    for (int j = 0; j < applyFemaleList.size(); j++) {
                        ActionApply a = applyFemaleList.get(j);
                        if (a.getUid().equals(message.getUid())) {
                            applyFemaleList.remove(a);
                        }
                    }
                    applyFemaleList.add(message);
                    // Any member entry with this uid is removed here and rebuilt from the request
                    // below. Its speakerApply is forced true, and it moves to the end of the
                    // gender list.
                    for (int i = 0; i < femaleList.size(); i++) {
                        ChatMessage cm = femaleList.get(i);
                        if (cm.getUid().equals(message.getUid())) {
                            femaleList.remove(cm);
                        }
                    }
                    // Only avatar, nickname, age, location, gender, diamond and uid are copied;
                    // other fields of an earlier entry are not carried over.
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setAvatar(message.getAvatar());
                    chatMessage.setNickName(message.getNickName());
                    chatMessage.setAge(message.getAge());
                    chatMessage.setLocation(message.getLocation());
                    chatMessage.setGender(message.getGender());
                    chatMessage.setSpeakerApply(true);
                    chatMessage.setDiamond(message.getDiamond());
                    chatMessage.setUid(message.getUid());
                    femaleList.add(chatMessage);
                } else {
                    for (int j = 0; j < applyMaleList.size(); j++) {
                        ActionApply a = applyMaleList.get(j);
                        if (a.getUid().equals(message.getUid())) {
                            applyMaleList.remove(a);
                        }
                    }
                    applyMaleList.add(message);
                    for (int i = 0; i < maleList.size(); i++) {
                        ChatMessage cm = maleList.get(i);
                        if (cm.getUid().equals(message.getUid())) {
                            maleList.remove(cm);
                        }
                    }
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setAvatar(message.getAvatar());
                    chatMessage.setNickName(message.getNickName());
                    chatMessage.setAge(message.getAge());
                    chatMessage.setLocation(message.getLocation());
                    chatMessage.setGender(message.getGender());
                    chatMessage.setSpeakerApply(true);
                    chatMessage.setDiamond(message.getDiamond());
                    chatMessage.setUid(message.getUid());
                    maleList.add(chatMessage);
                }
            }
            // Runs only on the owner path, since the whole method is skipped for non-owners.
            updateOnlineCount();
        }
    }

    /**
     * Each list is null-checked, and only the first entry matching the uid is removed from it. The
     * break right after each remove ends the for-each before it advances over the changed list.
     */
    private void removeUser(String uid) {
        if (maleList != null) {
            for (ChatMessage cm : maleList) {
                if (cm.getUid().equals(uid)) {
                    maleList.remove(cm);
                    break;
                }
            }
        }
        if (femaleList != null) {
            for (ChatMessage cm : femaleList) {
                if (cm.getUid().equals(uid)) {
                    femaleList.remove(cm);
                    break;
                }
            }
        }
        if (applyMaleList != null) {
            for (ActionApply a : applyMaleList) {
                if (a.getUid().equals(uid)) {
                    applyMaleList.remove(a);
                    break;
                }
            }
        }
        if (applyFemaleList != null) {
            for (ActionApply a : applyFemaleList) {
                if (a.getUid().equals(uid)) {
                    applyFemaleList.remove(a);
                    break;
                }
            }
        }

        if (onlineList != null) {
            for (ChatMessage cm : onlineList) {
                if (cm.getUid().equals(uid)) {
                    onlineList.remove(cm);
                    break;
                }
            }
        }
        // Refreshed even when nothing matched, so the adapter always ends with the current
        // onlineList.
        if (allAdapter != null && onlineList != null)
            allAdapter.setData(onlineList);

        updateOnlineCount();

        // Index 0 is never checked here; only seats from 1 upward can be freed by a user leaving.
        // A seat matches only when both its stream id and uid are non-empty and the uid equals the
        // leaving one.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(uid)) {
                // The stream stops for any matching seat, but only seats 1 and 2 get their views
                // reset below.
                zegoLiveRoom.stopPlayingStream(chatSpeaker.getStreamId());
                switch (i) {
                    case 1:
                        // Shows the invite control again, hides the seat group with alpha 0,
                        // resets its rank view and clears the speaker object before storing it
                        // back. Pending interestHandler work is dropped because the seat is now
                        // empty.
                        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                        layout_group1.setAlpha(0);
                        resetSpeakerRank1();
                        chatSpeaker.resetSpeaker();
                        chatSpeakerList.set(i, chatSpeaker);
                        if (interestHandler != null) {
                            interestHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                        layout_group2.setAlpha(0);
                        resetSpeakerRank2();
                        chatSpeaker.resetSpeaker();
                        chatSpeakerList.set(i, chatSpeaker);
                        if (interestHandler != null) {
                            interestHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                }
            }
        }
        // For the owner, the invite data is rebuilt only while layout_online is visible.
        if (isOwner) {
            if (layout_online.getVisibility() == View.VISIBLE) {
                updateInviteData();
            }
        }
    }

    /**
     * Writes "<requests>申请/<online>在线" into the two owner labels, the first from the male-side
     * lists and the second from the female side. In room type "2" the online part is 0 or 1, from
     * whether seat 1 or seat 2 has a stream. Otherwise it is the gender list size, e.g. 3 male
     * requests and 5 males give "3申请/5在线".
     */
    private void updateOnlineCount() {
        if (isOwner) {
            if ("2".equals(roomType)) {
                StringBuilder sb = new StringBuilder();
                sb.append(applyMaleList.size()).append("申请/")
                        .append(FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 0 : 1)
                        .append("在线");
                anchor_guest1_online.setText(sb.toString());
                // The builder is cleared and reused for the second label.
                sb.delete(0, sb.toString().length());
                sb.append(applyFemaleList.size()).append("申请/")
                        .append(FormatUtil.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 0 : 1)
                        .append("在线");
                anchor_guest2_online.setText(sb.toString());
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(applyMaleList.size()).append("申请/").append(maleList.size()).append("在线");
                anchor_guest1_online.setText(sb.toString());

                sb.delete(0, sb.toString().length());
                sb.append(applyFemaleList.size()).append("申请/").append(femaleList.size()).append("在线");
                anchor_guest2_online.setText(sb.toString());
            }
        }
    }

    private CardDismissHandler cardDismissHandler;
    private SVGAImageView imageView_svga;
    private SVGAImageView imageView_svga_special;
    private View layout_special_gift;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private DialogHandler dialogHandler;
    private TimeHandler timeHandler;
    private RecommendHandler recommendHandler;
    private GiftHandler giftHandler;
    private InterestHandler interestHandler;
    private QRHandler qrHandler;
    private SpeakerHandler speakerHandler;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private DiamondGiftView animation100;
    private BalloonView animation6;
    private ImageView animation_image3;

    private BlessEnterView blessEnterView;

    private ShopEnterView shopEnterView;

    private LaborEnterView laborEnterView;

    private WomenKingEnterView womenKingEnterView;

    @Override
    protected void onDestroy() {
        if (freeHandler != null) {
            freeHandler.removeCallbacksAndMessages(null);
        }
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if (bdDialog != null && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }
        // The event carries the milliseconds since kbTime and ownerSy cast to long, then divided
        // by 10. For ownerSy 450.7 the cast gives 450, sent as 45. Nothing is posted at 300 or
        // below.
        if (isOwner && ownerSy > 300) {
            EventBus.getDefault().post(new CustomEvent(40011, System.currentTimeMillis() - kbTime,
                    (long) ownerSy / 10));
        }
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();

        if (inviteCountDownHandler != null) {
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }
        if (angel1View != null) {
            angel1View.clearAnimator();
        }
        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (qr1View != null) {
            qr1View.clearAnimator();
        }
        if (qr2View != null) {
            qr2View.clearAnimator();
        }
        if (qr3View != null) {
            qr3View.clearAnimator();
        }
        if (blessEnterView != null) {
            blessEnterView.clearAnimator();
        }
        if (womenKingEnterView != null) {
            womenKingEnterView.clearAnimator();
        }
        if (mzEnterView != null) {
            mzEnterView.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        if (laborEnterView != null) {
            laborEnterView.clearAnimator();
        }
        if (animation100 != null) {
            animation100.clearAnimator();
        }
        if (animation_image3 != null) {
            animation_image3.clearAnimation();
        }
        if (imageView_svga != null) {
            imageView_svga.clearAnimation();
        }
        if (animation6 != null) {
            animation6.clearAnimator();
        }
        if (imageView_svga_special != null)
            imageView_svga_special.clearAnimation();
        if (layout_special_gift != null)
            layout_special_gift.clearAnimation();
        // Animator and handler fields are nulled after being cleared, so their null checks skip
        // them if this code is reached again.
        showAnimator = null;
        hideAnimator = null;
        // Detaches this activity from the presenter so later presenter callbacks do not reach it.
        userPresenter.detachView();
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler = null;
        if (eggHandler != null) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;

        if (acChangeHandler != null) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        acChangeHandler = null;
        acXAnimator = null;
        acYAnimator = null;
        if (cardDismissHandler != null) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        // Event 88888 is posted while this activity is still registered, then it unregisters and
        // leaves the room.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        leaveRoom();

        redHandler.removeCallbacksAndMessages(null);
        redHandler = null;
        // redHandler, redPacketView and giftAfterView are used without null checks, so they must
        // already exist by the time the activity is destroyed.
        redPacketView.clearAnimator();

        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
        }
        if (spoofHandler != null) {
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (laborHandler != null) {
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped, released and nulled, so it is not used again after release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // Animations are cleared only where one is attached.
        if (iv_cj6 != null && iv_cj6.getAnimation() != null) {
            iv_cj6.clearAnimation();
        }
        if (iv_cj5 != null && iv_cj5.getAnimation() != null) {
            iv_cj5.clearAnimation();
        }
        if (layout_cj != null && layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        // The superclass teardown runs last, after all handlers, players and the room connection
        // have been closed.
        super.onDestroy();
    }


}
