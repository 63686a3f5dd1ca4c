/*
 * Builds the live room screen in one pass of initView. It looks up the views, attaches click and
 * keyboard listeners, builds the pairing, activity, recharge and join dialogs, and finally enters
 * or initializes the room named by rid and roomType. initView runs again in place when the user
 * picks another room from the room list. For that reason it first clears pending messages on its
 * Handler fields and rebuilds the per-room lists, but creates Handlers, dialogs, the EventBus
 * registration and the presenter only when they are missing. Owner status, found by comparing the
 * stored userId with rid, splits the screen into a host branch (invites, seat management, online
 * panel) and a guest branch (apply button).
 */
package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.adapter.XQRoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.KeyboardLayout;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.NotInterestView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Activity that also implements UserView, so the UserPresenter attached in initView can report
 * back to it. All state lives in instance fields shared between the listeners set up in initView.
 * Many fields keep their values across a room switch, because initView runs again on the same
 * instance rather than starting a new activity.
 */
public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Set to 20 by the left button or 100 by the right button of the jd dialog, at the moment a
     * countdown starts.
     */
    private int EggAmount;
    /**
     * In the select-all handler, a value of 1 picks the female lists and any other value picks the
     * male lists.
     */
    private int INVITEGENDER;  //哪个类型被选中
    /**
     * Reset to 0 each time initView runs.
     */
    private int TIME;
    /**
     * Chooses which list the select-all control acts on: 1 for the NearBy lists, 2 for the
     * familiar lists, 3 for the group lists. Any other value makes that control do nothing.
     */
    private int TITLETAG;
    /**
     * Filled by checkActive(), which initView calls before reading it. Each entry is a type
     * string; only "eggNewYear" and "slot" get an icon and a click action in this method.
     */
    private ArrayList<String> acList;
    /**
     * Index into acList. The image_dan click reduces it modulo the list size, so it can keep
     * growing without going out of range. For example, acType 5 with two entries selects index 5 %
     * 2 = 1.
     */
    private int acType;
    /**
     * Pair of 500 ms scale animations from 0 to 1 on image_dan. They are created here and started
     * elsewhere.
     */
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatMessageNewAdapter adapter;
    private ChatAllAdapter allAdapter;
    /**
     * One flag shared by every list the select-all control can target. Switching TITLETAG or
     * INVITEGENDER does not reset it, so the next tap toggles from whatever state the last list
     * left it in.
     */
    private boolean allSelected;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private ConstraintLayout anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private ConstraintLayout anchor_view_guest2_invite;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private DiamondGiftView animation100;
    private BalloonView animation6;
    private ImageView animation_image3;
    /**
     * Both apply lists are created only in the owner branch of initView, so they stay null for a
     * guest.
     */
    private ArrayList<ActionApply> applyFemaleList;
    private ArrayList<ActionApply> applyMaleList;
    private JSONObject avatarObject;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private View bView;
    private View backView;
    private BlessEnterView blessEnterView;
    private ImageView btn_all_invite;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_gift_all; //所有礼物
    private TextView btn_gift_and_package; //背包礼物
    private TextView btn_group_join;
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private TextView btn_room_change;
    private ImageView btn_share;
    private TextView btn_title4;
    /**
     * Only cleared in initView, never created there.
     */
    private CardDismissHandler cardDismissHandler;
    /**
     * Read when the normal SVGA animation finishes, to decide whether a card collection prompt
     * should appear for the current user.
     */
    private ChatMessage cardMsg;
    /**
     * Set to true by the room-list click just before initView runs again. That makes the re-run
     * skip EventBus registration and presenter creation. Nothing in initView sets it back to false
     * once it is true.
     */
    private boolean changeRoom;
    /**
     * When true and the user owns the room, initView calls initRoom() instead of enterRoom(). Both
     * paths clear it afterwards.
     */
    private boolean changeZSANDDTRoom;
    /**
     * Rebuilt with three empty ChatSpeaker entries on every initView. The pairing bind button
     * reads indices 1 and 2, so the list must keep at least three entries.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Starts at 3 when a jd countdown begins and is shown in the button's text view.
     */
    private int countDown;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    /**
     * Opened in WebActivity from the activity link in the jd dialog, but only when it is
     * non-empty.
     */
    private String danUrl;
    private DialogHandler dialogHandler;
    private View dialog_gift_back;
    private ImageView dialog_gift_iv;
    private ImageView dialog_gift_state;
    private TextView dialog_gift_title;
    private TextView dialog_gift_title_sub;
    private TextView dialog_heart;
    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    private TextView dialog_info_tag4;
    private TextView dialog_info_tag5;
    private TextView dialog_info_tag6;
    /**
     * The join-group button does nothing until this and its owner info are both non-null.
     */
    private EnterRoom enterRoom;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<NearBy.User> femaleUserList;
    /**
     * Set to true on every initView run.
     */
    private boolean firstToShow;
    /**
     * Every charge confirmation in this method sets it to false before creating an order.
     */
    private boolean fromBD;
    /**
     * Consumed once: when set, initView clears it and calls request5() instead of entering the
     * room the normal way.
     */
    private boolean fromNotification;
    private GiftAfterView giftAfterView;
    private GiftHandler giftHandler;
    /**
     * goodsCount and goodsPrice are copied from the chosen Charge just before an order is created,
     * so they always describe the most recent recharge choice.
     */
    private int goodsCount;
    private String goodsPrice;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView header_title;
    private ObjectAnimator hideAnimator;
    private SVGAImageView imageView_svga;
    private SVGAImageView imageView_svga_special;
    private ImageView image_dan;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    /**
     * Last keyboard state seen. The keyboard listener compares against it so layout changes happen
     * only on transitions, not on repeated callbacks with the same state.
     */
    private boolean inputActived;
    private EditText input_message;
    private InterestHandler interestHandler;
    /**
     * Guard for the jd dialog. Once a countdown starts, both buttons ignore taps until something
     * outside this method clears it.
     */
    private boolean isActive;
    private boolean isForbidSpeak;
    private boolean isInvited;
    /**
     * True when the stored userId equals rid. Recomputed on every initView run, so a room switch
     * re-evaluates it for the new rid.
     */
    private boolean isOwner;
    private ImageView iv_a1;
    private ImageView iv_a2;
    private ImageView iv_a3;
    private ImageView iv_ql_icon;
    private ImageView iv_sp;
    /**
     * Built once per initView and reused. The result dialog's continue button reopens it.
     */
    private AlertDialog jdDialog;
    private AlertDialog jdGiftDialog;
    private AlertDialog joinDialog;
    /**
     * Height given to bView while the soft keyboard is open: 16 dp converted to pixels by
     * FormatUtil.Dp2Px.
     */
    private int keyHeight;
    private KeyboardLayout keyboardLayout;
    private LaborEnterView laborEnterView;
    private View layout_all_invite;
    private View layout_apply;
    private View layout_finish;
    private View layout_gift;
    private TextView layout_gift_diamond_left;
    private ImageView layout_gift_icon;
    private View layout_group1;

    /**
     * Wires the whole screen and starts the room session. Safe re-entry depends on the order of
     * steps: pending Handler messages are dropped before missing Handlers are created,
     * checkActive() runs before acList is read, parseGift() runs before the room-type branch, and
     * owner status is known before the owner and guest branches. The last steps choose between
     * request5(), initRoom() and enterRoom(), then arm the free-time Handler for owners. A
     * room-list click calls this method again after leaveRoom().
     */
    @Override
    public void initView() {



        iv_a1 = findViewById(R.id.iv_a1);
        iv_a2 = findViewById(R.id.iv_a2);
        iv_a3 = findViewById(R.id.iv_a3);
        input_message = findViewById(R.id.input_message);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        bView = findViewById(R.id.bView);
        layout_input = findViewById(R.id.layout_input);

        // Giving a view a null click listener still marks it clickable, so taps on the input bar
        // are consumed instead of reaching the views below it.
        layout_input.setOnClickListener(null);
        tv_input = findViewById(R.id.tv_input);
        // Focus must move to input_message before the keyboard is shown, so the soft input
        // attaches to that field.
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();
                SoftInputManager.showSoftInput(XQRoomActivity.this, input_message);
            }
        });
        tv_send = findViewById(R.id.tv_send);
        // Tapping send and pressing Enter (see the key listener below) both go through
        // sendMessage().
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //赠送文字消息
                sendMessage();
            }
        });

        keyHeight = FormatUtil.Dp2Px(this, 16);
        // Acts only when the keyboard state actually changes. Opening the keyboard gives the
        // spacer bView the keyHeight height and shows the input bar. Closing it shrinks bView to 1
        // px and hides the bar. The layout params are written back with setLayoutParams so the new
        // height takes effect.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean active, int keyboardHeight) {
                if (inputActived != active) {
                    inputActived = active;
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)
                            bView.getLayoutParams();
                    if (active) {
                        lp.height = keyHeight;

                        layout_input.setVisibility(View.VISIBLE);
                    } else {
                        lp.height = 1;
                        layout_input.setVisibility(View.GONE);
                    }
                    bView.setLayoutParams(lp);

                }

            }
        });

        // Lookups for the overlay views and the closable layout_sp panel.
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        womenKingEnterView = findViewById(R.id.womenKingEnterView);
        blessEnterView = findViewById(R.id.blessEnterView);

        layout_interest_not = findViewById(R.id.layout_interest_not);
        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);

        findViewById(R.id.iv_sp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_sp.setVisibility(View.GONE);
            }
        });

        // Screen size in pixels, stored in the window fields.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        windowHeight = metrics.heightPixels;
        windowWidth = metrics.widthPixels;
        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);


        // Three placeholder speakers. Index 0 pairs with the host mic and indices 1 and 2 pair
        // with the guest mics, matching the indices passed to micClickEvent further down.
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }


        // Runs on every initView, including after a room switch.
        removeNotification();
        // First-entry work. The EventBus registration and a new UserPresenter happen only when the
        // screen is neither switching rooms nor converting room type. On a re-run, the existing
        // registration and presenter are kept. The isRegistered check prevents EventBus from
        // rejecting a second registration of the same subscriber.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }

        // Both calls run on every initView pass, including after a room switch.
        regToWx();

        initCJ();

        // Drops every pending message and callback on each existing Handler, so delayed work
        // scheduled for the previous room cannot fire after re-entry. Handlers that are still null
        // are skipped.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        if (eggHandler != null) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (acChangeHandler != null) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        if (cardDismissHandler != null) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }

        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }

        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }

        // Only these five Handlers are created when missing. The others cleared above are only
        // cleared in this method. Existing instances are reused across room switches.
        if (recommendHandler == null) {
            recommendHandler = new RecommendHandler(this);
        }


        if (giftHandler == null) {
            giftHandler = new GiftHandler(this);
        }

        if (speakerExclusiveHandler == null) {
            speakerExclusiveHandler = new SpeakerExclusiveHandler(this);
        }

        if (timeHandler == null) {
            timeHandler = new TimeHandler(this);
        }

        if (dialogHandler == null) {
            dialogHandler = new DialogHandler(this);
        }

        // The three dialogs built here survive re-entry, because each is created only when null.
        if (userPreferDialog == null) {
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customDialog == null) {
            customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customVipDialog == null) {
            customVipDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        }

        // Builds the pairing bind dialog. Its confirm button calls loverBind() only if the current
        // user's id matches the uid in seat 1 or seat 2 of chatSpeakerList. A user in seat 0, or
        // not seated at all, gets a toast and the dialog stays open. For example, with seat 2
        // holding the stored userId, the bind runs and the dialog closes.
        View qlView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = qlView.findViewById(R.id.iv_ql_icon);
        tv_ql_title = qlView.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = qlView.findViewById(R.id.tv_ql_title_sub);
        View bindView = qlView.findViewById(R.id.tv_bind_confirm);
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击绑定情侣
                String myId = Preference.getString(XQRoomActivity.this, "userId");
                if ((FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && chatSpeakerList.get(1).getUid().equals(myId)) ||
                        (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && chatSpeakerList.get(2).getUid().equals(myId))) {
                    //绑定
                    loverBind();
                    if (qlBindDialog != null) {
                        qlBindDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomActivity.this, "在麦上才可以绑定");
                }
            }
        });
        // Neither the back key nor an outside tap closes this dialog. In this method only the
        // successful bind path dismisses it.
        qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlView).create();
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);

        // Builds the pairing set dialog. It has a rule-tip icon that opens qlRuleDialog, a cancel
        // button, and a confirm button that uses whichever apply entry is marked selected.
        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        //情侣规则点击按钮
        ImageUtil.showImg(this, R.drawable.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
        iv_ql_bind_rule_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View ql_cancel_view = qlSetView.findViewById(R.id.tv_ql_set_cancel);
        View ql_confirm_view = qlSetView.findViewById(R.id.tv_ql_set_confirm);
        ql_cancel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        // Scans mLoverApplysList for the first entry flagged as selected. If one is found, calls
        // loverMatch with its sender and receiver uids and closes the dialog. Otherwise a toast
        // appears and the dialog stays open. Because the item-click handler leaves at most one
        // entry selected, the first match is the only one.
        ql_confirm_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPageResponse.LoverApplys selected = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys = mLoverApplysList.get(i);
                    if (loverApplys.isSelected()) {
                        selected = loverApplys;
                        break;
                    }
                }
                //切换情侣配对的用户
                if (selected != null) {
                    loverMatch(selected.getSendUid(), selected.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomActivity.this, "请选择一名用户");
                }
            }
        });
        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The same list instance is passed to QLSetAdapter. It is rebuilt on each initView, so
        // earlier selections are lost on a room switch.
        mLoverApplysList = new ArrayList<>();
        // Single selection: the tapped position becomes selected and every other entry is cleared.
        // For example, tapping position 2 in a list of four leaves only index 2 true. set(i, ...)
        // stores the same object back, and setData then refreshes the adapter.
        qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //点击选择情侣
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys = mLoverApplysList.get(i);
                    if (i != position) {
                        loverApplys.setSelected(false);
                    } else {
                        loverApplys.setSelected(true);
                    }
                    mLoverApplysList.set(i, loverApplys);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        qlRecyclerView.setAdapter(qlSetAdapter);
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlSetView).create();

        // Rule dialog. It is opened from the rule tip in the set dialog and closed by its own
        // close view.
        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        View dialog_rule_close = qlRuleView.findViewById(R.id.dialog_rule_close);
        dialog_rule_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();

        // Builds the jd dialog: decorated images, an activity link, the balance text, a charge
        // icon, two start buttons and their countdown labels.
        View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);



        ImageView tag1 = jdView.findViewById(R.id.tag1);
        ImageView tag4 = jdView.findViewById(R.id.tag4);
        ImageUtil.showImg(this, R.drawable.bg_jd_top_new, tag1, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_bottom_new, tag4, false);
        // Does nothing while danUrl is null or empty.
        jdView.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了活动
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomActivity.this, danUrl);
                }
            }
        });
        dialog_heart = jdView.findViewById(R.id.dialog_heart);
        View dialog_close = jdView.findViewById(R.id.dialog_close);
        ImageView dialog_charge = jdView.findViewById(R.id.dialog_charge);
        ImageUtil.showImg(this, R.drawable.icon_jd_charge, dialog_charge, false);
        btn_jd_left = jdView.findViewById(R.id.btn_jd_left);
        btn_jd_right = jdView.findViewById(R.id.btn_jd_right);
        tv_jd_left = jdView.findViewById(R.id.tv_jd_left);
        tv_jd_right = jdView.findViewById(R.id.tv_jd_right);
        image_jd_left = jdView.findViewById(R.id.image_jd_left);
        image_jd_right = jdView.findViewById(R.id.image_jd_right);
        ImageUtil.showImg(this, R.drawable.bg_jd_btn_left, btn_jd_left, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_btn_right, btn_jd_right, false);
        ImageUtil.showImg(this, R.drawable.icon_jd_left_qq2, image_jd_left, false);
        ImageUtil.showImg(this, R.drawable.icon_jd_right_qq2, image_jd_right, false);
        // Left start button. It is ignored while a countdown is running. If the stored "diamond"
        // balance is below 20, it opens the recharge dialog instead. With a balance of 19 the
        // charge dialog opens; with 20 the countdown starts. Starting sets EggAmount to 20 and
        // countDown to 3, shows "3", posts message 0 to eggHandler after 3000 ms and message 0 to
        // countHandler after 1000 ms.
        btn_jd_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive) {
                    //判断是否有20钻石
                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                    if (diamond < 20) {
                        //跳到充值界面
                        if (null != userPreferDialog) {
                            // Recharge confirmation, repeated in several places in this method. It
                            // records the diamond count and price, builds an order map with
                            // goodsId, goodsType "diamond" and source 1, and dispatches on
                            // chargeType: 0 goes to createOrder, 1 goes to createAliOrder, and any
                            // other value creates no order. The trace event is sent in every case,
                            // including when no order was made.
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object setting) {
                                    if (setting instanceof Charge) {
                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + setting.toString());
                                        fromBD = false;
                                        Charge item = (Charge) setting;
                                        goodsCount = item.getDiamond();
                                        goodsPrice = item.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", item.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 1);
                                        switch (item.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                            default:
                                                break;
                                        }
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                    }
                                }
                            });
                        }
                    } else {
                        isActive = true;
                        EggAmount = 20;
                        countDown = 3;
                        tv_jd_left.setVisibility(View.VISIBLE);
                        tv_jd_left.setText(String.format("%s", countDown));
                        if (null != eggHandler) {
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        if (null != countHandler) {
                            countHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                }
            }
        });
        // Same flow as the left button with a 100 threshold. A balance of 99 opens the charge
        // dialog; 100 starts the countdown with EggAmount 100. The countHandler message posted
        // here uses what 1, while the left button uses what 0.
        btn_jd_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive) {
                    //判断是否有100钻石
                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                    if (diamond < 100) {
                        //跳到充值界面
                        if (null != userPreferDialog) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object setting) {
                                    if (setting instanceof Charge) {
                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + setting.toString());
                                        fromBD = false;
                                        Charge item = (Charge) setting;
                                        goodsCount = item.getDiamond();
                                        goodsPrice = item.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", item.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 1);
                                        switch (item.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                            default:
                                                break;
                                        }
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                    }
                                }
                            });
                        }
                    } else {
                        isActive = true;
                        EggAmount = 100;
                        countDown = 3;
                        tv_jd_right.setVisibility(View.VISIBLE);
                        tv_jd_right.setText(String.format("%s", countDown));
                        if (null != eggHandler) {
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        if (null != countHandler) {
                            countHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }
            }
        });
        // Opens recharge whatever the current balance, using the same order-building flow as the
        // start buttons.
        dialog_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != userPreferDialog) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object setting) {
                            if (setting instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + setting.toString());
                                fromBD = false;
                                Charge item = (Charge) setting;
                                goodsCount = item.getDiamond();
                                goodsPrice = item.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", item.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 1);
                                switch (item.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                    default:
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
            }
        });
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdDialog != null) {
                    jdDialog.dismiss();
                }
            }
        });
        // Outside taps do not close the jd dialog. Only the close view dismisses it in this
        // method.
        jdDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(jdView).create();
        jdDialog.supportRequestWindowFeature(1);
        jdDialog.setCanceledOnTouchOutside(false);

        //砸蛋结果弹窗
        View dialog_gift_view = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);
        View dialog_gift_close = dialog_gift_view.findViewById(R.id.dialog_gift_close);
        View dialog_gift_continue = dialog_gift_view.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = dialog_gift_view.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = dialog_gift_view.findViewById(R.id.dialog_gift_title_sub);
        dialog_gift_iv = dialog_gift_view.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = dialog_gift_view.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = dialog_gift_view.findViewById(R.id.dialog_gift_state);
        dialog_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != jdGiftDialog) {
                    jdGiftDialog.dismiss();
                }
            }
        });
        dialog_gift_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != jdGiftDialog) {
                    jdGiftDialog.dismiss();
                }
                //继续砸蛋
                resetJdView();
                if (null != jdDialog) {
                    jdDialog.show();
                }
            }
        });
        jdGiftDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialog_gift_view).create();
        jdGiftDialog.setCanceledOnTouchOutside(false);
        // Shows the balance read from Preference at the time initView runs. Later changes need
        // another update to appear here.
        dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

        image_dan = findViewById(R.id.image_dan);
        // Acts on the currently shown entry, acList at acType modulo size. "eggNewYear" calls
        // resetJdView(), "slot" shows ll_cj, and any other string does nothing. An empty or null
        // list ignores the tap.
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //配置使用活动
                if (acList != null && acList.size() > 0) {
                    String types = acList.get(acType % acList.size());

                    switch (types) {
                        case "eggNewYear":
                            //点击砸蛋
                            resetJdView();
                            break;
                        case "slot":
                            //老虎机
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);

        // checkActive() must run first, because the branch below reads acList. The icon is chosen
        // from the first entry. A list of two or more also posts message 0 to acChangeHandler
        // after 5000 ms. An empty or null list hides image_dan.
        checkActive();
        if (acList != null && acList.size() > 0) {
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            String types = acList.get(acType);

            switch (types) {
                case "eggNewYear":
                    ImageUtil.showImg(this, R.drawable.ic_ac_dan, image_dan, false);
                    break;
                case "slot":
                    ImageUtil.showImg(this, R.drawable.ic_ac_cj, image_dan, false);
                    break;
            }

            if (acList.size() > 1) {
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            image_dan.setVisibility(View.GONE);
        }

        // The join button starts hidden and its click checks visibility again, so it responds only
        // after something else makes it visible and enterRoom holds owner info. The confirmation
        // dialog is built on the first tap and cached, so its message text is fixed at that
        // moment. When userGender is not 2, a cost note is appended to it.
        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_join.setVisibility(View.GONE);
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null && btn_group_join.getVisibility() == View.VISIBLE) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015150000000", "直播间页面", "加群", null, null));
                    if (joinDialog == null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("是否加入【").append(enterRoom.getOwnerInfo().getNickName()).append("】的相亲群？");
                        if (Preference.getInt(XQRoomActivity.this, "userGender") != 2) {
                            sb.append("（消耗10玫瑰）");
                        }
                        joinDialog = new AlertDialog.Builder(XQRoomActivity.this).setTitle("提示").setMessage(sb.toString())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        groupJoin();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        joinDialog.dismiss();
                                    }
                                }).create();
                    }
                    joinDialog.show();
                }
            }
        });


        // A fresh JSON object on each initView, so data stored in it for the previous room does
        // not carry over.
        avatarObject = new JSONObject();

        imageView_svga = findViewById(R.id.imageView_svga);
        imageView_svga_special = findViewById(R.id.imageView_svga_special);

        // When the normal SVGA animation finishes, the view is hidden, then the card prompt is
        // decided. The sender match is checked first: if cardMsg's uid is the current user and
        // sendCardId is above 0, that card is shown. Only otherwise is the receiver checked the
        // same way with receiverCardId. Last, if showAfterView is false, giftHandler gets message
        // 0.
        imageView_svga.setCallback(new SVGACallback() {

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                imageView_svga.setVisibility(View.GONE);

                //集卡提示
                if (cardMsg != null) {
                    String userId = Preference.getString(XQRoomActivity.this, "userId");
                    if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(userId) && cardMsg.getSendCardId() > 0) {
                        showCardCollect(cardMsg.getSendCardId());
                    } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(userId) && cardMsg.getReceiverCardId() > 0) {
                        showCardCollect(cardMsg.getReceiverCardId());
                    }
                }

                if (!showAfterView && giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }

        });

        // The special SVGA only clears its view and the manBmp, womanBmp and onBind references
        // when it finishes, so those objects are dropped after playback.
        imageView_svga_special.setCallback(new SVGACallback() {

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                imageView_svga_special.setVisibility(View.GONE);
                manBmp = null;
                womanBmp = null;
                onBind = null;
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }

        });

        firstToShow = true;
        // Compares with the stored userId. After a room switch, rid already holds the new room id,
        // so this value decides the owner-only branches that follow.
        isOwner = Preference.getString(this, "userId").equals(rid);

        // Only an owner sees this control. The label depends on roomType: "2" gets one label and
        // any other value gets the other. The tap goes to changeRoomType().
        layout_room_change = findViewById(R.id.layout_room_change);
        btn_room_change = findViewById(R.id.btn_room_change);
        layout_room_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了转房间
                changeRoomType();
            }
        });
        if (isOwner) {
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
            } else {
                btn_room_change.setText("转为专属");
            }
            layout_room_change.setVisibility(View.VISIBLE);
        }


        layout_special_gift = findViewById(R.id.layout_special_gift);


        //打赏特效
        TIME = 0;
        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);
        sendGiftList = new ArrayList<>();


        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);

        btn_share = findViewById(R.id.btn_share);

        // backView acts as a dimming layer under the online, gift and guest-info panels. Every
        // close handler hides it together with its panel.
        backView = findViewById(R.id.backView);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View item_close = findViewById(R.id.item_close_online_all);
        // The null listener makes backView clickable, so taps on it are absorbed rather than
        // passed to the room views beneath.
        backView.setOnClickListener(null);
        item_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        // The header centre, which opens the full online panel, is shown only to the owner.
        View header_center = findViewById(R.id.header_center);
        if (isOwner) {
            header_center.setVisibility(View.VISIBLE);
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });
        // The null listener keeps taps on the special layout from reaching the room below. Its
        // close button finishes the whole activity, and its charge button uses the shared recharge
        // flow.
        layout_room_special.setOnClickListener(null);
        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != userPreferDialog) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object setting) {
                            if (setting instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + setting.toString());
                                fromBD = false;
                                Charge item = (Charge) setting;
                                goodsCount = item.getDiamond();
                                goodsPrice = item.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", item.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 1);
                                switch (item.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                    default:
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
            }
        });
        // Sends a trace event, then calls shareToMiniWX().
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015120000000", "直播间页面", "分享", null, null));
                shareToMiniWX();
            }
        });
        View header_back = findViewById(R.id.header_back);
        View header_back2 = findViewById(R.id.header_back2);
        header_title = findViewById(R.id.header_title);
        // Both back views run the same confirm-before-leaving dialog. Confirming sends a trace,
        // dismisses the dialog, calls checkHostComment() and then finish(). Cancelling only traces
        // and dismisses.
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015200000000", "直播间页面", "返回", null, null));
                new AlertDialog.Builder(XQRoomActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                        dialog.dismiss();
                        checkHostComment();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        header_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015200000000", "直播间页面", "返回", null, null));
                new AlertDialog.Builder(XQRoomActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                        dialog.dismiss();
                        checkHostComment();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = findViewById(R.id.text_in_finish);

        // The finish layout starts hidden. When something makes it visible, any tap on it ends the
        // activity.
        layout_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_finish.setVisibility(View.GONE);
        avatar_rank_owner1 = findViewById(R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(R.id.avatar_rank_owner3);
        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);
        // Only the first rank avatar of the owner and of each guest seat gets a top-avatar click
        // handler.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);
        layout_other_room = findViewById(R.id.layout_other_room);

        View layoutTag = findViewById(R.id.layout_other_room_tag);
        RecyclerView otherRecyclerView = findViewById(R.id.otherRecyclerView);


        // A room owner cannot browse other rooms, so the tip is hidden for them. The list panel
        // starts hidden for everyone.
        if (isOwner) {
            layout_other_room_tip.setVisibility(View.GONE);
        } else {
            layout_other_room_tip.setVisibility(View.VISIBLE);
        }
        layout_other_room.setVisibility(View.GONE);

        // Asks for the room list first, then shows the panel. The list fills in when the result
        // arrives.
        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看其他房间
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015110000000", "直播间页面", "正在相亲", null, null));
                getRoomList();
                layout_other_room.setVisibility(View.VISIBLE);
            }
        });

        // The null listener on the inner tag makes taps inside the panel content absorbed, so only
        // taps on the outer layout close the panel.
        layoutTag.setOnClickListener(null);
        layout_other_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_other_room.setVisibility(View.GONE);
            }
        });

        xqRoomList = new ArrayList<>();

        // Switching rooms happens in place. An out-of-range position or the current rid is
        // rejected. Otherwise rid and roomType take the new room's values, owner and invite flags
        // are cleared, pending dialog, gift and recommend messages are dropped, and changeRoom is
        // set. Then leaveRoom() runs before initView() is called again on this same activity. The
        // flag must be set before the re-run so registration and presenter creation are skipped.
        xqRoomListAdapter = new XQRoomListAdapter(this, xqRoomList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (xqRoomList == null || position >= xqRoomList.size()) {
                    return;
                }
                XQList.RoomList roomList = xqRoomList.get(position);

                if (rid.equals(roomList.getRid())) {
                    ToastUtil.show(XQRoomActivity.this, "您正在当前房间中");
                    return;
                }

                rid = roomList.getRid();
                roomType = roomList.getRoomType();
                isOwner = false;
                isInvited = false;
                recommendHandler.removeCallbacksAndMessages(null);
                if (dialogHandler != null) {
                    dialogHandler.removeCallbacksAndMessages(null);
                }
                if (giftHandler != null) {
                    giftHandler.removeCallbacksAndMessages(null);
                }
                changeRoom = true;
                leaveRoom();
                initView();
            }
        });
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        otherRecyclerView.setAdapter(xqRoomListAdapter);

        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_avatar = findViewById(R.id.anchor_avatar);
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);

        // The three seat avatars share one click setup, one call per seat.
        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);


        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest11 = findViewById(R.id.anchor_name_guest11);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest22 = findViewById(R.id.anchor_name_guest22);
        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        layout_group1 = findViewById(R.id.layout_group1);
        layout_group2 = findViewById(R.id.layout_group2);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);

        // Both invite placeholders start visible. The guest branch later picks which of their
        // children show.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);

        layout_guest_info = findViewById(R.id.layout_guest_info);
        View guest_close = findViewById(R.id.guest_close);
        guest_info_image = findViewById(R.id.guest_info_image);
        guest_info_title = findViewById(R.id.guest_info_title);
        guest_info_declare = findViewById(R.id.guest_info_declare);
        dialog_info_tag1 = findViewById(R.id.dialog_info_tag1);
        dialog_info_tag2 = findViewById(R.id.dialog_info_tag2);
        dialog_info_tag3 = findViewById(R.id.dialog_info_tag3);
        dialog_info_tag4 = findViewById(R.id.dialog_info_tag4);
        dialog_info_tag5 = findViewById(R.id.dialog_info_tag5);
        dialog_info_tag6 = findViewById(R.id.dialog_info_tag6);

        wrapLayout = findViewById(R.id.wrapLayout);


        // Closing guest info also hides backView, so the dim layer never stays on without a panel.
        guest_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_guest_info.setVisibility(View.GONE);
            }
        });
        layout_gift = findViewById(R.id.layout_gift);
        View layout_gift_charge = findViewById(R.id.tv_gift_charge);

        // A recharge variant for the gift panel. Its order map carries goodsId and goodsType only,
        // and it dispatches on chargeType the same way as the shared flow.
        layout_gift_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了充值
                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object setting) {
                        if (setting instanceof Charge) {
                            fromBD = false;
                            Charge item = (Charge) setting;
                            goodsCount = item.getDiamond();
                            goodsPrice = item.getPrice();
                            Map<String, Object> map = new HashMap<>();
                            map.put("goodsId", item.getId());
                            map.put("goodsType", "diamond");
                            switch (item.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(map);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(map);
                                    break;
                                default:
                                    break;
                            }
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                        }
                    }
                });
            }
        });

        btn_gift_and_package = findViewById(R.id.btn_gift_and_package);
        btn_gift_all = findViewById(R.id.btn_gift_all);

        // Switches the gift panel between the package tab and the all-gifts tab. The chosen
        // recycler is shown, its first item is preselected with index 0, and the two tab text
        // colours swap.
        btn_gift_and_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift_recycler.setVisibility(View.GONE);
                layout_gift_recycler_package.setVisibility(View.VISIBLE);
                onGiftPackageChoose(0);
                btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main));
                btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main_white));
            }
        });

        btn_gift_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift_recycler.setVisibility(View.VISIBLE);
                layout_gift_recycler_package.setVisibility(View.GONE);
                onGiftChoose(0);
                btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
                btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
            }
        });

        layout_gift.setOnClickListener(null);
        View layout_gift_close = findViewById(R.id.layout_gift_close);
        layout_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        View anchor_gift_input = findViewById(R.id.anchor_gift_input);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_flower_input = findViewById(R.id.anchor_flower_input);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // Both gift grids show four items per row.
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));

        // Each seat gets a gift button and a diamond button, wired in the same order: host, guest
        // 1, guest 2.
        initShowGiftChooseClickEvent(anchor_gift_input);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initDiamondClickEvent(anchor_flower_input);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);
        // The visible grid decides the send type: the all-gifts grid calls sendGift(), the package
        // grid calls sendPackageGift(), and if neither is visible the tap does nothing.
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    //送礼物
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    //送背包礼物
                    sendPackageGift();
                }
            }
        });

        // roomType "2" shows the special layout and disables typing. The owner keeps the layout
        // but hides all its children. A non-owner whose userGender is 2 loses the cost, balance
        // and charge views. Any other non-owner sees the stored diamond balance. Every other room
        // type hides the layout and enables typing.
        parseGift();
        if ("2".equals(roomType)) {
            layout_room_special.setVisibility(View.VISIBLE);
            input_message.setEnabled(false);
            if (isOwner) {
                for (int i = 0; i < layout_room_special.getChildCount(); i++) {
                    layout_room_special.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                if (Preference.getInt(this, "userGender") == 2) {
                    special_cost.setVisibility(View.INVISIBLE);
                    special_layout_diamond.setVisibility(View.INVISIBLE);
                    special_charge.setVisibility(View.GONE);
                } else {
                    special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
                }
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            input_message.setEnabled(true);
        }

        // Cleared on each pass, so a speaking ban from the previous room does not carry over.
        isForbidSpeak = false;


        // Consuming Enter on key down sends the message and stops the EditText from handling that
        // key press. Other keys, and the Enter key-up event, return false and pass through.
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        // The select-all control starts hidden. Its icon reflects allSelected.
        layout_all_invite = findViewById(R.id.layout_all_invite);
        btn_all_invite = findViewById(R.id.btn_all_invite);
        layout_all_invite.setVisibility(View.GONE);

        // Toggles selection for the list picked by TITLETAG and INVITEGENDER. Selecting marks at
        // most the first 10 users: a list of 14 gets indices 0 to 9 checked, while 10 to 13 keep
        // their previous state. Clearing unchecks every entry. An empty list changes nothing but
        // still flips allSelected and the icon. Each case then hands the same list to its adapter
        // to redraw.
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择全选 /取消全选
                switch (TITLETAG) {
                    // Case 1 works on femaleUserList or maleUserList and refreshes part2Adapter.
                    case 1:

                        if (INVITEGENDER == 1) {

                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);

                                int count = 10;
                                if (femaleUserList.size() < 10) {
                                    count = femaleUserList.size();
                                }

                                for (int i = 0; i < count; i++) {
                                    NearBy.User u = femaleUserList.get(i);
                                    u.setSelected(true);
                                }


                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);

                                for (int i = 0; i < femaleUserList.size(); i++) {
                                    NearBy.User u = femaleUserList.get(i);
                                    u.setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(femaleUserList);
                            }

                        } else {

                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);

                                int count = 10;


                                if (maleUserList.size() < 10) {
                                    count = maleUserList.size();
                                }

                                for (int i = 0; i < count; i++) {
                                    NearBy.User u = maleUserList.get(i);
                                    u.setSelected(true);
                                }


                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);

                                for (int i = 0; i < maleUserList.size(); i++) {
                                    NearBy.User u = maleUserList.get(i);
                                    u.setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(maleUserList);
                            }


                        }

                        break;
                    // Case 2 works on the familiar lists and refreshes part3Adapter.
                    case 2:


                        if (INVITEGENDER == 1) {

                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);

                                int count0 = 10;
                                if (familiarFemaleUserList.size() < 10) {
                                    count0 = familiarFemaleUserList.size();
                                }

                                for (int i = 0; i < count0; i++) {
                                    Familiar.User u = familiarFemaleUserList.get(i);
                                    u.setSelected(true);

                                }


                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);

                                for (int i = 0; i < familiarFemaleUserList.size(); i++) {
                                    Familiar.User u = familiarFemaleUserList.get(i);
                                    u.setSelected(false);

                                }
                            }

                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarFemaleUserList);
                            }

                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);

                                int count0 = 10;
                                if (familiarMaleUserList.size() < 10) {
                                    count0 = familiarMaleUserList.size();
                                }

                                for (int i = 0; i < count0; i++) {
                                    Familiar.User u = familiarMaleUserList.get(i);
                                    u.setSelected(true);

                                }

                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);

                                for (int i = 0; i < familiarMaleUserList.size(); i++) {
                                    Familiar.User u = familiarMaleUserList.get(i);
                                    u.setSelected(false);
                                }
                            }
                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarMaleUserList);
                            }

                        }
                        break;
                    // Case 3 works on the group lists and refreshes part4Adapter.
                    case 3:


                        if (INVITEGENDER == 1) {

                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);

                                int count10 = 10;
                                if (femailGroupUserList.size() < 10) {
                                    count10 = femailGroupUserList.size();
                                }

                                for (int i = 0; i < count10; i++) {
                                    Familiar.User u = femailGroupUserList.get(i);
                                    u.setSelected(true);

                                }

                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);

                                for (int i = 0; i < femailGroupUserList.size(); i++) {
                                    Familiar.User u = femailGroupUserList.get(i);
                                    u.setSelected(false);

                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(femailGroupUserList);
                            }

                        } else {

                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);

                                int count10 = 10;
                                if (mailGroupUserList.size() < 10) {
                                    count10 = mailGroupUserList.size();
                                }

                                for (int i = 0; i < count10; i++) {
                                    Familiar.User u = mailGroupUserList.get(i);
                                    u.setSelected(true);

                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);

                                for (int i = 0; i < mailGroupUserList.size(); i++) {
                                    Familiar.User u = mailGroupUserList.get(i);
                                    u.setSelected(false);

                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(mailGroupUserList);
                            }
                        }
                        break;
                }
            }
        });
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // A child click in the chat list passes the item's tag string as the user id to
        // getMainPage, with request code 10005.
        adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {

            @Override
            public void onItemClick(int position, String tag) {
                userPresenter.getMainPage(tag, 10005);
            }
        });
        recyclerView.setAdapter(adapter);


        // A new ZegoLiveRoom instance on each initView pass.
        zegoLiveRoom = new ZegoLiveRoom();
        // Mic indices 0, 1 and 2 follow the same seat order as chatSpeakerList.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);
        // The online, male and female message lists are recreated on every pass, so a new room
        // starts with empty lists.
        onlineList = new ArrayList<>();

        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        // Host branch: shows the online counters and all three mic toggles, wires the invite
        // actions for both guest seats (index 0 for seat 1, 1 for seat 2) on both the counter and
        // the placeholder, and builds the invite panel with four tabs. The user lists here are
        // created only in this branch.
        if (isOwner) {
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);
            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);
            online_recycler = findViewById(R.id.online_recycler);
            View btn_close = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            TextView otherView = findViewById(R.id.anchor_speaker_off_view1);
            TextView otherView2 = findViewById(R.id.anchor_speaker_off_view2);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));


            // Tab order in titleList matches the index passed to initTitleClickEvent, 0 to 3.
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });


            initConfirmClickEvent(btn_confirm);

            otherView.setVisibility(View.VISIBLE);
            otherView2.setVisibility(View.VISIBLE);

            // Each guest seat gets a speaker-off control with index 0 or 1.
            initSpeakerOffClickEvent(otherView, 0);
            initSpeakerOffClickEvent(otherView2, 1);


            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();
            maleUserList = new ArrayList<>();
            femaleUserList = new ArrayList<>();


            familiarMaleUserList = new ArrayList<>();
            familiarFemaleUserList = new ArrayList<>();

            femailGroupUserList = new ArrayList<>();
            mailGroupUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);

            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

            // The online panel adapter takes five handlers, in order: open details, forbid
            // speaking, kick, mention and send gift. Each ignores positions at or past the end of
            // onlineList, so a tap on an entry removed from the list does nothing.
            allAdapter = new ChatAllAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {

                    if (position < onlineList.size()) {
                        //点击进入详情
                        UserDetailPageActivity.startActivity(XQRoomActivity.this,
                                onlineList.get(position).getUid());

                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {

                    // Hides the panel and sends the forbid request. The entry is marked as
                    // forbidden and redrawn straight away, without waiting for a reply.
                    if (position < onlineList.size()) {

                        //禁言
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        onlineList.get(position).setSpeakerForbidden(true);
                        allAdapter.setData(onlineList);


                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {

                    if (position < onlineList.size()) {
                        //踢人
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        kickCustomer(onlineList.get(position).getUid());

                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    //@用户

                    if(position < onlineList.size()){
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        input_message.setText(String.format("@%s ", onlineList.get(position).getNickName()));
                        input_message.setSelection(input_message.getText().toString().length());
                    }

                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    //送礼
                    if(position < onlineList.size()){
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        //进入礼物界面
                        updateDiamond();
                        userPresenter.getMainPage(onlineList.get(position).getUid(),
                                10004);
                    }
                }
            });

            allRecyclerView.setAdapter(allAdapter);
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);

            TextView otherView = findViewById(R.id.anchor_speaker_off_view1);
            TextView otherView2 = findViewById(R.id.anchor_speaker_off_view2);
            otherView.setVisibility(View.GONE);
            otherView2.setVisibility(View.GONE);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            // The apply button starts with its default label, and checkApplyTag(false) is called
            // first.
            checkApplyTag(false);
            btn_apply.setText("申请相亲");

            // Special case for a userGender of 1 whose stored new-user time is still in the
            // future. In roomType "1" the apply label changes and inviteCountDownHandler gets
            // message 0 right away. Other room types keep the default label.
            if (Preference.getInt(this, "userGender") == 1 && System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time")) {
                //判断公聊和专属
                if ("1".equals(roomType)) {
                    btn_apply.setText("免费相亲");

                    inviteCountDownHandler.sendEmptyMessage(0);
                }
            }

            // Records pointTag 1 first. In roomType "1", a non-empty stored key_lover_name blocks
            // the request with a toast. Every other case goes on to checkApplyCondition().
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //申请上麦
                    pointTag = 1;
                    if ("1".equals(roomType) && FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                        ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                    } else {
                        checkApplyCondition();
                    }
                }
            });


            // For guests, the first child of each invite placeholder is shown and the second is
            // hidden.
            anchor_view_guest1_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest1_invite.getChildAt(1).setVisibility(View.GONE);
            anchor_view_guest2_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.getChildAt(1).setVisibility(View.GONE);

        }



        // Picks how the session starts. Arriving from a notification clears that flag, traces the
        // wake-up if the presenter exists, and calls request5(). Otherwise an owner converting the
        // room type calls initRoom(), and everyone else calls enterRoom(). changeZSANDDTRoom is
        // cleared in both of those last two paths.
        if (fromNotification) {
            //从通知栏进来的
            fromNotification = false;
            if (null != userPresenter) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
            request5();
        } else {
            if (changeZSANDDTRoom && isOwner) {
                initRoom();
                changeZSANDDTRoom = false;
            } else {
                enterRoom();
                changeZSANDDTRoom = false;
            }
        }

        // Slide animations for the special-gift banner. Show moves it from 375 dp to the right
        // into place over 1800 ms with an overshoot. Hide moves it from place to 375 dp to the
        // left with an anticipate easing.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", FormatUtil.Dp2Px(this, 375f), 0f);
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());
        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", 0f, 0 - FormatUtil.Dp2Px(this, 375f));
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());


        // Owners only. Pending freeHandler messages are dropped first, so repeated passes do not
        // stack timers. A positive key_free_time in minutes posts message 0 after that many
        // minutes: 5 gives 300000 ms. Otherwise, if key_three_time has already passed, message 1
        // is posted now. If it is less than 24 h away, message 1 is posted with that delay. If it
        // is 24 h or more away, nothing is scheduled.
        if (isOwner) {
            //检测是否要检测免费相亲
            int minute = Preference.getInt(this, "key_free_time");
            long threeTime = Preference.getLong(this, "key_three_time");
            long s = threeTime - System.currentTimeMillis();
            freeHandler.removeCallbacksAndMessages(null);
            if (minute > 0) {
                freeHandler.sendEmptyMessageDelayed(0, minute * 60 * 1000);
            } else if (s < 0) {
                freeHandler.sendEmptyMessage(1);
            } else if (s < 24 * 60 * 60 * 1000) {
                freeHandler.sendEmptyMessageDelayed(1, s);
            }
        }

    }


}
