/*
 * Builds and shows one of several popup dialogs, choosing the layout and the bindings from the
 * runtime class of the object handed to setDataAndEvent: an online-reward summary, a speaker
 * ranking, a user profile card, a room-creation chooser or a room invitation. Each branch inflates
 * its own layout, fills it from the data object, wires click listeners and installs it with
 * setContentView, most of them after setMargin has resized the window. User choices flow back
 * through the single OnClickEvent.onConfirm callback as a plain string, a CustomEvent or the data
 * object itself after a button has written the choice into it, and most handlers then dismiss the
 * dialog. The reward branch shares freezeList and rewardInRoomAdapter with OnlineHandler, which
 * clears a tapped item's highlight 500 ms after the tap.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.RewardInRoomAdapter;
import com.fenrora.quqianshou.adapter.SpeakerRankAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.LoverRecordNewActivity;
import com.fenrora.quqianshou.response.socketResponse.ActionCreateRoom;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * An AlertDialog whose content is replaced by a hand-inflated layout; callers construct it and
 * then call setDataAndEvent, which both shows the dialog and fills it, so nothing is visible
 * before that call.
 */
public class CustomDialog extends AlertDialog {

    private static final String TAG = "CustomDialog";

    /**
     * Context used for inflation, colours, preferences and image loading in every branch; it is
     * stored by init from whichever constructor ran.
     */
    private Context mContext;
    /**
     * Adapter for the freeze records; it is assigned only in the online-reward branch, so
     * changePerformance depends on that branch having built it first.
     */
    private RewardInRoomAdapter rewardInRoomAdapter;
    /**
     * Created lazily on the first freeze-item tap and then reused, so a single
     * removeCallbacksAndMessages call can cancel every deselect still pending.
     */
    private OnlineHandler onlineHandler;

    /**
     * Horizontal inset in dp that setMargin subtracts from the screen width; it is converted to
     * pixels with FormatUtil.Dp2Px before the subtraction.
     */
    private static final int  MARGIN_DEFAULT = 55;

    /**
     * Backing list for rewardInRoomAdapter, replaced by a new list each time the reward branch
     * runs; the adapter, the tap handler and changePerformance all index into this same instance
     * by adapter position.
     */
    private ArrayList<OnlineInfoResponse.FreezeBean> freezeList;

    /**
     * Both constructors route through init so mContext is set whether or not a theme id is
     * supplied.
     */
    public CustomDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Theme variant; the theme id goes straight to AlertDialog and the rest of the setup is
     * identical.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Called from OnlineHandler 500 ms after a tap with the position stored in Message.what; it
     * clears that item's selected flag and hands the whole list back to the adapter, so the
     * highlight set by the tap handler disappears again.
     */
    private void changePerformance(int what) {
        OnlineInfoResponse.FreezeBean freezeBean = freezeList.get(what);
        freezeBean.setSelected(false);
        freezeList.set(what, freezeBean);
        rewardInRoomAdapter.setData(freezeList);
    }

    /**
     * Entry point that shows the dialog first and then, by the runtime class of data, builds the
     * matching content. Listeners capture data and onClickEvent, so several buttons pass back to
     * onConfirm the very object the caller supplied, after writing the user's choice into it. A
     * type that matches no branch closes the dialog at once.
     */
    public void setDataAndEvent(Object data, final OnClickEvent onClickEvent) {
        // Touch-outside cancelling starts disabled; only the online-reward branch and
        // room-creation type 5 switch it back on. show() runs before any setContentView, so the
        // layout each branch installs replaces the content the dialog set up when it was shown.
        setCanceledOnTouchOutside(false);
        show();
        if (data instanceof OnlineInfoResponse) {
            setCanceledOnTouchOutside(true);
            final OnlineInfoResponse onlineInfo = (OnlineInfoResponse) data;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with a null parent because the view becomes the dialog's whole content
            // through setContentView at the end of this branch.
            View layout = inflater.inflate(R.layout.dialog_online_reward_new, null);
            View close = layout.findViewById(R.id.dialog_close);
            View layoutFreeze = layout.findViewById(R.id.layout_freeze);
            // This id comes from the com.push resource class rather than the app's own R.
            RecyclerView rvFreeze = layout.findViewById(com.push.R.id.recyclerView);
            TextView tvInfo1 = layout.findViewById(R.id.tv_info1);
            TextView tvInfo2 = layout.findViewById(R.id.tv_info2);
            TextView tvInfo5 = layout.findViewById(R.id.tv_info5);
            // Both rule lines embed the server-provided targets through String.format; the same
            // two targets are also passed to the adapter below.
            tvInfo1.setText(String.format("A:次日直播业绩大于%s元", onlineInfo.getTarget1()));
            tvInfo2.setText(String.format("B:冻结后3日业绩连续大于%s元", onlineInfo.getTarget2()));

            TextView confirm = layout.findViewById(R.id.dialog_confirm);
            ImageView icon = layout.findViewById(R.id.dialog_item_icon);
            ImageUtil.showImg(mContext, Config.XQ_ONLINE_REWARD, icon, false);
            // A new list per call, so the adapter built below never shares items with a list from
            // an earlier call.
            freezeList = new ArrayList<>();
            Log.d(TAG, "setDataAndEvent: " + onlineInfo.toString());
            // With at least one freeze record the RecyclerView replaces layoutFreeze and receives
            // the records; with null or empty freezes layoutFreeze is shown instead and the list
            // stays empty, giving the adapter zero rows. The numbered prefix of tvInfo5 follows
            // the same choice: 4 with the list, 5 with layoutFreeze.
            if (onlineInfo.getFreezes() != null && onlineInfo.getFreezes().size() > 0) {
                layoutFreeze.setVisibility(View.GONE);
                rvFreeze.setVisibility(View.VISIBLE);
                freezeList.addAll(onlineInfo.getFreezes());
                tvInfo5.setText("4.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            } else {
                layoutFreeze.setVisibility(View.VISIBLE);
                rvFreeze.setVisibility(View.GONE);
                tvInfo5.setText("5.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            }

            // The adapter receives the list plus both targets, and its click callback reports the
            // tapped adapter position as an int.
            rewardInRoomAdapter = new RewardInRoomAdapter(mContext, freezeList, onlineInfo.getTarget1(), onlineInfo.getTarget2(), new OnItemClickHandler() {
                @Override
                public void onItemClick(int what) {
                    // Rows whose condition2 equals 3 or whose condition1 is above zero are not
                    // highlighted: their date goes straight to onConfirm and no message is
                    // scheduled. For example condition1 = 0 with condition2 = 1 falls through to
                    // the highlight path, while condition1 = 2 returns here.
                    OnlineInfoResponse.FreezeBean b = freezeList.get(what);
                    if (b.getCondition2() == 3 || b.getCondition1() > 0) {
                        onClickEvent.onConfirm(b.getDate());
                        return;
                    }
                    // Otherwise the row is marked selected and the adapter redrawn, which gives
                    // immediate feedback for the tap before the delayed reset.
                    b.setSelected(true);
                    freezeList.set(what, b);
                    rewardInRoomAdapter.setData(freezeList);
                    // The no-argument Handler constructor binds to the looper of the thread
                    // creating it, here the thread running the click callback, so handleMessage
                    // later runs on that same thread.
                    if (onlineHandler == null) {
                        onlineHandler = new OnlineHandler(CustomDialog.this);
                    }
                    // Clearing every pending message first means only the newest tap's reset
                    // survives; a second tap within 500 ms cancels the first tap's message.
                    onlineHandler.removeCallbacksAndMessages(null);
                    // what carries the adapter position so handleMessage can hand it to
                    // changePerformance once the delay has passed.
                    Message message = onlineHandler.obtainMessage();
                    message.what = what;
                    onlineHandler.sendMessageDelayed(message, 500L);
                }
            });
            rvFreeze.setAdapter(rewardInRoomAdapter);
            rvFreeze.setLayoutManager(new LinearLayoutManager(mContext));

            // When isReward is true the button is always inert and only its text depends on
            // whether freeze records exist; otherwise its state depends on online time and then on
            // income.
            if (onlineInfo.isReward()) {
                if (freezeList.size() == 0) {
                    confirm.setText("已领取");
                    // A null listener removes any earlier one, so taps on the button do nothing in
                    // this state.
                    confirm.setOnClickListener(null);
                    confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                } else {
                    confirm.setText("解冻后方可领取");
                    confirm.setOnClickListener(null);
                    confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                }
            } else {
                // Below 240 the button shows what remains: remaining = 240 - getOnlineTime(), e.g.
                // 200 gives 40, and the span covers index 0 up to the length of that number's
                // text, here 2, so exactly the digits take the warning colour.
                if (onlineInfo.getOnlineTime() < 240) {
                    confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));
                    int minutes = 240 - onlineInfo.getOnlineTime();
                    FormatUtil.setSpanColor(confirm, String.format("%s分钟后可领取", 240 - onlineInfo.getOnlineTime()), 0,
                            String.format("%s", minutes).length(), mContext.getResources().getColor(R.color.color_new_warn));
                    confirm.setOnClickListener(null);
                } else {
                    // Income is integer-divided by 100, so any income below 100, e.g. 99, yields 0
                    // and an inert button, while 250 yields 2 and an active one.
                    int value = onlineInfo.getIncome() / 100;
                    if (value == 0) {
                        confirm.setText(String.format("业绩%s不可领取", value));
                        confirm.setOnClickListener(null);
                    } else {
                        confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                        confirm.setText("点击领取");
                        // Only this state wires a listener; it sends the fixed string getReward
                        // and leaves the dialog open, so closing it is up to the caller.
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickEvent.onConfirm("getReward");
                            }
                        });
                    }
                }
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.this.dismiss();
                }
            });
            // No setMargin call precedes this one, so the reward layout keeps the window width the
            // dialog already had.
            setContentView(layout);
        } else if (data instanceof SpeakerRankResponse) {
            // Speaker ranking: a list of ranks plus a highlighted total line.
            SpeakerRankResponse rankResponse = (SpeakerRankResponse) data;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.dialog_speaker_rank, null);
            View close = layout.findViewById(R.id.dialog_close);
            TextView title2 = layout.findViewById(R.id.dialog_item_title_sub);
            RecyclerView recyclerView = layout.findViewById(R.id.dialog_recycler);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
            // Without a rank list no adapter is attached and the list stays empty, while the total
            // line below is still filled.
            if (rankResponse.getSpeakerRanks() != null) {
                recyclerView.setAdapter(new SpeakerRankAdapter(mContext, rankResponse.getSpeakerRanks()));
            }
            ImageView tag1 = layout.findViewById(R.id.tag1);
            ImageUtil.showImg(mContext, R.mipmap.icon_top_aimu, tag1, false);
            // The fixed text before %s is five characters long, so index 5 is where the totals
            // value begins and only that part takes the warning colour.
            FormatUtil.setSpanColor(title2, String.format("本场玫瑰：%s", rankResponse.getTotals()), 5, mContext.getResources().getColor(R.color.color_new_warn));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.this.dismiss();
                }
            });
            setMargin();
            setContentView(layout);
        } else if (data instanceof MainPageResponse) {
            // Profile cards: showPlace 0 builds the full card, 1 a reduced one; any other value
            // installs no layout here.
            final MainPageResponse pageResponse = (MainPageResponse) data;
            final int showPlace = pageResponse.getShowPlace();
            if (showPlace == 0) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View layout = inflater.inflate(R.layout.dialog_user_info_vip, null);
                ImageView ql_lock = layout.findViewById(R.id.dialog_item_ql_lock);
                ImageView ql = layout.findViewById(R.id.dialog_ql);
                ImageView ql_tag = layout.findViewById(R.id.dialog_ql_tag);
                ImageUtil.showImg(mContext, R.mipmap.icon_ql_lock, ql_lock, false);
                ImageUtil.showImg(mContext, R.mipmap.icon_ql_tag, ql_tag, false);

                ImageView close = layout.findViewById(R.id.dialog_close);
                View vipLayout = layout.findViewById(R.id.vip_tag);
                ImageView icon = layout.findViewById(R.id.dialog_item_icon);
                ImageView fansIcon = layout.findViewById(R.id.dialog_item_fans);
                ImageView itemIcon = layout.findViewById(R.id.item_icon_avatar);
                ImageUtil.showImg(mContext, R.mipmap.icon_shouhu, fansIcon, false);

                ImageView itemHn = layout.findViewById(R.id.item_icon_hn);
                ImageView item_tag = layout.findViewById(R.id.item_icon_tag);
                ImageView item_vip_tag = layout.findViewById(R.id.item_vip_tag);
                ImageView fan = layout.findViewById(R.id.dialog_fan);
                TextView title = layout.findViewById(R.id.dialog_item_title);
                TextView tag = layout.findViewById(R.id.dialog_item_tag);
                TextView funLeft = layout.findViewById(R.id.dialog_fun_left);
                TextView funRight = layout.findViewById(R.id.dialog_fun_right);
                TextView description = layout.findViewById(R.id.dialog_item_description);
                TextView infoTag1 = layout.findViewById(R.id.dialog_info_tag1);
                TextView infoTag2 = layout.findViewById(R.id.dialog_info_tag2);
                TextView infoTag3 = layout.findViewById(R.id.dialog_info_tag3);
                View view_manager = layout.findViewById(R.id.dialog_item_manager);
                View toFriend = layout.findViewById(R.id.dialog_to_friend);
                // The add-friend entry appears only for a non-friend whose uid is non-empty and
                // differs from the stored userId preference, so it never shows on the current
                // user's own card.
                if (!pageResponse.isIsfriend() && FormatUtil.isNotEmpty(pageResponse.getUid()) && !pageResponse.getUid().equals(Preference.getString(mContext, "userId"))) {
                    toFriend.setVisibility(View.VISIBLE);
                }
                // The lock icon sends an EVENT_QL_LIST event carrying getLoverApplys() and the
                // extra argument 1, then closes the dialog.
                ql_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_QL_LIST, pageResponse.getLoverApplys(), 1));
                        CustomDialog.this.dismiss();
                    }
                });
                // Lover info takes priority over fans: when present it hides both fan views and
                // shows ql with its tag, and the fans branch below is skipped entirely.
                if (pageResponse.getLoverInfo() != null) {
                    fansIcon.setVisibility(View.GONE);
                    fan.setVisibility(View.GONE);
                    ql.setVisibility(View.VISIBLE);
                    ql_tag.setVisibility(View.VISIBLE);
                    ql.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the lover record screen directly with uid and rid instead of
                            // reporting through onConfirm.
                            LoverRecordNewActivity.start(mContext, pageResponse.getUid(), pageResponse.getRid());
                            CustomDialog.this.dismiss();
                        }
                    });
                    // Avatar rule used throughout this class: a value starting with http is a full
                    // URL used as is, any other non-empty value is appended to a Config base, and
                    // an empty value falls back to a default picture picked by gender 2 versus any
                    // other value.
                    String avatar = pageResponse.getLoverInfo().getAvatar();
                    if (FormatUtil.isNotEmpty(avatar)) {
                        if (avatar.startsWith("http")) {
                            ImageUtil.showImg(mContext, avatar, ql, true);
                        } else {
                            ImageUtil.showImg(mContext, Config.CND_AVATAR + avatar, ql, true);
                        }
                    } else {
                        if (pageResponse.getLoverInfo().getGender() == 2) {
                            ImageUtil.showImg(mContext, R.mipmap.default_girl, ql, true);
                        } else {
                            ImageUtil.showImg(mContext, R.mipmap.default_boy, ql, true);
                        }
                    }
                } else if (pageResponse.getFans() != null && pageResponse.getFans().size() > 0) {
                    fansIcon.setVisibility(View.VISIBLE);
                    fan.setVisibility(View.VISIBLE);
                    ql.setVisibility(View.GONE);
                    ql_tag.setVisibility(View.GONE);
                    MainPageResponse.Fans fans = pageResponse.getFans().get(0);
                    if (null != fans && FormatUtil.isNotEmpty(fans.getAvatar()) && fans.getScore() >= 1000) {
                        // The badge is swapped from the icon_shouhu loaded earlier to
                        // icon_shouhu_avatar only when a qualifying fan picture is shown.
                        ImageUtil.showImg(mContext, R.mipmap.icon_shouhu_avatar, fansIcon, false);
                        if (fans.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, fans.getAvatar(), fan, true);
                        } else {
                            ImageUtil.showImg(mContext, Config.CND_AVATAR + fans.getAvatar(), fan, true);
                        }
                    }
                }
                // Only vip7 and vip30 get their tag images and backgrounds; another non-empty
                // vipType matches no case and leaves vipLayout's background untouched, while an
                // empty one selects the vip0 background.
                if (FormatUtil.isNotEmpty(pageResponse.getVipType())) {
                    switch (pageResponse.getVipType()) {
                        case "vip7":
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, item_vip_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_7, item_tag, false);
                            vipLayout.setBackgroundResource(R.drawable.bg_vip_k_vip7);
                            break;
                        case "vip30":
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, item_vip_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_30, item_tag, false);
                            vipLayout.setBackgroundResource(R.drawable.bg_vip_k_vip30);
                            break;
                    }
                } else {
                    vipLayout.setBackgroundResource(R.drawable.bg_vip_k_vip0);
                }
                if (FormatUtil.isNotEmpty(pageResponse.getHeadId())) {
                    // The head decoration picture is the pic field of the shop entry that
                    // DataUtil.getShopBean returns for headId.
                    String shopPic = DataUtil.getShopBean(mContext, pageResponse.getHeadId()).optString("pic");
                    ImageUtil.showEffectImg(mContext, shopPic, itemIcon, false);
                }
                // All decoration views are hidden first and reshown from the data, so their
                // visibility depends only on these checks and not on the image loads above.
                // itemIcon shows when either headId or headType is set, so a headType alone shows
                // it without a picture loaded here.
                item_tag.setVisibility(View.GONE);
                item_vip_tag.setVisibility(View.GONE);
                itemIcon.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(pageResponse.getVipType())) {
                    item_tag.setVisibility(View.VISIBLE);
                    item_vip_tag.setVisibility(View.VISIBLE);
                }
                if (FormatUtil.isNotEmpty(pageResponse.getHeadId()) || FormatUtil.isNotEmpty(pageResponse.getHeadType())) {
                    itemIcon.setVisibility(View.VISIBLE);
                }
                // itemHn stays hidden on this card in every case.
                itemHn.setVisibility(View.GONE);
                if (pageResponse.isHasAdmin()) {
                    view_manager.setVisibility(View.VISIBLE);
                } else {
                    view_manager.setVisibility(View.GONE);
                }
                // The first avatar entry is used; both an empty list and an empty first entry fall
                // back to the gender default picture.
                if (!CommonHelper.isEmpty(pageResponse.getAvatar())) {
                    String s = pageResponse.getAvatar().get(0);
                    if (FormatUtil.isNotEmpty(s)) {
                        if (s.startsWith("http")) {
                            ImageUtil.showImg(mContext, s, icon, true);
                        } else {
                            ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + s, icon, true);
                        }
                    } else {
                        if (pageResponse.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.mipmap.default_girl, icon, true);
                        } else {
                            ImageUtil.showImg(mContext, R.mipmap.default_boy, icon, true);
                        }
                    }
                } else {
                    if (pageResponse.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, icon, true);
                    }
                }
                title.setText(pageResponse.getNickName());
                // The declaration is written only when non-empty, otherwise the layout's own text
                // stays; each of the three info tags is hidden when its value is empty, so empty
                // chips never appear.
                if (FormatUtil.isNotEmpty(pageResponse.getDeclaration())) {
                    description.setText(pageResponse.getDeclaration());
                }
                if (FormatUtil.isNotEmpty(pageResponse.getAge())) {
                    infoTag1.setVisibility(View.VISIBLE);
                    infoTag1.setText(pageResponse.getAge());
                } else {
                    infoTag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(pageResponse.getHeight())) {
                    infoTag2.setVisibility(View.VISIBLE);
                    infoTag2.setText((pageResponse.getHeight()));
                } else {
                    infoTag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(pageResponse.getLocation())) {
                    infoTag3.setVisibility(View.VISIBLE);
                    infoTag3.setText((pageResponse.getLocation()));
                } else {
                    infoTag3.setVisibility(View.GONE);
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                    }
                });
                // The actions below wrap the uid or nickname in a CustomEvent for onConfirm and
                // then dismiss; what each event does is decided by the receiver.
                fansIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_FANS, pageResponse.getUid()));
                        CustomDialog.this.dismiss();
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, pageResponse.getUid()));
                        CustomDialog.this.dismiss();
                    }
                });
                funLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_AT, pageResponse.getNickName()));
                        CustomDialog.this.dismiss();
                    }
                });
                funRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, pageResponse.getUid(), pageResponse));
                        CustomDialog.this.dismiss();
                    }
                });
                // The add-friend entry sends the same EVENT_USER_GIFT event and payload as
                // funRight.
                toFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, pageResponse.getUid(), pageResponse));
                        CustomDialog.this.dismiss();
                    }
                });
                // The manage entry reports EVENT_GROUP_CHAT_ROOM_MANAGE but, unlike the other
                // actions, leaves the dialog open.
                view_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_GROUP_CHAT_ROOM_MANAGE, pageResponse.getUid(), pageResponse));
                    }
                });
                setMargin();
                setContentView(layout);
            } else if (showPlace == 1) {
                // Reduced card: avatar, name, declaration, info tags, a detail action and an @
                // action, with no lover, fan, vip or manage handling.
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View layout = inflater.inflate(R.layout.dialog_user_info2, null);
                ImageView close = layout.findViewById(R.id.dialog_close);
                ImageView icon = layout.findViewById(R.id.dialog_item_icon);
                TextView title = layout.findViewById(R.id.dialog_item_title);
                TextView funLeft = layout.findViewById(R.id.dialog_fun_left);
                TextView description = layout.findViewById(R.id.dialog_item_description);
                TextView infoTag1 = layout.findViewById(R.id.dialog_info_tag1);
                TextView infoTag2 = layout.findViewById(R.id.dialog_info_tag2);
                TextView infoTag3 = layout.findViewById(R.id.dialog_info_tag3);
                // A null or empty avatar list falls back to the gender default picture.
                if (pageResponse.getAvatar() != null && pageResponse.getAvatar().size() > 0) {
                    String s = pageResponse.getAvatar().get(0);
                    if (s.startsWith("http")) {
                        ImageUtil.showImg(mContext, s, icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + s, icon, true);
                    }
                } else {
                    if (pageResponse.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, icon, true);
                    }
                }
                title.setText(pageResponse.getNickName());
                if (FormatUtil.isNotEmpty(pageResponse.getDeclaration())) {
                    description.setText(pageResponse.getDeclaration());
                }
                if (FormatUtil.isNotEmpty(pageResponse.getAge())) {
                    infoTag1.setVisibility(View.VISIBLE);
                    infoTag1.setText(pageResponse.getAge());
                } else {
                    infoTag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(pageResponse.getHeight())) {
                    infoTag2.setVisibility(View.VISIBLE);
                    infoTag2.setText((pageResponse.getHeight()));
                } else {
                    infoTag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(pageResponse.getLocation())) {
                    infoTag3.setVisibility(View.VISIBLE);
                    infoTag3.setText((pageResponse.getLocation()));
                } else {
                    infoTag3.setVisibility(View.GONE);
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, pageResponse.getUid()));
                        CustomDialog.this.dismiss();
                    }
                });
                funLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_AT, pageResponse.getNickName()));
                        CustomDialog.this.dismiss();
                    }
                });
                setMargin();
                setContentView(layout);
            }
        } else if (data instanceof ActionCreateRoom) {
            // Room creation; the buttons write name and type into this same object and pass it
            // back through onConfirm.
            final ActionCreateRoom createRoom = (ActionCreateRoom) data;
            // Room type 1 builds a name-and-type form, 5 the multi-option chooser, and any other
            // value closes the already-shown dialog.
            switch (createRoom.getROOMTYPE()) {
                case 1: {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View layout = inflater.inflate(R.layout.dialog_room_create, null);
                    final EditText input_room_name = layout.findViewById(R.id.input_room_name);
                    // The suggested name is set as a hint, not as text, so an untouched field
                    // reads back as empty.
                    input_room_name.setHint(createRoom.getName());
                    View close = layout.findViewById(R.id.room_create_close);
                    View normal = layout.findViewById(R.id.btn_room_create_normal);
                    View special = layout.findViewById(R.id.btn_room_create_special);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.this.dismiss();
                        }
                    });
                    normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A typed name wins; with an empty field the hint, which holds
                            // createRoom's original name, is written back. Type 1 is then set and
                            // the same object goes to onConfirm.
                            String name = input_room_name.getText().toString();
                            if (name.length() > 0) {
                                createRoom.setName(name);
                            } else {
                                createRoom.setName(input_room_name.getHint().toString());
                            }
                            createRoom.setType("1");
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = input_room_name.getText().toString();
                            if (name.length() > 0) {
                                createRoom.setName(name);
                            } else {
                                createRoom.setName(input_room_name.getHint().toString());
                            }
                            // Identical to the normal button except that the type is 2.
                            createRoom.setType("2");
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(layout);
                    break;
                }
                case 5: {
                    // This chooser can be closed by tapping outside, unlike the type 1 form.
                    setCanceledOnTouchOutside(true);
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View layout = inflater.inflate(R.layout.dialog_room_create_special, null);
                    TextView input_room_name = layout.findViewById(R.id.input_room_name);
                    View close = layout.findViewById(R.id.room_create_close);
                    View normal = layout.findViewById(R.id.btn_room_create_normal);
                    View special = layout.findViewById(R.id.btn_room_create_special);
                    View audio = layout.findViewById(R.id.btn_room_create_audio);
                    View layout_rule = layout.findViewById(R.id.layout_rule);
                    // Preference key_fcwr decides the status text and whether the special button
                    // acts; when false the button also gets the bg_room_create_type_no background
                    // but keeps its listener, which then does nothing.
                    if (Preference.getBoolean(mContext, "key_fcwr")) {
                        input_room_name.setText("本周可开启多人场");
                    } else {
                        input_room_name.setText("本周不可开启多人场");
                        special.setBackgroundResource(R.drawable.bg_room_create_type_no);
                    }
                    // The normal button is made visible only when key_angel_room_open is true;
                    // otherwise its visibility stays as the layout defines it.
                    if (Preference.getBoolean(mContext, "key_angel_room_open")) {
                        normal.setVisibility(View.VISIBLE);
                    }
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.this.dismiss();
                        }
                    });
                    // The audio option has no preference gate and always sends type 6 with its
                    // fixed name.
                    audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createRoom.setName("多人语音场");
                            createRoom.setType("6");
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Preferences are read again at tap time, so the gate reflects the
                            // stored value when the button is pressed, not when the dialog was
                            // built.
                            if (Preference.getBoolean(mContext, "key_angel_room_open")) {
                                createRoom.setName("七人天使场");
                                createRoom.setType("5");
                                onClickEvent.onConfirm(data);
                                CustomDialog.this.dismiss();
                            }
                        }
                    });
                    special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Preference.getBoolean(mContext, "key_fcwr")) {
                                createRoom.setName("非诚勿扰");
                                createRoom.setType("3");
                                onClickEvent.onConfirm(data);
                                CustomDialog.this.dismiss();
                            }
                        }
                    });
                    // The rule link reuses the callback with type 100 and the special room's name,
                    // so the receiver must tell it apart from type 3 by the type alone.
                    layout_rule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createRoom.setName("非诚勿扰");
                            createRoom.setType("100");
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(layout);
                    break;
                }
                default:
                    this.dismiss();
                    break;
            }
        } else if (data instanceof ActionInvite) {
            // Invitation; the room type string selects layout 1, 2, 5, 7 or 9, and any other value
            // installs no layout here.
            final ActionInvite invite = (ActionInvite) data;
            switch (invite.getRoomType()) {
                case "1": {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View layout = inflater.inflate(R.layout.dialog_invite, null);
                    View refuse = layout.findViewById(R.id.dialog_refuse_icon);
                    View accept = layout.findViewById(R.id.dialog_accept_icon);
                    accept.setBackgroundResource(R.drawable.bg_new_invite_age);
                    ImageView owner_icon = layout.findViewById(R.id.dialog_invite_owner);
                    ImageView tag = layout.findViewById(R.id.dialog_invite_tag);
                    ImageView owner_guest_icon = layout.findViewById(R.id.dialog_invite_guest);
                    ImageView owner_guest_online_icon = layout.findViewById(R.id.dialog_invite_guest_online);
                    TextView owner_title = layout.findViewById(R.id.dialog_title_owner);
                    TextView owner_title_sub = layout.findViewById(R.id.dialog_title_sub_owner);
                    View layout_dialog_guest = layout.findViewById(R.id.layout_dialog_guest);
                    TextView guest_title = layout.findViewById(R.id.dialog_title_guest);
                    TextView guest_title_sub = layout.findViewById(R.id.dialog_title_sub_guest);
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.icon_hn_invite, tag, false);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.icon_yl_invite, tag, false);
                    }
                    owner_title.setText(invite.getNickName());
                    // Builds an age | location line: the separator is appended together with the
                    // age, so age 25 without a location gives 25 | and a location alone gives just
                    // the location.
                    StringBuilder sb = new StringBuilder();
                    if (FormatUtil.isNotEmpty(invite.getAge())) {
                        sb.append(invite.getAge());
                        sb.append(" | ");
                    }
                    if (FormatUtil.isNotEmpty(invite.getLocation())) {
                        sb.append(invite.getLocation());
                    }
                    owner_title_sub.setText(sb.toString());
                    // The owner avatar falls back to the gender default only when the avatar
                    // string is empty.
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if (invite.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, invite.getAvatar(), owner_icon);
                        } else {
                            ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + invite.getAvatar(), owner_icon);
                        }
                    } else {
                        if (invite.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.mipmap.default_girl, owner_icon, true);
                        } else {
                            ImageUtil.showImg(mContext, R.mipmap.default_boy, owner_icon, true);
                        }
                    }
                    // With a guest uid the guest block and the online photo view are shown and the
                    // placeholder hidden; INVISIBLE keeps the hidden views' space, so the row does
                    // not shift between the two cases.
                    if (FormatUtil.isNotEmpty(invite.getGusetUid())) {
                        layout_dialog_guest.setVisibility(View.VISIBLE);
                        owner_guest_online_icon.setVisibility(View.VISIBLE);
                        owner_guest_icon.setVisibility(View.INVISIBLE);
                        guest_title.setText(invite.getGuestNickName());
                        // The builder is emptied and reused for the guest's age | location line
                        // with the same separator rule.
                        sb.delete(0, sb.toString().length());
                        if (FormatUtil.isNotEmpty(invite.getGuestAge())) {
                            sb.append(invite.getGuestAge());
                            sb.append(" | ");
                        }
                        if (FormatUtil.isNotEmpty(invite.getGuestLocation())) {
                            sb.append(invite.getGuestLocation());
                        }
                        guest_title_sub.setText(sb.toString());
                        // An empty guest avatar loads nothing, leaving the online photo view as
                        // the layout defines it.
                        if (FormatUtil.isNotEmpty(invite.getGuestAvatar())) {
                            if (invite.getGuestAvatar().startsWith("http")) {
                                ImageUtil.showImg(mContext, invite.getGuestAvatar(), owner_guest_online_icon);
                            } else {
                                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + invite.getGuestAvatar(), owner_guest_online_icon);
                            }
                        }
                    } else {
                        layout_dialog_guest.setVisibility(View.INVISIBLE);
                        owner_guest_online_icon.setVisibility(View.INVISIBLE);
                        owner_guest_icon.setVisibility(View.VISIBLE);
                        // Without a guest the placeholder follows the local user's stored
                        // userGender preference: 2 shows invite_boy, any other value invite_girl.
                        if (Preference.getInt(mContext, "userGender") == 2) {
                            ImageUtil.showImg(mContext, R.mipmap.invite_boy, owner_guest_icon, false);
                        } else {
                            ImageUtil.showImg(mContext, R.mipmap.invite_girl, owner_guest_icon, false);
                        }
                    }
                    TextView dialog_content = layout.findViewById(R.id.dialog_content);
                    dialog_content.setText(String.format("%s邀请您来聚会", invite.getNickName()));
                    // Refusing sets the cancel flag before handing the invite back, so the
                    // receiver tells refuse from accept by that flag on the same object.
                    refuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invite.setCancel(true);
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    // Accept passes the invite on unchanged, so its cancel flag keeps whatever
                    // value it arrived with.
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(layout);
                    break;
                }
                case "2": {
                    // Room type 2 uses its own layout with a fixed background image and accept
                    // button shape.
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View layout = inflater.inflate(R.layout.dialog_invite2, null);
                    View refuse = layout.findViewById(R.id.dialog_refuse_icon);
                    View accept = layout.findViewById(R.id.dialog_accept_icon);
                    ImageView owner_icon = layout.findViewById(R.id.dialog_invite_owner);
                    ImageView bgImage = layout.findViewById(R.id.dialog_invite_owner222);
                    ImageUtil.showImg(mContext, R.mipmap.bg_invite222, bgImage, false);
                    TextView owner_title = layout.findViewById(R.id.dialog_title_owner);
                    accept.setBackgroundResource(R.drawable.shape_ff3c44_ff666d_33);
                    owner_title.setText(invite.getNickName());
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if (invite.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, invite.getAvatar(), owner_icon, true);
                        } else {
                            ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + invite.getAvatar(), owner_icon, true);
                        }
                    }
                    LinearLayout layout_age = layout.findViewById(R.id.layout_age);
                    ImageView item_sex = layout.findViewById(R.id.item_sex);
                    TextView item_age = layout.findViewById(R.id.item_age);
                    // Gender 2 pairs ic_tc_nv with bg_tc_xb2; any other value pairs ic_tc_nan with
                    // bg_tc_xb1.
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                    }
                    if (FormatUtil.isNotEmpty(invite.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(invite.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = layout.findViewById(R.id.item_height);
                    String height = invite.getHeight();
                    if (FormatUtil.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = layout.findViewById(R.id.item_location);
                    String location = invite.getLocation();
                    if (FormatUtil.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }
                    TextView content = layout.findViewById(R.id.dialog_content);
                    // The rate text is filled only when UserManager.getGender() is not 2; for
                    // gender 2 the content line is emptied.
                    if (UserManager.getGender() == 2) {
                        content.setText("");
                    } else {
                        content.setText("20玫瑰每分钟");
                    }
                    refuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invite.setCancel(true);
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(layout);
                    break;
                }
                case "5": {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View layout = inflater.inflate(R.layout.dialog_invite_angel, null);
                    View tv_cancel = layout.findViewById(R.id.dialog_tv_cancel);
                    View tv_confirm = layout.findViewById(R.id.dialog_tv_confirm);
                    ImageView imageView1 = layout.findViewById(R.id.item_img1);
                    ImageView imageView2 = layout.findViewById(R.id.item_img2);
                    ImageView imageView3 = layout.findViewById(R.id.item_img3);
                    ImageView imageView4 = layout.findViewById(R.id.item_img4);
                    TextView item_title = layout.findViewById(R.id.item_title);
                    TextView tv_title = layout.findViewById(com.push.R.id.tv_title);
                    // The title comes from ConfigManager under key inviteAngel, with the literal
                    // given here as the fallback value.
                    tv_title.setText(ConfigManager.getAppFieldNameByKey("inviteAngel", "邀请你围观七人交友派对"));
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if (invite.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, invite.getAvatar(), imageView1, true);
                        } else {
                            ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + invite.getAvatar(), imageView1, true);
                        }
                    } else {
                        if (invite.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.mipmap.default_girl, imageView1, true);
                        } else {
                            ImageUtil.showImg(mContext, R.mipmap.default_boy, imageView1, true);
                        }
                    }

                    // All three speaker slots are first set to logo_avatar_new, then speakers with
                    // a non-empty avatar and gender 2 fill them in order. For example A (gender
                    // 2), B (gender 1), C (gender 2) put A in imageView2 and C in imageView3,
                    // leaving imageView4 on the logo. After three matches count keeps rising but
                    // no case matches, so later speakers are ignored.
                    if (invite.getSpeaker() != null && invite.getSpeaker().size() > 0) {
                        ArrayList<ActionInvite.Speaker> speaker = invite.getSpeaker();
                        ImageUtil.showImg(mContext, R.mipmap.logo_avatar_new, imageView2, true);
                        ImageUtil.showImg(mContext, R.mipmap.logo_avatar_new, imageView3, true);
                        ImageUtil.showImg(mContext, R.mipmap.logo_avatar_new, imageView4, true);
                        int count = 0;
                        for (int i = 0; i < speaker.size(); i++) {
                            ActionInvite.Speaker speaker1 = speaker.get(i);
                            if (speaker1 != null && FormatUtil.isNotEmpty(speaker1.getAvatar()) && speaker1.getGender() == 2) {
                                switch (count) {
                                    case 0:
                                        showImg(imageView2, speaker1.getAvatar(), invite.getRoomType().equals("3"));
                                        break;
                                    case 1:
                                        showImg(imageView3, speaker1.getAvatar(), invite.getRoomType().equals("3"));
                                        break;
                                    case 2:
                                        showImg(imageView4, speaker1.getAvatar(), invite.getRoomType().equals("3"));
                                        break;
                                }
                                count++;
                            }
                        }
                    } else {
                        // With no speakers at all every slot shows default_girl instead of the
                        // logo.
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, imageView2, true);
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, imageView3, true);
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, imageView4, true);
                    }
                    item_title.setText(invite.getNickName());

                    LinearLayout layout_age = layout.findViewById(R.id.layout_age);
                    ImageView item_sex = layout.findViewById(R.id.item_sex);
                    TextView item_age = layout.findViewById(R.id.item_age);
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                    }
                    if (FormatUtil.isNotEmpty(invite.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(invite.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = layout.findViewById(R.id.item_height);
                    String height = invite.getHeight();
                    if (FormatUtil.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = layout.findViewById(R.id.item_location);
                    String location = invite.getLocation();
                    if (FormatUtil.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }

                    // Cancel here only closes the dialog; unlike room types 1 and 2, nothing is
                    // sent to onConfirm.
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.this.dismiss();
                        }
                    });
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(layout);
                    break;
                }
                case "7": {
                    // Room type 7: the avatar and gender go straight to showCircleImage, so any
                    // fallback for an empty avatar happens inside ImageUtil.
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View layout = inflater.inflate(R.layout.dialog_invite_auction, null);

                    ImageView imageView = layout.findViewById(R.id.iv_inviteAuction_head);
                    ImageUtil.showCircleImage(mContext, imageView, invite.getAvatar(), invite.getGender());
                    TextView textView = layout.findViewById(R.id.tv_inviteAuction_name);
                    textView.setText(invite.getNickName());

                    LinearLayout layout_age = layout.findViewById(R.id.layout_age);
                    ImageView item_sex = layout.findViewById(R.id.item_sex);
                    TextView item_age = layout.findViewById(R.id.item_age);
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                    }
                    if (FormatUtil.isNotEmpty(invite.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(invite.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = layout.findViewById(R.id.item_height);
                    String height = invite.getHeight();
                    if (FormatUtil.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = layout.findViewById(R.id.item_location);
                    String location = invite.getLocation();
                    if (FormatUtil.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }

                    // Refuse only closes the dialog, so the caller is not told about it.
                    layout.findViewById(R.id.dialog_refuse_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.this.dismiss();
                        }
                    });
                    layout.findViewById(R.id.dialog_accept_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(layout);
                    break;
                }
                case "9": {
                    // Same structure and bindings as room type 7, differing only in the
                    // dialog_invite_ktv layout.
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View layout = inflater.inflate(R.layout.dialog_invite_ktv, null);

                    ImageView imageView = layout.findViewById(R.id.iv_inviteAuction_head);
                    ImageUtil.showCircleImage(mContext, imageView, invite.getAvatar(), invite.getGender());
                    TextView textView = layout.findViewById(R.id.tv_inviteAuction_name);
                    textView.setText(invite.getNickName());

                    LinearLayout layout_age = layout.findViewById(R.id.layout_age);
                    ImageView item_sex = layout.findViewById(R.id.item_sex);
                    TextView item_age = layout.findViewById(R.id.item_age);
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                    }
                    if (FormatUtil.isNotEmpty(invite.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(invite.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = layout.findViewById(R.id.item_height);
                    String height = invite.getHeight();
                    if (FormatUtil.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = layout.findViewById(R.id.item_location);
                    String location = invite.getLocation();
                    if (FormatUtil.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }

                    layout.findViewById(R.id.dialog_refuse_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.this.dismiss();
                        }
                    });
                    layout.findViewById(R.id.dialog_accept_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(data);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(layout);
                    break;
                }
                default:
                    break;
            }
        } else {
            // Any other data type: the dialog, already shown at the top, is closed at once.
            this.dismiss();
        }
    }

    /**
     * Loads one speaker avatar slot: a value starting with http is used as is, any other non-empty
     * value is appended to Config.CND_AVATAR, and an empty one shows default_girl.
     */
    private void showImg(ImageView imageView, String url, boolean male) {
        if (FormatUtil.isNotEmpty(url)) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(mContext, url, imageView, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + url, imageView, true);
            }
        } else {
            ImageUtil.showImg(mContext, R.mipmap.default_girl, imageView, true);
        }
    }

    /**
     * Sets the window width to the screen width minus MARGIN_DEFAULT in pixels and the height to
     * wrap content; for example, if Dp2Px returns 165 on a 1080-pixel-wide screen, the window
     * becomes 915 pixels wide. If the window manager, display, window or its attributes are
     * missing, the window keeps its size.
     */
    private void setMargin() {
        int screenWidth;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = screenWidth - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The params object is written back with setAttributes so the changed width and height
            // are applied to the window.
            getWindow().setAttributes(params);
        }
    }

    /**
     * Static so it keeps no implicit reference to the dialog; it reaches the dialog only through a
     * WeakReference, so a pending deselect message does not keep a dismissed dialog in memory.
     */
    private static class OnlineHandler extends Handler {
        private WeakReference<CustomDialog> weakReference;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomDialog dialog = weakReference.get();
            // Messages that arrive after the dialog was collected or dismissed are dropped, so
            // changePerformance only ever runs on a dialog that is showing.
            if (null != dialog && dialog.isShowing()) {
                dialog.changePerformance(msg.what);
            }
        }

        private OnlineHandler(CustomDialog activity) {
            weakReference = new WeakReference<>(activity);
        }

    }

    /**
     * Single callback for every user choice; the payload's type tells the receiver what happened:
     * the string getReward, a freeze record's date, a CustomEvent, or the ActionCreateRoom or
     * ActionInvite passed in and updated by the tapped button.
     */
    public interface OnClickEvent {
        void onConfirm(Object data);
    }
}
