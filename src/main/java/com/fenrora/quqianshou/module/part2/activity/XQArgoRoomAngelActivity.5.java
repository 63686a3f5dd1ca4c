package com.fenrora.quqianshou.module.part2.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.activity.RedPacketActivity;
import com.fenrora.quqianshou.module.helper.RedPacketHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.widget.RoomInputView;
import java.util.ArrayList;
import java.util.List;

public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private String roomType;
    private boolean isForbidSpeak;
    private String rid;
    private boolean showAfterView;
    private ChatMessage cardMsg;
    private UserPresenter userPresenter;
    private LoveBindHelper loveBindHelper;

    // 赠送礼物的时候，判断是否需要显示 "连击计数"  PAG 效果
    private GiftContinueHandler mGiftContinueHandler;
    private boolean mGiftContinueShowed;
    private RoomInputView roomInputView;
    private GiftHandler giftHandler;
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    private EnterRoom enterRoom;
    // 安心绑系列动画类
    private AngelAnimHandler angelAnimHandler;
    // 安心绑送壕车和免费上麦区动效播放过程中状态
    private List<ActionOnAngelBind> angelAnimList;
    private boolean angelAnimPlayState = false;

    private View layout_apply;
    private TextView btn_apply_tag;
    private ImageView btn_apply;
    private int mCurInitSelectIndex = 0;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;
    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ImageView anchor_view_guest5_invite;
    private ImageView anchor_view_guest6_invite;

    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest6;

    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest41;
    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest61;

    private View iv_fun5;
    private View iv_fun6;
    private View layout_fun1;
    private View layout_fun2;
    private View layout_fun3;
    private View layout_fun4;
    private View layout_fun5;
    private View layout_fun6;

    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);

    private void showBackCheckDialog() {
        CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
        bundle.putString("cancel_content", "取消");
        bundle.putString("confirm_content", "确定");
        commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before finish() so it is not left attached to a
                // finishing activity.
                commonButtonDialogFragment.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                commonButtonDialogFragment.dismiss();
            }
        });
        // Arguments are attached before show() so the fragment can read its texts when it is
        // created.
        commonButtonDialogFragment.setArguments(bundle);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
    }

    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                // Once KEY_RED_PACKET_DIALOG is set, the red packet page opens directly. Until
                // then, the get-red-packet tag is shown instead.
                if (Preference.getBoolean(XQArgoRoomAngelActivity.this, "KEY_RED_PACKET_DIALOG")) {
                    RedPacketActivity.start(XQArgoRoomAngelActivity.this);
                } else {
                    mRedPacketHelper.showGetRedPacketTag();
                }
            }

            @Override
            public boolean isForbidSpeak() {
                // The forbid state is read fresh on every query and also stored in the field, so
                // the field holds the latest answer given to the input view.
                isForbidSpeak = RoomHelper.isForbidSpeaker(XQArgoRoomAngelActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(XQArgoRoomAngelActivity.this, rid);
            }

            @Override
            public void onBack() {
                showBackCheckDialog();
            }

            @Override
            public void onShowGift() {
                // Every open from the input bar starts the gift picker at index 0, resetting any
                // index kept from before.
                mCurInitSelectIndex = 0;
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                checkShareCondition();
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }
        });
    }

    /**
     * Binds the two effect helpers to their own containers, so entry banners and other effects use
     * separate layouts. Leftover child views are removed first, so binding again does not stack
     * old views.
     */
    private void initPagView() {
        RelativeLayout pagViewLayout = findViewById(R.id.rl_pagView_container);
        if (pagViewLayout.getChildCount() > 0) {
            pagViewLayout.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(this, userPresenter, pagViewLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int playType) {
                if (effectAnimBuild == null) {
                    return;
                }
                // playType 0 goes to playSound and any other value to playSounds. Nothing plays
                // when the voice is empty.
                if (playType == 0) {
                    if (FormatUtil.isNotEmpty(effectAnimBuild.getAnimVoice())) {
                        playSound(effectAnimBuild.getAnimVoice());
                    }
                } else {
                    if (FormatUtil.isNotEmpty(effectAnimBuild.getAnimVoice())) {
                        playSounds(effectAnimBuild.getAnimVoice());
                    }
                }
            }

            @Override
            public void endPlay(int status) {
                switch (status) {
                    // Status 0 closes the combo box only while showAfterView is false.
                    case 0:
                        // 置空 关闭连击框
                        if (!showAfterView && giftHandler != null) {
                            giftHandler.sendEmptyMessage(100);
                        }
                        break;
                    // Status 3 ends an angel bind animation. The play flag is cleared and the
                    // finished head of angelAnimList is dropped before either handler is messaged,
                    // so both handlers see the queue without the finished item.
                    case 3:
                        angelAnimPlayState = false;
                        if (angelAnimList != null && angelAnimList.size() > 0) {
                            angelAnimList.remove(0);
                        }
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                        if (angelAnimHandler != null) {
                            angelAnimHandler.sendEmptyMessage(0);
                        }
                        break;
                    // The flag is reset before the handler is messaged, so the handler sees the
                    // combo effect as no longer shown.
                    case 4:
                        // 置空 - 关闭连击框
                        mGiftContinueShowed = false;
                        if (mGiftContinueHandler != null) {
                            mGiftContinueHandler.sendEmptyMessage(100);
                        }
                        break;
                }
                // Runs for every end status, including ones the switch ignores, after the switch
                // has updated local state.
                if (loveBindHelper != null) {
                    loveBindHelper.setPagePlayEndState(status, cardMsg);
                }
            }
        }, 0);

        RelativeLayout enterPagViewLayout = findViewById(R.id.rl_pagView_enter_banner_container);
        if (enterPagViewLayout.getChildCount() > 0) {
            enterPagViewLayout.removeAllViews();
        }
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, enterPagViewLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int playType) {
                if (effectAnimBuild == null) {
                    return;
                }

                // Banner sounds always use playSounds, whatever the playType.
                if (FormatUtil.isNotEmpty(effectAnimBuild.getAnimVoice())) {
                    playSounds(effectAnimBuild.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int status) {
            }
        }, 0);
    }

    /**
     * Each guest N invite icon controls the layout_group at N+1. For example, guest1 controls
     * group2. The group is hidden with alpha rather than visibility, so the layout keeps its size
     * and position.
     */
    private void checkRoomBG() {
        if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE) {
            layout_group2.setAlpha(0);
        } else {
            layout_group2.setAlpha(1);
        }
        if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE) {
            layout_group3.setAlpha(0);
        } else {
            layout_group3.setAlpha(1);
        }
        if (anchor_view_guest3_invite.getVisibility() == View.VISIBLE) {
            layout_group4.setAlpha(0);
        } else {
            layout_group4.setAlpha(1);
        }
        if (anchor_view_guest4_invite.getVisibility() == View.VISIBLE) {
            layout_group5.setAlpha(0);
        } else {
            layout_group5.setAlpha(1);
        }
        if (anchor_view_guest5_invite.getVisibility() == View.VISIBLE) {
            layout_group6.setAlpha(0);
        } else {
            layout_group6.setAlpha(1);
        }
        if (anchor_view_guest6_invite.getVisibility() == View.VISIBLE) {
            layout_group7.setAlpha(0);
        } else {
            layout_group7.setAlpha(1);
        }
    }

    /**
     * Picks the apply button's tag text. Order of precedence: room type "2" (no change at all),
     * gender 2 (tag hidden), speaker cards, free uses, share uses, then the paid "玫瑰x20" label.
     */
    private void checkApplyTag(boolean isCheckFreeNum, String autoApply) {
        // For room type "2" the method returns without touching layout_apply, so its visibility
        // stays whatever it was.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        if (Preference.getInt(this, "userGender") == 2) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setVisibility(View.INVISIBLE);
            return;
        }
        btn_apply_tag.setVisibility(View.VISIBLE);

        int cardCount = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
        // A positive card count wins over free and share uses and returns before any counter is
        // charged.
        if (cardCount > 0) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText(String.format("上麦卡%s次", cardCount));
            return;
        }

        // The counters are charged only when autoApply is not "card", isCheckFreeNum is set and
        // the user gender is 1. The charge runs before freeNum is read, so the label below already
        // shows the use just taken.
        if (FormatUtil.isEmpty(autoApply) || !"card".equals(autoApply)) {
            if (isCheckFreeNum && Preference.getInt(this, "userGender") == 1) {
                if ((3 - Preference.getInt(this, "speakerFree")) > 0) {
                    // Once the three free uses are gone, each further apply takes 20 off the
                    // locally stored "diamond" count. For example, with speakerFree at 3, a
                    // diamond of 100 becomes 80 and speakerFree stays at 3.
                    Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                } else {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
            }
        }

        Preference.getInt(this, "diamond");
        // speakerFree counts free uses already taken out of 3. For example, speakerFree 1 gives
        // "免费上麦2次".
        int freeNum = 3 - Preference.getInt(this, "speakerFree");
        int undeliveredNum = Preference.getInt(this, "key_speaker_share_count");
        // Share-earned uses left for the day. For example, key_speaker_share_count 3 with
        // speakerShare 1 gives "今日免费2/3次". The label falls back to this only when freeNum is 0 or
        // below.
        int undelivered = undeliveredNum - Preference.getInt(this, "speakerShare");
        Log.d("AngelActivity", "checkApplyTag: " + undelivered);
        if (freeNum > 0) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText(String.format("免费上麦%s次", freeNum));
        } else if (undelivered > 0) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText(String.format("今日免费%s/%s次", undelivered, undeliveredNum));
        } else {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText("玫瑰x20");
        }
    }

    /**
     * Sets one listener on the given view that picks the seat by view id. avatar_rank_guest6 maps
     * to index 0 and avatar_rank_guestN1 to index N. chatSpeakerList must hold more entries than
     * the index used, or get() throws. Ids not listed do nothing.
     */
    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_guest6:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), 0, true);
                        break;
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), 1, true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), 2, true);
                        break;
                    case R.id.avatar_rank_guest31:
                        updateSpeakerRanks(chatSpeakerList.get(3).getStreamId(), 3, true);
                        break;
                    case R.id.avatar_rank_guest41:
                        updateSpeakerRanks(chatSpeakerList.get(4).getStreamId(), 4, true);
                        break;
                    case R.id.avatar_rank_guest51:
                        updateSpeakerRanks(chatSpeakerList.get(5).getStreamId(), 5, true);
                        break;
                    case R.id.avatar_rank_guest61:
                        updateSpeakerRanks(chatSpeakerList.get(6).getStreamId(), 6, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each iv_funN toggles only its own layout_funN between VISIBLE and GONE. Any state other than
     * VISIBLE, INVISIBLE included, becomes VISIBLE.
     */
    private void initFunEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_fun1:
                        if (layout_fun1.getVisibility() == View.VISIBLE) {
                            layout_fun1.setVisibility(View.GONE);
                        } else {
                            layout_fun1.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun2:
                        if (layout_fun2.getVisibility() == View.VISIBLE) {
                            layout_fun2.setVisibility(View.GONE);
                        } else {
                            layout_fun2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun3:
                        if (layout_fun3.getVisibility() == View.VISIBLE) {
                            layout_fun3.setVisibility(View.GONE);
                        } else {
                            layout_fun3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun4:
                        if (layout_fun4.getVisibility() == View.VISIBLE) {
                            layout_fun4.setVisibility(View.GONE);
                        } else {
                            layout_fun4.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun5:
                        if (layout_fun5.getVisibility() == View.VISIBLE) {
                            layout_fun5.setVisibility(View.GONE);
                        } else {
                            layout_fun5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun6:
                        if (layout_fun6.getVisibility() == View.VISIBLE) {
                            layout_fun6.setVisibility(View.GONE);
                        } else {
                            layout_fun6.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * anchor_name maps to seat 0 and anchor_name_guestN to seat N. The same size rule on
     * chatSpeakerList applies. A seat with an empty uid opens nothing.
     */
    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_name:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest5:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest6:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(), 10005);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
