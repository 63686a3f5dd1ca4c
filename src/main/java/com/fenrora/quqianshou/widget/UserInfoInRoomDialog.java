/*
 * Builds and shows the profile popup for a user tapped in a room, from a MainPageResponse.
 * setDataAndEvent shows the dialog, inflates the layout, and sets which controls are visible from
 * the room type and the viewer's role. It then wires the controls, and setMargin sizes the window
 * before the view becomes the content. Mic and audio controls post EventBus events. Most other
 * controls hand a CustomEvent to the caller's OnClickEvent, and two open activities directly. Any
 * other data type closes the dialog at once.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.manage.CommonActiveManager;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.UserRelationNewActivity;
import com.fenrora.quqianshou.module.part3.activity.LoverRecordNewActivity;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间头像点击信息弹窗
 */
public class UserInfoInRoomDialog extends AlertDialog {
    /**
     * Set by init from either constructor; used for inflating, reading preferences, loading images
     * and starting activities, so it must stay valid while the dialog is in use.
     */
    private Context mContext;

    /**
     * Every call in this class passes a CustomEvent whose type tells the caller which action was
     * chosen.
     */
    public interface OnClickEvent {
        void onConfirm(Object obj);
    }

    private boolean isFriend;

    public UserInfoInRoomDialog(Context context) {
        super(context);
        init(context);
    }

    public UserInfoInRoomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * The dialog is shown first, and the content is attached only at the end by setContentView,
     * after setMargin has adjusted the window. onClickEvent is not called until a control is
     * tapped, so a null value fails only then. Touches outside do not close the dialog, so it
     * closes through the dismiss area or through actions that call dismiss.
     */
    public void setDataAndEvent(Object data, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        if (data instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) data;

            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_couples_personal_view, null);
            // Passing a null listener still makes the root clickable, so taps on its empty areas
            // are consumed by the root and trigger no action.
            view.setOnClickListener(null);

            // Only two privileged roles are shown here: the owner of a type "9" room, and the
            // owner or emcee of a type "7" room when isShowSeatFun is true.
            boolean cpRoomOwner = false;
            boolean auctionRoomOwner = false;
            //房间类型9 房主操作
            if ("9".equals(response.getRoomType()) && response.isOwner()) {
                cpRoomOwner = true;
            }
            //拍卖房间 房主 ,主持 操作
            if ("7".equals(response.getRoomType()) && (response.isOwner() || response.isEmcee()) && response.isShowSeatFun()) {
                auctionRoomOwner = true;
            }

            // The mic and audio controls appear only when the target is on a seat, is not the
            // current user, and the viewer holds one of the two roles. getUid must be non-null
            // here because equals is called on it.
            if (response.isOnSpeaker() && !response.getUid().equals(UserManager.getUid()) && (cpRoomOwner || auctionRoomOwner)) {
                ImageView ivOffMic = view.findViewById(R.id.iv_off_mic);
                ImageView ivOffAudio = view.findViewById(R.id.iv_off_audio);
                ivOffMic.setVisibility(View.VISIBLE);
                ivOffAudio.setVisibility(View.VISIBLE);
                // The row holding both controls and their captions starts hidden.
                view.findViewById(R.id.ll_popupCouples_micContainer).setVisibility(View.VISIBLE);
                // The icon follows the current mute state and is swapped again on each tap.
                if (response.isSpeakerMute()) {
                    ivOffAudio.setImageResource(R.mipmap.icon_on_audio);
                } else {
                    ivOffAudio.setImageResource(R.mipmap.icon_off_audio);
                }
                // auctionRoomOwner is reassigned above, so it is not effectively final; this copy
                // lets the anonymous listeners read it.
                final boolean finalAuctionRoomOwner = auctionRoomOwner;
                ivOffAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mute flag on the response is flipped and the icon updated before the
                        // event is posted, so the popup shows the new state without waiting for
                        // the receiver. The event carries only the uid, and the dialog stays open
                        // for more toggles.
                        boolean speakerMute = !response.isSpeakerMute();
                        if (speakerMute) {
                            ivOffAudio.setImageResource(R.mipmap.icon_on_audio);
                        } else {
                            ivOffAudio.setImageResource(R.mipmap.icon_off_audio);
                        }
                        response.setSpeakerMute(speakerMute);
                        if (finalAuctionRoomOwner) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_AUC_USER_OFF_AUDIO, (Object) response.getUid()));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_USER_OFF_AUDIO, (Object) response.getUid()));
                        }
                    }
                });

                ivOffMic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalAuctionRoomOwner) {
                            // The auction variant also sends getSource with the uid; either
                            // variant then closes the popup.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_AUC_USER_OFF_MIC, (Object) response.getUid(), response.getSource()));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_USER_OFF_MIC, (Object) response.getUid()));
                        }
                        dismiss();
                    }
                });

            } else {
                // Every viewer who does not get the mic controls, including a user viewing their
                // own profile, gets the single-love entry instead, unless the "2022single"
                // activity in getmList has ended.
                ImageView ivCouplesPersonalSingleLove = view.findViewById(R.id.iv_couplesPersonal_singleLove);
                boolean isActiveEnd = CommonActiveManager.INSTANCE.isActiveEndByType("2022single", response.getmList());
                ivCouplesPersonalSingleLove.setVisibility(isActiveEnd ? View.GONE : View.VISIBLE);
                // Its caption sits with it in a container that starts hidden.
                view.findViewById(R.id.ll_couplesPersonal_singleLoveContainer).setVisibility(isActiveEnd ? View.GONE : View.VISIBLE);

                LinearLayout ll = view.findViewById(R.id.ll_popupCouples_dialogSingleLoveContainer);
                TextView tvSingleLoveName = view.findViewById(R.id.tv_popupCouples_dialogSingleLoveName);
                if (isActiveEnd) {
                    ll.setVisibility(View.GONE);
                } else {
                    if (FormatUtil.isNotEmpty(response.getSingleLoveName())) {
                        ll.setVisibility(View.VISIBLE);
                        // Names longer than three characters are cut to their first three UTF-16
                        // units: a five-letter name "Alice" becomes "Ali...的脱单情侣", while "Amy"
                        // stays whole.
                        if (response.getSingleLoveName().length() > 3) {
                            String distinguish = response.getSingleLoveName().substring(0, 3) + "...的脱单情侣";
                            tvSingleLoveName.setText(distinguish);
                        } else {
                            String distinguish = response.getSingleLoveName() + "的脱单情侣";
                            tvSingleLoveName.setText(distinguish);
                        }
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                }

                ivCouplesPersonalSingleLove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty uid makes the tap do nothing; a valid tap passes the event on
                        // but leaves the popup open.
                        if (FormatUtil.isEmpty(response.getUid())) {
                            return;
                        }
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_SINGLE_ACTIVE_STATE, response.getUid()));
                    }
                });
            }

            TextView tvLoverTitle = view.findViewById(R.id.tv_popupCouples_loverTitle);
            // The title comes from app config under key "couple", with the given text as the
            // fallback.
            String coupleTitle = ConfigManager.getAppFieldNameByKey("couple", "虚拟情侣");
            tvLoverTitle.setText(coupleTitle);
            String userId = Preference.getString(mContext, "userId");
            TextView tvReport = view.findViewById(R.id.tv_couplesPersonal_report);
            // The report button is hidden for the user's own profile; INVISIBLE keeps its space so
            // the layout does not shift.
            if (userId.equals(response.getUid())) {
                tvReport.setVisibility(View.INVISIBLE);
            } else {
                tvReport.setVisibility(View.VISIBLE);
            }
            //拍卖房 设置主持
            TextView tvSetManager = view.findViewById(R.id.tv_set_manager);
            // The emcee toggle appears only when the viewer owns a type "7" room and the target is
            // someone else. The label offers removal if the target is already an emcee or a
            // candidate, and appointment otherwise.
            if (response.isOwner() && !userId.equals(response.getUid()) && TextUtils.equals(response.getRoomType(), "7")) {
                tvSetManager.setVisibility(View.VISIBLE);
                if (response.isCandidateEmcee() || response.isEmcee()) {
                    tvSetManager.setText("取消主持");
                } else {
                    tvSetManager.setText("设置主持");
                }
            } else {
                tvSetManager.setVisibility(View.GONE);
            }
            tvSetManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full response goes with the uid so the receiver can read the target's
                    // current emcee state.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_OPERATE_EMCEE, response.getUid(), response));
                    dismiss();
                }
            });
            // 举报
            tvReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reporting passes the event on but leaves the popup open.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_REPORT_STATE, response.getUid()));
                }
            });

            ImageView ivUserAvatar = view.findViewById(R.id.iv_popupCouples_head);
            // Only the first avatar in the list is shown; with none, an empty URL is passed
            // together with the gender.
            if (!CommonHelper.isEmpty(response.getAvatar())) {
                String myAvatar = response.getAvatar().get(0);
                ImageUtil.showCircleImage(mContext, ivUserAvatar, myAvatar, response.getGender());
            } else {
                ImageUtil.showCircleImage(mContext, ivUserAvatar, "", response.getGender());
            }
            // 点击头像
            ivUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, response.getUid()));
                    dismiss();
                }
            });

            TextView tvFriend = view.findViewById(R.id.tv_popupCouples_main);
            // A friend gets a message action that asks for the chat dialog. A non-friend gets
            // EVENT_USER_GIFT, the same event the gift button sends.
            tvFriend.setText(String.format("%s", response.isIsfriend() ? "发消息" : "申请好友"));
            tvFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.isIsfriend()) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_SHOW_CHAT_DIALOG, response.getUid(), response));
                    } else {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, response.getUid(), response));
                    }
                    dismiss();
                }
            });

            ImageView ivHeadFrame = view.findViewById(R.id.iv_popupCouples_headFrame);
            AvatarFrameUtils.setAvatarImageFrameData(mContext, response.getHeadId(), ivHeadFrame);

            TextView tvName = view.findViewById(R.id.tv_popupCouples_name);
            tvName.setText(response.getNickName());

            LevelView levelView = view.findViewById(R.id.level_view);
            levelView.setViewData(response);

            TextView tvMakeInfo = view.findViewById(R.id.tv_popupCouples_makeInfo);
            //设置宣言
            if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                tvMakeInfo.setText(response.getDeclaration());
            }

            ImageView specialTagIv = view.findViewById(R.id.special_tag_iv);
            if (FormatUtil.isNotEmpty(response.getVipAlias())) {
                specialTagIv.setVisibility(View.VISIBLE);
                // The tag image is loaded at 32dp converted to pixels.
                GlideHelper.loadVipAliasImage(specialTagIv, response.getVipAlias(), FormatUtil.dip2Pixel(32f));
            } else {
                specialTagIv.setVisibility(View.GONE);
            }

            ImageView vipShowIv = view.findViewById(R.id.vip_show_iv);
            // userRank may be null, so it is checked before its vipShow is read.
            if (response.getUserRank() != null && FormatUtil.isNotEmpty(response.getUserRank().getVipShow())) {
                vipShowIv.setVisibility(View.VISIBLE);
                GlideHelper.loadVipShowImage(vipShowIv, response.getUserRank().getVipShow());
            } else {
                vipShowIv.setVisibility(View.GONE);
            }

            FrameLayout flActiveQl = view.findViewById(R.id.fl_popupCouples_activeQl);
            View viewBorderBg = view.findViewById(R.id.view_popupCouples_borderBg);
            ImageView ivQlActive = view.findViewById(R.id.iv_popupCouples_qlActive);
            ImageView ivQlTag = view.findViewById(R.id.iv_popupCouples_qlTag);

            MainPageResponse.QixiLoverBean qixiLover = response.getQixiLover();
            // With no Qixi lover the block is INVISIBLE rather than GONE, so it keeps its space.
            if(qixiLover == null){
                flActiveQl.setVisibility(View.INVISIBLE);
            }else{
                flActiveQl.setVisibility(View.VISIBLE);
                // Level 1 selects one border and the small icon, and any other level selects the
                // other border and the big icon.
                if(qixiLover.getQixiLoverLevel() == 1){
                    viewBorderBg.setBackgroundResource(R.drawable.layer_list_oval_ffe358_fe5ee4_967bff_1dp);
                }else{
                    viewBorderBg.setBackgroundResource(R.drawable.layer_list_oval_ff4f26_ff8f00_ff670c_1dp);
                }
                // The lover's avatar gets the opposite gender of the profile owner: gender 1 maps
                // to 2, and any other value maps to 1.
                ImageUtil.showCircleImage(mContext, ivQlActive, qixiLover.getAvatar(), response.getGender() ==1 ? 2 : 1);
                String imgUrl = qixiLover.getQixiLoverLevel() == 1 ? Config.CND_BG + "xq_icon_activity_qixi2022_loverSmallIcon_v1.png" : Config.CND_BG + "xq_icon_activity_qixi2022_loverBigIcon_v1.png";
                ImageUtil.showImg(mContext, imgUrl, ivQlTag);
                flActiveQl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the lover's profile, not this user's, by sending the lover uid as
                        // a string.
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, String.valueOf(qixiLover.getQixiLoverUid())));
                        dismiss();
                    }
                });
            }

            // 爱情
            TextView tvLoverName = view.findViewById(R.id.tv_popupCouples_loverName);
            // "虚位以待" is the placeholder for an empty lover slot; the guard slot below uses it too.
            if (response.getLoverInfo() == null) {
                tvLoverName.setText("虚位以待");
            } else {
                tvLoverName.setText(response.getLoverInfo().getNickName());
            }
            View loverContainer = view.findViewById(R.id.cl_popupCouples_loverContainer);
            loverContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike most controls, this one starts the lover-record activity itself and
                    // does not go through the callback.
                    LoverRecordNewActivity.start(mContext, response.getUid(), response.getRid());
                    dismiss();
                }
            });

            // 守护
            TextView tvGuardName = view.findViewById(R.id.tv_popupCouples_guardName);
            // guarderInfo is read as a public field, unlike the getters used elsewhere.
            if (response.guarderInfo == null) {
                tvGuardName.setText("虚位以待");
            } else {
                tvGuardName.setText(response.guarderInfo.getNickName());
            }
            View guardContainer = view.findViewById(R.id.cl_popupCouples_guardContainer);
            guardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard slot asks the caller for the user's fans view.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_FANS, response.getUid()));
                    dismiss();
                }
            });

            view.findViewById(R.id.tv_popupCouples_ta).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mention event carries the nickname rather than the uid.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_AT, response.getNickName()));
                    dismiss();
                }
            });

            TextView tvGift = view.findViewById(R.id.tv_popupCouples_gift);
            // Gender 2 reads "送她礼物", and every other value, including unknown, reads "送他礼物".
            tvGift.setText(String.format("%s", response.getGender() == 2 ? "送她礼物" : "送他礼物"));
            tvGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, response.getUid(), response));
                    dismiss();
                }
            });

            // This area is the only control whose sole action is closing the popup.
            view.findViewById(R.id.view_couplesDismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            TextView tvAuctionName = view.findViewById(R.id.tv_popupCouples_auctionName);
            String nickName = response.getAuctionNickName();
            // An empty auction relationship name shows "暂无关系" instead.
            if (FormatUtil.isEmpty(nickName)) {
                tvAuctionName.setText("暂无关系");
            } else {
                tvAuctionName.setText(nickName);
            }

            View clPopupCouplesAuctionContainer = view.findViewById(R.id.cl_popupCouples_auctionContainer);
            clPopupCouplesAuctionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same empty-uid guard as the single-love entry; a valid uid opens the
                    // relations activity directly and closes the popup.
                    if (FormatUtil.isEmpty(response.getUid())) {
                        return;
                    }
                    UserRelationNewActivity.start(mContext, response.getUid());
                    dismiss();
                }
            });

            // The window is sized before the inflated view becomes the content.
            setMargin();
            setContentView(view);
        } else {
            dismiss();
        }
    }

    /**
     * Makes the window as wide as the screen, sets height to -1 (match parent), and lightens the
     * dim behind it to 0.2. If the window manager, display, window or attributes are missing, the
     * window keeps its defaults.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = dm.widthPixels;
            params.height = -1;
            params.dimAmount = 0.2f;

            getWindow().setAttributes(params);
        }
    }

    /**
     * Any exception from super.show is caught and dropped, so setDataAndEvent still goes on to
     * build and attach the content even if showing failed.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
