/*
 * Builds one AlertDialog whose content depends on the runtime type of the object passed to
 * setDataAndEvent. The options are an online-time reward panel with a list of frozen rows, a
 * speaker ranking, a profile card in two layouts, a room-creation chooser, or one of several room
 * invitations. Each branch inflates a layout, fills it from that object, wires its buttons, and
 * sends the user's choice back through the one OnClickEvent callback, usually dismissing
 * afterwards. Callers construct the dialog and then call setDataAndEvent, which shows the dialog
 * itself before replacing its content. The reward branch shares freezeList, rewardInRoomAdapter
 * and a weakly referenced Handler so that a tapped row's highlight clears 500 ms later.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.RewardInRoomAdapter;
import com.fenrora.hongniang.adapter.SpeakerRankAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionCreateRoom;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomDialog extends AlertDialog {

    /**
     * Log tag for the debug line that prints the reward response in setDataAndEvent.
     */
    private static final String TAG = "CustomDialog";

    /**
     * Horizontal margin in dp that setMargin subtracts from the screen width. For example, at 3 px
     * per dp it removes 165 px, so a 1080 px wide screen gives a 915 px wide dialog.
     */
    private static final int MARGIN_DEFAULT = 55;

    /**
     * The single callback for every choice the dialog reports. The argument's type depends on the
     * branch: a frozen row's date, the string "getReward", a CustomEvent carrying a numeric code,
     * or the ActionCreateRoom/ActionInvite object that was passed in, after its fields have been
     * updated.
     */
    public interface OnClickEvent {
        void onConfirm(Object text);
    }

    /**
     * Both constructors only remember the context. Nothing is inflated or shown until
     * setDataAndEvent is called.
     */
    public CustomDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Context used for inflation, resources, preferences, image loading and the display lookup in
     * setMargin. It is set once by init and never cleared.
     */
    private Context mContext;
    private void init(Context context) {
        mContext = context;
    }

    /**
     * Adapter of the reward list. It is replaced on each reward call to setDataAndEvent and reused
     * by changePerformance and the row click handler to push the updated list back.
     */
    private RewardInRoomAdapter rewardInRoomAdapter;

    /**
     * Rows of the reward panel. The same instance is handed to the adapter and indexed by adapter
     * positions in the click handler and in changePerformance. It is recreated, possibly empty, on
     * every reward call.
     */
    private ArrayList<OnlineInfoResponse.FreezeBean> freezeList;

    /**
     * Created lazily on the first tap of a row that cannot be acted on, then reused for later taps
     * on the same dialog instance.
     */
    private OnlineHandler onlineHandler;

    /**
     * Static nested class, so it holds no implicit reference to the dialog. The dialog is reached
     * only through the WeakReference, so a delayed message still in the queue does not keep a
     * discarded dialog reachable.
     */
    private static class OnlineHandler extends Handler {

        private WeakReference<CustomDialog> weakReference;

        private OnlineHandler(CustomDialog dialog) {
            this.weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get returns null once the dialog has been collected. The isShowing check also skips
            // the reset after a dismiss, leaving the list as it was.
            CustomDialog dialog = weakReference.get();
            if (dialog != null && dialog.isShowing()) {
                // msg.what carries the row position that was stored when the message was sent.
                dialog.changePerformance(msg.what);
            }
        }

    }

    /**
     * Clears the highlight of the row at position and hands the list back to the adapter. The
     * position must still be valid in freezeList, otherwise get throws IndexOutOfBoundsException.
     */
    private void changePerformance(int position) {
        OnlineInfoResponse.FreezeBean onlineInfo = freezeList.get(position);
        onlineInfo.setSelected(false);
        // set writes back the same object that is already in the list. The following setData call
        // is what makes the adapter show the change.
        freezeList.set(position, onlineInfo);
        rewardInRoomAdapter.setData(freezeList);
    }

    /**
     * Shows the dialog and builds its content from data. The branch is chosen by instanceof checks
     * in order, and an object that matches none of them dismisses the dialog right after showing
     * it. onClickEvent is captured by the listeners and called without a null check, so it must be
     * non-null for any branch whose buttons report events.
     */
    public void setDataAndEvent(Object data, final OnClickEvent onClickEvent) {

        // By default the dialog cannot be closed by touching outside it. Only the reward panel and
        // room-creation type 5 switch this back on below.
        setCanceledOnTouchOutside(false);

        // show runs before setContentView. AlertDialog installs its own layout when it is first
        // shown, so content set earlier would be overwritten, while each branch's setContentView
        // afterwards replaces that layout.
        show();

        if (data instanceof OnlineInfoResponse) {

            // The reward panel can also be closed by tapping outside it, in addition to the close
            // button. This branch does not call setMargin.
            setCanceledOnTouchOutside(true);

            final OnlineInfoResponse result = (OnlineInfoResponse) data;

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_online_reward_new, null);

            View dialog_close = view.findViewById(R.id.dialog_close);

            View layout_freeze = view.findViewById(R.id.layout_freeze);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

            TextView target1 = view.findViewById(R.id.tv_info1);
            TextView target2 = view.findViewById(R.id.tv_info2);
            TextView tv_info5 = view.findViewById(R.id.tv_info5);

            // The targets are inserted with %s, so getTarget1 and getTarget2 are printed as they
            // are returned.
            target1.setText(String.format("A:次日直播业绩大于%s元", result.getTarget1()));
            target2.setText(String.format("B:冻结后3日业绩连续大于%s元", result.getTarget2()));

            TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);
            ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
            ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/xq_redpack_thirty.png", dialog_item_icon, false);

            // A fresh list on each call keeps rows from an earlier reward call from mixing in. The
            // adapter and the row click handler below both work on this instance.
            freezeList = new ArrayList<>();

            Log.d(TAG, "setDataAndEvent: " + result.toString());

            // With frozen rows, the static freeze block is hidden, the list is shown and the info
            // text starting with 4 is used. Without them, the static block is shown, the list is
            // hidden and the same text starting with 5 is used.
            if (result.getFreezes() != null && result.getFreezes().size() > 0) {

                layout_freeze.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Copies the response's rows into freezeList, so the selection flags changed later
                // are on the same bean objects the response holds.
                freezeList.addAll(result.getFreezes());

                tv_info5.setText("4.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");

            } else {

                layout_freeze.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                tv_info5.setText("5.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            }

            // The targets are passed to the adapter along with the rows. The click handler
            // receives the adapter position and uses it as an index into freezeList.
            rewardInRoomAdapter = new RewardInRoomAdapter(mContext, freezeList,
                    result.getTarget1(), result.getTarget2(), new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {

                    OnlineInfoResponse.FreezeBean onlineInfo = freezeList.get(position);

                    // A row can be acted on when condition2 equals 3 or condition1 is positive;
                    // its date is then reported to the caller and nothing is highlighted. For
                    // example, condition1 0 with condition2 3 reports the date, while condition1 0
                    // with condition2 1 only flashes the row.
                    if (onlineInfo.getCondition2() == 3 || onlineInfo.getCondition1() > 0) {

                        onClickEvent.onConfirm(onlineInfo.getDate());

                    } else {

                        // Otherwise the row is marked selected and redrawn at once;
                        // changePerformance clears the mark when the delayed message arrives.
                        onlineInfo.setSelected(true);
                        freezeList.set(position, onlineInfo);
                        rewardInRoomAdapter.setData(freezeList);

                        if (onlineHandler == null) {
                            onlineHandler = new OnlineHandler(CustomDialog.this);
                        }

                        // Clear the selection highlight again after a short delay
                        onlineHandler.removeCallbacksAndMessages(null);
                        // Because pending messages were just removed, only this tap's reset stays
                        // queued. The row position travels in what, and the delay is 500 ms.
                        Message message = onlineHandler.obtainMessage();
                        message.what = position;
                        onlineHandler.sendMessageDelayed(message, 500);
                    }
                }
            });
            recyclerView.setAdapter(rewardInRoomAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            // States of the confirm button. Reward taken with no frozen rows shows the claimed
            // label; reward taken with frozen rows shows the unfreeze-first label; not taken with
            // under 240 online shows a countdown; not taken with income under 100 shows the
            // not-claimable label. Only the remaining state gets a click action.
            if (result.isReward()) {

                if (freezeList.size() == 0) {

                    dialog_confirm.setText("已领取");
                    // A null listener leaves the button without an action, so these labels are
                    // display only.
                    dialog_confirm.setOnClickListener(null);
                    dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));

                } else {

                    dialog_confirm.setText("解冻后方可领取");
                    dialog_confirm.setOnClickListener(null);
                    dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                }

            } else {

                // 240 is the online-time threshold compared with getOnlineTime, and the countdown
                // shows the remaining difference.
                if (result.getOnlineTime() < 240) {

                    dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));

                    int left = 240 - result.getOnlineTime();

                    // Example: online time 200 gives left 40. The text starts with "40", and the
                    // span from 0 to "40".length(), which is 2, colors just those digits in the
                    // warning color.
                    FormatUtil.setSpanColor(dialog_confirm, String.format("%s分钟后可领取",
                            240 - result.getOnlineTime()),
                            0, String.format("%s", left).length(), mContext.getResources().getColor(R.color.color_new_warn));

                    dialog_confirm.setOnClickListener(null);

                } else {

                    // Integer division. Income 99 gives 0, which leaves the button without an
                    // action and a label containing 0; income 250 gives 2 and enables the claim.
                    int gift_thirty_yuan = result.getIncome() / 100;

                    if (gift_thirty_yuan == 0) {

                        dialog_confirm.setText(String.format("业绩%s不可领取", gift_thirty_yuan));

                        dialog_confirm.setOnClickListener(null);

                    } else {

                        dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                        dialog_confirm.setText("点击领取");
                        dialog_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only reports the claim request. The dialog stays open, so the
                                // caller decides what happens next.
                                onClickEvent.onConfirm("getReward");
                            }
                        });
                    }
                }
            }

            // The close button is the only control in this panel that dismisses it.
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Replaces the layout that show() installed with the reward panel.
            setContentView(view);

        } else if (data instanceof SpeakerRankResponse) {

            // Speaker ranking branch: a header with the total and a list of ranked speakers.
            SpeakerRankResponse result = (SpeakerRankResponse) data;

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_speaker_rank, null);

            View dialog_close = view.findViewById(R.id.dialog_close);

            TextView title_sub = view.findViewById(R.id.dialog_item_title_sub);
            RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler);
            // The list here uses WrapContentLinearLayoutManager, while the reward list uses a
            // plain LinearLayoutManager.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
            // With a null rank list no adapter is set, so the list stays empty while the header
            // and total still render.
            if (result.getSpeakerRanks() != null) {
                recyclerView.setAdapter(new SpeakerRankAdapter(mContext, result.getSpeakerRanks()));
            }

            ImageView iv_tag1 = view.findViewById(R.id.tag1);
            ImageUtil.showImg(mContext, R.drawable.icon_top_aimu, iv_tag1, false);

            // The 5 passed here equals the number of characters in the fixed prefix in front of
            // the total.
            FormatUtil.setSpanColor(title_sub, String.format("本场爱心：%s",
                    result.getTotals()), 5, mContext.getResources().getColor(R.color.color_new_warn));

            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Narrows the window to the screen width minus MARGIN_DEFAULT dp, then swaps in the
            // ranking content.
            setMargin();
            setContentView(view);

        } else if (data instanceof MainPageResponse) {

            // Profile card. getShowPlace 0 selects the full card with every action, and 1 selects
            // a reduced card with only the avatar and left actions.
            final MainPageResponse result = (MainPageResponse) data;

            if (result.getShowPlace() == 0) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_vip, null);

                ImageView dialog_item_ql_lock = view.findViewById(R.id.dialog_item_ql_lock);

                ImageView dialog_ql = view.findViewById(R.id.dialog_ql);
                ImageView dialog_ql_tag = view.findViewById(R.id.dialog_ql_tag);

                // The lock and lover-tag images are loaded up front, but their views stay hidden
                // unless the conditions below make them visible.
                ImageUtil.showImg(mContext, R.drawable.icon_ql_lock, dialog_item_ql_lock, false);
                ImageUtil.showImg(mContext, R.drawable.icon_ql_tag, dialog_ql_tag, false);

                ImageView dialog_close = view.findViewById(R.id.dialog_close);
                View vip_tag = view.findViewById(R.id.vip_tag);
                ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
                ImageView dialog_item_fans = view.findViewById(R.id.dialog_item_fans);
                ImageView item_icon_avatar = view.findViewById(R.id.item_icon_avatar);

                ImageUtil.showImg(mContext, R.drawable.icon_shouhu, dialog_item_fans, false);

                ImageView item_icon_hn = view.findViewById(R.id.item_icon_hn);
                ImageView item_icon_tag = view.findViewById(R.id.item_icon_tag);
                ImageView item_vip_tag = view.findViewById(R.id.item_vip_tag);
                ImageView dialog_fan = view.findViewById(R.id.dialog_fan);

                TextView dialog_item_title = view.findViewById(R.id.dialog_item_title);
                TextView dialog_info_tag = view.findViewById(R.id.dialog_item_tag);
                TextView dialog_fun_left = view.findViewById(R.id.dialog_fun_left);
                TextView dialog_fun_right = view.findViewById(R.id.dialog_fun_right);
                TextView dialog_item_description = view.findViewById(R.id.dialog_item_description);
                TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
                TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
                TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);

                View dialog_item_manager = view.findViewById(R.id.dialog_item_manager);

                View dialog_to_friend = view.findViewById(R.id.dialog_to_friend);
                // The add-friend entry appears only when the users are not already friends, the
                // profile has a uid, and that uid differs from the "userId" stored in preferences,
                // so it never shows on one's own card. Otherwise the view keeps the visibility set
                // in the layout.
                if (!result.isIsfriend() && FormatUtil.isNotEmpty(result.getUid()) &&
                        !result.getUid().equals(Preference.getString(mContext, "userId"))) {
                    dialog_to_friend.setVisibility(View.VISIBLE);
                }

                // The lock entry appears only when no lover is set, the profile is owner and on
                // the speaker seat, and the room type is non-empty and not "2". For example, room
                // type "1" with the other conditions true shows it, while "2" leaves it at the
                // layout default.
                if (result.getLoverInfo() == null && result.isOwner() && result.isOnSpeaker() &&
                        FormatUtil.isNotEmpty(result.getRoomType()) &&
                        !"2".equals(result.getRoomType())) {

                    dialog_item_ql_lock.setVisibility(View.VISIBLE);
                    dialog_item_ql_lock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each pending application is stamped with this profile's uid as its
                            // sender before the list is reported. The objects are changed in place
                            // inside the response's own list.
                            if (result.getLoverApplys() != null && result.getLoverApplys().size() > 0) {
                                for (int i = 0; i < result.getLoverApplys().size(); i++) {
                                    MainPageResponse.LoverApplys loverApplys = result.getLoverApplys().get(i);
                                    loverApplys.setFromId(result.getUid());
                                    result.getLoverApplys().set(i, loverApplys);
                                }
                            }

                            // Code 50002 carries the application list, which may be null or empty,
                            // plus 1 as the third argument; the dialog then closes.
                            onClickEvent.onConfirm(new CustomEvent(50002,
                                    result.getLoverApplys(), 1));

                            dismiss();
                        }
                    });
                }

                // A set lover replaces the guardian-fan slot with the lover's avatar and tag.
                // Otherwise the fan slot is shown only when at least one fan exists.
                if (result.getLoverInfo() != null) {

                    dialog_item_fans.setVisibility(View.GONE);
                    dialog_fan.setVisibility(View.GONE);
                    dialog_ql.setVisibility(View.VISIBLE);
                    dialog_ql_tag.setVisibility(View.VISIBLE);

                    dialog_ql.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Lover and uid are checked again at tap time. Without a uid the tap
                            // does nothing and the dialog stays open.
                            if (mContext != null && result.getLoverInfo() != null && FormatUtil.isNotEmpty(result.getLoverInfo().getUid())) {
                                UserDetailPageActivity.startActivity(mContext, result.getLoverInfo().getUid());
                                dismiss();
                            }
                        }
                    });

                    String avatar = result.getLoverInfo().getAvatar();
                    if (FormatUtil.isNotEmpty(avatar)) {
                        // Absolute http addresses are used as they are. Other values are names
                        // appended to the avatar base path without the "mid_" prefix used for the
                        // profile's own avatar. With no avatar, gender 2 gets the girl default and
                        // any other value gets the boy default.
                        if (avatar.startsWith("http")) {
                            ImageUtil.showImg(mContext, avatar, dialog_ql, true);
                        } else {
                            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + avatar, dialog_ql, true);
                        }
                    } else {
                        if (result.getLoverInfo().getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, dialog_ql, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, dialog_ql, true);
                        }
                    }

                } else {

                    // With no fans none of the four slot views is changed, so they keep their
                    // layout visibility.
                    if (result.getFans() != null && result.getFans().size() > 0) {

                        dialog_item_fans.setVisibility(View.VISIBLE);
                        dialog_fan.setVisibility(View.VISIBLE);
                        dialog_ql.setVisibility(View.GONE);
                        dialog_ql_tag.setVisibility(View.GONE);

                        // Only the first fan is considered, and its avatar is loaded only with a
                        // score of at least 1000. A score of 999 keeps the plain icon loaded
                        // earlier and leaves the fan avatar image empty.
                        MainPageResponse.Fans fans = result.getFans().get(0);
                        if (fans != null && FormatUtil.isNotEmpty(fans.getAvatar()) &&
                                fans.getScore() >= 1000) {

                            ImageUtil.showImg(mContext, R.drawable.icon_shouhu_avatar, dialog_item_fans, false);

                            if (fans.getAvatar().startsWith("http")) {
                                ImageUtil.showImg(mContext, fans.getAvatar(), dialog_fan, true);
                            } else {
                                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + fans.getAvatar(), dialog_fan, true);
                            }
                        }
                    }
                }

                // Only "vip7" and "vip30" choose images and a frame background. Other non-empty
                // values load nothing, although the tag views are still made visible further down.
                // An empty VIP type gets the vip0 background.
                if (FormatUtil.isNotEmpty(result.getVipType())) {
                    switch (result.getVipType()) {
                        case "vip7":

                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, item_vip_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, item_icon_tag, false);
                            vip_tag.setBackgroundResource(R.drawable.bg_vip_k_vip7);
                            break;
                        case "vip30":

                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, item_vip_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, item_icon_tag, false);
                            vip_tag.setBackgroundResource(R.drawable.bg_vip_k_vip30);
                            break;
                    }

                } else {

                    vip_tag.setBackgroundResource(R.drawable.bg_vip_k_vip0);
                }

                if (FormatUtil.isNotEmpty(result.getHeadId())) {

                    // A non-empty head id takes priority over head type. The "pic" field of the
                    // shop entry that DataUtil returns for that id is appended to the effect image
                    // path.
                    String pic = DataUtil.getShopBean(mContext, result.getHeadId()).optString("pic");
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/effect/" + pic, item_icon_avatar, false);

                } else {

                    if (FormatUtil.isNotEmpty(result.getHeadType())) {

                        // Head types map to fixed drawables: "1" and "3" map to the type3 and
                        // type1 images respectively, and "5" depends on gender. Unlisted values
                        // such as "10" load nothing, although the frame view is still made visible
                        // below.
                        switch (result.getHeadType()) {
                            case "1":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, item_icon_avatar, false);
                                break;
                            case "2":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, item_icon_avatar, false);
                                break;
                            case "3":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, item_icon_avatar, false);
                                break;
                            case "4":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, item_icon_avatar, false);
                                break;
                            case "5":

                                if (result.getGender() == 2) {
                                    ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, item_icon_avatar, false);
                                } else {
                                    ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, item_icon_avatar, false);
                                }
                                break;
                            case "6":
                                ImageUtil.showImg(mContext, R.drawable.ic_woman_king, item_icon_avatar, false);
                                break;
                            case "7":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type7, item_icon_avatar, false);
                                break;
                            case "8":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type8, item_icon_avatar, false);
                                break;
                            case "9":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type9, item_icon_avatar, false);
                                break;
                            case "13":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type13, item_icon_avatar, false);
                                break;
                            case "14":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type14, item_icon_avatar, false);
                                break;
                            case "15":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type15, item_icon_avatar, false);
                                break;
                            case "16":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type16, item_icon_avatar, false);
                                break;
                        }
                    }
                }

                // All three overlay views are hidden first and shown again only when their source
                // is non-empty, so their final visibility does not depend on the layout.
                item_icon_tag.setVisibility(View.GONE);
                item_vip_tag.setVisibility(View.GONE);
                item_icon_avatar.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(result.getVipType())) {
                    item_icon_tag.setVisibility(View.VISIBLE);
                    item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (FormatUtil.isNotEmpty(result.getHeadId()) || FormatUtil.isNotEmpty(result.getHeadType())) {
                    item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // The matchmaker badge appears only for users not on the speaker seat. Value 1
                // picks its icon by gender (2 or other), 2 and 3 use fixed icons, and any other
                // value leaves the badge visible with no image set here.
                if (result.isOnSpeaker()) {
                    item_icon_hn.setVisibility(View.GONE);
                } else {
                    item_icon_hn.setVisibility(View.VISIBLE);
                    switch (result.getMatchmaker()) {
                        case 1:

                            if (result.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.icon_hn_new, item_icon_hn, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.icon_yl_new, item_icon_hn, false);
                            }

                            break;
                        case 2:
                            ImageUtil.showImg(mContext, R.drawable.icon_dd_new, item_icon_hn, false);
                            break;
                        case 3:
                            ImageUtil.showImg(mContext, R.drawable.icon_jdd_new, item_icon_hn, false);
                            break;
                    }
                }

                // The manager entry is toggled both ways, so its visibility always follows
                // isHasAdmin.
                if (result.isHasAdmin()) {
                    dialog_item_manager.setVisibility(View.VISIBLE);
                } else {
                    dialog_item_manager.setVisibility(View.GONE);
                }

                // Only the first avatar entry is used, and relative names get the "mid_" prefix on
                // the avatar base path. A null or empty list falls back to a default image chosen
                // by gender.
                if (result.getAvatar() != null && result.getAvatar().size() > 0) {

                    String s = result.getAvatar().get(0);

                    if (s.startsWith("http")) {
                        ImageUtil.showImg(mContext, s, dialog_item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" + s, dialog_item_icon, true);
                    }

                } else {

                    if (result.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, dialog_item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, dialog_item_icon, true);
                    }
                }

                dialog_item_title.setText(result.getNickName());

                // An empty declaration leaves the layout's text in place rather than clearing it.
                if (FormatUtil.isNotEmpty(result.getDeclaration())) {
                    dialog_item_description.setText(result.getDeclaration());
                }

                // Age, height and location each show their tag only when non-empty, and are
                // removed with GONE otherwise, so a missing value leaves no empty tag.
                if (FormatUtil.isNotEmpty(result.getAge())) {
                    dialog_info_tag1.setVisibility(View.VISIBLE);
                    dialog_info_tag1.setText(result.getAge());
                } else {
                    dialog_info_tag1.setVisibility(View.GONE);
                }

                if (FormatUtil.isNotEmpty(result.getHeight())) {
                    dialog_info_tag2.setVisibility(View.VISIBLE);
                    dialog_info_tag2.setText(result.getHeight());
                } else {
                    dialog_info_tag2.setVisibility(View.GONE);
                }

                if (FormatUtil.isNotEmpty(result.getLocation())) {
                    dialog_info_tag3.setVisibility(View.VISIBLE);
                    dialog_info_tag3.setText(result.getLocation());
                } else {
                    dialog_info_tag3.setVisibility(View.GONE);
                }

                dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // Codes sent through onConfirm from this card: 17004 for the fans slot, 17002 for
                // the avatar, 17000 for the left action with the nickname, 17001 for the right
                // action and for add-friend with the uid, and 20053 for the manager with the uid.
                dialog_item_fans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onClickEvent.onConfirm(new CustomEvent(17004,
                                result.getUid()));
                        dismiss();
                    }
                });

                dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onClickEvent.onConfirm(new CustomEvent(17002,
                                result.getUid()));
                        dismiss();
                    }
                });

                dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onClickEvent.onConfirm(new CustomEvent(17000,
                                result.getNickName()));
                        dismiss();
                    }
                });

                dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onClickEvent.onConfirm(new CustomEvent(17001,
                                result.getUid()));
                        dismiss();
                    }
                });

                // Add-friend reports the same code and uid as the right action, so the caller
                // cannot tell the two taps apart.
                dialog_to_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onClickEvent.onConfirm(new CustomEvent(17001,
                                result.getUid()));
                        dismiss();
                    }
                });

                // Unlike the other actions, this one does not dismiss, so the card stays open
                // after reporting 20053.
                dialog_item_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(20053,
                                result.getUid()));
                    }
                });

                // Same ordering as the other branches: the window is resized, then the card
                // replaces the layout installed by show().
                setMargin();
                setContentView(view);

            } else if (result.getShowPlace() == 1) {

                // Reduced card. It uses the same avatar and tag rules as the full card, but only
                // close, avatar (17002) and left action (17000) are wired.
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info2, null);

                ImageView dialog_close = view.findViewById(R.id.dialog_close);
                ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);

                TextView dialog_item_title = view.findViewById(R.id.dialog_item_title);
                TextView dialog_fun_left = view.findViewById(R.id.dialog_fun_left);
                TextView dialog_item_description = view.findViewById(R.id.dialog_item_description);
                TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
                TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
                TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);

                if (result.getAvatar() != null && result.getAvatar().size() > 0) {

                    String s = result.getAvatar().get(0);

                    if (s.startsWith("http")) {
                        ImageUtil.showImg(mContext, s, dialog_item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" + s, dialog_item_icon, true);
                    }

                } else {

                    if (result.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, dialog_item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, dialog_item_icon, true);
                    }
                }

                dialog_item_title.setText(result.getNickName());

                // As in the full card, an empty declaration keeps the layout's text.
                if (FormatUtil.isNotEmpty(result.getDeclaration())) {
                    dialog_item_description.setText(result.getDeclaration());
                }

                if (FormatUtil.isNotEmpty(result.getAge())) {
                    dialog_info_tag1.setVisibility(View.VISIBLE);
                    dialog_info_tag1.setText(result.getAge());
                } else {
                    dialog_info_tag1.setVisibility(View.GONE);
                }

                if (FormatUtil.isNotEmpty(result.getHeight())) {
                    dialog_info_tag2.setVisibility(View.VISIBLE);
                    dialog_info_tag2.setText(result.getHeight());
                } else {
                    dialog_info_tag2.setVisibility(View.GONE);
                }

                if (FormatUtil.isNotEmpty(result.getLocation())) {
                    dialog_info_tag3.setVisibility(View.VISIBLE);
                    dialog_info_tag3.setText(result.getLocation());
                } else {
                    dialog_info_tag3.setVisibility(View.GONE);
                }

                dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(17002,
                                result.getUid()));
                        dismiss();
                    }
                });

                dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(17000,
                                result.getNickName()));
                        dismiss();
                    }
                });

                setMargin();
                setContentView(view);
            }

        } else if (data instanceof ActionCreateRoom) {

            final ActionCreateRoom action = (ActionCreateRoom) data;

            // Room creation. Type 1 offers a name input and two room kinds. Type 5 offers fixed
            // room kinds controlled by preferences. Any other type dismisses right after show.
            switch (action.getROOMTYPE()) {
                case 1:

                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create,
                            null);

                    final EditText input_room_name = view.findViewById(R.id.input_room_name);
                    // The action's current name becomes the hint rather than the text, so an
                    // untouched field falls back to it when a button is tapped.
                    input_room_name.setHint(action.getName());

                    View room_create_close = view.findViewById(R.id.room_create_close);
                    View btn_room_create_normal = view.findViewById(R.id.btn_room_create_normal);
                    View btn_room_create_special = view.findViewById(R.id.btn_room_create_special);

                    room_create_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    btn_room_create_normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A typed name wins, and an empty field reuses the hint. For example,
                            // hint "A" with nothing typed gives "A", and typing "B" gives "B". The
                            // normal button then sets type "1".
                            String room_name = input_room_name.getText().toString();
                            if (room_name.length() > 0) {
                                action.setName(room_name);
                            } else {
                                action.setName(input_room_name.getHint().toString());
                            }
                            // The ActionCreateRoom instance that was passed in is changed and
                            // handed back to the caller; no new object is created.
                            action.setType("1");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    btn_room_create_special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String room_name = input_room_name.getText().toString();
                            if (room_name.length() > 0) {
                                action.setName(room_name);
                            } else {
                                action.setName(input_room_name.getHint().toString());
                            }
                            // The special button follows the same naming rule but sets type "2".
                            action.setType("2");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view);

                    break;
                case 5:
                    // This chooser can be closed by tapping outside it, unlike type 1.
                    setCanceledOnTouchOutside(true);
                    View view5 = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create_special, null);

                    TextView input_room_name5 = view5.findViewById(R.id.input_room_name);
                    View room_create_close5 = view5.findViewById(R.id.room_create_close);
                    View btn_room_create_normal5 = view5.findViewById(R.id.btn_room_create_normal);
                    View btn_room_create_special5 = view5.findViewById(R.id.btn_room_create_special);
                    View btn_room_create_audio5 = view5.findViewById(R.id.btn_room_create_audio);
                    View btn_room_rule5 = view5.findViewById(R.id.layout_rule);

                    // Preference "key_fcwr" controls both the status text and the special button.
                    // When it is false the button background switches to bg_room_create_type_no
                    // and its tap is ignored below.
                    if (Preference.getBoolean(mContext, "key_fcwr")) {
                        input_room_name5.setText("本周可开启多人场");
                    } else {
                        input_room_name5.setText("本周不可开启多人场");
                        btn_room_create_special5.setBackgroundResource(R.drawable.bg_room_create_type_no);
                    }

                    // The angel-room button is only made visible when this preference is true; its
                    // click handler reads the same preference again at tap time.
                    if(Preference.getBoolean(mContext, "key_angel_room_open")) {
                        btn_room_create_normal5.setVisibility(View.VISIBLE);
                    }

                    room_create_close5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    // The audio room needs no preference and reports type "6" with a fixed name.
                    btn_room_create_audio5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            action.setName("多人语音场");
                            action.setType("6");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    btn_room_create_normal5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reading the preference again here means a value changed after the
                            // dialog was built still decides whether the tap is reported.
                            if(Preference.getBoolean(mContext, "key_angel_room_open")) {
                                action.setName("七人天使场");
                                action.setType("5");
                                onClickEvent.onConfirm(action);

                                dismiss();
                            }
                        }
                    });

                    btn_room_create_special5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When "key_fcwr" is false the tap does nothing and the dialog stays
                            // open.
                            if (Preference.getBoolean(mContext, "key_fcwr")) {

                                action.setName("非诚勿扰");
                                action.setType("3");
                                onClickEvent.onConfirm(action);

                                dismiss();
                            }
                        }
                    });
                    // The rule entry reports type "100" with the same name as the special room, so
                    // the caller tells them apart by type only.
                    btn_room_rule5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            action.setName("非诚勿扰");
                            action.setType("100");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    setMargin();
                    setContentView(view5);

                    break;
                default:

                    // Room types other than 1 and 5 close the dialog immediately after show().
                    dismiss();
                    break;
            }

        } else if (data instanceof ActionInvite) {

            final ActionInvite action = (ActionInvite) data;

            // Invitation layouts are chosen by room type string: "1" is the standard layout, "2"
            // the exclusive one, "3" and "4" share the special layout, "5" is the angel layout and
            // "6" the audio layout.
            switch (action.getRoomType()) {
                case "1":

                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite,
                            null);

                    View dialog_refuse_icon = view.findViewById(R.id.dialog_refuse_icon);
                    View dialog_accept_icon = view.findViewById(R.id.dialog_accept_icon);

                    // Before this fixed instant in epoch milliseconds the accept button gets the
                    // grey background, and afterwards the regular one. The device clock is read
                    // each time the dialog is built.
                    if (System.currentTimeMillis() < 1586016000000L) {
                        dialog_accept_icon.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                    } else {
                        dialog_accept_icon.setBackgroundResource(R.drawable.bg_new_invite_age);
                    }

                    ImageView dialog_invite_owner = view.findViewById(R.id.dialog_invite_owner);

                    ImageView dialog_invite_tag = view.findViewById(R.id.dialog_invite_tag);
                    ImageView dialog_invite_guest = view.findViewById(R.id.dialog_invite_guest);
                    ImageView dialog_invite_guest_online = view.findViewById(R.id.dialog_invite_guest_online);

                    TextView dialog_title_owner = view.findViewById(R.id.dialog_title_owner);
                    TextView dialog_title_sub_owner = view.findViewById(R.id.dialog_title_sub_owner);

                    View layout_dialog_guest = view.findViewById(R.id.layout_dialog_guest);
                    TextView dialog_title_guest = view.findViewById(R.id.dialog_title_guest);
                    TextView dialog_title_sub_guest = view.findViewById(R.id.dialog_title_sub_guest);

                    // Gender 2 selects the hn badge and any other value the yl badge. The same
                    // rule picks badges in cases "2", "5" and "6".
                    if (action.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_invite, dialog_invite_tag, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_invite, dialog_invite_tag, false);
                    }

                    dialog_title_owner.setText(action.getNickName());

                    // Builds "age | location". Age "25" with location "L" gives "25 | L", age
                    // alone gives "25 | ", and location alone gives "L".
                    StringBuilder stringBuilder = new StringBuilder();
                    if (FormatUtil.isNotEmpty(action.getAge())) {
                        stringBuilder.append(action.getAge());
                        stringBuilder.append(" | ");
                    }
                    if (FormatUtil.isNotEmpty(action.getLocation())) {
                        stringBuilder.append(action.getLocation());
                    }
                    dialog_title_sub_owner.setText(stringBuilder.toString());

                    if (FormatUtil.isNotEmpty(action.getAvatar())) {

                        if (action.getAvatar().startsWith("http")) {
                            // The owner avatar uses the three-argument showImg overload, unlike
                            // the other calls in this file, which pass a flag.
                            ImageUtil.showImg(mContext, action.getAvatar(), dialog_invite_owner);
                        } else {
                            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" +
                                    action.getAvatar(), dialog_invite_owner);
                        }
                    } else {
                        if (action.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, dialog_invite_owner, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, dialog_invite_owner, true);
                        }
                    }

                    // With a guest, the guest block and the online guest image are shown and the
                    // placeholder is hidden. INVISIBLE keeps the hidden view's space, so the
                    // layout does not shift between the two cases.
                    if (FormatUtil.isNotEmpty(action.getGusetUid())) {

                        layout_dialog_guest.setVisibility(View.VISIBLE);
                        dialog_invite_guest_online.setVisibility(View.VISIBLE);
                        dialog_invite_guest.setVisibility(View.INVISIBLE);

                        dialog_title_guest.setText(action.getGuestNickName());

                        // Empties the builder so the guest line is built with the same rule and
                        // none of the owner's text.
                        stringBuilder.delete(0, stringBuilder.toString().length());
                        if (FormatUtil.isNotEmpty(action.getGuestAge())) {
                            stringBuilder.append(action.getGuestAge());
                            stringBuilder.append(" | ");
                        }
                        if (FormatUtil.isNotEmpty(action.getGuestLocation())) {
                            stringBuilder.append(action.getGuestLocation());
                        }
                        dialog_title_sub_guest.setText(stringBuilder.toString());

                        // An empty guest avatar loads nothing into the online guest image.
                        if (FormatUtil.isNotEmpty(action.getGuestAvatar()) && action.getGuestAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, action.getGuestAvatar(), dialog_invite_guest_online);
                        } else if (FormatUtil.isNotEmpty(action.getGuestAvatar())) {
                            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" +
                                    action.getGuestAvatar(), dialog_invite_guest_online);
                        }

                    } else {

                        layout_dialog_guest.setVisibility(View.INVISIBLE);
                        dialog_invite_guest_online.setVisibility(View.INVISIBLE);
                        dialog_invite_guest.setVisibility(View.VISIBLE);

                        // Without a guest, the placeholder depends on the local user's stored
                        // gender: 2 shows invite_boy and any other value shows invite_girl.
                        int gender = Preference.getInt(mContext, "userGender");
                        if (gender == 2) {
                            ImageUtil.showImg(mContext, R.drawable.invite_boy, dialog_invite_guest, false);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.invite_girl, dialog_invite_guest, false);
                        }
                    }

                    TextView dialog_content = view.findViewById(R.id.dialog_content);
                    dialog_content.setText(String.format("%s邀请您来相亲", action.getNickName()));

                    dialog_refuse_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refusing reports the same action with cancel set, and accepting
                            // reports it unchanged, so callers tell the two apart by the cancel
                            // flag.
                            action.setCancel(true);
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    dialog_accept_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view);

                    break;
                case "2":

                    View view2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite2,
                            null);

                    View dialog_refuse_icon2 = view2.findViewById(R.id.dialog_refuse_icon);
                    View dialog_accept_icon2 = view2.findViewById(R.id.dialog_accept_icon);
                    ImageView dialog_invite_owner2 = view2.findViewById(R.id.dialog_invite_owner);

                    ImageView dialog_invite_owner222 = view2.findViewById(R.id.dialog_invite_owner222);
                    // Fixed decorative image of this layout, loaded without the flag.
                    ImageUtil.showImg(mContext, R.drawable.bg_invite222, dialog_invite_owner222, false);

                    // The names are offset. dialog_title_sub_owner2 holds the view with id
                    // dialog_title_sub_owner (location), dialog_title_sub_owner22 holds id
                    // dialog_title_sub_owner2 (age), and dialog_title_sub_owner222 holds the image
                    // with id dialog_title_sub_owner3 (badge).
                    TextView dialog_title_owner2 = view2.findViewById(R.id.dialog_title_owner);
                    TextView dialog_title_sub_owner2 = view2.findViewById(R.id.dialog_title_sub_owner);
                    TextView dialog_title_sub_owner22 = view2.findViewById(R.id.dialog_title_sub_owner2);
                    ImageView dialog_title_sub_owner222 = view2.findViewById(R.id.dialog_title_sub_owner3);

                    // The same fixed-instant check as in case "1", which here also switches the
                    // age and location tag backgrounds.
                    if (System.currentTimeMillis() < 1586016000000L) {

                        dialog_title_sub_owner22.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                        dialog_title_sub_owner2.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                        dialog_accept_icon2.setBackgroundResource(R.drawable.bg_new_invite_age_grey);

                    } else {

                        dialog_title_sub_owner22.setBackgroundResource(R.drawable.bg_tag_new_age);
                        dialog_title_sub_owner2.setBackgroundResource(R.drawable.bg_tag_new_location);
                        dialog_accept_icon2.setBackgroundResource(R.drawable.bg_new_invite_age);
                    }

                    if (action.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_new, dialog_title_sub_owner222, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_new, dialog_title_sub_owner222, false);
                    }

                    dialog_title_owner2.setText(action.getNickName());

                    if (FormatUtil.isNotEmpty(action.getAge())) {
                        dialog_title_sub_owner22.setVisibility(View.VISIBLE);
                        // Age gets a years suffix. A missing age or location removes that tag with
                        // GONE.
                        dialog_title_sub_owner22.setText(action.getAge() + "岁");
                    } else {
                        dialog_title_sub_owner22.setVisibility(View.GONE);
                    }

                    if (FormatUtil.isNotEmpty(action.getLocation())) {
                        dialog_title_sub_owner2.setVisibility(View.VISIBLE);
                        dialog_title_sub_owner2.setText(action.getLocation());
                    } else {
                        dialog_title_sub_owner2.setVisibility(View.GONE);
                    }

                    // There is no default image here, so an empty avatar leaves the owner image as
                    // the layout provides it.
                    if (FormatUtil.isNotEmpty(action.getAvatar())) {
                        if (action.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, action.getAvatar(), dialog_invite_owner2, true);
                        } else {
                            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" +
                                    action.getAvatar(), dialog_invite_owner2, true);
                        }
                    }

                    TextView dialog_content2 = view2.findViewById(R.id.dialog_content);
                    dialog_content2.setText("邀请你进入专属相亲");

                    dialog_refuse_icon2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Refuse and accept behave as in case "1": both report the same
                            // action, and refusal sets cancel first.
                            action.setCancel(true);
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    dialog_accept_icon2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view2);

                    break;
                case "3":
                case "4":

                    View view3 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_special, null);
                    TextView item_title3 = view3.findViewById(R.id.item_title);
                    TextView item_title_sub3 = view3.findViewById(R.id.item_title_sub);
                    TextView item_tv223 = view3.findViewById(R.id.item_tv2);
                    TextView item_tv323 = view3.findViewById(R.id.item_tv3);

                    ImageView item_img13 = view3.findViewById(R.id.item_img1);
                    ImageView item_img23 = view3.findViewById(R.id.item_img2);
                    ImageView item_img33 = view3.findViewById(R.id.item_img3);
                    ImageView item_img43 = view3.findViewById(R.id.item_img4);
                    ImageView item_img53 = view3.findViewById(R.id.item_img5);

                    View dialog_cancel3 = view3.findViewById(R.id.dialog_cancel);
                    View dialog_confirm3 = view3.findViewById(R.id.dialog_confirm);

                    if (FormatUtil.isNotEmpty(action.getAvatar())) {

                        if (action.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, action.getAvatar(), item_img13, true);
                        } else {
                            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" +
                                    action.getAvatar(), item_img13, true);
                        }
                    } else {
                        if (action.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, item_img13, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, item_img13, true);
                        }
                    }

                    // The title picks one of two role words by inviter gender (2 or other). The
                    // subtitle and guest labels are fixed text.
                    item_title3.setText(String.format("%s邀请你参与相亲", action.getGender() == 2 ?
                            "红娘" : "月老"));

                    item_title_sub3.setText("非诚勿扰");

                    item_tv223.setText("嘉宾");
                    item_tv323.setText("嘉宾");

                    // Up to four speakers fill img2 to img5 in list order, and a null entry still
                    // fills its slot with the default girl image through showImg. For example, two
                    // speakers fill img2 and img3 and leave img4 and img5 as the layout provides
                    // them. With no speakers all four slots get the default girl image.
                    if(action.getSpeaker() != null && action.getSpeaker().size() > 0) {

                        ArrayList<ActionInvite.Speaker> speakers = action.getSpeaker();

                        // Always true here, because the outer check already required a non-empty
                        // list.
                        if (speakers.size() > 0) {

                            ActionInvite.Speaker speaker = speakers.get(0);

                            if (speaker != null) {
                                showImg(item_img23, speaker.getAvatar(), action.getRoomType().equals("3"));
                            } else {
                                showImg(item_img23, null, action.getRoomType().equals("3"));
                            }
                        }

                        if (1 < speakers.size()) {

                            ActionInvite.Speaker speaker = speakers.get(1);

                            if (speaker != null) {
                                showImg(item_img33, speaker.getAvatar(), !action.getRoomType().equals("3"));
                            } else {
                                showImg(item_img33, null, !action.getRoomType().equals("3"));
                            }
                        }

                        if (2 < speakers.size()) {
                            ActionInvite.Speaker speaker = speakers.get(2);

                            if (speaker != null) {
                                showImg(item_img43, speaker.getAvatar(), !action.getRoomType().equals("3"));
                            } else {
                                showImg(item_img43, null, !action.getRoomType().equals("3"));
                            }
                        }

                        if(3 < speakers.size()) {
                            ActionInvite.Speaker speaker = speakers.get(3);

                            if (speaker != null) {
                                showImg(item_img53, speaker.getAvatar(), !action.getRoomType().equals("3"));
                            } else {
                                showImg(item_img53, null, !action.getRoomType().equals("3"));
                            }
                        }

                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img23, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img33, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img43, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img53, true);
                    }

                    dialog_cancel3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    // Only confirm reports to the caller; cancel just dismisses without any
                    // callback.
                    dialog_confirm3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view3);

                    break;
                case "5":

                    View view5 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_angel, null);
                    View dialog_tv_cancel5 = view5.findViewById(R.id.dialog_tv_cancel);
                    View dialog_tv_confirm5 = view5.findViewById(R.id.dialog_tv_confirm);

                    ImageView item_img15 = view5.findViewById(R.id.item_img1);
                    ImageView item_img1_tag = view5.findViewById(R.id.item_img1_tag);
                    ImageView item_img2 = view5.findViewById(R.id.item_img2);
                    ImageView item_img3 = view5.findViewById(R.id.item_img3);
                    ImageView item_img4 = view5.findViewById(R.id.item_img4);

                    TextView item_title5 = view5.findViewById(R.id.item_title);

                    if (FormatUtil.isNotEmpty(action.getAvatar())) {

                        if (action.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, action.getAvatar(), item_img15, true);
                        } else {
                            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" +
                                    action.getAvatar(), item_img15, true);
                        }
                    } else {
                        if (action.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, item_img15, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, item_img15, true);
                        }
                    }

                    if (action.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_new, item_img1_tag, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_new, item_img1_tag, false);
                    }

                    // Only speakers with a non-empty avatar and gender 2 are counted, and the
                    // first three fill img2, img3 and img4. Example: genders [1, 2, 2, 2, 2] fill
                    // the slots with the speakers at indices 1, 2 and 3. The one at index 4 raises
                    // gestNumber to 4 but matches no case, so it is not shown.
                    if (action.getSpeaker() != null && action.getSpeaker().size() > 0) {

                        ArrayList<ActionInvite.Speaker> speakers = action.getSpeaker();

                        int gestNumber = 0;
                        for (int i = 0; i < speakers.size(); i++) {

                            ActionInvite.Speaker speaker = speakers.get(i);
                            if (speaker != null && FormatUtil.isNotEmpty(speaker.getAvatar())) {

                                if (speaker.getGender() == 2) {

                                    switch (gestNumber) {
                                        case 0:
                                            showImg(item_img2, speaker.getAvatar(), action.getRoomType().equals("3"));
                                            break;
                                        case 1:
                                            showImg(item_img3, speaker.getAvatar(), action.getRoomType().equals("3"));
                                            break;
                                        case 2:
                                            showImg(item_img4, speaker.getAvatar(), action.getRoomType().equals("3"));
                                            break;
                                    }

                                    gestNumber++;
                                }
                            }
                        }

                    } else {

                        // With no speakers all three slots get the default girl image. With
                        // speakers but fewer than three matches, the unfilled slots keep the
                        // layout's images.
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img2, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img3, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img4, true);
                    }

                    // Unlike the other invitation layouts, the angel layout's title shows the
                    // inviter's nickname.
                    item_title5.setText(action.getNickName());

                    dialog_tv_cancel5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    dialog_tv_confirm5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view5);

                    break;
                case "6":

                    View view6 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_audio,
                            null);

                    ImageView dialog_item_icon6 = view6.findViewById(R.id.dialog_item_icon);
                    ImageView item_icon_hn6 = view6.findViewById(R.id.item_icon_hn);

                    View dialog_close6 = view6.findViewById(R.id.dialog_close);
                    TextView dialog_item_title6 = view6.findViewById(R.id.dialog_item_title);
                    TextView dialog_info_tag61 = view6.findViewById(R.id.dialog_info_tag1);
                    TextView dialog_info_tag62 = view6.findViewById(R.id.dialog_info_tag2);
                    TextView dialog_info_tag63 = view6.findViewById(R.id.dialog_info_tag3);

                    if (action.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_new, item_icon_hn6, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_new, item_icon_hn6, false);
                    }

                    if (FormatUtil.isNotEmpty(action.getAvatar())) {

                        if (action.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, action.getAvatar(), dialog_item_icon6, true);
                        } else {
                            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" +
                                    action.getAvatar(), dialog_item_icon6, true);
                        }
                    } else {
                        if (action.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, dialog_item_icon6, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, dialog_item_icon6, true);
                        }
                    }

                    dialog_item_title6.setText(action.getNickName());
                    // Each tag is filled first and then hidden when its source is empty, so only
                    // values that are present remain visible.
                    dialog_info_tag61.setText(String.format("%s岁", action.getAge()));
                    dialog_info_tag62.setText(String.format("%s", action.getHeight()));
                    dialog_info_tag63.setText(String.format("%s", action.getLocation()));

                    if (FormatUtil.isEmpty(action.getAge())) {
                        dialog_info_tag61.setVisibility(View.GONE);
                    }
                    if (FormatUtil.isEmpty(action.getHeight())) {
                        dialog_info_tag62.setVisibility(View.GONE);
                    }
                    if (FormatUtil.isEmpty(action.getLocation())) {
                        dialog_info_tag63.setVisibility(View.GONE);
                    }
                    View dialog_fun_left = view6.findViewById(R.id.dialog_fun_left);
                    View dialog_fun_right = view6.findViewById(R.id.dialog_fun_right);

                    dialog_close6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    // The left action only dismisses. The right action reports the invitation and
                    // then dismisses.
                    dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view6);

                    break;
                default:
                    break;
            }

        } else {

            // Unknown data types close the dialog that was just shown.
            dismiss();
        }
    }

    /*
     * Loads a speaker avatar, falling back to the default girl image
     * */
    private void showImg(ImageView imageView, String avatar, boolean circle) {

        // Absolute http addresses load as they are. Other non-empty values are appended to the
        // avatar base path without the "mid_" prefix. The last argument passed to ImageUtil is
        // true in every case.
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, imageView, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + avatar, imageView, true);
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_girl, imageView, true);
        }
    }

    /**
     * Gives the window a fixed width with the height set to wrap its content. The branches that
     * use it call it after show() and before setContentView.
     */
    private void setMargin() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // If the window manager, its display, the window or its attributes is null, the window
        // keeps its current size.
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null &&
                getWindow().getAttributes() != null) {

            // Fills displayMetrics from the default display; only widthPixels is used.
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Example: widthPixels 1080 and a Dp2Px result of 165 for 55 dp give a width of 915
            // px.
            lp.width = displayMetrics.widthPixels - FormatUtil.Dp2Px(mContext, (float) MARGIN_DEFAULT);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // setAttributes is the call that pushes the new size to the window.
            getWindow().setAttributes(lp);
        }
    }
}
