/*
 * Declares the state of an activity that implements UserView. Its view references, dialogs, list
 * adapters, lists of chat messages, gifts, applicants and users, media players, animators and
 * timing values are all instance fields. Deferred or repeated work reaches the activity through
 * ten static nested Handler subclasses. Each holds the activity in a WeakReference and, when a
 * message arrives, calls back into it only while it is still reachable and not destroyed. Eight of
 * them ignore msg.what, RecommendHandler answers each of three delay constants with the next one
 * in a fixed cycle, and InterestHandler picks between showing and hiding a dialog by code 0 or 1.
 * Each handler relies on Handler's no-argument constructor, so it is bound to the Looper of the
 * thread that builds it, and its callbacks run on that thread.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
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
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.adapter.XQRoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.InviteDialog;
import com.fenrora.hongniang.widget.InviteNewRoomDialog;
import com.fenrora.hongniang.widget.KeyboardLayout;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.NotInterestView;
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
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.UserCommentDialog;
import com.fenrora.hongniang.widget.UserInterestingDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All room state lives in instance fields of this class. The nested handlers below reach it only
 * through weak references, so a pending message never keeps a finished activity alive.
 */
public class XQRoomActivity extends BaseActivity implements UserView {

    private static final String TAG = "XQRoomActivity===";

    /**
     * Each of these fields is typed to one of the nested handler classes below;
     * speakerExclusiveHandler is declared further down. A message sent to any of them ends in a
     * call on this activity, made on the handler's own looper thread.
     */
    private TimeHandler timeHandler;
    private DialogHandler dialogHandler;
    private RecommendHandler recommendHandler;
    private SpeakerHandler speakerHandler;
    private ShortGiftHandler shortGiftHandler;
    private GiftHandler giftHandler;
    private QRHandler qrHandler;
    private boolean shortGiftShowed;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private CardDismissHandler cardDismissHandler;
    private InterestHandler interestHandler;

    private static final int APPLY_COUNT = 20;
    private int TIME;
    // delays used by RecommendHandler, each one switches to the next
    private static final int RECOMMEND_TIME60 = 60000;
    /**
     * These values are distinct compile-time constants, so they also work as the msg.what labels
     * in RecommendHandler's switch. RECOMMEND_TIME600 maps back to RECOMMEND_TIME60, so following
     * the mapping repeats the sequence indefinitely.
     */
    private static final int RECOMMEND_TIME300 = 300000;
    private static final int RECOMMEND_TIME600 = 600000;

    private int countDown;
    private boolean isActive;
    private ArrayList<TextView> titleList;

    /**
     * Because the class is static, it carries no hidden reference to the enclosing activity. The
     * WeakReference is the only link, so the activity can still be garbage-collected while
     * messages for this handler sit in the queue.
     */
    private static class SpeakerExclusiveHandler extends Handler{
        private WeakReference<XQRoomActivity> reference;

        /**
         * The implicit super() call is Handler's no-argument constructor, which binds to the
         * current thread's Looper and throws if that thread has none. This handler must therefore
         * be created on a thread with a Looper, such as the main thread.
         */
        private SpeakerExclusiveHandler(XQRoomActivity activity){
            reference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Handler's own handleMessage is empty, so this call adds no behaviour.
            super.handleMessage(msg);
            // The null check covers an activity that has already been collected. isDestroyed
            // covers one that is still reachable but already torn down, where calling
            // speakerExclusive could touch released views or dialogs. Any message, whatever its
            // what code, leads to at most one speakerExclusive call.
            if (reference.get()!=null&&!reference.get().isDestroyed()){
                reference.get().speakerExclusive();
            }
        }
    }

    /**
     * Same weak-reference pattern as SpeakerExclusiveHandler, but each message leads to one
     * updateTimeAndDiamond call on the activity.
     */
    private static class TimeHandler extends Handler{
        private WeakReference<XQRoomActivity> reference;

        private TimeHandler(XQRoomActivity activity){
            reference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity is gone or destroyed is dropped silently.
            // No follow-up message is posted from this handler, so nothing in this class repeats
            // the update by itself.
            if (reference.get()!=null&&!reference.get().isDestroyed()){
                reference.get().updateTimeAndDiamond();
            }
        }
    }

    private boolean inputActived;
    private WrapLinearLayout wrapLayout;
    private String roomType;
    private ImageView dialog_room_invite_icon, dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private View dialog_room_invite_btn_confirm, dialog_room_invite_btn_cancel;
    /**
     * 礼物
     */
    private ArrayList<ChatMessage> shortGiftList;
    private View layout_gift, layout_special_gift;
    private ImageView btn_share;
    private View tv_input;
    private View tv_send, layout_cj, layout_apply, layout_online,
            layout_online_all, layout_room_change;
    private TextView layout_gift_diamond_left,
            layout_gift_title, layout_gift_title_sub,
            dialog_gift_title, dialog_gift_title_sub,
            btn_room_change, btn_apply, btn_apply_tag,
            btn_gift_and_package, btn_gift_all, btn_group_join;
    private ImageView layout_gift_icon, layout_gift_icon_sub,
            dialog_gift_iv, dialog_gift_state;

    private RecyclerView recyclerView;
    private RecyclerView online_recycler;
    private EditText input_message;

    private View layout_input;
    private RedPacketView redPacketView;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private NotInterestView layout_interest_not;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;

    private WomenKingEnterView womenKingEnterView;
    private ShopEnterView shopEnterView;
    private LaborEnterView laborEnterView;
    private MaoziEnterView mzEnterView;

    private View special_layout_diamond;
    private View special_close;
    private TextView special_charge;
    private TextView special_time;
    private TextView special_diamond;
    private TextView special_cost;

    private SVGAParser parser;
    private SVGAImageView imageView_svga;
    private ImageView image_dan;
    private SVGAImageView imageView_svga_special;

    private TextureView anchor_view;
    private ImageView anchor_avatar;
    private TextView anchor_name;
    private ImageView anchor_mic;

    private TextureView anchor_view_guest1;
    private ImageView anchor_avatar_guest1;
    private TextView anchor_name_guest1, anchor_name_guest11;
    private ImageView anchor_mic_guest1;
    private TextView anchor_guest1_online;
    private ConstraintLayout anchor_view_guest1_invite;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private TextureView anchor_view_guest2;
    private ImageView anchor_avatar_guest2;
    private TextView anchor_name_guest2, anchor_name_guest22;
    private ImageView anchor_mic_guest2;
    private TextView anchor_guest2_online;
    private ConstraintLayout anchor_view_guest2_invite;


    private ShareNewDialog shareNewDialog;
    private TypeRZDialog typeRZDialog;
    private TypeCJDialog cjDialog;
    private boolean allSelected;
    //礼物模块
    private int CURRENT_TYPE;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private GiftAdapter giftAdapter;
    private ArrayList<Gift> giftPackageList;
    //礼物包
    private RecyclerView layout_gift_recycler_package;
    private GiftPackageAdapter giftPackageAdapter;
    //礼物
    private RecyclerView layout_gift_recycler;
    private UserCommentDialog userCommentDialog;
    private View layout_other_room, layout_other_room_tip;
    //xq房间列表
    private ArrayList<XQList.RoomList> xqRoomList;
    private int groupType;
    private AlertDialog joinDialog;

    //UI
    private KeyboardLayout keyboardLayout;
    private int keyHeight;
    private int windowHeight;
    private int windowWidth;
    private long kbTime;

    private long pressTime;
    private long resumeTime;
    private long stayTime;

    private IWXAPI api;
    private boolean firstToShow;

    private boolean fromBD;
    private boolean tiped;

    private boolean isForbidSpeak;

    private String rid;

    private JSONObject jbJsonObject;
    private JSONArray jbPicArray;
    private TypeJBDialog typeJBDialog;
    private String danUrl;

    private View layout_sp;
    private String sendUid;
    private Bitmap bmp, manBmp, womanBmp;
    private ArrayList<String> acList;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;

    private TypeCJJLDialog typeCJJLDialog;
    private long exitTime;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;

    private String gid;
    private int GIFTUSERINDEX;
    private int redRainCount;
    private int EggAmount;
    private boolean isOwner;

    private int lastIndex;
    private boolean sendGiftShowed;
    private boolean fromNotification;
    private boolean isInvited;
    private Random random;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private TreeView treeView;
    private MaoziView maoZiView;
    private boolean changeRoom;

    private DiamondGiftView animation100;
    private BalloonView animation6;

    private BDDialog bdDialog;
    private Gift bdGift;
    private Gift diamondGift;
    private boolean bdShowed;

    private boolean changeZSANDDTRoom;

    private boolean applyed;
    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;

    private int pointTag;

    private JSONObject avatarObject;

    private boolean isRunning;

    private GiftAfterView giftAfterView;

    private ArrayList<ChatMessage> mList;

    private int acType;

    private int formNewDialog;

    /**
     * This is the only protected field in the class, so unlike the others it is visible to
     * subclasses and to other classes in the same package.
     */
    protected FURenderer mFURenderer;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    private ZegoLiveRoom zegoLiveRoom;
    private String goodsPrice;

    private CSDialog mCSDialog;

    private static final int SDK_PAY_FLAG = 1;
    private static final int roomRole = 1;
    private int INVITEGENDER;
    private int TITLETAG;
    private ChatMessageNewAdapter adapter;
    private ChatAllAdapter allAdapter;
    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;
    private ImageView animation_image3;
    private AlertDialog applyDialog;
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
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private TextView btn_title4;
    private ChatMessage cardMsg;
    private CJResponse cjResponse;
    private boolean commentShowed;
    private int curIndex;
    private View dialog_gift_back;
    private TextView dialog_heart;
    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    private TextView dialog_info_tag4;
    private TextView dialog_info_tag5;
    private TextView dialog_info_tag6;
    private EnterRoom enterRoom;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<NearBy.User> femaleUserList;
    private int goodsCount;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView header_title;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private UserInterestingDialog interestingDialog;
    private AlertDialog inviteDialog;
    private InviteNewRoomDialog inviteNewRoomDialog;
    private ImageView iv_a1;
    private ImageView iv_a2;
    private ImageView iv_a3;
    private ImageView iv_cj5;
    private ImageView iv_cj6;
    private ImageView iv_ql_icon;
    private ImageView iv_sp;
    private ArrayList<String> jbPicList;
    private AlertDialog jdDialog;
    private AlertDialog jdGiftDialog;
    private int lastRotation;
    private View layout_all_invite;
    private View layout_finish;
    private View layout_group1;
    private View layout_group2;
    private View layout_guest_info;
    private ConstraintLayout layout_room_special;
    private View ll_cj;
    private ActionSpeakerOn mActionSpeakerOn;
    private InviteDialog mInviteDialog;
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private ArrayList<Familiar.User> mailGroupUserList;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<NearBy.User> maleUserList;
    private ActionOnBind onBind;
    private ArrayList<ChatMessage> onlineList;
    private String orderId;
    private float ownerSy;
    private View parentView;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private AlertDialog qlBindDialog;
    private AlertDialog qlRuleDialog;
    private QLSetAdapter qlSetAdapter;
    private AlertDialog qlSetDialog;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private String receiverId;
    private RewardDialog rewardDialog;
    private String roomName;
    private ArrayList<ChatMessage> sendGiftList;
    private boolean showAfterView;
    /**
     * Holds the SpeakerExclusiveHandler instance through which queued messages lead to
     * speakerExclusive calls.
     */
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private TextView text_in_finish;
    private TextView tv_jd_left;
    private TextView tv_jd_right;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private UserPresenter userPresenter;
    private XQRoomListAdapter xqRoomListAdapter;


    /**
     * Sits on the same weak-reference pattern, and each message leads to one hideCustomDialog
     * call, whatever its what code.
     */
    private static class DialogHandler extends Handler{
        private WeakReference<XQRoomActivity> reference;

        private DialogHandler(XQRoomActivity activity){
            reference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity is already destroyed, the hide call is skipped, so dialog teardown
            // on that path is left to the activity's own lifecycle.
            if (reference.get()!=null&&!reference.get().isDestroyed()){
                reference.get().hideCustomDialog();
            }
        }
    }


    /**
     * Its behaviour matches the other single-purpose handlers, but a message here leads to
     * checkToDialog.
     */
    private static class SpeakerHandler extends Handler{
        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerHandler(XQRoomActivity activity){
            weakReference= new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referent is read once into a local, so the null test, the isDestroyed test and
            // the call all see the same object even if the weak reference is cleared in between.
            XQRoomActivity activity=weakReference.get();
            if (activity!=null&&!activity.isDestroyed()){
                activity.checkToDialog();
            }
        }
    }


    /**
     * Each message here triggers checkShortGiftList on the activity, whatever its what code,
     * provided the activity is alive and not destroyed.
     */
    private static class ShortGiftHandler extends Handler{
        private WeakReference<XQRoomActivity> reference;

        private ShortGiftHandler(XQRoomActivity activity){
            reference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get()!=null&&!reference.get().isDestroyed()){
                reference.get().checkShortGiftList();
            }
        }
    }

    /**
     * Each message here triggers checkSendGiftList on the activity, again ignoring msg.what.
     */
    private static class GiftHandler extends Handler{
        private WeakReference<XQRoomActivity> reference;

        private GiftHandler(XQRoomActivity activity){
            reference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get()!=null&&!reference.get().isDestroyed()){
                reference.get().checkSendGiftList();
            }
        }
    }


    /**
     * The only handler whose messages carry meaning in what: the code names the current delay
     * constant, and the handler tells the activity which constant comes next.
     */
    private static class RecommendHandler extends Handler{
        private WeakReference<XQRoomActivity> reference;

        private RecommendHandler(XQRoomActivity activity){
            reference=new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomActivity activity=reference.get();
            if (activity!=null&&!activity.isDestroyed()){
                // Worked mapping: what=60000 calls changeType(300000), what=300000 calls
                // changeType(600000), and what=600000 calls changeType(60000). Any other what
                // value matches no case and does nothing, and a destroyed activity receives no
                // call at all.
                switch (msg.what){
                    case RECOMMEND_TIME60:
                        activity.changeType(RECOMMEND_TIME300);
                        break;
                    case RECOMMEND_TIME300:
                        activity.changeType(RECOMMEND_TIME600);
                        break;
                    case RECOMMEND_TIME600:
                        activity.changeType(RECOMMEND_TIME60);
                        break;
                }
            }
        }
    }

    /**
     * Follows the shared pattern, and each message leads to one checkQRList call on the activity
     * regardless of its what code.
     */
    private static class QRHandler extends Handler{
        private WeakReference<XQRoomActivity> reference;

        private QRHandler(XQRoomActivity activity){
            reference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get()!=null&&!reference.get().isDestroyed()){
                reference.get().checkQRList();
            }
        }
    }

    /**
     * Follows the shared pattern, and each message leads to one dismissCard call, so posting a
     * delayed message here schedules the card's removal.
     */
    private static class CardDismissHandler extends Handler{
        private WeakReference<XQRoomActivity> weakReference;

        private CardDismissHandler(XQRoomActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity is destroyed before the delay runs out, dismissCard is not called.
            if (weakReference.get()!=null&&!weakReference.get().isDestroyed()){
                weakReference.get().dismissCard();
            }
        }
    }

    /**
     * Unlike most handlers here, this one branches on msg.what and can trigger either of two
     * activity methods.
     */
    private static class InterestHandler extends Handler{
        private WeakReference<XQRoomActivity> weakReference;

        private InterestHandler(XQRoomActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get()!=null&&!weakReference.get().isDestroyed()){
                // 0 shows the interest dialog, 1 hides it
                switch (msg.what){
                    // Codes other than 0 and 1 fall through the switch with no call, and a
                    // destroyed or collected activity gets neither call.
                    case 0:
                        weakReference.get().showInterestDialog();
                        break;
                    case 1:
                        weakReference.get().hideInterestDialog();
                        break;
                }
            }
        }
    }


}
