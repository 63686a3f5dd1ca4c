/*
 * Builds the screen of a live matchmaking room with one host seat and six guest seats. initView
 * finds the views, wires their click handlers and builds the dialogs the room uses, then decides
 * whether to show the owner-only controls by comparing the stored userId with rid. Shared state
 * lives in fields: chatSpeakerList holds one ChatSpeaker per seat and is read by the invite, bind
 * and mic handlers, while the online, nearby, familiar and group lists feed the invite adapters.
 * Diamond purchases from every recharge entry go through the same Charge handling into the
 * presenter's createOrder or createAliOrder. Presenter results come back through the UserView
 * interface after attachView, and checkRoomBG and enterRoom run only after the views and lists are
 * in place.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AngelRankAdapter;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.KeyboardLayout;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 相亲页面
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView {

        /**
         * Diamond amount of the current jd round. The left button sets it to 20 and the right
         * button to 100, just before the 3000 ms eggHandler message is posted, so it holds the
         * chosen amount when that message arrives.
         */
        private int EggAmount;
        /**
         * Chooses which invite list the select-all row acts on. A value of 1 targets
         * nearbyUserList and part2Adapter, and 2 targets familiarUserList and part3Adapter. With
         * any other value, a tap on layout_all_invite does nothing.
         */
        private int TITLETAG;
        /**
         * Activity type codes read by the image_dan logic. Only "eggNewYear" and "slot" have
         * handling here. A null or empty list keeps image_dan hidden, and its click handler then
         * does nothing.
         */
        private ArrayList<String> acList;
        /**
         * Index into acList. The click handler reduces it modulo the list size, so a value past
         * the end still maps to a valid entry and never throws.
         */
        private int acType;
        /**
         * Grows image_dan along X from scale 0 to 1. Its partner acYAnimator uses the same range
         * and duration, so starting both together gives an even grow-in.
         */
        private ObjectAnimator acXAnimator;
        private ObjectAnimator acYAnimator;
        private ChatMessageNewAdapter adapter;
        private ChatAllAdapter allAdapter;
        /**
         * State of the select-all row. Each tap flips it and chooses between selecting up to ten
         * users and clearing every user in the chosen list.
         */
        private boolean allSelected;
        private TextView anchor_guest2_online;
        private ImageView anchor_mic;
        private ImageView anchor_mic_guest1;
        private ImageView anchor_mic_guest11;
        private ImageView anchor_mic_guest2;
        private ImageView anchor_mic_guest22;
        private ImageView anchor_mic_guest3;
        private ImageView anchor_mic_guest33;
        private ImageView anchor_mic_guest4;
        private ImageView anchor_mic_guest44;
        private ImageView anchor_mic_guest5;
        private ImageView anchor_mic_guest55;
        private ImageView anchor_mic_guest6;
        private ImageView anchor_mic_guest66;
        private TextView anchor_name;
        private TextView anchor_name_guest1;
        private TextView anchor_name_guest1_heart;
        private TextView anchor_name_guest2;
        private TextView anchor_name_guest2_heart;
        private TextView anchor_name_guest3;
        private TextView anchor_name_guest3_heart;
        private TextView anchor_name_guest4;
        private TextView anchor_name_guest4_heart;
        private TextView anchor_name_guest5;
        private TextView anchor_name_guest5_heart;
        private TextView anchor_name_guest6;
        private TextView anchor_name_guest6_heart;
        private TextureView anchor_view;
        private TextureView anchor_view_guest1;
        private ImageView anchor_view_guest1_invite;
        private TextureView anchor_view_guest2;
        private ImageView anchor_view_guest2_invite;
        private TextureView anchor_view_guest3;
        private ImageView anchor_view_guest3_invite;
        private TextureView anchor_view_guest4;
        private ImageView anchor_view_guest4_invite;
        private TextureView anchor_view_guest5;
        private ImageView anchor_view_guest5_invite;
        private TextureView anchor_view_guest6;
        private ImageView anchor_view_guest6_invite;
        private Angel1EnterView angel1View;
        private Angel2EnterView angel2View;
        private Angel3EnterView angel3View;
        private AngelRankAdapter angelRankAdapter;
        private DiamondGiftView animation100;
        /**
         * Created only in the owner branch of initView, as are groupUserList, nearbyUserList and
         * familiarUserList. For a user who is not the owner, these lists stay null.
         */
        private ArrayList<ActionApply> applyUserList;
        private JSONObject avatarObject;
        private ImageView avatar_rank_guest11;
        private ImageView avatar_rank_guest12;
        private ImageView avatar_rank_guest13;
        private ImageView avatar_rank_guest21;
        private ImageView avatar_rank_guest22;
        private ImageView avatar_rank_guest23;
        private ImageView avatar_rank_guest31;
        private ImageView avatar_rank_guest32;
        private ImageView avatar_rank_guest33;
        private ImageView avatar_rank_guest41;
        private ImageView avatar_rank_guest42;
        private ImageView avatar_rank_guest43;
        private ImageView avatar_rank_guest51;
        private ImageView avatar_rank_guest52;
        private ImageView avatar_rank_guest53;
        private ImageView avatar_rank_guest61;
        private ImageView avatar_rank_guest62;
        private ImageView avatar_rank_guest63;
        private ImageView avatar_rank_owner1;
        private ImageView avatar_rank_owner2;
        private ImageView avatar_rank_owner3;
        private View bView;
        private View backView;
        private ImageView btn_all_invite;
        private View btn_angel_set;
        private ImageView btn_apply;
        private TextView btn_apply_tag;
        private TextView btn_gift_all;
        private TextView btn_gift_and_package;
        private ImageView btn_jd_left;
        private ImageView btn_jd_right;
        private View btn_share;
        private TextView btn_title4;
        /**
         * Message whose card ids are checked when the imageView_svga effect finishes. If its
         * sender or receiver is the stored user and the matching card id is above 0, that card is
         * shown through showCardCollect.
         */
        private ChatMessage cardMsg;
        /**
         * Holds one ChatSpeaker per seat, seven entries after initView. Index 0 pairs with
         * anchor_mic and indexes 1 to 6 with the guest seats, which is why every seat scan in
         * initView starts at 1.
         */
        private ArrayList<ChatSpeaker> chatSpeakerList;
        /**
         * Seconds shown on the active jd button while a round counts down. Each button sets it to
         * 3 when the round starts and shows it on tv_jd_left or tv_jd_right.
         */
        private int countDown;
        private CustomDialog customDialog;
        private CustomDialog customVipDialog;
        /**
         * Page opened in WebActivity by the jd dialog's tv_active button. When it is empty the tap
         * does nothing, so the button is harmless before this is set.
         */
        private String danUrl;
        private AlertDialog destroyDialog;
        private DialogHandler dialogHandler;
        private View dialog_gift_back;
        private ImageView dialog_gift_iv;
        private ImageView dialog_gift_state;
        private TextView dialog_gift_title;
        private TextView dialog_gift_title_sub;
        private TextView dialog_heart;
        private EnterRoom enterRoom;
        private ArrayList<Familiar.User> familiarUserList;
        /**
         * Set to false whenever a Charge is confirmed from any of the recharge entries wired in
         * initView.
         */
        private boolean fromBD;
        /**
         * Checked at the end of initView. When it is true, one trace call is sent and the flag is
         * cleared, so a later pass through initView does not send the trace again.
         */
        private boolean fromNotification;
        private GiftAfterView giftAfterView;
        private GiftHandler giftHandler;
        /**
         * Diamond count of the last confirmed Charge, stored together with goodsPrice before the
         * order request is sent. Both are overwritten even when the charge type matches no order
         * call.
         */
        private int goodsCount;
        private String goodsPrice;
        private ArrayList<Familiar.User> groupUserList;
        private ArrayList<SpeakerHeartResponse> heartList;
        private SVGAImageView imageView_svga;
        private SVGAImageView imageView_svga_special;
        private ImageView image_dan;
        private ImageView image_jd_left;
        private ImageView image_jd_right;
        /**
         * Last keyboard state seen by the keyboard listener. bView is resized only when a callback
         * reports a state different from this one.
         */
        private boolean inputActived;
        private EditText input_message;
        /**
         * Seat target used by the part1 invite adapter when the tapped user has applied. A value
         * of 100 means the first free guest seat, and 1 to 6 name a fixed seat. Any other value
         * makes the tap send nothing.
         */
        private int invitedPos;
        /**
         * True while a jd round is counting down. Both jd buttons return at once while it is set,
         * so a second tap cannot start an overlapping round.
         */
        private boolean isActive;
        /**
         * Reset to false in initView right after the gift list is parsed.
         */
        private boolean isForbidSpeak;
        /**
         * Compared with the stored userId to set isOwner, so it has to hold its value before
         * initView runs. If it is null, equals returns false and the screen is built in guest
         * mode.
         */
        private String rid;
    
        /**
         * Builds the whole room UI in one pass. Several click handlers created early read fields
         * that are assigned later in this method, such as chatSpeakerList. This works because
         * those handlers can only run after initView returns. acList is read just after
         * checkActive. checkRoomBG and enterRoom come last, after every seat view, adapter and
         * list has been created.
         */
        @Override
        public void initView() {
            mzEnterView = findViewById(R.id.mzEnterView);
            shopEnterView = findViewById(R.id.shopEnterView);
            laborEnterView = findViewById(R.id.laborEnterView);
            maoZiView = findViewById(R.id.maoZiView);
            treeView = findViewById(R.id.treeView);


            input_message = findViewById(R.id.input_message);
            keyboardLayout = findViewById(R.id.keyboardLayout);
            bView = findViewById(R.id.bView);
            layout_input = findViewById(R.id.layout_input);
            // Setting a null listener still marks the view clickable, so taps on the input bar are
            // consumed here and do not fall through to the views beneath it.
            layout_input.setOnClickListener(null);

            tv_input = findViewById(R.id.tv_input);
            tv_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the real input bar, gives the EditText focus and opens the soft
                    // keyboard for it. Focus is requested before the keyboard call so the keyboard
                    // has a target to attach to.
                    layout_input.setVisibility(View.VISIBLE);
                    input_message.requestFocus();
                    SoftInputManager.showSoftInput(XQRoomAngelActivity.this, input_message);
                }
            });

            tv_send = findViewById(R.id.tv_send);
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessage();
                }
            });

            // keyHeight is computed by FormatUtil.Dp2Px from 16. It becomes bView's height while
            // the keyboard is up and is restored to 1 when the keyboard goes away.
            keyHeight = FormatUtil.Dp2Px(this, 16.0F);
            keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
                @Override
                public void onKeyboardStateChanged(boolean actived, int keyboardSize) {
                    // Acts only on a change of state. Repeated callbacks with the same value leave
                    // bView and the input bar alone, so the layout is not reset on every callback.
                    if (inputActived != actived) {
                        inputActived = actived;
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                        if (actived) {
                            layoutParams.height = keyHeight;
                            layout_input.setVisibility(View.VISIBLE);
                        } else {
                            // The spacer collapses to 1 rather than 0. In ConstraintLayout a
                            // height of 0 means match constraints, which would stretch the view
                            // instead of hiding it.
                            layoutParams.height = 1;
                            layout_input.setVisibility(View.GONE);
                        }
                        // The changed height takes effect only after setLayoutParams. Editing the
                        // params object alone does not request a new layout.
                        bView.setLayoutParams(layoutParams);
                    }
                }
            });

            layout_sp = findViewById(R.id.layout_sp);
            iv_sp = findViewById(R.id.iv_sp);
            findViewById(R.id.iv_sp_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the layout_sp panel only hides it, so it can be shown again without
                    // being rebuilt.
                    layout_sp.setVisibility(View.GONE);
                }
            });


            getResources().getDisplayMetrics();
            redPacketView = findViewById(R.id.redPacketView);
            giftAfterView = findViewById(R.id.giftAfterView);
    
            angel1View = findViewById(R.id.angel1View);
            angel2View = findViewById(R.id.angel2View);
            angel3View = findViewById(R.id.angel3View);
            btn_angel_set = findViewById(R.id.btn_angel_set);
            btn_angel_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The angel settings button defers every check and follow-up action to
                    // checkAngelCondition.
                    checkAngelCondition();
                }
            });
    
            removeNotification();
            regToWx();
            // Registration lets this activity receive events posted on the default EventBus
            // through its subscriber methods.
            EventBus.getDefault().register(this);
            userPresenter = new UserPresenter();
            // attachView routes presenter results back to this activity's UserView callbacks.
            // userPresenter has to exist here, before any of the click handlers below can call it.
            userPresenter.attachView(this);
            initCJ();
    
            rankList = new ArrayList<>();
            heartList = new ArrayList<>();
            RecyclerView rankView = findViewById(R.id.rankRecyclerView);
            // Horizontal strip of angel rank entries. Tapping an entry loads that user's main page
            // with request code 10005, but only when the entry carries a non-empty uid.
            rankView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            angelRankAdapter = new AngelRankAdapter(this, rankList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    AngelRankResponse userInfo = (AngelRankResponse) rankList.get(position);
                    if (FormatUtil.isNotEmpty(userInfo.getUid()))
                        userPresenter.getMainPage(userInfo.getUid(), 10005);
                }
            });
            rankView.setAdapter(angelRankAdapter);
    
            // The gift and dialog handlers, the preference dialog and both custom dialogs are
            // created once here. The listeners below reuse these instances rather than building
            // new ones on each tap.
            giftHandler = new GiftHandler(this);
            dialogHandler = new DialogHandler(this);
            userPreferDialog = new UserPreferDialog(this);
            customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
            customVipDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
    
            // The destroy dialog is built once. Its tv_tag2 text view is stored in a field, and
            // its tv_close button only dismisses the dialog.
            View destroyDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_room_destroy, null);
            tv_tag2 = destroyDialogView.findViewById(R.id.tv_tag2);
            destroyDialogView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (destroyDialog != null)
                        destroyDialog.dismiss();
                }
            });
            destroyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(destroyDialogView).create();
    
            View qlBindView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
            iv_ql_icon = qlBindView.findViewById(R.id.iv_ql_icon);
            tv_ql_title = qlBindView.findViewById(R.id.tv_ql_title);
            tv_ql_title_sub = qlBindView.findViewById(R.id.tv_ql_title_sub);
            qlBindView.findViewById(R.id.tv_bind_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirms a bind only when the stored user sits in a guest seat. The scan
                    // covers indexes 1 to 6, and on a uid match it calls loverBind and closes the
                    // dialog. With no match, for example a user who is only in the audience, a
                    // toast says binding needs a seat and the dialog stays open.
                    String mySelfId = Preference.getString(XQRoomAngelActivity.this, "userId");
                    boolean isOnMic = false;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker speaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(speaker.getUid()) && mySelfId.equals(speaker.getUid())) {
                            isOnMic = true;
                            loverBind();
                            if (qlBindDialog != null)
                                qlBindDialog.dismiss();
                        }
                    }
                    if (!isOnMic) {
                        ToastUtil.show(XQRoomAngelActivity.this, "在麦上才可以绑定");
                    }
                }
            });
            qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlBindView).create();
            // The bind dialog ignores both outside touches and the back key, so it can only close
            // through the confirm path.
            qlBindDialog.setCanceledOnTouchOutside(false);
            qlBindDialog.setCancelable(false);
    
    
            View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
            ImageView qlRuleTipView = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
            ImageUtil.showImg(this, R.drawable.icon_ql_rule_tip, qlRuleTipView, false);
            qlRuleTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rule tip opens qlRuleDialog. That dialog is created further down in this
                    // method, and the null check covers a tap before it exists.
                    if (qlRuleDialog != null) qlRuleDialog.show();
                }
            });
            View qlSetCancelView = qlSetView.findViewById(R.id.tv_ql_set_cancel);
            View qlSetConfirmView = qlSetView.findViewById(R.id.tv_ql_set_confirm);
            qlSetCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (qlSetDialog != null)
                        qlSetDialog.dismiss();
                }
            });
            qlSetConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the first entry flagged selected. The list's click handler keeps at
                    // most one flag set. With a pick, loverMatch gets that entry's send and
                    // receive uids and the dialog closes. With none, a toast asks the user to
                    // choose someone.
                    MainPageResponse.LoverApplys itemPosition = null;
                    for (int i = 0; i < mLoverApplysList.size(); i++) {
                        MainPageResponse.LoverApplys applys = (MainPageResponse.LoverApplys) mLoverApplysList.get(i);
                        if (applys.isSelected()) {
                            itemPosition = applys;
                            break;
                        }
                    }
                    if (itemPosition != null) {
                        loverMatch(itemPosition.getSendUid(), itemPosition.getReceiveUid());
                        if (qlSetDialog != null)
                            qlSetDialog.dismiss();
                    } else {
                        ToastUtil.show(XQRoomAngelActivity.this, "请选择一名用户");
                    }
                }
            });
            RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
            qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            mLoverApplysList = new ArrayList<>();
            qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Keeps a single selection. For example, tapping position 2 in a list of four
                    // sets the flags to false, false, true, false. setData then redraws the list
                    // with the new flags.
                    for (int i = 0; i < mLoverApplysList.size(); i++) {
                        MainPageResponse.LoverApplys applys = (MainPageResponse.LoverApplys) mLoverApplysList.get(i);
                        if (i != position)
                            applys.setSelected(false);
                        else
                            applys.setSelected(true);
                        mLoverApplysList.set(i, applys);
                    }
                    qlSetAdapter.setData(mLoverApplysList);
                }
            });
            qlRecyclerView.setAdapter(qlSetAdapter);
            qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlSetView).create();
    
            View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
            qlRuleView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (qlRuleDialog != null)
                        qlRuleDialog.dismiss();
                }
            });
            qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();
    
            View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);
            ImageView jdTopTagView = jdView.findViewById(R.id.tag1);
            ImageView jdBottomTagView = jdView.findViewById(R.id.tag4);
            // The top and bottom artwork of the jd dialog is loaded once while the dialog is
            // built.
            ImageUtil.showImg(this, R.drawable.bg_jd_top_new, jdTopTagView, false);
            ImageUtil.showImg(this, R.drawable.bg_jd_bottom_new, jdBottomTagView, false);
            jdView.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens danUrl in WebActivity only when it is non-empty. Otherwise the tap is
                    // ignored.
                    if (FormatUtil.isNotEmpty(danUrl)) {
                        WebActivity.startActivity(XQRoomAngelActivity.this, danUrl);
                    }
                }
            });
            dialog_heart = jdView.findViewById(R.id.dialog_heart);
            View jdCloseView = jdView.findViewById(R.id.dialog_close);
            View jdChargeView = jdView.findViewById(R.id.dialog_charge);
            btn_jd_left = jdView.findViewById(R.id.btn_jd_left);
            btn_jd_right = jdView.findViewById(R.id.btn_jd_right);
            tv_jd_left = jdView.findViewById(R.id.tv_jd_left);
            tv_jd_right = jdView.findViewById(R.id.tv_jd_right);
            image_jd_left = jdView.findViewById(R.id.image_jd_left);
            image_jd_right = jdView.findViewById(R.id.image_jd_right);
            btn_jd_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a 20-diamond round. A running round blocks the tap. With fewer than
                    // 20 stored diamonds the recharge dialog opens instead. Otherwise the round
                    // state is set, 3 is shown on tv_jd_left, eggHandler gets message 0 after 3000
                    // ms and countHandler gets message 0 after 1000 ms.
                    if (isActive) return;
                    if (Preference.getInt(XQRoomAngelActivity.this, "diamond") < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object o) {
                                    // A confirmed Charge becomes a diamond order. Its id goes in
                                    // as goodsId, with goodsType "diamond" and source 1. Charge
                                    // type 0 calls createOrder and type 1 calls createAliOrder.
                                    // Any other type sends nothing, but goodsCount and goodsPrice
                                    // are still updated.
                                    if (o instanceof Charge) {
                                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + o.toString());
                                        fromBD = false;
                                        Charge charge = (Charge) o;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 1);
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // isActive is set before any message is posted, so a quick second tap
                        // returns early. EggAmount and countDown are filled in before the delayed
                        // messages can read them.
                        isActive = true;
                        EggAmount = 20;
                        countDown = 3;
                        tv_jd_left.setVisibility(View.VISIBLE);
                        tv_jd_left.setText(String.format("%s", countDown));
                        if (eggHandler != null)
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        if (countHandler != null)
                            countHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            });
            btn_jd_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the left button, except that EggAmount is 100, the countdown
                    // appears on tv_jd_right, and countHandler receives message 1 instead of 0, so
                    // the two counters post different message codes.
                    if (isActive) return;
                    if (Preference.getInt(XQRoomAngelActivity.this, "diamond") < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object o) {
                                    if (o instanceof Charge) {
                                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + o.toString());
                                        fromBD = false;
                                        Charge charge = (Charge) o;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 1);
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }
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
                        if (eggHandler != null)
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        if (countHandler != null)
                            countHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            });
            jdChargeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recharge entry inside the jd dialog. It opens the charge dialog with no
                    // balance check and builds the same order map, with source 1, as the jd
                    // buttons.
                    if (userPreferDialog != null) {
                        userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object o) {
                                if (o instanceof Charge) {
                                    Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + o.toString());
                                    fromBD = false;
                                    Charge charge = (Charge) o;
                                    goodsCount = charge.getDiamond();
                                    goodsPrice = charge.getPrice();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("goodsId", charge.getId());
                                    map.put("goodsType", "diamond");
                                    map.put("source", 1);
                                    switch (charge.getChargeType()) {
                                        case 0:
                                            userPresenter.createOrder(map);
                                            break;
                                        case 1:
                                            userPresenter.createAliOrder(map);
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }
            });
            jdCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jdDialog != null)
                        jdDialog.dismiss();
                }
            });
            jdDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(jdView).create();
            // The jd dialog has no title, and an outside touch does not close it. Only the close
            // button, or the continue path of the result dialog, moves the user on.
            jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            jdDialog.setCanceledOnTouchOutside(false);
            View jdGiftView = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);
            View jdGiftCloseView = jdGiftView.findViewById(R.id.dialog_gift_close);
            View jdGiftContinueView = jdGiftView.findViewById(R.id.dialog_gift_continue);
            dialog_gift_title = jdGiftView.findViewById(R.id.dialog_gift_title);
            dialog_gift_title_sub = jdGiftView.findViewById(R.id.dialog_gift_title_sub);
            dialog_gift_iv = jdGiftView.findViewById(R.id.dialog_gift_iv);
            dialog_gift_back = jdGiftView.findViewById(R.id.dialog_gift_back);
            dialog_gift_state = jdGiftView.findViewById(R.id.dialog_gift_state);
            jdGiftCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jdGiftDialog != null) {
                        jdGiftDialog.dismiss();
                    }
                }
            });
            jdGiftContinueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue closes the result dialog, calls resetJdView and reopens the jd
                    // dialog, in that order, so the next round starts from a reset jd layout.
                    if (jdGiftDialog != null)
                        jdGiftDialog.dismiss();
                    resetJdView();
                    if (jdDialog != null)
                        jdDialog.show();
                }
            });
            jdGiftDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(jdGiftView).create();
            // The result dialog also ignores outside touches and closes only through its close or
            // continue buttons.
            jdGiftDialog.setCanceledOnTouchOutside(false);
    
            // The balance label shows the stored diamond count as it was when initView ran. Later
            // changes need another setText to appear here.
            dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
            image_dan = findViewById(R.id.image_dan);
            image_dan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (acList != null && acList.size() > 0) {
                        // Picks the current activity code. For example, with acType 5 and two
                        // codes, 5 % 2 gives index 1. "eggNewYear" resets the jd views, "slot"
                        // shows ll_cj, and any other code does nothing.
                        String typeCode = acList.get(acType % acList.size());
                        switch (typeCode) {
                            case "eggNewYear":
                                resetJdView();
                                break;
                            case "slot":
                                ll_cj.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            });
    
            // Scale animators for image_dan run 0 to 1 on each axis over 500 ms. They are only
            // created here and are started elsewhere.
            acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
            acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
            acXAnimator.setDuration(500);
            acYAnimator.setDuration(500);
    
            checkActive();
            // acList is read right after checkActive. With entries, image_dan is shown, acType
            // starts at 0 and the first code picks the icon. acChangeHandler gets message 0 after
            // 5000 ms only when there is more than one code to rotate through.
            if (acList != null && acList.size() > 0) {
                image_dan.setVisibility(View.VISIBLE);
                acType = 0;
                String typeCode = acList.get(acType);
                switch (typeCode) {
                    case "eggNewYear":
                        ImageUtil.showImg(this, R.drawable.ic_ac_dan, image_dan, false);
                        break;
                    case "slot":
                        ImageUtil.showImg(this, R.drawable.ic_ac_cj, image_dan, false);
                        break;
                }
                if (acList.size() > 1)
                    acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            } else {
                image_dan.setVisibility(View.GONE);
            }
    
            avatarObject = new JSONObject();
            backView = findViewById(R.id.backView);
            chatSpeakerList = new ArrayList<>();
            // Seven empty ChatSpeaker objects, one per seat, so index-based reads by the mic,
            // invite and bind handlers always find an entry even before anyone is seated.
            for (int i = 0; i < 7; i++) {
                ChatSpeaker speaker = new ChatSpeaker();
                chatSpeakerList.add(speaker);
            }
            imageView_svga = findViewById(R.id.imageView_svga);
            imageView_svga_special = findViewById(R.id.imageView_svga_special);
            layout_angel_bind = findViewById(R.id.layout_angel_bind);
            iv_angel1 = findViewById(R.id.iv_angel1);
            iv_angel2 = findViewById(R.id.iv_angel2);
            tv_angel1 = findViewById(R.id.tv_angel1);
            tv_angel2 = findViewById(R.id.tv_angel2);
            imageView_svga.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
    
                }
    
                @Override
                public void onFinished() {
                    imageView_svga.setVisibility(View.GONE);
                    if (cardMsg != null) {
                        String userId = Preference.getString(XQRoomAngelActivity.this, "userId");
                        // Once the gift effect ends, a card is shown to its sender when the stored
                        // user sent it and sendCardId is above 0. Otherwise it is shown to the
                        // receiver under the same kind of test on receiverCardId.
                        if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(userId) && cardMsg.getSendCardId() > 0) {
                            showCardCollect(cardMsg.getSendCardId());
                        } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(userId) && cardMsg.getReceiverCardId() > 0) {
                            showCardCollect(cardMsg.getReceiverCardId());
                        }
                    }
                    // Unless showAfterView is set, giftHandler gets message 0 after each finished
                    // effect. The null check covers an effect that ends while the handler is
                    // missing.
                    if (!showAfterView && giftHandler != null)
                        giftHandler.sendEmptyMessage(0);
                }
    
                @Override
                public void onRepeat() {
    
                }
    
                @Override
                public void onStep(int i, double v) {
    
                }
            });
            imageView_svga_special.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
    
                }
    
                @Override
                public void onFinished() {
                    // When the special effect ends, both the effect view and the angel bind layout
                    // are hidden.
                    imageView_svga_special.setVisibility(View.GONE);
                    layout_angel_bind.setVisibility(View.GONE);
                    // Dropping both bitmap references lets them be garbage collected once the bind
                    // effect ends, as long as nothing else holds them.
                    manBmp = null;
                    womanBmp = null;
                }
    
                @Override
                public void onRepeat() {
    
                }
    
                @Override
                public void onStep(int i, double v) {
    
                }
            });
    
            String ownerId = Preference.getString(this, "userId");
            // isOwner decides which branch builds the seat controls further down. It is computed
            // before those branches read it.
            isOwner = ownerId.equals(rid);
    
            animation100 = findViewById(R.id.animation100);
            sendGiftList = new ArrayList<>();
    
            btn_share = findViewById(R.id.btn_share);
            layout_online = findViewById(R.id.layout_online);
            layout_online_all = findViewById(R.id.layout_online_all);
            View onlineAllCloseView = findViewById(R.id.item_close_online_all);
    
            // A null listener makes the dim backdrop clickable, so it swallows taps meant for the
            // views under an open panel.
            backView.setOnClickListener(null);
    
            onlineAllCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the full online list hides the backdrop and the panel together. The
                    // header_center handler below shows them together.
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                }
            });
    
            View headerCenterView = findViewById(R.id.header_center);
            // Only the owner sees header_center. Its handler opens the full online list over the
            // backdrop.
            if (isOwner)
                headerCenterView.setVisibility(View.VISIBLE);
            else
                headerCenterView.setVisibility(View.GONE);
            headerCenterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.VISIBLE);
                    layout_online_all.setVisibility(View.VISIBLE);
                }
            });
    
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkShareCondition();
                }
            });
            View headerBackView = findViewById(R.id.header_back);
            View headerBack2View = findViewById(R.id.header_back2);
    
            headerBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving asks for confirmation first. "确定" dismisses the dialog and finishes
                    // the activity, and "取消" only dismisses it.
                    AlertDialog dialog = new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("是否退出本次相亲").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            });
    
            headerBack2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // header_back2 repeats the same confirm-then-finish dialog as header_back, so
                    // both back buttons behave alike.
                    AlertDialog dialog = new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("是否退出本次相亲").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            });
    
            layout_finish = findViewById(R.id.layout_finish);
            text_in_finish = findViewById(R.id.text_in_finish);
            layout_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // layout_finish closes the activity on tap. It starts hidden, so the tap can
                    // only happen after other code shows it.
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
    
            avatar_rank_guest31 = findViewById(R.id.avatar_rank_guest31);
            avatar_rank_guest32 = findViewById(R.id.avatar_rank_guest32);
            avatar_rank_guest33 = findViewById(R.id.avatar_rank_guest33);
    
            avatar_rank_guest41 = findViewById(R.id.avatar_rank_guest41);
            avatar_rank_guest42 = findViewById(R.id.avatar_rank_guest42);
            avatar_rank_guest43 = findViewById(R.id.avatar_rank_guest43);
    
            avatar_rank_guest51 = findViewById(R.id.avatar_rank_guest51);
            avatar_rank_guest52 = findViewById(R.id.avatar_rank_guest52);
            avatar_rank_guest53 = findViewById(R.id.avatar_rank_guest53);
    
            avatar_rank_guest61 = findViewById(R.id.avatar_rank_guest61);
            avatar_rank_guest62 = findViewById(R.id.avatar_rank_guest62);
            avatar_rank_guest63 = findViewById(R.id.avatar_rank_guest63);
    
            // Only owner1 and the first avatar of each guest trio get a top-avatar handler. The
            // second and third avatars of each trio get none here.
            initTopAvatarEvent(avatar_rank_owner1);
            initTopAvatarEvent(avatar_rank_guest11);
            initTopAvatarEvent(avatar_rank_guest21);
            initTopAvatarEvent(avatar_rank_guest31);
            initTopAvatarEvent(avatar_rank_guest41);
            initTopAvatarEvent(avatar_rank_guest51);
            initTopAvatarEvent(avatar_rank_guest61);
    
            anchor_view = findViewById(R.id.anchor_view);
            anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
            anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
            anchor_view_guest3 = findViewById(R.id.anchor_view_guest3);
            anchor_view_guest4 = findViewById(R.id.anchor_view_guest4);
            anchor_view_guest5 = findViewById(R.id.anchor_view_guest5);
            anchor_view_guest6 = findViewById(R.id.anchor_view_guest6);
    
            View anchorPart1View = findViewById(R.id.anchor_view_part1);
            // The host's video area opens the gift chooser, the same way the gift buttons wired
            // further down do.
            initShowGiftChooseClickEvent(anchorPart1View);
            anchor_name = findViewById(R.id.anchor_name);
            anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
            anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
            anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
            anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
            anchor_name_guest5 = findViewById(R.id.anchor_name_guest5);
            anchor_name_guest6 = findViewById(R.id.anchor_name_guest6);
            anchor_name_guest1_heart = findViewById(R.id.anchor_name_guest1_heart);
            anchor_name_guest2_heart = findViewById(R.id.anchor_name_guest2_heart);
            anchor_name_guest3_heart = findViewById(R.id.anchor_name_guest3_heart);
            anchor_name_guest4_heart = findViewById(R.id.anchor_name_guest4_heart);
            anchor_name_guest5_heart = findViewById(R.id.anchor_name_guest5_heart);
            anchor_name_guest6_heart = findViewById(R.id.anchor_name_guest6_heart);
            anchor_mic = findViewById(R.id.anchor_mic);
            anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
            anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
            anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
            anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
            anchor_mic_guest5 = findViewById(R.id.anchor_mic_guest5);
            anchor_mic_guest6 = findViewById(R.id.anchor_mic_guest6);
    
            // Each guest seat has a second mic icon, and micClickEvent binds both icons of a seat
            // to the same seat index.
            anchor_mic_guest11 = findViewById(R.id.anchor_mic_guest11);
            anchor_mic_guest22 = findViewById(R.id.anchor_mic_guest22);
            anchor_mic_guest44 = findViewById(R.id.anchor_mic_guest44);
            anchor_mic_guest33 = findViewById(R.id.anchor_mic_guest33);
            anchor_mic_guest55 = findViewById(R.id.anchor_mic_guest55);
            anchor_mic_guest66 = findViewById(R.id.anchor_mic_guest66);
    
            iv_fun1 = findViewById(R.id.iv_fun1);
            iv_fun2 = findViewById(R.id.iv_fun2);
            iv_fun3 = findViewById(R.id.iv_fun3);
            iv_fun4 = findViewById(R.id.iv_fun4);
            iv_fun5 = findViewById(R.id.iv_fun5);
            iv_fun6 = findViewById(R.id.iv_fun6);
            layout_fun1 = findViewById(R.id.layout_fun1);
            layout_fun2 = findViewById(R.id.layout_fun2);
            layout_fun3 = findViewById(R.id.layout_fun3);
            layout_fun4 = findViewById(R.id.layout_fun4);
            layout_fun5 = findViewById(R.id.layout_fun5);
            layout_fun6 = findViewById(R.id.layout_fun6);
            layout_area1 = findViewById(R.id.layout_area1);
            layout_area2 = findViewById(R.id.layout_area2);
            layout_area3 = findViewById(R.id.layout_area3);
            layout_area4 = findViewById(R.id.layout_area4);
            layout_area5 = findViewById(R.id.layout_area5);
            layout_area6 = findViewById(R.id.layout_area6);
            // Each of the six fun icons gets the same handler setup through initFunEvent.
            initFunEvent(iv_fun1);
            initFunEvent(iv_fun2);
            initFunEvent(iv_fun3);
            initFunEvent(iv_fun4);
            initFunEvent(iv_fun5);
            initFunEvent(iv_fun6);
            anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
            anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
            anchor_view_guest3_invite = findViewById(R.id.anchor_view_guest3_invite);
            anchor_view_guest4_invite = findViewById(R.id.anchor_view_guest4_invite);
            anchor_view_guest5_invite = findViewById(R.id.anchor_view_guest5_invite);
            anchor_view_guest6_invite = findViewById(R.id.anchor_view_guest6_invite);
    
            layout_group2 = findViewById(R.id.layout_group2);
            layout_group3 = findViewById(R.id.layout_group3);
            layout_group4 = findViewById(R.id.layout_group4);
            layout_group5 = findViewById(R.id.layout_group5);
            layout_group6 = findViewById(R.id.layout_group6);
            layout_group7 = findViewById(R.id.layout_group7);
    
            // All six invite placeholders start visible. The owner branch gives them invite
            // handlers, while the guest branch removes their listeners and swaps in a no-guest
            // icon.
            anchor_view_guest1_invite.setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.setVisibility(View.VISIBLE);
            anchor_view_guest3_invite.setVisibility(View.VISIBLE);
            anchor_view_guest4_invite.setVisibility(View.VISIBLE);
            anchor_view_guest5_invite.setVisibility(View.VISIBLE);
            anchor_view_guest6_invite.setVisibility(View.VISIBLE);
    
            // Tapping the host's or a guest's name label goes through initAvatarClickEvent.
            initAvatarClickEvent(anchor_name);
            initAvatarClickEvent(anchor_name_guest1);
            initAvatarClickEvent(anchor_name_guest2);
            initAvatarClickEvent(anchor_name_guest3);
            initAvatarClickEvent(anchor_name_guest4);
            initAvatarClickEvent(anchor_name_guest5);
            initAvatarClickEvent(anchor_name_guest6);
    
            View rechargeGiftView = findViewById(R.id.tv_gift_charge);
            rechargeGiftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recharge entry of the gift panel. Its order map carries goodsId and
                    // goodsType only, and it picks createOrder or createAliOrder by charge type in
                    // the same way as the jd entries.
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            if (o instanceof Charge) {
                                fromBD = false;
                                Charge charge = (Charge) o;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                            }
                        }
                    });
                }
            });
    
            btn_gift_and_package = findViewById(R.id.btn_gift_and_package);
            btn_gift_all = findViewById(R.id.btn_gift_all);
            btn_gift_and_package.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the package tab by showing its recycler, hiding the gift
                    // recycler, selecting package item 0 and swapping the highlight colors of the
                    // two tabs.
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
                    // Switches back to the gift tab by showing the gift recycler, hiding the
                    // package recycler, selecting gift item 0 and restoring the tab colors.
                    layout_gift_recycler.setVisibility(View.VISIBLE);
                    layout_gift_recycler_package.setVisibility(View.GONE);
                    onGiftChoose(0);
                    btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
                    btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
                }
            });
    
            layout_gift = findViewById(R.id.layout_gift);
            // A null listener makes the gift panel consume taps, so touches inside it do not reach
            // the backdrop or the room beneath.
            layout_gift.setOnClickListener(null);
    
            View giftCloseView = findViewById(R.id.layout_gift_close);
            giftCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the gift panel hides the backdrop as well, because both are shown
                    // together when the panel opens.
                    backView.setVisibility(View.GONE);
                    layout_gift.setVisibility(View.GONE);
                }
            });
            layout_gift_icon = findViewById(R.id.layout_gift_icon);
            layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
            layout_gift_title = findViewById(R.id.layout_gift_title);
            layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
            View anchorGiftView = findViewById(R.id.anchor_gift);
            View anchorGiftInputView = findViewById(R.id.anchor_gift_input);
    
            View anchorGiftGuest1View = findViewById(R.id.anchor_gift_guest1);
            View anchorGiftGuest2View = findViewById(R.id.anchor_gift_guest2);
            View anchorGiftGuest3View = findViewById(R.id.anchor_gift_guest3);
            View anchorGiftGuest4View = findViewById(R.id.anchor_gift_guest4);
            View anchorGiftGuest5View = findViewById(R.id.anchor_gift_guest5);
            View anchorGiftGuest6View = findViewById(R.id.anchor_gift_guest6);
    
            View anchorDiamondView = findViewById(R.id.anchor_diamond);
            View anchorDiamondGuest1View = findViewById(R.id.anchor_diamond_guest1);
            View anchorDiamondGuest2View = findViewById(R.id.anchor_diamond_guest2);
            View anchorDiamondGuest3View = findViewById(R.id.anchor_diamond_guest3);
            View anchorDiamondGuest4View = findViewById(R.id.anchor_diamond_guest4);
            View anchorDiamondGuest5View = findViewById(R.id.anchor_diamond_guest5);
            View anchorDiamondGuest6View = findViewById(R.id.anchor_diamond_guest6);
    
            layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
            layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
            View sendView = findViewById(R.id.layout_gift_send);
            // Both gift lists are four-column grids. Their layout managers are set before
            // parseGift runs.
            layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));
            layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
            layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));
            // The input bar's gift button, the host's button and the six guests' buttons all open
            // the same gift chooser. The seven diamond buttons go through initDiamondClickEvent.
            initShowGiftChooseClickEvent(anchorGiftInputView);
            initShowGiftChooseClickEvent(anchorGiftView);
            initShowGiftChooseClickEvent(anchorGiftGuest1View);
            initShowGiftChooseClickEvent(anchorGiftGuest2View);
            initShowGiftChooseClickEvent(anchorGiftGuest3View);
            initShowGiftChooseClickEvent(anchorGiftGuest4View);
            initShowGiftChooseClickEvent(anchorGiftGuest5View);
            initShowGiftChooseClickEvent(anchorGiftGuest6View);
            initDiamondClickEvent(anchorDiamondView);
            initDiamondClickEvent(anchorDiamondGuest1View);
            initDiamondClickEvent(anchorDiamondGuest2View);
            initDiamondClickEvent(anchorDiamondGuest3View);
            initDiamondClickEvent(anchorDiamondGuest4View);
            initDiamondClickEvent(anchorDiamondGuest5View);
            initDiamondClickEvent(anchorDiamondGuest6View);
    
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The send path follows the visible tab: sendGift for the gift list and
                    // sendPackageGift for the package list. If neither list is visible, the tap
                    // does nothing.
                    if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                        sendGift();
                    } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                        sendPackageGift();
                    }
                }
            });
    
            parseGift();
            isForbidSpeak = false;
            input_message.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter sends the message only on key-down and returns true to consume it. The
                    // key-up and every other key return false and reach the EditText as usual.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendMessage();
                        return true;
                    }
                    return false;
                }
            });
    
            layout_all_invite = findViewById(R.id.layout_all_invite);
            btn_all_invite = findViewById(R.id.btn_all_invite);
            // The select-all row starts hidden. Its handler reads TITLETAG and the owner-only
            // lists, which exist only in the owner branch.
            layout_all_invite.setVisibility(View.GONE);
            layout_all_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with fifteen nearby users the first tap selects indexes 0 to 9
                    // and leaves the rest unselected. The next tap clears all fifteen. setData
                    // redraws the list after either pass.
                    switch (TITLETAG) {
                        case 1:
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                // select at most the first ten users
                                int size = nearbyUserList.size() < 10 ? nearbyUserList.size() : 10;
                                for (int i = 0; i < size; i++) {
                                    ((NearBy.User) nearbyUserList.get(i)).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < nearbyUserList.size(); i++) {
                                    ((NearBy.User) nearbyUserList.get(i)).setSelected(false);
                                }
                            }
                            part2Adapter.setData(nearbyUserList);
                            break;
                        case 2:
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                // The familiar list follows the same rule, capped at ten users
                                // when selecting and cleared in full when deselecting, and
                                // part3Adapter redraws it.
                                int size = familiarUserList.size() < 10 ? familiarUserList.size() : 10;
                                for (int i = 0; i < size; i++) {
                                    familiarUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < familiarUserList.size(); i++) {
                                    familiarUserList.get(i).setSelected(false);
                                }
                            }
                            part3Adapter.setData(familiarUserList);
                            break;
                    }
                }
            });
    
            anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
            layout_online2 = findViewById(R.id.layout_online2);
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            mList = new ArrayList<>();
            // Tapping a user inside a chat message loads that user's main page with request code
            // 10005, the same code the rank strip uses.
            adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {
                @Override
                public void onItemClick(int position, String uid) {
                    userPresenter.getMainPage(uid, 10005);
                }
            });
            recyclerView.setAdapter(adapter);
    
            // A fresh ZegoLiveRoom instance is created for this screen, after the seat views it
            // will be used with have been found.
            zegoLiveRoom = new ZegoLiveRoom();
    
            // The seat indexes 0 to 6 given to micClickEvent match chatSpeakerList, with 0 for the
            // host's mic icon.
            micClickEvent(anchor_mic, 0);
            micClickEvent(anchor_mic_guest1, 1);
            micClickEvent(anchor_mic_guest11, 1);
            micClickEvent(anchor_mic_guest2, 2);
            micClickEvent(anchor_mic_guest22, 2);
            micClickEvent(anchor_mic_guest3, 3);
            micClickEvent(anchor_mic_guest33, 3);
            micClickEvent(anchor_mic_guest4, 4);
            micClickEvent(anchor_mic_guest44, 4);
            micClickEvent(anchor_mic_guest5, 5);
            micClickEvent(anchor_mic_guest55, 5);
            micClickEvent(anchor_mic_guest6, 6);
            micClickEvent(anchor_mic_guest66, 6);
            onlineList = new ArrayList<>();
    
            // In owner mode the room-control icons are shown and every guest seat's primary mic
            // icon appears. anchor_mic_guest11 stays hidden while anchor_mic_guest1 is left as it
            // is.
            if (isOwner) {
                layout_online2.setVisibility(View.VISIBLE);
                anchor_mic.setVisibility(View.VISIBLE);
                iv_fun1.setVisibility(View.VISIBLE);
                anchor_mic_guest11.setVisibility(View.GONE);
                anchor_mic_guest2.setVisibility(View.VISIBLE);
                anchor_mic_guest3.setVisibility(View.VISIBLE);
                anchor_mic_guest4.setVisibility(View.VISIBLE);
                anchor_mic_guest5.setVisibility(View.VISIBLE);
                anchor_mic_guest6.setVisibility(View.VISIBLE);
    
                // The values 100 and 1 to 6 given to inviteClickEvent are the same values that the
                // part1 adapter's switch on invitedPos handles.
                inviteClickEvent(layout_online2, 100);
                inviteClickEvent(anchor_view_guest1_invite, 1);
                inviteClickEvent(anchor_view_guest2_invite, 2);
                inviteClickEvent(anchor_view_guest3_invite, 3);
                inviteClickEvent(anchor_view_guest4_invite, 4);
                inviteClickEvent(anchor_view_guest5_invite, 5);
                inviteClickEvent(anchor_view_guest6_invite, 6);
    
                online_recycler = findViewById(R.id.online_recycler);
                View closeBtnView = findViewById(R.id.btn_close);
                View confirmBtnView = findViewById(R.id.btn_confirm);
                TextView title1View = findViewById(R.id.btn_title1);
                TextView title2View = findViewById(R.id.btn_title2);
                TextView title3View = findViewById(R.id.btn_title3);
                btn_title4 = findViewById(R.id.btn_title4);
                View speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
                View speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
                View speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
                View speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
                View speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
                View speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);
                online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
                // The four invite tabs are kept in titleList in display order, and
                // initTitleClickEvent numbers them 0 to 3.
                titleList = new ArrayList<>();
                titleList.add(title1View);
                titleList.add(title2View);
                titleList.add(title3View);
                titleList.add(btn_title4);
                initTitleClickEvent(title1View, 0);
                initTitleClickEvent(title2View, 1);
                initTitleClickEvent(title3View, 2);
                initTitleClickEvent(btn_title4, 3);
                closeBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backView.setVisibility(View.GONE);
                        // Closing the invite panel hides the backdrop with it, like the other
                        // panels on this screen.
                        layout_online.setVisibility(View.GONE);
                    }
                });
                initConfirmClickEvent(confirmBtnView);
                speaker_off_view1.setVisibility(View.VISIBLE);
                speaker_off_view2.setVisibility(View.VISIBLE);
                speaker_off_view3.setVisibility(View.VISIBLE);
                speaker_off_view4.setVisibility(View.VISIBLE);
                speaker_off_view5.setVisibility(View.VISIBLE);
                speaker_off_view6.setVisibility(View.VISIBLE);
                // The speaker-off views are numbered 0 to 5, one below the numbers 1 to 6 that the
                // guest mic icons use.
                initSpeakerOffClickEvent(speaker_off_view1, 0);
                initSpeakerOffClickEvent(speaker_off_view2, 1);
                initSpeakerOffClickEvent(speaker_off_view3, 2);
                initSpeakerOffClickEvent(speaker_off_view4, 3);
                initSpeakerOffClickEvent(speaker_off_view5, 4);
                initSpeakerOffClickEvent(speaker_off_view6, 5);
                applyUserList = new ArrayList<>();
                groupUserList = new ArrayList<>();
                nearbyUserList = new ArrayList<>();
                familiarUserList = new ArrayList<>();
                RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
                allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
                // ChatAllAdapter gets five handlers, in order: open profile, forbid speaking,
                // kick, mention and gift. Each one checks position against onlineList.size(), so a
                // position that is out of range after the list shrinks is ignored.
                allAdapter = new ChatAllAdapter(this, onlineList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (position < onlineList.size()) {
                            UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, ((ChatMessage) onlineList.get(position)).getUid());
                        }
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (position < onlineList.size()) {
                            backView.setVisibility(View.GONE);
                            layout_online_all.setVisibility(View.GONE);
                            // After changeSpeakerForbid is called, the entry is marked forbidden
                            // locally and the list is redrawn, so the row shows the new state
                            // without waiting for a reload.
                            changeSpeakerForbid(((ChatMessage) onlineList.get(position)).getUid());
                            ((ChatMessage) onlineList.get(position)).setSpeakerForbidden(true);
                            allAdapter.setData(onlineList);
                        }
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (position < onlineList.size()) {
                            backView.setVisibility(View.GONE);
                            layout_online_all.setVisibility(View.GONE);
                            kickCustomer(((ChatMessage) onlineList.get(position)).getUid());
                        }
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (position < onlineList.size()) {
                            backView.setVisibility(View.GONE);
                            layout_online_all.setVisibility(View.GONE);
                            // Puts an @-mention in the input and moves the cursor to its end. For
                            // example, the nickname "ab" gives "@ab " with the cursor at 4, ready
                            // for the rest of the message.
                            input_message.setText(String.format("@%s ", ((ChatMessage) onlineList.get(position)).getNickName()));
                            input_message.setSelection(input_message.getText().toString().length());
                        }
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (position < onlineList.size()) {
                            backView.setVisibility(View.GONE);
                            layout_online_all.setVisibility(View.GONE);
                            // The balance is refreshed before the user's main page is requested
                            // with request code 10004, which differs from the 10005 used by the
                            // rank strip and chat taps.
                            updateDiamond();
                            userPresenter.getMainPage(((ChatMessage) onlineList.get(position)).getUid(), 10004);
                        }
                    }
                });
                allRecyclerView.setAdapter(allAdapter);
                part1Adapter = new ChatInvitePart1Adapter(this, onlineList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Inviting from the online list first rejects a user who already holds a
                        // guest seat, found by matching uids over indexes 1 to 6, and shows a
                        // toast.
                        ChatMessage user = (ChatMessage) onlineList.get(position);
                        boolean isOnMic = false;
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker speaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(speaker.getUid()) && user.getUid().equals(speaker.getUid())) {
                                isOnMic = true;
                                ToastUtil.show(XQRoomAngelActivity.this, "该用户已在麦上");
                                break;
                            }
                        }
                        if (isOnMic) return;
                        Log.d("XQRoomAngelActivity==", "onItemClick: adapter1==" + invitedPos);
                        if (!user.isSpeakerApply()) {
                            // first free seat after the host
                            int micPos = -1;
                            // For a user who has not applied, the first guest seat with an empty
                            // streamId is chosen. For example, with seats 1 and 2 taken, micPos is
                            // 3 and sendInvite gets slot 2, because it counts guest seats from 0.
                            // If all six are taken, a toast is shown instead.
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                    micPos = i;
                                    break;
                                }
                            }
                            if (micPos == -1) {
                                ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                                return;
                            }
                            sendInvite(micPos - 1, position, user.getUid(), user.isSpeakerApply());
                        } else {
                            // For a user who has applied, invitedPos decides the seat. A value of
                            // 100 repeats the first-free-seat search, and 1 to 6 map straight to
                            // slot invitedPos - 1 with no check that the seat is free.
                            switch (invitedPos) {
                                case 100:
                                    int micPos = -1;
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                            micPos = i;
                                            break;
                                        }
                                    }
                                    if (micPos == -1) {
                                        ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                                        return;
                                    }
                                    sendInvite(micPos - 1, position, user.getUid(), user.isSpeakerApply());
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    sendInvite(invitedPos - 1, position, user.getUid(), user.isSpeakerApply());
                                    break;
                            }
                        }
                    }
                });
                part2Adapter = new ChatInvitePart2Adapter(this, nearbyUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        ((NearBy.User) nearbyUserList.get(position)).setSelected(!((NearBy.User) nearbyUserList.get(position)).isSelected());
                        part2Adapter.setData(nearbyUserList);
                    }
                });
                part3Adapter = new ChatInvitePart3Adapter(this, familiarUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                        part3Adapter.setData(familiarUserList);
                    }
                });
                // The group list reuses the familiar-list adapter class over groupUserList, with
                // the same toggle-on-tap selection.
                part4Adapter = new ChatInvitePart3Adapter(this, groupUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                        part4Adapter.setData(groupUserList);
                    }
                });
            } else {
                // In guest mode the owner's controls are hidden, the invite placeholders lose
                // their listeners and the speaker-off views are hidden. The only seat action left
                // is the apply button.
                layout_online2.setVisibility(View.GONE);
                anchor_mic.setVisibility(View.GONE);
                iv_fun1.setVisibility(View.GONE);
                anchor_mic_guest11.setVisibility(View.GONE);
                anchor_mic_guest2.setVisibility(View.GONE);
                anchor_mic_guest3.setVisibility(View.GONE);
                anchor_mic_guest4.setVisibility(View.GONE);
                anchor_mic_guest5.setVisibility(View.GONE);
                anchor_mic_guest6.setVisibility(View.GONE);
                anchor_view_guest1_invite.setOnClickListener(null);
                anchor_view_guest2_invite.setOnClickListener(null);
                anchor_view_guest3_invite.setOnClickListener(null);
                anchor_view_guest4_invite.setOnClickListener(null);
                anchor_view_guest5_invite.setOnClickListener(null);
                anchor_view_guest6_invite.setOnClickListener(null);
                View speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
                View speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
                View speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
                View speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
                View speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
                View speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);
                speaker_off_view1.setVisibility(View.GONE);
                speaker_off_view2.setVisibility(View.GONE);
                speaker_off_view3.setVisibility(View.GONE);
                speaker_off_view4.setVisibility(View.GONE);
                speaker_off_view5.setVisibility(View.GONE);
                speaker_off_view6.setVisibility(View.GONE);
                btn_apply = findViewById(R.id.btn_apply);
                btn_apply_tag = findViewById(R.id.btn_apply_tag);
                layout_apply = findViewById(R.id.layout_apply);
                // The apply badge starts in its false state before the apply icon is loaded and
                // wired to checkApplyCondition.
                checkApplyTag(false);
                ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                btn_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkApplyCondition();
                    }
                });
                anchor_view_guest1_invite.setImageResource(R.drawable.icon_no_guest2);
                anchor_view_guest2_invite.setImageResource(R.drawable.icon_no_guest2);
                anchor_view_guest3_invite.setImageResource(R.drawable.icon_no_guest2);
                anchor_view_guest4_invite.setImageResource(R.drawable.icon_no_guest2);
                anchor_view_guest5_invite.setImageResource(R.drawable.icon_no_guest2);
                anchor_view_guest6_invite.setImageResource(R.drawable.icon_no_guest2);
            }
            // The room background and room entry run only after every view, adapter and list above
            // exists, since later updates may touch any of them.
            checkRoomBG();
            enterRoom();
            if (fromNotification) {
                fromNotification = false;
                // The trace is sent only when userPresenter exists. The fromNotification flag is
                // cleared before the call either way.
                if (userPresenter != null)
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒",
                            null, null, null));
            }
    
            if (isOwner) {
                long sendTime = Preference.getLong(this, "key_seven_time");
                long finishTime = System.currentTimeMillis();
                // time is the stored key_seven_time minus now. For example, a value 2 hours ahead
                // gives 7,200,000 ms, which is under 86,400,000, so message 1 is delayed by that
                // amount. A value 30 hours ahead schedules nothing.
                long time = sendTime - finishTime;
                // Clearing every pending freeHandler message first means at most one message 1
                // comes from this block.
                freeHandler.removeCallbacksAndMessages(null);
                // fire now if the stored time has passed, otherwise schedule it when it is less than a day away
                if (time < 0) {
                    freeHandler.sendEmptyMessage(1);
                } else if (time < (24 * 60 * 60 * 1000)) {
                    freeHandler.sendEmptyMessageDelayed(1, time);
                }
            }
        }
}
