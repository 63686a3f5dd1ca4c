/*
 * Live-room screen that keeps view references, list adapters, dialogs, media players and room
 * state, and runs much of its timed UI work through Handlers on the main thread. Static nested
 * handlers reach the activity through a weak reference and call back only if it still exists and
 * is not destroyed. Anonymous handlers bound to the main looper run countdowns, cycle the activity
 * icon, hide effect views, replay the red-packet rain and close the screen. Messages sent to these
 * handlers are how other code in the class schedules each delayed step.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zego.videofilter.faceunity.FURenderer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AngelRankAdapter;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionOnAngelBind;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.KeyboardLayout;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RewardDialog;
import com.fenrora.hongniang.widget.ShareNewDialog;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.TypeCJDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * On any message, calls dismissCard on the activity if it is still reachable and not
     * destroyed. The weak reference means a pending message does not keep a finished activity in
     * memory. The isDestroyed check stops the call from reaching views that were already torn
     * down. Like the other static handlers here, it uses the no-argument Handler constructor, so
     * it binds to the looper of the thread that creates it, and that thread must have a looper.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private CardDismissHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().dismissCard();
            }
        }
    }


    /**
     * On any message, calls checkQRList on the live activity. It uses the same weak-reference and
     * isDestroyed guard as the card handler.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private QRHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    /**
     * On any message, calls checkSendGiftList on the live activity, with the same guard as the
     * handlers above.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * On any message, calls checkShortGiftList on the live activity, with the same guard as the
     * handlers above.
     */
    private static class ShortGiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private ShortGiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkShortGiftList();
            }
        }
    }

    /**
     * On any message, calls hideCustomDialog on the live activity, with the same guard as the
     * handlers above.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private DialogHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    private static final String TAG = "XQRoomAngelActivity==";
    private static final int roomRole = 1;
    private static final int APPLY_COUNT = 20;
    /**
     * Durations in milliseconds: 60,000, 300,000 and 600,000, which are one, five and ten minutes.
     */
    private static final int RECOMMEND_TIME60 = 1000 * 60;
    private static final int RECOMMEND_TIME300 = 1000 * 60 * 5;
    private static final int RECOMMEND_TIME600 = 1000 * 60 * 10;
    protected FURenderer mFURenderer;
    private ImageView anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4, anchor_mic_guest5,
            anchor_mic_guest6, anchor_mic_guest11, anchor_mic_guest22, anchor_mic_guest33, anchor_mic_guest44,
            anchor_mic_guest55, anchor_mic_guest66;

    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite,
            anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;

    private TextView anchor_name_guest1, anchor_name_guest2, anchor_name_guest3, anchor_name_guest4, anchor_name_guest5,
            anchor_name_guest6;

    private TextView anchor_name_guest1_heart, anchor_name_guest2_heart, anchor_name_guest3_heart, anchor_name_guest4_heart, anchor_name_guest5_heart,
            anchor_name_guest6_heart;

    private TextureView anchor_view_guest1, anchor_view_guest2, anchor_view_guest3, anchor_view_guest4, anchor_view_guest5,
            anchor_view_guest6;
    private SVGAParser parser;
    private SVGAImageView imageView_svga, imageView_svga_special;
    private ImageView dialog_gift_state;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private TextView tv_ql_title, tv_ql_title_sub, tv_angel_a1, tv_angel_a2, tv_angel1, tv_angel2;
    private ImageView iv_ql_icon, iv_angel_a1, iv_angel_a2, iv_angel1, iv_angel2, image_dan,
            image_jd_left, image_jd_right;
    private ImageView btn_jd_left, btn_jd_right;
    private boolean isRunning;
    private Bitmap manBmp, womanBmp;
    private int CURRENT_TYPE, EggAmount;
    private GiftAfterView giftAfterView;
    /**
     * Both animators are started together on every tick of acChangeHandler, before the next icon
     * is chosen.
     */
    private ObjectAnimator acXAnimator, acYAnimator;
    /**
     * A tick counter that only grows. acChangeHandler takes it modulo acList.size() to pick the
     * current entry.
     */
    private int acType;
    private ChatAllAdapter allAdapter;
    private RedPacketView redPacketView;
    private TextView tv_jd_left, tv_jd_right;
    private TreeView treeView;
    private MaoziView maoZiView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private LaborEnterView laborEnterView;
    private ShopEnterView shopEnterView;
    private MaoziEnterView mzEnterView;

    private DiamondGiftView animation100;
    private ArrayList<TextView> titleList;
    private int curIndex;
    private boolean isActive;
    private int GIFTUSERINDEX;
    private GiftPackageAdapter giftPackageAdapter;
    private ShareNewDialog shareNewDialog;
    /**
     * Keys consulted by acChangeHandler. Only "eggNewYear" and "slot" change the icon and keep the
     * cycle going.
     */
    private ArrayList<String> acList;
    private String danUrl;
    private TextureView anchor_view;
    private Gift diamondGift;
    private boolean sendGiftShowed, shortGiftShowed, qrShowed, bdShowed, angelShowed;
    private Gift bdGift;
    private int goodsCount;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_title_sub;
    private TextView btn_gift_and_package, btn_gift_all, layout_gift_title;
    private View backView, layout_gift;
    private ImageView layout_gift_icon;
    private String receiverId, rid;
    private boolean isForbidSpeak;
    private RecyclerView layout_gift_recycler, layout_gift_recycler_package;
    private ArrayList<Gift> giftList, allGiftList, giftPackageList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private GiftAdapter giftAdapter;
    private ChatMessage cardMsg;
    private CardDismissHandler cardDismissHandler;
    private String roomType;
    private GiftHandler giftHandler;
    private QRHandler qrHandler;
    private TypeCJDialog cjDialog;
    private int invitedPos;
    private ShortGiftHandler shortGiftHandler;
    private CJResponse cjResponse;
    private ArrayList<ChatMessage> shortGiftList, sendGiftList;
    private CSDialog mCSDialog;
    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7;
    private TextView text_in_finish;
    private String goodsPrice;
    private UserPresenter userPresenter;
    private CustomDialog customDialog, customVipDialog;
    private String gid;
    private View layout_input, tv_input, btn_share, layout_cj, ll_cj;
    private RewardDialog rewardDialog;
    private boolean showAfterView;
    private TypeRZDialog typeRZDialog;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private ActionOnAngelBind onAngelBind;
    private AlertDialog jdDialog, jdGiftDialog, angelSetDialog, destroyDialog, qlSetDialog, qlRuleDialog, qlBindDialog;
    private QLSetAdapter qlSetAdapter;
    private long stayTime;
    private RecyclerView recyclerView;
    private AngelRankAdapter angelRankAdapter;
    private TextView dialog_heart;
    private ArrayList<SpeakerHeartResponse> heartList;
    private ArrayList<AngelRankResponse> rankList;
    private ArrayList<LoveDayResponse> qrList;
    private int lastIndex;
    private int lastRotation;
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;

    private EnterRoom enterRoom;
    private boolean isOwner;
    /**
     * Names give three owner avatars plus three avatars for each of six guest areas, 21 views in
     * all.
     */
    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3, avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13,
            avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23, avatar_rank_guest31, avatar_rank_guest32, avatar_rank_guest33,
            avatar_rank_guest41, avatar_rank_guest42, avatar_rank_guest43, avatar_rank_guest51, avatar_rank_guest52, avatar_rank_guest53,
            avatar_rank_guest61, avatar_rank_guest62, avatar_rank_guest63;
    private View layout_area1, layout_area2, layout_area3, layout_area4, layout_area5, layout_area6;
    private ImageView btn_all_invite;
    private View layout_all_invite;
    private TextView anchor_name, anchor_guest2_online, dialog_gift_title, dialog_gift_title_sub, layout_gift_diamond_left, btn_apply_tag, tv_tag2,
            btn_title4;
    private ImageView iv_sp, dialog_gift_iv, anchor_mic, btn_apply;
    private View tv_send, layout_apply, layout_sp, layout_fun1, layout_fun2, layout_fun3, layout_fun4, layout_fun5, layout_fun6,
            iv_fun1, iv_fun2, iv_fun3, iv_fun4, iv_fun5, iv_fun6, dialog_gift_back;
    private MediaPlayer mediaPlayer, mediaPlayer2, mediaPlayer3, mediaPlayer4, mediaPlayer5;
    private boolean inputActived;
    private EditText input_message;
    private AlertDialog inviteDialog;
    private int keyHeight;
    private KeyboardLayout keyboardLayout;
    private ArrayList<ChatMessage> mList, angelList;
    private ChatMessageNewAdapter adapter;
    private RecyclerView online_recycler;
    private AlertDialog applyDialog;
    private View layout_finish, layout_online, layout_online2, layout_online_all, layout_angel_bind, btn_angel_set;
    private ChatInvitePart1Adapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter, part4Adapter;
    private boolean allSelected;
    private ArrayList<ChatMessage> onlineList;
    private boolean applyed;
    /**
     * Calls hitEgg for any message it receives. It runs on the main looper, so hitEgg can touch
     * views directly.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };
    /**
     * A one-second countdown that shares the countDown field for both sides; msg.what chooses the
     * side, 0 for left and 1 for right. Each message first decrements countDown. While the result
     * is still positive, it shows that value and sends the same what again after 1000 ms. Once the
     * result reaches zero or below, it hides the number and swaps in the finished image. For
     * example, countDown = 3 with what 0 shows "2", then "1", then hides tv_jd_left. The first
     * number shown is therefore one less than the starting value. Any what other than 0 or 1 still
     * decrements countDown but changes nothing on screen and is not resent.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDown--;
            if (countDown > 0) {
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case 1:
                        tv_jd_right.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(1, 1000);
                        break;
                }
            } else {
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_jd_left_ss2, image_jd_left, false);
                        break;
                    case 1:
                        tv_jd_right.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_jd_right_ss2, image_jd_right, false);
                        break;
                }
            }
        }
    };
    private DialogHandler dialogHandler;
    private ZegoLiveRoom zegoLiveRoom;
    private ArrayList<Familiar.User> groupUserList, familiarUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    /**
     * Remaining seconds for countHandler. One field serves both the left and the right countdown.
     */
    private int countDown;
    private ImageView iv_cj5, iv_cj6;
    private IWXAPI api;
    private boolean autoToMic;
    private TypeCJJLDialog typeCJJLDialog;
    private boolean fromBD;
    private BDDialog bdDialog;
    private View bView;
    private long kbTime, resumeTime, pressTime;
    private float ownerSy;
    private ActionOnBind onBind;
    private JSONObject avatarObject;
    private boolean fromNotification;

    private long exitTime;
    private ArrayList<ActionApply> applyUserList;
    private ActionSpeakerOn mActionSpeakerOn;
    private String orderId;
    private int redRainCount;
    private int TITLETAG;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Rotates the activity icon in image_dan every 5000 ms. A null or empty acList returns before
     * anything starts, and no later tick is queued, so the cycle stops. Otherwise it starts both
     * animators, increments acType and picks acList.get(acType % size). For example, with
     * ["eggNewYear", "slot"] and acType 0, the counter becomes 1, index 1 gives "slot" and the
     * lottery icon is shown. The next tick gives acType 2, index 0, and the egg icon. An
     * unrecognised key leaves the icon unchanged and queues no further tick, which also ends the
     * rotation.
     */
    private Handler acChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (acList == null || acList.size() <= 0) {
                return;
            }
            acXAnimator.start();
            acYAnimator.start();
            acType++;
            switch (acList.get(acType % acList.size())) {
                case "eggNewYear":
                    ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_ac_dan, image_dan, false);
                    acChangeHandler.sendEmptyMessageDelayed(0, 5000);
                    break;
                case "slot":
                    ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_ac_cj, image_dan, false);
                    acChangeHandler.sendEmptyMessageDelayed(0, 5000);
                    break;
            }
        }
    };
    /**
     * Posts a CustomEvent with code 60014 on the default EventBus and then finishes the activity.
     * The event is posted before finish() is called.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new CustomEvent(60014));
            finish();
        }
    };
    /**
     * Calls checkAngelList for any message. As an anonymous inner class it holds the activity
     * directly rather than through a weak reference.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private String sendUid;
    /**
     * Hides the hat effect view with INVISIBLE, so it keeps its layout space. The call is skipped
     * if the view was never assigned.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null)
                maoZiView.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Hides the tree effect view with INVISIBLE, skipping the call when treeView is null.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null)
                treeView.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Ends one round of the red-packet rain. It hides the packet view, clears its animator, lowers
     * redRainCount by one and then calls redRain. The count is lowered before redRain runs, so
     * redRain sees the rounds still left. For example, a count of 3 becomes 2 after the first
     * round ends.
     */
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redRain();
        }
    };

}
