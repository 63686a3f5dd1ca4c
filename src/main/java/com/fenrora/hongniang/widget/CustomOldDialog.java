/*
 * Builds and shows the app's pop-up dialogs from a single entry point, setDataAndEvent, choosing
 * the layout and wiring by the runtime class of the object it is given: an online-time reward, a
 * speaker ranking, a user info card, a room-creation picker or a room invitation. Each branch
 * inflates its own layout, fills it from the object's getters and a few values stored in
 * Preference, and attaches click listeners. Those listeners dismiss the dialog and report the
 * user's choice back through OnClickEvent.onConfirm. Every branch ends with setMargin and
 * setContentView, which both act on the window of the dialog that setDataAndEvent has already
 * shown. Avatar paths that do not start with "http" are turned into full addresses by prefixing a
 * fixed base path. The shared helpers showImg and setMargin keep that logic in one place for
 * several branches.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.SpeakerRankAdapter;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionCreateRoom;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

/**
 * An AlertDialog whose content is swapped for a custom view after show(), so none of AlertDialog's
 * own title or button handling is used; callers create it and then call setDataAndEvent once to
 * populate and display it.
 */
public class CustomOldDialog extends AlertDialog {

    /**
     * Context captured at construction; used to inflate layouts, read resources and Preference
     * values, load images, start activities and look up the WindowManager, so it must be the
     * context the dialog is attached to.
     */
    private Context mContext;

    /**
     * Default-theme constructor; init stores the context so every later step can use it.
     */
    public CustomOldDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by both constructors so mContext is always set before setDataAndEvent runs.
     */
    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Same as the single-argument constructor but passes the theme resource id i through to
     * AlertDialog.
     */
    public CustomOldDialog(@NonNull Context context, int i) {
        super(context, i);
        init(context);
    }

    /**
     * Horizontal space, in dp, that setMargin takes off the screen width; it is converted to
     * pixels before being subtracted.
     */
    private static final int MARGIN_DEFAULT = 40;

    //点击事件回调 (含个人信息等)
    public interface OnClickEvent {
        /**
         * Receives the payload of the chosen action: the Boolean true for a reward claim, a
         * CustomEvent carrying a numeric code and a value for user-card and lover actions, or the
         * original action object itself, possibly modified, for room creation and invitations.
         */
        void onConfirm(Object object);
    }

    /**
     * Entry point: shows the dialog and then fills it according to the class of action;
     * onClickEvent is only invoked from click handlers, never during setup, and may be called once
     * per click before the dialog dismisses.
     */
    public void setDataAndEvent(final Object action, final OnClickEvent onClickEvent) {
        // Every branch starts as not cancellable by outside touches; only the reward branch and
        // room-creation case 5 turn it back on.
        this.setCanceledOnTouchOutside(false);
        // show() has to run before setContentView, because AlertDialog installs its own content
        // when it is first created on show and would overwrite a view set earlier; every branch
        // below relies on that order.
        this.show();
        if (action instanceof OnlineInfoResponse) {
            // The reward dialog, unlike the others, may be closed by tapping outside it.
            this.setCanceledOnTouchOutside(true);
            //在线时长
            final OnlineInfoResponse onlineInfo = (OnlineInfoResponse) action;
            // Inflated with no parent, so the root's own layout width is not applied; setMargin
            // sets the window width explicitly instead.
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_online_reward, null);
            View close = root.findViewById(R.id.dialog_close);
            TextView confirm = (TextView) root.findViewById(R.id.dialog_confirm);
            ImageView imageView = (ImageView) root.findViewById(R.id.dialog_item_icon);
            // Loads a fixed remote image into the icon slot; the last argument is false here,
            // while avatar loads in this class pass true.
            ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/xq_redpack_thirty.png", imageView, false);
            // Already claimed: the button shows the claimed text in a light grey and gets no
            // listener, so tapping it does nothing.
            if (onlineInfo.isReward()) {
                confirm.setText("已领取");
                confirm.setOnClickListener(null);
                confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
            } else {
                // 240 is the online-time threshold the code compares against; below it the reward
                // cannot be claimed yet and the remaining amount is shown instead.
                if (onlineInfo.getOnlineTime() < 240) {
                    confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));
                    //不可领取 显示时长
                    int remain = 240 - onlineInfo.getOnlineTime();
                    String local = String.format("%s分钟后可领取", 240 - onlineInfo.getOnlineTime());
                    // Colours only the leading number: the end index is the character count of
                    // remain, so with remain = 40 characters 0 to 2 take the warning colour and
                    // the rest keeps the black set above.
                    FormatUtil.setSpanColor(confirm, local, 0, String.format("%s", remain).length(), mContext.getResources().getColor(R.color.color_new_warn));
                    confirm.setOnClickListener(null);
                } else {
                    // At or above 240 and not yet claimed, the button becomes active in the main
                    // colour.
                    confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                    confirm.setText("领取奖励");
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the claim as the Boolean true; the dialog is not dismissed
                            // here, so closing it after a claim is left to the caller or the close
                            // button.
                            onClickEvent.onConfirm(true);
                        }
                    });
                }
            }
            // The close view is the only way out of this branch besides an outside touch.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomOldDialog.this.dismiss();
                }
            });
            // Sets the window to screen width minus the margin before the custom content is
            // installed.
            setMargin();
            this.setContentView(root);
        } else if (action instanceof SpeakerRankResponse) {
            //排名
            SpeakerRankResponse speakerRank = (SpeakerRankResponse) action;
            // Ranking dialog: a list of speaker rankings plus a title line showing the session
            // total.
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_speaker_rank, null);
            View close = root.findViewById(R.id.dialog_close);
            TextView tvTitle = (TextView) root.findViewById(R.id.dialog_item_title_sub);
            RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.dialog_recycler);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
            // The adapter is attached only when the ranking list exists; with a null list the
            // RecyclerView stays empty and the rest of the dialog still shows.
            if (speakerRank.getSpeakerRanks() != null) {
                recyclerView.setAdapter(new SpeakerRankAdapter(mContext, speakerRank.getSpeakerRanks()));
            }
            // Example: a total of 128 gives "本场爱心：128".
            String local = String.format("本场爱心：%s", speakerRank.getTotals());
            // The 5 passed here is the length of the five-character prefix "本场爱心：", so the
            // colouring begins exactly at the total.
            FormatUtil.setSpanColor(tvTitle, local, 5, mContext.getResources().getColor(R.color.color_new_warn));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomOldDialog.this.dismiss();
                }
            });
            setMargin();
            this.setContentView(root);
        } else if (action instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) action;
            // showPlace selects between a full card (0) and a reduced card (1); any other value
            // skips both, leaving the shown dialog without custom content.
            if (response.getShowPlace() == 0) {
                //  显示区
                View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_vip, null);
                ImageView mQl_img_lock = (ImageView) root.findViewById(R.id.dialog_item_ql_lock);
                ImageView mQl_img = (ImageView) root.findViewById(R.id.dialog_ql);
                ImageView mQl_img_tag = (ImageView) root.findViewById(R.id.dialog_ql_tag);
                ImageView dialogClose = (ImageView) root.findViewById(R.id.dialog_close);
                View mVip_bg = root.findViewById(R.id.vip_tag);
                ImageView mAvatar = (ImageView) root.findViewById(R.id.dialog_item_icon);
                ImageView mFans_img = (ImageView) root.findViewById(R.id.dialog_item_fans);

                ImageView mIcon_hn = (ImageView) root.findViewById(R.id.item_icon_hn);
                ImageView mIcon_tag = (ImageView) root.findViewById(R.id.item_icon_tag);
                ImageView mIcon_vip_tag = (ImageView) root.findViewById(R.id.item_vip_tag);

                ImageView mItem_fan = (ImageView) root.findViewById(R.id.dialog_fan);

                TextView mTitle_img = (TextView) root.findViewById(R.id.dialog_item_title);
                TextView mTv_tag = (TextView) root.findViewById(R.id.dialog_item_tag);
                TextView mIgnore = (TextView) root.findViewById(R.id.dialog_fun_left);
                TextView mBlock = (TextView) root.findViewById(R.id.dialog_fun_right);
                TextView mDescription_img = (TextView) root.findViewById(R.id.dialog_item_description);
                TextView mDish_tag1 = (TextView) root.findViewById(R.id.dialog_info_tag1);
                TextView mDish_tag2 = (TextView) root.findViewById(R.id.dialog_info_tag2);
                TextView mDish_tag3 = (TextView) root.findViewById(R.id.dialog_info_tag3);
                View mItem_manager = root.findViewById(R.id.dialog_item_manager);
                View mToFriend = root.findViewById(R.id.dialog_to_friend);


                // The add-friend entry is shown only when the viewed user is not already a friend,
                // has a non-empty uid, and that uid differs from the "userId" stored in
                // Preference, so it never appears on the viewer's own card.
                if (!response.isIsfriend() && FormatUtil.isNotEmpty(response.getUid()) && !response.getUid().equals(Preference.getString(mContext,"userId"))){
                    mToFriend.setVisibility(View.VISIBLE);
                }

                //  红娘锁标识
                if (response.getLoverInfo() == null && response.isOwner() && response.isOnSpeaker() && FormatUtil.isNotEmpty(response.getRoomType()) && "1".equals(response.getRoomType())) {
                    mQl_img_lock.setVisibility(View.VISIBLE);
                    mQl_img_lock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Before reporting, every pending lover application has its fromId set
                            // to the viewed user's uid; the list is mutated in place, so the
                            // caller receives the stamped entries.
                            if (response.getLoverApplys() != null && response.getLoverApplys().size() > 0) {
                                for (int i = 0; i < response.getLoverApplys().size(); i++) {
                                    MainPageResponse.LoverApplys loverApplys = response.getLoverApplys().get(i);
                                    loverApplys.setFromId(response.getUid());
                                    response.getLoverApplys().set(i, loverApplys);
                                }
                            }
                            // Sends code 50002 with the application list, which may be null or
                            // empty if none were pending, and the extra argument 1, then closes
                            // the card.
                            onClickEvent.onConfirm(new CustomEvent(50002, response.getLoverApplys(), 1));
                            CustomOldDialog.this.dismiss();
                        }
                    });
                }

                //  有爱人 显示爱人图标
                if (response.getLoverInfo() != null) {
                    //  显示爱人信息
                    mFans_img.setVisibility(View.GONE);
                    // With a lover present, the lover's avatar and tag replace both fan views in
                    // the same area.
                    mItem_fan.setVisibility(View.GONE);
                    mQl_img.setVisibility(View.VISIBLE);
                    mQl_img_tag.setVisibility(View.VISIBLE);
                    mQl_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checks the lover and uid again at click time, so tapping an avatar
                            // with no uid does nothing and the dialog stays open.
                            if (mContext != null && response.getLoverInfo() != null && FormatUtil.isNotEmpty(response.getLoverInfo().getUid())) {
                                UserDetailPageActivity.startActivity(mContext, response.getLoverInfo().getUid());
                                CustomOldDialog.this.dismiss();
                            }
                        }
                    });
                    // Full addresses starting with "http" are used as is; other values are treated
                    // as a file name and prefixed with the avatar base path, without the "mid_"
                    // prefix used for the main avatar further down.
                    String avatar = response.getLoverInfo().getAvatar();
                    if (FormatUtil.isNotEmpty(avatar)) {
                        if (avatar.startsWith("http")) {
                            ImageUtil.showImg(mContext, avatar, mQl_img, true);
                        }else {
                            avatar = "https://a-cdn.app.example/user/avatar/v1/" + avatar;
                            ImageUtil.showImg(mContext, avatar, mQl_img, true);
                        }
                    } else {
                        // With no lover avatar, a default picture is picked by gender: 2 gets the
                        // girl image, any other value the boy image.
                        if (response.getLoverInfo().getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, mQl_img, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, mQl_img, true);
                        }
                    }
                } else {
                    //  显示粉丝信息
                    if (response.getFans() != null && response.getFans().size() > 0) {
                        // Fan views are switched on only when at least one fan exists; with no
                        // fans and no lover, all four views keep the visibility set in the layout.
                        mFans_img.setVisibility(View.VISIBLE);
                        mItem_fan.setVisibility(View.VISIBLE);
                        mQl_img.setVisibility(View.GONE);
                        mQl_img_tag.setVisibility(View.GONE);

                        // Only the first fan in the list is considered.
                        MainPageResponse.Fans mFans = response.getFans().get(0);
                        if (mFans != null && FormatUtil.isNotEmpty(mFans.getAvatar())) {
                            // The guardian badge and fan avatar are set only for a score of 1000
                            // or more; a lower score or an empty avatar leaves the fan views
                            // visible but unfilled.
                            if (mFans.getScore() >= 1000) {
                                mFans_img.setImageResource(R.drawable.icon_shouhu_avatar);
                                if (mFans.getAvatar().startsWith("http")) {
                                    ImageUtil.showImg(mContext, mFans.getAvatar(), mItem_fan, true);
                                } else {
                                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + mFans.getAvatar(), mItem_fan, true);
                                }
                            }
                        }
                    }
                }
                //vip 徽章 标识
                if (FormatUtil.isNotEmpty(response.getVipType())) {
                    // Any non-empty VIP type makes both badge views visible, but only "vip30" and
                    // "vip7" load images and a background; another value leaves them visible with
                    // no image assigned here.
                    mIcon_vip_tag.setVisibility(View.VISIBLE);
                    mIcon_tag.setVisibility(View.VISIBLE);
                    switch (response.getVipType()) {
                        case "vip30":
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, mIcon_vip_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, mIcon_tag, false);
                            mVip_bg.setBackgroundResource(R.drawable.bg_vip_k_vip30);
                            break;
                        case "vip7":
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, mIcon_vip_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, mIcon_tag, false);
                            mVip_bg.setBackgroundResource(R.drawable.bg_vip_k_vip7);
                            break;
                    }
                } else {
                    // No VIP type: badges hidden and the base background applied.
                    mIcon_vip_tag.setVisibility(View.GONE);
                    mIcon_tag.setVisibility(View.GONE);
                    mVip_bg.setBackgroundResource(R.drawable.bg_vip_k_vip0);
                }
                //标签显示区域
                //如果在麦上则用户图标样式修改 不显示
                if (response.isOnSpeaker()) {
                    // On the speaker seat the role icon is hidden entirely.
                    mIcon_hn.setVisibility(View.GONE);
                } else {
                    mIcon_hn.setVisibility(View.VISIBLE);
                    // Role icon by matchmaker level: 1 picks one of two icons by gender (2 versus
                    // anything else), 2 and 3 have fixed icons, and any other value leaves the
                    // icon visible with no image set here.
                    switch (response.getMatchmaker()) {
                        case 1:
                            if (response.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.icon_hn_new, mIcon_hn, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.icon_yl_new, mIcon_hn, false);
                            }
                            break;
                        case 2:
                            ImageUtil.showImg(mContext, R.drawable.icon_dd_new, mIcon_hn, false);
                            break;
                        case 3:
                            ImageUtil.showImg(mContext, R.drawable.icon_jdd_new, mIcon_hn, false);
                            break;
                    }
                }

                //是否有管理标识
                if (response.isHasAdmin()) {
                    // The manager entry is shown only when isHasAdmin is true.
                    mItem_manager.setVisibility(View.VISIBLE);
                } else {
                    mItem_manager.setVisibility(View.GONE);
                }
                //显示头像
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    // Only the first avatar in the list is shown; non-"http" values get the base
                    // path plus the "mid_" prefix, unlike the lover and fan avatars.
                    String avatar = response.getAvatar().get(0);
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(mContext, avatar, mAvatar, true);
                    } else {
                        avatar = "https://a-cdn.app.example/user/avatar/v1/mid_"+avatar;
                        ImageUtil.showImg(mContext, avatar, mAvatar, true);
                    }
                }
                //显示昵称
                mTitle_img.setText(response.getNickName());
                //显示描述
                if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                    // An empty declaration leaves whatever text the layout already has.
                    mDescription_img.setText(response.getDeclaration());
                }
                //显示 年龄 身高 城市
                if (FormatUtil.isNotEmpty(response.getAge())) {
                    // Each of age, height and location is shown only when non-empty and hidden
                    // otherwise, so empty fields leave no gap in the tag row.
                    mDish_tag1.setVisibility(View.VISIBLE);
                    mDish_tag1.setText(response.getAge());
                } else {
                    mDish_tag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getHeight())) {
                    mDish_tag2.setVisibility(View.VISIBLE);
                    mDish_tag2.setText(response.getHeight());
                } else {
                    mDish_tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getLocation())) {
                    mDish_tag3.setVisibility(View.VISIBLE);
                    mDish_tag3.setText(response.getLocation());
                } else {
                    mDish_tag3.setVisibility(View.GONE);
                }

                // Plain close; no callback is fired.
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomOldDialog.this.dismiss();
                    }
                });
                // Tapping the fan area reports code 17004 with the viewed uid and closes the card.
                mFans_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(17004, response.getUid()));
                        CustomOldDialog.this.dismiss();
                    }
                });
                // Tapping the avatar reports code 17002 with the uid and closes the card.
                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(17002, response.getUid()));
                        CustomOldDialog.this.dismiss();
                    }
                });
                // The left button reports code 17000 but carries the nickname rather than the uid.
                mIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(17000, response.getNickName()));
                        CustomOldDialog.this.dismiss();
                    }
                });

                // The right button reports code 17001 with the uid.
                mBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(17001, response.getUid()));
                        CustomOldDialog.this.dismiss();
                    }
                });

                // The add-friend entry also reports code 17001 with the uid, so the caller
                // receives the same event as from the right button.
                mToFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(17001, response.getUid()));
                        CustomOldDialog.this.dismiss();
                    }
                });

                // Reports code 20053 but does not dismiss, so the card stays open behind whatever
                // the caller does next.
                mItem_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(20053, response.getUid()));
                    }
                });
                setMargin();
                this.setContentView(root);
            } else if (response.getShowPlace() == 1) {
                //  不显示区
                View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info2, null);
                // Reduced card for showPlace 1: only avatar, nickname, declaration, the three
                // tags, close and the left button, filled by the same rules as the full card.
                ImageView dialogClose = (ImageView) root.findViewById(R.id.dialog_close);
                ImageView mAvatar = (ImageView) root.findViewById(R.id.dialog_item_icon);
                TextView mTitle_img = (TextView) root.findViewById(R.id.dialog_item_title);
                TextView mIgnore = (TextView) root.findViewById(R.id.dialog_fun_left);
                TextView mDescription_img = (TextView) root.findViewById(R.id.dialog_item_description);
                TextView mDish_tag1 = (TextView) root.findViewById(R.id.dialog_info_tag1);
                TextView mDish_tag2 = (TextView) root.findViewById(R.id.dialog_info_tag2);
                TextView mDish_tag3 = (TextView) root.findViewById(R.id.dialog_info_tag3);

                //显示头像
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    String avatar = response.getAvatar().get(0);
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(mContext, avatar, mAvatar, true);
                    } else {
                        avatar = "https://a-cdn.app.example/user/avatar/v1/mid_"+avatar;
                        ImageUtil.showImg(mContext, avatar, mAvatar, true);
                    }
                }
                //显示昵称
                mTitle_img.setText(response.getNickName());
                //显示描述
                if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                    mDescription_img.setText(response.getDeclaration());
                }
                //显示 年龄 身高 城市
                if (FormatUtil.isNotEmpty(response.getAge())) {
                    mDish_tag1.setVisibility(View.VISIBLE);
                    mDish_tag1.setText(response.getAge());
                } else {
                    mDish_tag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getHeight())) {
                    mDish_tag2.setVisibility(View.VISIBLE);
                    mDish_tag2.setText(response.getHeight());
                } else {
                    mDish_tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getLocation())) {
                    mDish_tag3.setVisibility(View.VISIBLE);
                    mDish_tag3.setText(response.getLocation());
                } else {
                    mDish_tag3.setVisibility(View.GONE);
                }

                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomOldDialog.this.dismiss();
                    }
                });
                // Same avatar and left-button codes as the full card (17002 with uid, 17000 with
                // nickname); the reduced layout has no other actions.
                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(17002, response.getUid()));
                        CustomOldDialog.this.dismiss();
                    }
                });
                mIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(17000, response.getNickName()));
                        CustomOldDialog.this.dismiss();
                    }
                });
                setMargin();
                this.setContentView(root);
            }
        } else if (action instanceof ActionCreateRoom) {
            // 开设房间
            ActionCreateRoom mActionCreate = (ActionCreateRoom) action;
            // Only room types 5 and 1 build a picker; any other value dismisses the dialog that
            // was just shown.
            switch (mActionCreate.getROOMTYPE()) {
                case 5:
                    //创建房间
                    this.setCanceledOnTouchOutside(true);
                    // Type 5 picker: two room options and a rules link, all gated by the
                    // "key_fcwr" flag in Preference.
                    View root5 = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create_special, null);
                    final TextView roomName = root5.findViewById(R.id.input_room_name);
                    final View dialog_close_special = root5.findViewById(R.id.room_create_close);
                    final View mContent = root5.findViewById(R.id.btn_room_create_normal);
                    final View mSpecial = root5.findViewById(R.id.btn_room_create_special);
                    final View ivRule = root5.findViewById(R.id.layout_rule);

                    // The flag sets the status text; when it is false both option buttons get the
                    // disabled background.
                    if (Preference.getBoolean(mContext,"key_fcwr")){
                        //可以 fcwr
                        roomName.setText("本周可开启多人场");
                    }else {
                        //不可以 fcwr
                        roomName.setText("本周不可开启多人场");
                        mContent.setBackgroundResource(R.drawable.bg_room_create_type_no);
                        mSpecial.setBackgroundResource(R.drawable.bg_room_create_type_no);
                    }
                    dialog_close_special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    // Each option re-reads the flag at click time, so with the flag false tapping
                    // it neither reports nor closes; with it true the action is renamed, given
                    // type "5", and handed back.
                    mContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Preference.getBoolean(mContext,"key_fcwr")){
                                ActionCreateRoom response = (ActionCreateRoom) action;
                                response.setName("七人天使场");
                                response.setType("5");
                                onClickEvent.onConfirm(action);
                                CustomOldDialog.this.dismiss();
                            }
                        }
                    });
                    // Same gating as the other option, but sets type "3".
                    mSpecial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Preference.getBoolean(mContext,"key_fcwr")){
                                ActionCreateRoom response = (ActionCreateRoom) action;
                                response.setName("非诚勿扰");
                                response.setType("3");
                                onClickEvent.onConfirm(action);
                                CustomOldDialog.this.dismiss();
                            }
                        }
                    });
                    //查看文案
                    ivRule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The rules link is not gated by the flag; it reports the action with
                            // type "100", which the caller can use to tell a rules request apart
                            // from a real creation.
                            ActionCreateRoom response = (ActionCreateRoom) action;
                            response.setName("非诚勿扰");
                            response.setType("100");
                            onClickEvent.onConfirm(action);
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(root5);
                    break;
                case 1:
                    //创建房间
                    View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create, null);
                    // Type 1 picker: an editable room name whose hint is preset to the action's
                    // current name.
                    final EditText roomName1 = (EditText) root.findViewById(R.id.input_room_name);
                    roomName1.setHint(mActionCreate.getName());
                    final View dialog_close = root.findViewById(R.id.room_create_close);
                    final View btn_room_create_normal = root.findViewById(R.id.btn_room_create_normal);
                    final View btn_room_create_special = root.findViewById(R.id.btn_room_create_special);
                    dialog_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    btn_room_create_normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty field falls back to the hint, that is the original name;
                            // whitespace alone is not empty here and is used as the name.
                            String trim = roomName1.getText().toString();
                            if (trim.length() > 0) {
                                ((ActionCreateRoom) action).setName(trim);
                            } else {
                                ((ActionCreateRoom) action).setName(roomName1.getHint().toString());
                            }
                            ((ActionCreateRoom) action).setType("1");
                            // The same action object passed in is modified and returned, so the
                            // caller sees the new name and type "1" on its own reference.
                            onClickEvent.onConfirm(action);
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    btn_room_create_special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String trim = roomName1.getText().toString();
                            if (trim.length() > 0) {
                                ((ActionCreateRoom) action).setName(trim);
                            } else {
                                ((ActionCreateRoom) action).setName(roomName1.getHint().toString());
                            }
                            ((ActionCreateRoom) action).setType("2");
                            // Identical to the normal button except the type is set to "2".
                            onClickEvent.onConfirm(action);
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(root);
                    break;
                // Unhandled room types dismiss immediately after the earlier show().
                default:
                    this.dismiss();
                    break;
            }
        } else if (action instanceof ActionInvite) {
            //邀请弹窗
            ActionInvite mInvite = (ActionInvite) action;
            // Invitations switch on the room type string; "1", "2", "3", "4" and "5" have layouts.
            switch (mInvite.getRoomType()) {
                case "1":
                    //普通场邀请
                    View root1 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite, null);
                    final View invite_refuse = root1.findViewById(R.id.dialog_refuse_icon);
                    final View accept_invite = root1.findViewById(R.id.dialog_accept_icon);
                    final ImageView invite_img = (ImageView) root1.findViewById(R.id.dialog_invite_owner);
                    final ImageView invite_tag = (ImageView) root1.findViewById(R.id.dialog_invite_tag);
                    final ImageView guest_img = (ImageView) root1.findViewById(R.id.dialog_invite_guest);
                    final ImageView guest_img_face_online = (ImageView) root1.findViewById(R.id.dialog_invite_guest_online);
                    final TextView invite_title = (TextView) root1.findViewById(R.id.dialog_title_owner);
                    final TextView invite_title_sub = (TextView) root1.findViewById(R.id.dialog_title_sub_owner);
                    final View invire_layout_guest = root1.findViewById(R.id.layout_dialog_guest);
                    final TextView tv_guest_name = (TextView) root1.findViewById(R.id.dialog_title_guest);
                    final TextView tv_guest_name_sub = (TextView) root1.findViewById(R.id.dialog_title_sub_guest);
                    // The inviter's tag image is chosen by gender: 2 versus any other value.
                    if (mInvite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_invite, invite_tag, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_invite, invite_tag, false);
                    }

                    invite_title.setText(mInvite.getNickName());
                    // Builds "age | location", for example "25 | Shanghai"; with an age but no
                    // location the text ends with " | ", and with neither it is empty.
                    StringBuilder describe = new StringBuilder();
                    if (FormatUtil.isNotEmpty(mInvite.getAge())) {
                        describe.append(mInvite.getAge());
                        describe.append(" | ");
                    }
                    if (FormatUtil.isNotEmpty(mInvite.getLocation())) {
                        describe.append(mInvite.getLocation());
                    }
                    invite_title_sub.setText(describe.toString());
                    if (FormatUtil.isNotEmpty(mInvite.getAvatar())) {
                        //有头像 则显示
                        if (mInvite.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, mInvite.getAvatar(), invite_img);
                        } else {
                            String avatar = "https://a-cdn.app.example/user/avatar/v1/mid_" + mInvite.getAvatar();
                            ImageUtil.showImg(mContext, avatar, invite_img);
                        }
                    }

                    // A non-empty guest uid switches the guest column on and uses the online face
                    // view instead of the static placeholder.
                    if (FormatUtil.isNotEmpty(mInvite.getGusetUid())) {
                        //有邀请嘉宾就添加显示
                        invire_layout_guest.setVisibility(View.VISIBLE);
                        guest_img_face_online.setVisibility(View.VISIBLE);
                        guest_img.setVisibility(View.INVISIBLE);
                        tv_guest_name.setText(mInvite.getGuestNickName());
                        // The same builder is cleared and reused for the guest line, following the
                        // same "age | location" rule.
                        describe.delete(0, describe.toString().length());
                        if (FormatUtil.isNotEmpty(mInvite.getGuestAge())) {
                            describe.append(mInvite.getGuestAge());
                            describe.append(" | ");
                        }
                        if (FormatUtil.isNotEmpty(mInvite.getGuestLocation())) {
                            describe.append(mInvite.getGuestLocation());
                        }
                        tv_guest_name_sub.setText(describe.toString());

                        // The guest avatar is used without an emptiness check; non-"http" values
                        // get the "mid_" avatar path.
                        if (mInvite.getGuestAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, mInvite.getGuestAvatar(), guest_img_face_online);
                        } else {
                            String avatar = "https://a-cdn.app.example/user/avatar/v1/mid_" + mInvite.getGuestAvatar();
                            ImageUtil.showImg(mContext, avatar, guest_img_face_online);
                        }
                    } else {
                        invire_layout_guest.setVisibility(View.INVISIBLE);
                        guest_img_face_online.setVisibility(View.INVISIBLE);
                        guest_img.setVisibility(View.VISIBLE);
                        // With no guest, the placeholder picture depends on the viewer's own
                        // stored "userGender": 2 shows one picture, any other value the other.
                        if (Preference.getInt(mContext, "userGender") == 2) {
                            ImageUtil.showImg(mContext, R.drawable.invite_boy, guest_img, false);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.invite_girl, guest_img, false);
                        }
                    }

                    final TextView tv_ = (TextView) root1.findViewById(R.id.dialog_content);
                    tv_.setText(String.format("%s邀请您来相亲", mInvite.getNickName()));
                    invite_refuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    // Accepting hands the unchanged invite back to the caller and closes; refusing
                    // only closes.
                    accept_invite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(action);
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(root1);
                    break;
                case "2":
                    // Room type "2" invite: a single inviter card with separate age and location
                    // labels.
                    View root2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite2, null);
                    final View refuse_4_2 = root2.findViewById(R.id.dialog_refuse_icon);
                    final View accept_4_2 = root2.findViewById(R.id.dialog_accept_icon);
                    final ImageView invite_owner = (ImageView) root2.findViewById(R.id.dialog_invite_owner);
                    final TextView invite_tile_4_2 = (TextView) root2.findViewById(R.id.dialog_title_owner);
                    final TextView invite_title_sub_4_2 = (TextView) root2.findViewById(R.id.dialog_title_sub_owner);
                    final TextView invite_title_sub_4_2_age = (TextView) root2.findViewById(R.id.dialog_title_sub_owner2);
                    final ImageView dialog_title_sub_owner3 = (ImageView) root2.findViewById(R.id.dialog_title_sub_owner3);

                    if (mInvite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_new, dialog_title_sub_owner3, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_new, dialog_title_sub_owner3, false);
                    }

                    invite_tile_4_2.setText(mInvite.getNickName());

                    // The age gets the "岁" suffix, for example "25岁"; empty age or location hides
                    // its label.
                    if (FormatUtil.isNotEmpty(mInvite.getAge())) {
                        invite_title_sub_4_2_age.setVisibility(View.VISIBLE);
                        invite_title_sub_4_2_age.setText(mInvite.getAge() + "岁");
                    } else {
                        invite_title_sub_4_2_age.setVisibility(View.GONE);
                    }

                    if (FormatUtil.isNotEmpty(mInvite.getLocation())) {
                        invite_title_sub_4_2.setVisibility(View.VISIBLE);
                        invite_title_sub_4_2.setText(mInvite.getLocation());
                    } else {
                        invite_title_sub_4_2.setVisibility(View.GONE);
                    }

                    if (FormatUtil.isNotEmpty(mInvite.getAvatar())) {
                        //有头像 则显示
                        if (mInvite.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, mInvite.getAvatar(), invite_owner, true);
                        } else {
                            String avatar = "https://a-cdn.app.example/user/avatar/v1/mid_" + mInvite.getAvatar();
                            ImageUtil.showImg(mContext, avatar, invite_owner, true);
                        }
                    }
                    final TextView content_4_2 = (TextView) root2.findViewById(R.id.dialog_content);
                    content_4_2.setText("邀请你进入专属相亲");
                    refuse_4_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    accept_4_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(action);
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(root2);
                    break;
                case "3":
                case "4":
                    // Types "3" and "4" share one layout: the inviter plus up to four speaker
                    // slots.
                    View root3 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_special, null);
                    final TextView item_title = (TextView) root3.findViewById(R.id.item_title);
                    final TextView item_title_sub = (TextView) root3.findViewById(R.id.item_title_sub);
                    final TextView item_tv2 = (TextView) root3.findViewById(R.id.item_tv2);
                    final TextView item_tv3 = (TextView) root3.findViewById(R.id.item_tv3);
                    final ImageView item_img1 = (ImageView) root3.findViewById(R.id.item_img1);
                    final ImageView item_img2 = (ImageView) root3.findViewById(R.id.item_img2);
                    final ImageView item_img3 = (ImageView) root3.findViewById(R.id.item_img3);
                    final ImageView item_img4 = (ImageView) root3.findViewById(R.id.item_img4);
                    final ImageView item_img5 = (ImageView) root3.findViewById(R.id.item_img5);
                    final View root3_close = root3.findViewById(R.id.dialog_cancel);
                    final View root3_confirm = root3.findViewById(R.id.dialog_confirm);

                    if (FormatUtil.isNotEmpty(mInvite.getAvatar())) {
                        //有头像 则显示
                        if (mInvite.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, mInvite.getAvatar(), item_img1, true);
                        } else {
                            String avatar = "https://a-cdn.app.example/user/avatar/v1/mid_" + mInvite.getAvatar();
                            ImageUtil.showImg(mContext, avatar, item_img1, true);
                        }
                    } else {
                        if (mInvite.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, item_img1, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, item_img1, true);
                        }
                    }
                    // The title word depends on the inviter's gender: "红娘" for 2, "月老" otherwise.
                    item_title.setText(String.format("%s邀请你参与相亲", mInvite.getGender() == 2 ? "红娘" : "月老"));
                    item_title_sub.setText("非诚勿扰");
                    item_tv2.setText("嘉宾");
                    item_tv3.setText("嘉宾");

                    // Speakers fill slots 2 to 5 in list order; a null entry gets the default
                    // picture through showImg, and slots beyond the list length keep the layout's
                    // own image.
                    if (mInvite.getSpeaker() != null && mInvite.getSpeaker().size() > 0) {
                        ArrayList<ActionInvite.Speaker> speaker = mInvite.getSpeaker();
                        if (speaker.size() > 0) {
                            ActionInvite.Speaker speaker1 = speaker.get(0);
                            if (speaker1 != null) {
                                showImg(item_img2, speaker1.getAvatar(),mInvite.getRoomType().equals("3"));
                            } else {
                                showImg(item_img2, null,mInvite.getRoomType().equals("3"));
                            }
                        }
                        if (1 < speaker.size()) {
                            ActionInvite.Speaker speaker1 = speaker.get(1);
                            if (speaker1 != null) {
                                showImg(item_img3, speaker1.getAvatar(),!mInvite.getRoomType().equals("3"));
                            } else {
                                showImg(item_img3, null,!mInvite.getRoomType().equals("3"));
                            }
                        }
                        if (2 < speaker.size()) {
                            ActionInvite.Speaker speaker1 = speaker.get(2);
                            if (speaker1 != null) {
                                showImg(item_img4, speaker1.getAvatar(),!mInvite.getRoomType().equals("3"));
                            } else {
                                showImg(item_img4, null,!mInvite.getRoomType().equals("3"));
                            }
                        }
                        if (3 < speaker.size()) {
                            ActionInvite.Speaker speaker1 = speaker.get(3);
                            if (speaker1 != null) {
                                showImg(item_img5, speaker1.getAvatar(),!mInvite.getRoomType().equals("3"));
                            } else {
                                showImg(item_img5, null,!mInvite.getRoomType().equals("3"));
                            }
                        }
                    } else {
                        // With no speaker list, all four slots show the default girl picture.
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img2, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img3, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img4, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img5, true);
                    }
                    root3_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    root3_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(action);
                            CustomOldDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(root3);
                    break;
                case "5":
                    // Type "5" invite: the inviter plus three slots reserved for female speakers.
                    View root4 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_angel, null);
                    final View confirm4 = root4.findViewById(R.id.dialog_tv_confirm);
                    final View cancel4 = root4.findViewById(R.id.dialog_tv_cancel);
                    final ImageView item_img1_4 = (ImageView) root4.findViewById(R.id.item_img1);
                    final ImageView item_img1_tag = (ImageView) root4.findViewById(R.id.item_img1_tag);
                    final ImageView item_img2_4 = (ImageView) root4.findViewById(R.id.item_img2);
                    final ImageView item_img3_4 = (ImageView) root4.findViewById(R.id.item_img3);
                    final ImageView item_img4_4 = (ImageView) root4.findViewById(R.id.item_img4);

                    final TextView item_title4 = (TextView) root4.findViewById(R.id.item_title);

                    //邀请者头像
                    if (FormatUtil.isNotEmpty(mInvite.getAvatar())) {
                        //有头像 则显示
                        if (mInvite.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, mInvite.getAvatar(), item_img1_4, true);
                        } else {
                            String avatar = "https://a-cdn.app.example/user/avatar/v1/mid_" + mInvite.getAvatar();
                            ImageUtil.showImg(mContext, avatar, item_img1_4, true);
                        }
                    } else {
                        // With no inviter avatar, the default picture is chosen by gender as
                        // elsewhere.
                        if (mInvite.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, item_img1_4, true);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, item_img1_4, true);
                        }
                    }

                    //邀请者标签
                    if (mInvite.getGender() == 2) {
                        // The inviter's tag uses the same gender rule as the type "2" invite.
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_new, item_img1_tag, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_new, item_img1_tag, false);
                    }

                    //嘉宾头像
                    if (mInvite.getSpeaker() != null && mInvite.getSpeaker().size() > 0) {
                        ArrayList<ActionInvite.Speaker> speaker = mInvite.getSpeaker();
                        // Counts only the speakers that are actually placed, so each one takes the
                        // next free slot.
                        int girlIndex = 0;
                        for (int i = 0; i < speaker.size(); i++) {
                            ActionInvite.Speaker speaker1 = speaker.get(i);
                            // Only non-null speakers with gender 2 and a non-empty avatar are
                            // placed; others are skipped without using a slot.
                            if (speaker1 != null && FormatUtil.isNotEmpty(speaker1.getAvatar()) && speaker1.getGender() == 2) {
                                switch (girlIndex) {
                                    case 0:
                                        showImg(item_img2_4, speaker1.getAvatar(), mInvite.getRoomType().equals("3"));
                                        break;
                                    case 1:
                                        showImg(item_img3_4, speaker1.getAvatar(), mInvite.getRoomType().equals("3"));
                                        break;
                                    case 2:
                                        showImg(item_img4_4, speaker1.getAvatar(), mInvite.getRoomType().equals("3"));
                                        break;
                                }
                                // The counter keeps rising past 2, but the switch ignores values
                                // above 2, so only the first three qualifying speakers appear.
                                // Example: male, female A, female with no avatar, female C gives A
                                // in slot 2 and C in slot 3, while slot 4 keeps its layout image.
                                girlIndex++;
                            }
                        }
                    } else {
                        // With no speaker list, all three slots get the default girl picture.
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img2_4, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img3_4, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img4_4, true);
                    }

                    item_title4.setText(mInvite.getNickName());

                    cancel4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomOldDialog.this.dismiss();
                        }
                    });

                    confirm4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(action);
                            CustomOldDialog.this.dismiss();
                        }
                    });

                    setMargin();
                    this.setContentView(root4);
                    break;
            }
        } else {
            // Any other action type, including null, closes the dialog that was just shown.
            this.dismiss();
        }

    }

    /**
     * Shared avatar loader: empty or null urls get the default girl picture, "http" urls are
     * loaded as is, and anything else gets the avatar base path without the "mid_" prefix; every
     * path passes true to ImageUtil.
     */
    private void showImg(ImageView imageView, String url,boolean isCircle) {
        if (FormatUtil.isNotEmpty(url)) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(mContext, url, imageView, true);
            } else {
                url = "https://a-cdn.app.example/user/avatar/v1/" + url;
                ImageUtil.showImg(mContext, url, imageView, true);
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_girl, imageView, true);
        }
    }

    // 按屏幕宽度减去边距设置弹窗宽度
    private void setMargin() {
        // Takes the display size from the context's WindowManager rather than from the dialog's
        // own view.
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Any missing piece (service, display, window or attributes) makes this do nothing,
        // leaving the dialog at its default size.
        if (mWindowManager!=null && mWindowManager.getDefaultDisplay()!=null && getWindow()!=null && getWindow().getAttributes()!=null) {
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Example: a 1080px wide screen at a density where 40dp is 120px gives a window width
            // of 960px; the height then wraps the content.
            attributes.width = dm.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
        }
    }
}
