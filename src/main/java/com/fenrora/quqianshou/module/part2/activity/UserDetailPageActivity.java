/*
 * Shows another user's profile page and the actions a viewer can take from it. initView wires the
 * views, builds the local gift catalogs and asks UserPresenter for the page. The reply arrives in
 * success(), which fills the avatar pager, info chips, gift grids, groups, guardian and lover
 * slots, and a banner that enters the user's live room. The bottom button, the more menu and the
 * lover-unbind dialog send chat, gift, block and unbind actions through the shared Pomelo client.
 * Results come back as EventBus events handled in onEvent, and room invites arrive in onBroadCast.
 * mainPageResponse, loverInfo, mCurRid and the gift lists are the state these paths share.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.adapter.GiftAdapter;
import com.fenrora.quqianshou.adapter.GiftForUserAdapter;
import com.fenrora.quqianshou.adapter.UserFeedAdapter;
import com.fenrora.quqianshou.adapter.UserGroupAdapter;
import com.fenrora.quqianshou.adapter.UserInfo123Adapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.fragment.ImageFragment;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.module.part3.activity.LoverRecordNewActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.NormalMarginDecoration;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.popup.MoreBottomPopupView;
import com.fenrora.quqianshou.widget.BeautyNumView;
import com.fenrora.quqianshou.widget.CheckForTopScrollView;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.LevelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The presenter reports results through UserView (success/failed). Clicks on the more and bottom
 * containers come through View.OnClickListener, and the gift box reports sends through
 * OnSendGiftResultListener (onResult/onError).
 */
public class UserDetailPageActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {

    private static final String TAG = "UserDetailPageActivity";
    /**
     * Caps how many matching gifts showGift puts into each of the send and receive grids. Both
     * grids use five columns.
     */
    private static int MAX_GIFT_MUN = 5;
    /**
     * showGift switches on the literals 0 and 1, so GIFT_SEND and GIFT_RECEIVE must keep these
     * values.
     */
    private static final int GIFT_SEND = 0;
    private static final int GIFT_RECEIVE = 1;
    /**
     * Created at the end of initView. request() returns without doing anything while it is still
     * null.
     */
    private PermissionHelper permissionHelper;
    private View iv_send_all;
    private View iv_receive_all;
    /**
     * Badge shown next to the lover avatar when the loaded page carries loverInfo. It is hidden
     * again by EVENT_QL_UNBIND.
     */
    private ImageView iv_ql_tag;
    /**
     * These five views live in the dialog_ql_unbind layout, not in the activity layout, so
     * initView finds them on the inflated dialog view. setQLInfo fills them.
     */
    private ImageView iv_ql_icon;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private TextView tv_ql_cancel;
    private TextView tv_ql_confirm;
    /**
     * Placeholder cover that showAvatar shows only when the user has no avatars.
     */
    private ImageView iv_cover_default;

    /**
     * Id of the profile being shown. parseIntent turns a missing extra into "", so the equals
     * calls on it later do not throw.
     */
    private String uid;
    /**
     * Id of the room the page was opened from, or "" when none was given. A non-empty value
     * switches the bottom button to gift sending. The case where it equals the viewer's own userId
     * drives the block checks and the block prompt text.
     */
    private String mCurRid;
    /**
     * Speaker id passed along from an auction room, or "" when absent. It is used only by the
     * block restrictions and forwarded to the chat activities.
     */
    private String mAuctionSpeakerId;
    private String receiverId;
    /**
     * Lover data from the latest page load. setQLInfo, loverDel and the EVENT_QL_UNBIND handler
     * all read it, and loverDel does nothing while it is null.
     */
    private MainPageResponse.LoverInfo loverInfo;

    /**
     * 开启个人详情页
     */
    public static void startActivity(Context context, String uid) {

        // A blacklisted uid never opens the page. The user gets a privacy toast and no activity is
        // started.
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }

        // Only uid is put in the intent. parseIntent turns the missing curRid and auctionSpeakerId
        // into "", so the bottom button starts as send message.
        Intent intent = new Intent(context, UserDetailPageActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Overload used from inside a room. The extra ids change the bottom button, the room banner
     * click and the block rules on the page.
     */
    public static void startActivity(Context context, String uid, String curRid, String mAuctionSpeakerId) {

        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent intent = new Intent(context, UserDetailPageActivity.class);
        intent.putExtra("uid", uid);
        // These extra keys must match the ones read in parseIntent.
        intent.putExtra("curRid", curRid);
        intent.putExtra("auctionSpeakerId", mAuctionSpeakerId);
        context.startActivity(intent);
    }

    /**
     * Created and attached in initView and detached in onDestroy. Every request and trace call
     * goes through it.
     */
    private UserPresenter userPresenter;

    private GiftAdapter giftAdapter;
    /**
     * Catalog built by parseGift. showGift and the EVENT_GIFT_SEND handler look gift ids up in it
     * to get images. The lookup loops stop at the first id that matches.
     */
    private ArrayList<Gift> giftList;

    /**
     * Rebuilt on every page load as the list of profile chip texts.
     */
    private ArrayList<String> info1List;


    /**
     * Each adapter is constructed over its own list, but showGift later hands it a separately
     * built display list through setData.
     */
    private GiftForUserAdapter sendAdapter;
    private GiftForUserAdapter receiveAdapter;

    /**
     * Each list is created in inflateView and filled by showGift. receiveGiftList is also changed
     * in place when EVENT_GIFT_SEND reports a gift sent from this page.
     */
    private ArrayList<Gift> sendAllGiftList;
    private ArrayList<Gift> receiveAllGiftList;
    private ArrayList<Gift> sendGiftList;
    private ArrayList<Gift> receiveGiftList;

    /**
     * Backing list shared with groupAdapter. showGroup refills it in place, so the adapter keeps
     * pointing at the same instance.
     */
    private ArrayList<MainPageResponse.Groups> groupsList;
    private UserGroupAdapter groupAdapter;

    /**
     * Confirmation dialog for unbinding the lover, built in initView over the dialog_ql_unbind
     * view. Both of its buttons dismiss it.
     */
    private AlertDialog qlDialog;

    /**
     * Presenter callback, dispatched on reqCode. GET_RANK_FANS results are ignored here.
     * GET_MAIN_PAGE fills the whole page from a MainPageResponse.
     */
    @Override
    public void success(int reqCode, Object data) {

        switch (reqCode) {
            case UserView.GET_RANK_FANS:
                break;
            case UserView.GET_MAIN_PAGE:
                // Data of any other type is dropped without effect.
                if (data instanceof MainPageResponse) {

                    Log.d(TAG, "success: " + data.toString());

                    final MainPageResponse response = (MainPageResponse) data;
                    // Kept for the click handlers (bottom button, more menu, gift box). Those
                    // handlers check it for null because they can run before the first load
                    // finishes.
                    mainPageResponse = response;

                    user_title.setText(response.getNickName());

                    //显示贴身守护
                    if (response.guarderInfo != null) {

                        // The guard's first avatar entry is used. With no avatars the value stays
                        // "", and showFansAvatar then picks a default image by gender.
                        String guarderAvatar = "";
                        if (!CommonHelper.isEmpty(response.guarderInfo.getAvatar())) {
                            guarderAvatar = response.guarderInfo.getAvatar().get(0);
                        }

                        showFansAvatar(iv_fans1, guarderAvatar, response.guarderInfo.getGender());

                        iv_sh_tag.setVisibility(View.VISIBLE);
                        tvGuard.setText(response.guarderInfo.getNickName());
                    } else {

                        // INVISIBLE rather than GONE, so the badge keeps its layout space when
                        // there is no guard.
                        iv_sh_tag.setVisibility(View.INVISIBLE);
                        tvGuard.setText("虚位以待");
                    }

                    //显示超管
                    if (response.getSuperAdmin() > 0) {
                        iv_admin.setVisibility(View.VISIBLE);
                    } else {
                        iv_admin.setVisibility(View.GONE);
                    }

                    //判断好友设置按钮状态
                    if (response.isIsfriend()) {
                        mIvUserDetailPageIcon.setImageResource(R.mipmap.icon_send_msg);
                        mTvUserDetailPageContent.setText("发消息");
                    } else {
                        // The user is not a friend yet. Inside a room the button becomes
                        // send-gift-to-add-friend, otherwise send message. onClick compares the
                        // button text with the send-message label to choose between chat and the
                        // gift box, so these strings decide what the button does.
                        if (FormatUtil.isNotEmpty(mCurRid)) {
                            mIvUserDetailPageIcon.setImageResource(R.mipmap.icon_send_gift);
                            mTvUserDetailPageContent.setText("送礼物加好友");
                        } else {
                            mIvUserDetailPageIcon.setImageResource(R.mipmap.icon_send_msg);
                            mTvUserDetailPageContent.setText("发消息");
                        }
                    }

                    // Each custom widget is null-checked before it is bound to the response.
                    if (levelView != null) {
                        levelView.setVipAliasView(response);
                        levelView.setViewData(response);
                    }
                    if(beautyNumView != null){
                        beautyNumView.setViewData(response);
                    }
                    if (vipShowIv != null) {

                        // mainPageResponse is the same object as response at this point. The VIP
                        // show image appears only when the rank exists and has a non-empty vipShow
                        // value.
                        if (mainPageResponse.getUserRank() != null && FormatUtil.isNotEmpty(mainPageResponse.getUserRank().getVipShow())) {
                            vipShowIv.setVisibility(View.VISIBLE);
                            GlideHelper.loadVipShowImage(vipShowIv, mainPageResponse.getUserRank().getVipShow());
                        } else {
                            vipShowIv.setVisibility(View.GONE);
                        }
                    }

                    //填充页面字段
                    user_friend_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");

                    /**
                     * 生成个人信息数据
                     */

                    info1List = new ArrayList<>();

                    // Each non-empty field adds one chip, always in this order. Example: marital
                    // empty, age "25", height "170" gives the chips "25岁" and "170cm", with the
                    // age chip first.
                    if (FormatUtil.isNotEmpty(response.getMarital())) {
                        info1List.add(response.getMarital());
                    }

                    if (FormatUtil.isNotEmpty(response.getAge())) {
                        info1List.add(response.getAge() + "岁");
                    }

                    if (FormatUtil.isNotEmpty(response.getHeight())) {
                        info1List.add(response.getHeight() + "cm");
                    }

                    if (FormatUtil.isNotEmpty(response.getIncome())) {
                        info1List.add("月收入：" + response.getIncome());
                    }

                    if (FormatUtil.isNotEmpty(response.getProfession())) {
                        info1List.add("职业：" + response.getProfession());
                    }

                    if (FormatUtil.isNotEmpty(response.getEducation())) {
                        info1List.add("学历：" + response.getEducation());
                    }

                    if (FormatUtil.isNotEmpty(response.getHouse())) {
                        info1List.add("住房情况：" + response.getHouse());
                    }

                    if (FormatUtil.isNotEmpty(response.getBloodType())) {
                        info1List.add("血型：" + response.getBloodType());
                    }

                    if (FormatUtil.isNotEmpty(response.getMarryAfter())) {
                        info1List.add("婚后与父母同居：" + response.getMarryAfter());
                    }

                    if (FormatUtil.isNotEmpty(response.getMarryBefore())) {
                        info1List.add("婚前同居：" + response.getMarryBefore());
                    }


                    // A new adapter and flexbox manager are made on every load. Chips flow left to
                    // right and wrap onto new rows, aligned to the start.
                    UserInfo123Adapter userInfo1Adapter = new UserInfo123Adapter(this, info1List);
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                    flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                    recyclerInfo1.setLayoutManager(flexboxLayoutManager);
                    recyclerInfo1.setAdapter(userInfo1Adapter);

                    // The viewer's own id. It is compared below with the page uid and with the
                    // current room id.
                    String myUid = Preference.getString(this, "userId");

                    // The live-room banner shows only when all five tests pass: the room is not
                    // blacklisted, the page is not the viewer's own, rid is non-empty, roomType is
                    // non-empty, and the viewer's own id is not the current room id. Failing any
                    // one of them hides the banner.
                    if (!BlackListHelper.isHasBlackList(this, response.getRid()) && !response.getUid().equals(myUid) && FormatUtil.isNotEmpty(response.getRid()) && FormatUtil.isNotEmpty(response.getRoomType()) && !myUid.equals(mCurRid)) {
                        layout_part_xq.setVisibility(View.VISIBLE);

                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                        // roomType picks the banner background and label. Types 2, 1 and 5 take
                        // their labels from ConfigManager with built-in fallbacks, and types 9, 7
                        // and 10 use fixed text. Any other value hides the banner, and the click
                        // switch below then has no branch for it.
                        switch (response.getRoomType()) {

                            case "2":
                                layout_part_xq.setBackgroundResource(R.drawable.shape_special_three_room_33dp);
                                datingTv.setText(ConfigManager.getAppFieldNameByKey("liveExclusive", "正在专属聚会"));
                                break;
                            case "1":
                                layout_part_xq.setBackgroundResource(R.drawable.shape_three_room_33dp);
                                datingTv.setText(ConfigManager.getAppFieldNameByKey("liveCommon", "正在视频聚会"));
                                break;
                            case "5":
                                layout_part_xq.setBackgroundResource(R.drawable.shape_seven_room_33dp);
                                datingTv.setText(ConfigManager.getAppFieldNameByKey("liveAngel", "七人天使交友"));
                                break;
                            case "9":
                                layout_part_xq.setBackgroundResource(R.drawable.shape_ktv_room_33dp);
                                datingTv.setText("正在9人K歌");
                                break;
                            case "7":
                                layout_part_xq.setBackgroundResource(R.drawable.shape_auc_room_33dp);
                                datingTv.setText("缘分拍卖中");
                                break;
                            case "10":
                                layout_part_xq.setBackgroundResource(R.drawable.shape_special_three_room_33dp);
                                datingTv.setText("牵手聊天室");
                                break;
                            default:
                                layout_part_xq.setVisibility(View.GONE);
                                break;
                        }

                        // Loads the speaker-playing drawable into the banner, with a cache
                        // strategy that keeps the decoded resource.
                        Glide.with(playingIv).load(R.drawable.speaker_playing).apply(options).into(playingIv);

                        // The listener captures the final response from this load. A later reload
                        // sets a new listener with the newer response.
                        layout_part_xq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Every branch follows the same pattern. When the target rid
                                // differs from mCurRid, EVENT_ARGO_ROOM_CLOSE is posted before the
                                // new room starts. The page then finishes in both cases, so
                                // clicking the room the viewer came from just returns to it.
                                // mCurRid is never null after parseIntent, so equals is safe to
                                // call on it.
                                switch (response.getRoomType()) {
                                    case "2": {
                                        // Exclusive rooms (type 2) are entered directly only when
                                        // key_super_model is true and userHide is non-zero.
                                        // Otherwise checkSpecialRoomCondition runs the
                                        // apply/recharge dialogs and nothing is launched here.
                                        boolean isSpecial = Preference.getBoolean(UserDetailPageActivity.this, "key_super_model");
                                        int userHide = Preference.getInt(UserDetailPageActivity.this, "userHide");
                                        if (isSpecial && userHide != 0) {

                                            if(!mCurRid.equals(response.getRid())){
                                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                                                XQRoomActivity.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType(), false, false);
                                            }
                                            finish();
                                        } else{
                                            checkSpecialRoomCondition(response.getRid());
                                        }
                                    }
                                    break;
                                    case "1": {

                                        if(!mCurRid.equals(response.getRid())){
                                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                                            XQRoomActivity.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType(), false, false);
                                        }
                                        finish();
                                    }
                                    break;
                                    case "9": {

                                        if(!mCurRid.equals(response.getRid())){
                                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                                            // Karaoke (9) and chat (10) rooms are started through
                                            // their Kotlin companion objects.
                                            SingRoomActivity.Companion.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType());
                                        }
                                        finish();
                                    }
                                    break;
                                    case "10": {
                                        if(!mCurRid.equals(response.getRid())){
                                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                                            PKChatRoomActivity.Companion.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType());
                                        }
                                        finish();
                                    }
                                    break;
                                    case "5": {
                                        if(!mCurRid.equals(response.getRid())){
                                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                                            XQRoomAngelActivity.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType(), false);
                                        }
                                        finish();
                                    }
                                    break;
                                    case "7": {
                                        if(!mCurRid.equals(response.getRid())){
                                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                                            AuctionRoomActivity.start(UserDetailPageActivity.this, response.getRid(), response.getRoomType(), false);
                                        }
                                        finish();
                                    }
                                    break;
                                    default:
                                }
                            }
                        });
                    } else {
                        layout_part_xq.setVisibility(View.GONE);
                    }


                    // Builds the partner-condition line from location, age, height and income,
                    // each followed by a space or a suffix. Example: location "A", age "25",
                    // income empty gives "A 25岁 ". An empty builder shows the fallback text
                    // instead.
                    StringBuilder sb = new StringBuilder();

                    if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                        sb.append(response.getCdLocation()).append(" ");
                    }

                    if (FormatUtil.isNotEmpty(response.getCdAge())) {
                        sb.append(response.getCdAge()).append("岁 ");
                    }

                    if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                        sb.append(response.getCdHeight()).append("cm ");
                    }

                    if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                        sb.append("收入").append(response.getCdIncome());
                    }

                    user_friend_condition.setText(sb.toString().length() > 0 ? sb.toString() : "暂无");

                    // showGift returns early when giftList is null. It was filled by parseGift in
                    // initView before the page request was sent.
                    showAvatar(response.getAvatar(), response.getGender());
                    showGift(response.getGiftSend(), GIFT_SEND);
                    showGift(response.getGiftReceive(), GIFT_RECEIVE);
                    showGroup(response.getGroups());

                    //请求粉丝榜
                    userPresenter.getRankFans(uid);

                    // The receiver fields are read later by onResult to write gift and lover
                    // messages into the chat with this user.
                    receiverId = response.getUid();
                    mReceiverResponse = response;

                    loverInfo = response.getLoverInfo();
                    // Fills the unbind dialog. When loverInfo is null the dialog keeps whatever it
                    // showed before.
                    setQLInfo();

                    // The lover avatar follows the same rules as showFansAvatar. A URL starting
                    // with http is used as is, any other non-empty value gets the CDN avatar
                    // prefix, and an empty value picks a default image by gender.
                    if (response.getLoverInfo() != null) {
                        iv_ql_tag.setVisibility(View.VISIBLE);
                        String avatar = response.getLoverInfo().getAvatar();

                        if (FormatUtil.isNotEmpty(avatar)) {
                            if (avatar.startsWith("http")) {
                                ImageUtil.showImg(this, avatar, iv_ql, true);
                            } else {
                                ImageUtil.showImg(this, Config.CND_AVATAR + avatar, iv_ql, true);
                            }
                        } else {
                            if (response.getLoverInfo().getGender() == 2) {
                                ImageUtil.showImg(this, R.mipmap.default_girl, iv_ql, true);
                            } else {
                                ImageUtil.showImg(this, R.mipmap.default_boy, iv_ql, true);
                            }
                        }

                        tvBindCouples.setText(response.getLoverInfo().getNickName());
                    } else {
                        tvBindCouples.setText("虚位以待");
                        iv_ql_tag.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    private TextView tvGuard;

    private TextView tvBindCouples;

    /**
     * Loads one small avatar. It returns when the view is null, uses a value starting with http as
     * is and prefixes anything else with Config.CND_AVATAR. With an empty value, gender 2 gets the
     * girl default and every other gender gets the boy default.
     */
    private void showFansAvatar(ImageView iv_fans, String avatar, int gender) {
        if (iv_fans == null) {
            return;
        }
        if (FormatUtil.isNotEmpty(avatar)) {

            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, iv_fans, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar, iv_fans, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(this, R.mipmap.default_girl, iv_fans, true);
            } else {
                ImageUtil.showImg(this, R.mipmap.default_boy, iv_fans, true);
            }
        }
    }

    /**
     * With no avatars, shows the default cover and stops before the pager and the thumbnails are
     * touched. Here gender 1 gets the boy image and any other value the girl image, the reverse of
     * the default used in showFansAvatar.
     */
    private void showAvatar(ArrayList<String> avatars, int gender) {
        if (avatars == null || avatars.size() == 0) {

            if (gender == 1) {
                iv_cover_default.setBackgroundResource(R.mipmap.default_boy);
            } else {
                iv_cover_default.setBackgroundResource(R.mipmap.default_girl);
            }
            iv_cover_default.setVisibility(View.VISIBLE);
            return;
        }

        // The thumbnail strip gets the raw list, while the pager below builds fragments only for
        // non-empty entries.
        feedAdapter.setNewData(avatars);
        iv_cover_default.setVisibility(View.GONE);

        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle bundle;

        for (String avatar : avatars) {
            if (FormatUtil.isNotEmpty(avatar)) {
                bundle = new Bundle();
                if (avatar.startsWith("http")) {
                    // For http avatars, each "/132" and "/64" in the URL is replaced with "/0".
                    // Example: ".../x/132" becomes ".../x/0".
                    bundle.putString("path", avatar.replace("/132", "/0").replace("/64", "/0"));
                } else {
                    // Relative paths get the big-image CDN prefix, not the small avatar prefix
                    // used elsewhere.
                    bundle.putString("path", Config.CND_AVATAR_BIG + avatar);
                }
                fragments.add(ImageFragment.newInstance(bundle));
            }
        }

        FragPagerAdapter fragAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(fragAdapter);
        // The offscreen limit equals the page count, so every image fragment stays alive while the
        // user swipes.
        pager.setOffscreenPageLimit(fragAdapter.getCount());
        // A change of page moves the thumbnail highlight and scrolls the strip, which keeps the
        // two in step. Clicks in the strip drive the pager in the opposite direction.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                feedAdapter.notifyItemPos(position);
                user_pager_indicator.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
            }
        });
    }

    /**
     * 显示个人资料
     */
    private void showGroup(ArrayList<MainPageResponse.Groups> groups) {
        // A null or empty list leaves the groups shown before unchanged.
        if (groups == null || groups.size() == 0) {
            return;
        }
        // The list is refilled in place because groupAdapter was built over this same groupsList
        // instance.
        groupsList.clear();
        groupsList.addAll(groups);
        groupAdapter.setData(groupsList);
    }

    /**
     * 显示送出/收到的礼物
     *
     * @param giftCount 礼物id与数量
     */
    private void showGift(HashMap<Integer, Integer> giftCount, int type) {
        // giftCount maps a gift id to the count received or sent. Nothing happens without that map
        // or without the parsed catalog.
        if (giftCount == null || giftList == null) {
            return;
        }
        try {
            Gift mGift;
            switch (type) {
                // Walks the catalog in its own order and keeps gifts whose id is in the map,
                // storing the count in the diamond field. Example: catalog ids 3, 7, 9 and map
                // {9:2, 3:5} give 3 (count 5) and then 9 (count 2). The walk stops once
                // MAX_GIFT_MUN matches are found.
                case 0:
                    //送礼
                    sendGiftList.clear();
                    sendAllGiftList.clear();
                    int count = 0;
                    // The see-all entry appears only when the map holds at least five distinct
                    // gift ids, whether or not all of them are in the catalog.
                    mLyAllSendGift.setVisibility(giftCount.size() >= 5 ? View.VISIBLE : View.GONE);
                    List<String> mImgList = new ArrayList<>();
                    for (int i = 0; i < giftList.size(); i++) {
                        if (giftCount.get(giftList.get(i).getId()) != null) {

                            mGift = new Gift();
                            mGift.setId(giftList.get(i).getId());
                            mGift.setDiamond(giftCount.get(giftList.get(i).getId()));
                            mGift.setImg(giftList.get(i).getImg());

                            mImgList.add(giftList.get(i).getImg());

                            sendGiftList.add(mGift);
                            sendAllGiftList.add(mGift);
                            count++;
                            if (count == MAX_GIFT_MUN) {
                                break;
                            }
                        }
                    }
                    ArrayList<Gift> mShowSendList = new ArrayList<>();
                    for (int i = 0; i < sendGiftList.size(); i++) {
                        if (mImgList.contains(sendGiftList.get(i).getImg())) {
                            if (mShowSendList.size() >= i) {
                                mShowSendList.add(sendGiftList.get(i));
                            } else {
                                mShowSendList.set(i, sendGiftList.get(i));
                            }
                        } else {
                            mShowSendList.add(sendGiftList.get(i));
                        }
                    }
                    // The grid receives the separately built display list, not sendGiftList
                    // itself.
                    sendAdapter.setData(mShowSendList);
                    break;
                // Same walk as the send branch, but for the received grid. Later EVENT_GIFT_SEND
                // updates change receiveGiftList and push it to this adapter again.
                case 1:
                    //接收
                    receiveGiftList.clear();
                    mLyAllReceiveGift.setVisibility(giftCount.size() >= 5 ? View.VISIBLE : View.GONE);
                    List<String> mImgReceiveList = new ArrayList<>();
                    int count_completed = 0;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (giftCount.get(giftList.get(i).getId()) != null) {

                            mGift = new Gift();
                            mGift.setId(giftList.get(i).getId());
                            mGift.setDiamond(giftCount.get(giftList.get(i).getId()));
                            mGift.setImg(giftList.get(i).getImg());

                            mImgReceiveList.add(giftList.get(i).getImg());

                            receiveGiftList.add(mGift);
                            receiveAllGiftList.add(mGift);

                            count_completed++;
                            if (count_completed == MAX_GIFT_MUN) {
                                break;
                            }
                        }
                    }

                    ArrayList<Gift> mShowReceiveList = new ArrayList<>();
                    for (int i = 0; i < receiveGiftList.size(); i++) {
                        if (mImgReceiveList.contains(receiveGiftList.get(i).getImg())) {
                            if (mShowReceiveList.size() >= i) {
                                mShowReceiveList.add(receiveGiftList.get(i));
                            } else {
                                mShowReceiveList.set(i, receiveGiftList.get(i));
                            }
                        } else {
                            mShowReceiveList.add(receiveGiftList.get(i));
                        }
                    }

                    receiveAdapter.setData(mShowReceiveList);
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "showGiftError: " + e.getMessage());
        }
    }

    /**
     * 解析礼物
     */
    private void parseGift() {
        // Builds giftList from the normal catalog when DataUtil reports the exclusive set empty,
        // and from the exclusive catalog otherwise. Ids 100, 99 and 0 and gifts without an image
        // are skipped. Gifts stored under key_gift_down are then appended, so the same id can
        // appear twice, and lookups use the first copy.
        try {

            giftList = new ArrayList<>();
            List<Gift> allGiftList;
            if (DataUtil.isCritGiftEmpty(this)) {
                //普通礼物
                allGiftList = DataUtil.parseAllGiftData(this);
            } else {
                //专属礼物
                allGiftList = DataUtil.parseAllCritGiftData(this);
            }

            for (Gift gift : allGiftList) {

                if (gift.getId() == 100 || gift.getId() == 99 || gift.getId() == 0 || !FormatUtil.isNotEmpty(gift.getImg()))
                    continue;
                giftList.add(gift);
            }
            // key_gift_down holds a JSON array of objects with id, name and img. Objects with id 0
            // (also the default when id is absent) or an empty img are not added.
            String gifts = Preference.getString(this, "key_gift_down");
            if (FormatUtil.isNotEmpty(gifts)) {
                JSONArray giftsNew = new JSONArray(gifts);

                for (int i = 0; i < giftsNew.length(); i++) {
                    JSONObject jb = giftsNew.optJSONObject(i);
                    if (jb != null) {
                        Gift gift = new Gift();
                        gift.setId(jb.optInt("id", 0));
                        gift.setName(jb.optString("name"));
                        gift.setImg(jb.optString("img"));
                        if (!(gift.getId() == 0 || !FormatUtil.isNotEmpty(gift.getImg())))
                            giftList.add(gift);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Presenter failures are shown only as a toast, and the page keeps what it had.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Lover avatar on the page itself. EVENT_QL_UNBIND hides it.
     */
    private ImageView iv_ql;

    private View iv_admin;

    private TextView user_title;
    private ImageView vipShowIv;
    private LevelView levelView;
    private BeautyNumView beautyNumView;
    private TextView user_friend_declare;

    private TextView user_friend_condition;
    private RecyclerView recyclerInfo1;


    private LinearLayout mLlBottomContainer;
    private ImageView mIvUserDetailPageIcon;
    private TextView mTvUserDetailPageContent;

    private ViewPager pager;
    private RecyclerView user_pager_indicator;
    private UserFeedAdapter feedAdapter;

    private TextView datingTv;
    private View layout_part_xq;
    private ImageView playingIv;
    private ImageView iv_fans1;
    private ImageView iv_sh_tag;
    private CheckForTopScrollView scrollView;

    /**
     * 自定义弹窗
     */
    private CustomDialog customDialog;

    /**
     * Tapping the lover slot opens the lover record page for this profile.
     */
    private View couplesLoverContainer;

    /**
     * Shows the lover's avatar, name cut to five characters and id in the unbind dialog. The
     * confirm label shows the 2000-rose cost unless the viewer's userId equals the lover's
     * sendUid. The EVENT_QL_UNBIND handler deducts 2000 from the local balance under the same
     * condition.
     */
    private void setQLInfo() {

        if (loverInfo != null) {
            showFansAvatar(iv_ql_icon, loverInfo.getAvatar(), loverInfo.getGender());
            tv_ql_title.setText(FormatUtil.subString(loverInfo.getNickName(), 5));
            tv_ql_title_sub.setText(String.format("ID:%s", loverInfo.getUid()));

            if (Preference.getString(this, "userId").equals(loverInfo.getSendUid())) {
                tv_ql_confirm.setText("解除");
            } else {
                tv_ql_confirm.setText("解除(2000玫瑰)");
            }
        }
    }


    /**
     * Runs the page setup in order. inflateView reads uid and mCurRid, so parseIntent must already
     * have run, since uid.equals would throw on null.
     */
    @Override
    public void initView() {

        inflateView();

        // Inflated with no parent because the view is only used as the AlertDialog content.
        View mDialog = LayoutInflater.from(this).inflate(R.layout.dialog_ql_unbind, null);
        iv_ql_icon = mDialog.findViewById(R.id.iv_ql_icon);
        tv_ql_title = mDialog.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = mDialog.findViewById(R.id.tv_ql_title_sub);
        tv_ql_cancel = mDialog.findViewById(R.id.tv_ql_cancel);
        tv_ql_confirm = mDialog.findViewById(R.id.tv_ql_confirm);

        iv_cover_default = findViewById(R.id.iv_cover_default);

        tv_ql_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });

        tv_ql_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unbind result comes back later as an event: EVENT_QL_UNBIND on success, or
                // EVENT_ERROR_ON_SOCKET. The dialog closes right away.
                loverDel();

                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });

        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        qlDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(mDialog).create();

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Fills giftList before the page request below is sent. showGift skips drawing gifts while
        // giftList is null.
        parseGift();

        // Registered here and unregistered in onDestroy. onEvent and onBroadCast receive nothing
        // outside that span.
        EventBus.getDefault().register(this);

        //加载页面数据
        userPresenter.getUserDetailPage(uid, UserView.GET_MAIN_PAGE);

        // Created after the page request, so request() guards against it being null.
        permissionHelper = new PermissionHelper(this);

        TextView couplesTitleTv = findViewById(R.id.tv_popupCouples_loverTitle);
        couplesTitleTv.setText(ConfigManager.getAppFieldNameByKey("couple", "虚拟情侣"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the gift box into scene 1 each time the page resumes.
        mGiftContainer.setScene(1);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows){
        // Always passes false to the base class, whatever the caller asked for.
        super.setFitsSystemWindows(false);
    }

    /**
     * Sets up the horizontal thumbnail strip with 5dp spacing. Tapping a thumbnail highlights it
     * and moves the pager to the same index.
     */
    private void initPicRlv() {

        user_pager_indicator = findViewById(R.id.user_pager_indicator);
        user_pager_indicator.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        user_pager_indicator.addItemDecoration(new NormalMarginDecoration(FormatUtil.dip2Pixel(5), false));
        feedAdapter = new UserFeedAdapter();
        user_pager_indicator.setAdapter(feedAdapter);
        feedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                feedAdapter.notifyItemPos(position);
                pager.setCurrentItem(position);
            }
        });
    }


    private void inflateView() {
        // The pager id comes from com.push.R, not from this app's R class.
        pager = findViewById(com.push.R.id.pager);

        initPicRlv();

        // This title and the guard container below both open the guardian page for the profile
        // uid.
        TextView tvGuardian = findViewById(R.id.tv_guardian);

        tvGuardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuardianActivity.start(UserDetailPageActivity.this, uid);
            }
        });

        iv_ql = findViewById(R.id.iv_ql);
        iv_ql_tag = findViewById(R.id.iv_ql_tag);
        tvGuard = findViewById(R.id.tv_popupCouples_guardName);
        tvBindCouples = findViewById(R.id.tv_popupCouples_loverName);

        FrameLayout moreContainer = findViewById(R.id.fl_userDetail_moreContainer);
        moreContainer.setOnClickListener(this);

        couplesLoverContainer = findViewById(R.id.cl_popupCouples_loverContainer);

        couplesLoverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoverRecordNewActivity.start(UserDetailPageActivity.this, uid, mCurRid);
            }
        });


        iv_admin = findViewById(R.id.iv_admin);

        user_title = findViewById(R.id.user_title);
        vipShowIv = findViewById(R.id.vip_show_iv);
        levelView = findViewById(R.id.mine_level_view);
        beautyNumView = findViewById(R.id.beauty_num_view);
        user_friend_declare = findViewById(R.id.user_friend_declare);
        recyclerInfo1 = findViewById(R.id.recyclerInfo1);
        user_friend_condition = findViewById(R.id.user_friend_condition);

        mLlBottomContainer = findViewById(R.id.ll_userDetailPage_bottomContainer);
        mIvUserDetailPageIcon = findViewById(R.id.iv_userDetailPage_icon);
        mTvUserDetailPageContent = findViewById(R.id.tv_userDetailPage_content);
        mLlBottomContainer.setOnClickListener(this);
        // On the viewer's own profile the bottom button is INVISIBLE. Otherwise it starts as send
        // gift inside a room and send message elsewhere. success() may change the label later, and
        // onClick reads that label.
        if (uid.equals(Preference.getString(this, "userId"))) {
            mLlBottomContainer.setVisibility(View.INVISIBLE);
        } else {
            mLlBottomContainer.setVisibility(View.VISIBLE);
            if (FormatUtil.isNotEmpty(mCurRid)) {
                mIvUserDetailPageIcon.setImageResource(R.mipmap.icon_send_gift);
                mTvUserDetailPageContent.setText("送礼物");
            } else {
                mIvUserDetailPageIcon.setImageResource(R.mipmap.icon_send_msg);
                mTvUserDetailPageContent.setText("发消息");
            }
        }

        datingTv = findViewById(R.id.dating_tv);
        layout_part_xq = findViewById(R.id.layout_part_xq);
        playingIv = findViewById(R.id.playing_iv);
        iv_fans1 = findViewById(R.id.iv_fans1);
        iv_sh_tag = findViewById(R.id.iv_sh_tag);

        View clPopupCouplesGuardContainer = findViewById(R.id.cl_popupCouples_guardContainer);
        clPopupCouplesGuardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //贴身守护
                GuardianActivity.start(UserDetailPageActivity.this, uid);
            }
        });


        //礼物总览
        RecyclerView recyclerGroup = findViewById(R.id.group_recyclerView);
        RecyclerView recyclerGift1 = findViewById(R.id.gift_send_recyclerView);
        RecyclerView recyclerGift2 = findViewById(R.id.gift_receive_recyclerView);
        // Both gift grids use five columns, the same as MAX_GIFT_MUN.
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 5);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 5);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
        recyclerGift1.setLayoutManager(layoutManager1);
        recyclerGift2.setLayoutManager(layoutManager2);
        recyclerGroup.setLayoutManager(layoutManager3);

        // The lists must exist before the adapters below are built over them. showGift and
        // showGroup clear and refill them later.
        sendGiftList = new ArrayList<>();
        sendAllGiftList = new ArrayList<>();
        receiveGiftList = new ArrayList<>();
        receiveAllGiftList = new ArrayList<>();
        groupsList = new ArrayList<>();
        groupAdapter = new UserGroupAdapter(this, groupsList);
        groupAdapter.setCurUid(uid);
        sendAdapter = new GiftForUserAdapter(this, sendGiftList);
        receiveAdapter = new GiftForUserAdapter(this, receiveGiftList);
        recyclerGift1.setAdapter(sendAdapter);
        recyclerGift2.setAdapter(receiveAdapter);
        recyclerGroup.setAdapter(groupAdapter);
        // Nested scrolling is off so the outer scroll view scrolls these lists as part of the
        // page.
        recyclerGift1.setNestedScrollingEnabled(false);
        recyclerGift2.setNestedScrollingEnabled(false);
        recyclerGroup.setNestedScrollingEnabled(false);
        recyclerInfo1.setNestedScrollingEnabled(false);

        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scrollView = findViewById(R.id.scrollView);


        mGiftContainer = findViewById(R.id.gbl_userDetailContainer);
        mGiftContainer.setLifecycleObserver(UserDetailPageActivity.this, this);

        mLyAllReceiveGift = findViewById(R.id.ly_all_receive_gift);
        mLyAllSendGift = findViewById(R.id.ly_all_send_gift);
        mLyAllReceiveGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UserGiftActivity gets 1 for the received list and 2 for the sent list, together
                // with the profile uid.
                UserGiftActivity.startActivity(UserDetailPageActivity.this, 1,uid);
            }
        });

        mLyAllSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserGiftActivity.startActivity(UserDetailPageActivity.this, 2,uid);
            }
        });

        // Needs mGiftContainer, which is assigned above, because parseGiftToSend hands its result
        // to the gift box.
        parseGiftToSend();

        // Reporting and blocking are hidden on the viewer's own profile.
        if (Preference.getString(this, "userId").equals(uid)) {
            moreContainer.setVisibility(View.INVISIBLE);
        } else {
            moreContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * EventBus delivers these on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {

        switch (event.getType()) {
            case CustomEvent.EVENT_GO_ROOM_CLEAR:
                finish();
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:

                // Shows the reconnect dialog unless it is already showing. EVENT_ROOM_RELOGIN
                // dismisses it.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }

                break;

            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(event.getContent());

                // Only the insufficient-roses error text opens the recharge dialog, and every
                // other error is just toasted. Going to recharge closes the gift box and passes
                // mMoneyType, which is 201 after an earlier insufficient-roses result and 1
                // otherwise.
                if ("玫瑰不足".equals(event.getContent())) {

                    new AlertDialog.Builder(this)
                            .setMessage("您的余额不足，是否前去充值？")
                            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mGiftContainer.giftBoxUiShow(false);
                                    UserDiamondActivity.startActivity(UserDetailPageActivity.this, mMoneyType);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }

                break;

            case CustomEvent.EVENT_ROOM_RELOGIN:

                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                break;

            // Content "0" means the viewer has just blocked someone from this page, posted by
            // blockData, and the page always finishes. Any other content is a uid, and the page
            // finishes with a privacy toast only if it is this profile. The local uid shadows the
            // field, which is why the field is reached through the outer this.
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE:

                String uid = event.getContent();
                if ("0".equals(uid)) {
                    finish();

                } else {
                    if (UserDetailPageActivity.this.uid.equals(uid)) {

                        ToastUtil.show("对方已设置隐私");
                        finish();
                    }
                }

                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                // Rebuilds the gift box's gift list when the gift data changes.
                parseGiftToSend();

                break;

            // Hides the lover avatar and badge. When the viewer is not the sendUid, 2000 is taken
            // off the locally stored diamond balance, the cost shown on the confirm button.
            // loverInfo itself is left as it was.
            case CustomEvent.EVENT_QL_UNBIND:
                ToastUtil.show("情侣已解除绑定");
                iv_ql.setVisibility(View.GONE);
                iv_ql_tag.setVisibility(View.GONE);
                if (loverInfo != null) {
                    if (!Preference.getString(this, "userId").equals(loverInfo.getSendUid())) {
                        int diand = Preference.getInt(this, "diamond");
                        Preference.saveInt(this, "diamond", diand - 2000);
                    }
                }
                break;
            // A gift sent from this page updates the received grid locally. A null gift only
            // closes the gift box, and the return also skips the adapter update.
            case CustomEvent.EVENT_GIFT_SEND:
                ToastUtil.show("礼物赠送成功");
                final Gift selectedGift = event.getGift();

                if (selectedGift == null) {
                    mGiftContainer.giftBoxUiShow(false);
                    return;
                }

                boolean isExisted = false;
                // An existing entry for the same id gets its count raised by one. Example: count 4
                // becomes 5.
                for (int i = 0; i < receiveGiftList.size(); i++) {
                    final Gift gift = receiveGiftList.get(i);
                    if (String.valueOf(selectedGift.getId()).equals(String.format("%s", gift.getId()))) {
                        isExisted = true;
                        gift.setDiamond(gift.getDiamond() + 1);
                        receiveGiftList.set(i, gift);
                        break;
                    }
                }
                // A new id is added with count 1, using the image from the first matching catalog
                // entry. An id missing from giftList changes nothing, although the adapter is
                // still refreshed.
                if (!isExisted) {
                    //查询id是否存在
                    Gift gift = null;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (selectedGift.getId() == giftList.get(i).getId()) {
                            gift = new Gift();
                            gift.setId(giftList.get(i).getId());
                            gift.setDiamond(1);
                            gift.setImg(giftList.get(i).getImg());
                            receiveGiftList.add(gift);
                            break;
                        }
                    }
                }
                receiveAdapter.setData(receiveGiftList);
                break;
        }
    }

    /**
     * 解析礼物数据【支持显示通用礼物与专属礼物】
     */
    private void parseGiftToSend() {
        try {
            mGiftList = new ArrayList<>();
            List<Gift> mAllGiftList;
            if (DataUtil.isCritGiftEmpty(this)) {
                //普通礼物
                mAllGiftList = DataUtil.parseAllGiftData(this);
            } else {
                //专属礼物
                mAllGiftList = DataUtil.parseAllCritGiftData(this);
            }

            for (Gift gift : mAllGiftList) {
                if (gift.getId() == 100 || gift.getId() == 99) continue;

                boolean isGravityGift = gift.isMangBoxGift();
                if (gift.getShow() == 1 && isGravityGift) {
                    mGiftList.add(gift);
                }
            }
            mGiftContainer.setNormalGifts(mGiftList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {

        // Only the onInviteGuest route is handled. The invite body is parsed with Gson, and the
        // dialog opens only when its uid equals the id stored under key_msg_3.
        switch (message.getRoute()) {
            case "onInviteGuest":
                //[订阅]邀约
                String selfId = Preference.getString(this, "key_msg_3");
                ActionInvite data = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                if (data != null) {
                    String uid = data.getUid();
                    if (uid.equals(selfId)) {
                        showInviteDialog(data);
                    }
                }

                break;
        }
    }


    /**
     * 展示进入专属房间的弹窗，并且打点
     */
    private void showInviteDialog(ActionInvite data) {

        ActionInvite invite = data;

        Log.d(TAG, "showInviteDialog: " + invite.toString());

        // An invite with no uid but a nickname is dropped before any tracing.
        if (FormatUtil.isEmpty(invite.getUid()) && FormatUtil.isNotEmpty(invite.getNickName())) {
            return;
        }

        // A missing uid or room type is traced as trouble step 1. Otherwise a received step is
        // traced, which traceRoom records only for room type 2.
        if (FormatUtil.isEmpty(invite.getUid()) || FormatUtil.isEmpty(invite.getRoomType())) {
            //排查1 未发起邀约-------------------------
            traceRoomTrouble("1", null, null);
        } else {
            //收到邀约
            traceRoom("1", null, invite.getUid(), invite.getRoomType());
        }

        // Without a uid the invite cannot be used, so it is traced with remark 1 and dropped.
        if (FormatUtil.isEmpty(invite.getUid())) {
            //uid为空
            traceRoomTrouble("2", "1", null);
            return;
        }

        // When a lover name is stored and the invite is for room type 1, the invite is traced with
        // remark 3 and dropped.
        String lover = Preference.getString(this, "key_lover_name");
        if (FormatUtil.isNotEmpty(lover) && FormatUtil.isNotEmpty(invite.getRoomType())) {

            if ("1".equals(invite.getRoomType())) {
                //已绑定情侣直接关闭
                traceRoom("2", "3", invite.getUid(), invite.getRoomType());
                return;
            }
        }

        // With the key_dialog_show preference false, invites are traced with remark 4 and never
        // shown.
        boolean isCustomDialogShow = Preference.getBoolean(this, "key_dialog_show");
        if (!isCustomDialogShow) {
            traceRoom("2", "4", invite.getUid(), invite.getRoomType());
            return;
        }
        //无异常
        traceRoom("3", null, invite.getUid(), invite.getRoomType());

        // Each check has passed at this point. The dialog is shown only if it is not already
        // showing, and its data and callback are replaced below.
        if (customDialog != null && !customDialog.isShowing()) {
            customDialog.show();
        }

        String roomType = invite.getRoomType();

        if (FormatUtil.isNotEmpty(roomType)) {

            //专属邀请弹窗展示
            if (roomType.equals("2")) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1019000000000", "专属邀请弹框", null, null, null));
            }
        }

        // The callback acts only on type 2 invites. A refusal is traced. An acceptance is traced
        // too, and then a user with userGender 1 needs a diamond balance of at least 20 while any
        // other gender goes straight to request().
        customDialog.setDataAndEvent(invite, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object event) {

                if (event instanceof ActionInvite) {

                    ActionInvite invite = (ActionInvite) event;

                    String roomType = invite.getRoomType();

                    if ("2".equals(roomType)) {

                        if (invite.isCancel()) {
                            //取消
                            userPresenter.traceAll(DeviceUtil.getTrackMap(UserDetailPageActivity.this, "1019100000000", "专属邀请弹框", "拒绝", null, null));

                        } else {

                            userPresenter.traceAll(DeviceUtil.getTrackMap(UserDetailPageActivity.this, "1019110000000", "专属邀请弹框", "接受", null, null));

                            //接受
                            if (Preference.getInt(UserDetailPageActivity.this, "userGender") == 1) {
                                //男生
                                if (Preference.getInt(UserDetailPageActivity.this, "diamond") >= 20) {


                                    request(invite.getUid(), invite.getRoomType());

                                } else {
                                    ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                }

                            } else {
                                //女生
                                request(invite.getUid(), invite.getRoomType());
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Asks for camera and microphone permissions in the camera_audio scene. Only on grant does it
     * open XQRoomActivity, passing the inviter's uid where the room id goes, with the invite's
     * room type. This method handles no denial callback.
     */
    private void request(String uid, String roomType) {

        if (permissionHelper == null) {
            return;
        }

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {

                XQRoomActivity.startActivity(UserDetailPageActivity.this, uid, roomType, false, false);
            }
        });
    }

    /**
     * Permission set requested by request().
     */
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};


    /**
     * 统一专属房间打点
     */
    private void traceRoom(final String type, final String remark, final String inviteId, final String roomType) {

        if (!"2".equals(roomType)) {
            return;
        }
        String selfId = Preference.getString(this, "key_msg_3");

        userPresenter.traceAll(DeviceUtil.getTrackMap4(this, "1019120000000", "专属邀请弹框", "排查问题", null, type, remark, selfId, inviteId));
    }

    /**
     * 统一专属房间前置条件打点
     */
    private void traceRoomTrouble(final String type, final String remark, final String inviteId) {

        String selfId = Preference.getString(this, "key_msg_3");

        userPresenter.traceAll(DeviceUtil.getTrackMap4(this, "1019120000000", "专属邀请弹框", "排查问题", null, type, remark, selfId, inviteId));
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter first, and dismisses the invite dialog so it is not left attached
        // to a destroyed window. It then posts EVENT_SHOW_TIP and unregisters from EventBus.
        userPresenter.detachView();
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        uid = this.getIntent().getStringExtra("uid");
        mCurRid = this.getIntent().getStringExtra("curRid");
        uid = uid == null ? "" : uid;
        mCurRid = mCurRid == null ? "" : mCurRid;
        mAuctionSpeakerId = this.getIntent().getStringExtra("auctionSpeakerId");
        mAuctionSpeakerId = mAuctionSpeakerId == null ? "" : mAuctionSpeakerId;
    }

    /**
     * Does nothing until the page has loaded. It opens the gift box in single-receiver mode for
     * uid, with the first avatar or "", the name and gender, and the mode value 2.
     */
    private void showGiftChoose() {
        if (mainPageResponse != null) {
            mGiftContainer.showGiftBoxSingleMode(uid,
                    CommonHelper.isEmpty(mainPageResponse.getAvatar()) ? "" : mainPageResponse.getAvatar().get(0),
                    mainPageResponse.getNickName(), mainPageResponse.getGender(), 2);
        }
    }

    /**
     * 点击升麦克风(检查专属房条件)
     *
     * @param rid 专属房id
     */
    private void checkSpecialRoomCondition(final String rid) {

        int gender = Preference.getInt(this, "userGender");
        if (gender != 2) { //不是女生

            if (Preference.getInt(this, "diamond") >= 20) {
                new AlertDialog.Builder(this)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (!StopForbidHelper.isStopUpForbid(UserDetailPageActivity.this)) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(UserDetailPageActivity.this);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (!StopForbidHelper.isStopUpForbid(UserDetailPageActivity.this)) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * 申请专属房
     *
     * @param rid 专属房id
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse message1 = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (message1.getCode() == 200) {
                        //申请成功
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN,ParseErrorUtil.parseError(message1.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }

    }

    /**
     * Recharge mode passed to UserDiamondActivity. It starts at 1 and becomes 201 after an
     * insufficient-roses result from loverDel or onError. Nothing in this class sets it back.
     */
    private int mMoneyType = 1;

    /**
     * 传递拆绑请求
     */
    private void loverDel() {
        if (loverInfo == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loverUid", loverInfo.getUid());

            QQSApplication.getClient().request("hall.hallHandler.loverDel", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse message1 = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (message1.getCode() == 200) {

                        //解除成功
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_UNBIND));
                    } else {

                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(message1.getError()))) {
                            mMoneyType = 201;
                        }

                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(message1.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {

        // Two separate switches run in turn, each handling one view id, so a click matches at most
        // one of them.
        switch (v.getId()) {
            case R.id.fl_userDetail_moreContainer:

                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new MoreBottomPopupView(UserDetailPageActivity.this, 1, false, new MoreBottomPopupView.OnMoreBottomListener() {
                            @Override
                            public void onClickType(int type) {
                                switch (type) {
                                    // Menu item 1 opens JBActivity for the profile uid. Item 2
                                    // runs the block flow.
                                    case 1: {

                                        JBActivity.startActivity(UserDetailPageActivity.this, uid);
                                    }
                                    break;

                                    case 2: {

                                        String myUid = Preference.getString(UserDetailPageActivity.this, "userId");

                                        if (mainPageResponse != null) {

                                            String roomType = mainPageResponse.getRoomType();

                                            // Auction restrictions apply when the page user's room
                                            // type is 7. Case one: the viewer's id equals the
                                            // current room id and the target is the auction
                                            // speaker. Case two: the target's id equals the
                                            // current room id and the viewer is the speaker.
                                            // Either case is refused with a toast.
                                            if (FormatUtil.isNotEmpty(roomType) && "7".equals(roomType)) {

                                                if (myUid.equals(mCurRid)) {
                                                    //我在拍卖房间拉黑粉丝
                                                    if (FormatUtil.isNotEmpty(mAuctionSpeakerId) && uid.equals(mAuctionSpeakerId)) {
                                                        ToastUtil.show("无法拉黑拍卖嘉宾，请在拍卖流程结束后操作");
                                                        return;
                                                    }
                                                } else if (uid.equals(mCurRid) && myUid.equals(mAuctionSpeakerId)) {

                                                    ToastUtil.show("当前无法拉黑房主，请在拍卖流程结束后操作");
                                                    return;
                                                }
                                            }
                                        }

                                        String content;
                                        // The prompt text depends on who matches mCurRid: the
                                        // viewer, the profile user, or neither. Outside a room the
                                        // plain prompt is used.
                                        if (FormatUtil.isNotEmpty(mCurRid)) {

                                            if (myUid.equals(mCurRid)) {
                                                content = "拉黑后对方将被移出当前房间，您是否确定要将对方拉黑？";
                                            } else if (uid.equals(mCurRid)) {
                                                content = "拉黑房主后将会退出当前房间，您是否确定要将对方拉黑？";
                                            } else {
                                                content = "您是否确定要将对方拉黑？";
                                            }
                                        } else {
                                            content = "您是否确定要将对方拉黑？";
                                        }
                                        BlackListHelper.blackPopupView(UserDetailPageActivity.this, content, new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                                blockData();
                                            }
                                        });
                                    }
                                    break;
                                }
                            }
                        }))
                        .show();

                break;
        }

        switch (v.getId()) {
            case R.id.ll_userDetailPage_bottomContainer:

                //底部按钮 送礼物/发消息
                if (mTvUserDetailPageContent.getText().toString().trim().equals("发消息")) {

                    if (mainPageResponse == null) return;

                    ArrayList<String> avatar = mainPageResponse.getAvatar();

                    // The KEY_IS_MESSAGE_NEW preference chooses between the two chat screens. Only
                    // the old one also receives headType and vipType.
                    boolean isMessageNew = Preference.getBoolean(this, "KEY_IS_MESSAGE_NEW");
                    if (isMessageNew) {
                        ChatRoomNewActivity.startActivityFromRid(
                                UserDetailPageActivity.this,
                                mainPageResponse.getUid(),
                                mainPageResponse.getNickName(),
                                CommonHelper.isEmpty(avatar) || avatar.get(0) == null ? "" : avatar.get(0),
                                mainPageResponse.getGender(),
                                mCurRid, mAuctionSpeakerId);
                    } else {
                        ChatRoomActivity.startActivity(
                                UserDetailPageActivity.this,
                                mainPageResponse.getUid(),
                                mainPageResponse.getNickName(),
                                CommonHelper.isEmpty(avatar) || avatar.get(0) == null ? "" : avatar.get(0),
                                mainPageResponse.getGender(),
                                mainPageResponse.getHeadType(),
                                mainPageResponse.getVipType(),
                                mCurRid, mAuctionSpeakerId);
                    }
                    // When opened from a room, the page closes after starting chat, so going back
                    // returns to the room.
                    if (FormatUtil.isNotEmpty(mCurRid)) {
                        finish();
                    }

                } else {
                    showGiftChoose();
                }
                break;
        }
    }

    /**
     * 拉黑用户
     */
    private void blockData() {

        final String uidMySelf = Preference.getString(this, "userId");

        if (mainPageResponse != null) {

            MainPageResponse.LoverInfo loverInfo = mainPageResponse.getLoverInfo();

            if (loverInfo != null) {
                final String money = loverInfo.getUid();

                if (FormatUtil.isNotEmpty(money) && money.equals(uidMySelf)) {

                    new AlertDialog.Builder(this)
                            .setMessage("你与Ta是情侣关系，解除情侣后才能拉黑")
                            .setNegativeButton("暂不解除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).setPositiveButton("解除情侣", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            LoverRecordNewActivity.start(UserDetailPageActivity.this, uidMySelf, mCurRid);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).create().show();

                    return;
                }
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The payload sends the viewer's id, the blocked uid and type 1 to
            // hall.hallHandler.blockUser.
            jsonObject.put("uid", uidMySelf);
            jsonObject.put("blockUid", uid);
            jsonObject.put("type", 1);
            QQSApplication.getClient().request("hall.hallHandler.blockUser", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {

                    // The reply handler switches to the UI thread before showing toasts and
                    // posting the follow-up events.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response != null) {

                                // Error 0 and error 1072 both count as success. The private chat
                                // is deleted, the block is saved locally, and
                                // EVENT_BLOCK_CLOSE_PAGE_STATE "0" is posted, which makes onEvent
                                // finish this page. Any other error is shown as parsed text.
                                if (response.getError() == 0 || response.getError() == 1072) {

                                    ToastUtil.show("拉黑成功!");
                                    BlackListHelper.deleteSingleChat(Preference.getString(UserDetailPageActivity.this, "userId"), uid); //拉黑的同时删除私聊数据
                                    BlackListHelper.saveMyBlackOtherData(UserDetailPageActivity.this, uid, 1);

                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE, "0"));
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_REFRESH_STATE));

                                } else {
                                    ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                                }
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
     * Stays null until the first GET_MAIN_PAGE result. The handlers that read it check for null
     * first.
     */
    private MainPageResponse mainPageResponse;


    /**
     * Gift box list built by parseGiftToSend. It is replaced, not cleared, on each rebuild.
     */
    private ArrayList<Gift> mGiftList;
    private GiftBoxLayout mGiftContainer;
    /**
     * The receiver's page data, set in success(). onResult uses it to write chat records.
     */
    private MainPageResponse mReceiverResponse;
    private LinearLayout mLyAllReceiveGift;
    private LinearLayout mLyAllSendGift;

    /**
     * Called after the gift box sends a gift. When the receiver data is loaded, the gift is
     * recorded as a chat message with the receiver. If the response type counts as a lover
     * message, a lover message is recorded as well. A null response or gift does nothing.
     */
    @Override
    public void onResult(BaseResponse response, Gift selectedGift, ChatSpeaker chatSpeaker, boolean isHasMagicBox) {

        if (response != null && selectedGift != null) {

            if (mReceiverResponse != null) {
                LiveHelper.insertGiftMessage(this, mReceiverResponse.getUid(), response.getTime(), mReceiverResponse, selectedGift);
            }

            if (FormatUtil.isNotEmpty(response.getType()) && LiveHelper.isLoverMessage(response.getType())) {

                if (mReceiverResponse != null) {
                    LiveHelper.insertLoverMessage(this, response.getTime(), response.getType(), mReceiverResponse.getUid(), selectedGift.getName(),
                            CommonHelper.isEmpty(mReceiverResponse.getAvatar()) ? "" : mReceiverResponse.getAvatar().get(0), mReceiverResponse.getName(), mReceiverResponse.getGender(), mReceiverResponse, response);
                }
            }


        }
    }

    /**
     * Only records the recharge mode for an insufficient-roses code. Error display is handled
     * through EVENT_ERROR_ON_SOCKET in onEvent.
     */
    @Override
    public void onError(int code) {
        if ("玫瑰不足".equals(ParseErrorUtil.parseError(code))) {
            mMoneyType = 201;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_detail_page;
    }
}
