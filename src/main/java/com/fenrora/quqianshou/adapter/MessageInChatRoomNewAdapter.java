/*
 * Binds a chat conversation's message list to a RecyclerView, in three row styles: a profile intro
 * card, messages sent by others (left), and messages sent by the logged-in user (right).
 * getItemViewType picks the style from the message type and by comparing the sender id with the
 * stored "userId" preference; onBindViewHolder then branches again on the message type to fill one
 * of several sub-layouts. These sub-layouts cover live-room cards, gifts, group invites,
 * lover-relationship requests and plain text. Clicks are passed back through the injected
 * OnItemClickHandler callbacks as the holder's current binding position, so the owning screen
 * performs the actions. Gift names and icons come from the gift list passed in, and room-card
 * details are read from a JSON array kept in preferences.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.message.entity.DatabaseMessage;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.util.ActivitysHelper;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * RecyclerView adapter with no stable ids or diffing. Every data change goes through
 * notifyDataSetChanged, so each visible row is rebound from scratch.
 */
public class MessageInChatRoomNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view-type constants only need to differ from each other. TYPE_INTRO is public so outside
     * code can refer to the intro row type.
     */
    private static final int TYPE_LEFT = 1001;
    private static final int TYPE_RIGHT = 1002;
    public static final int TYPE_INTRO = 1003;

    private Context mContext;
    /**
     * Click callbacks, each called with holder.getBindingAdapterPosition() at click time.
     * onItemClickHandler is for the avatar of left rows. onItemClickHandler2 and
     * onItemClickHandler3 are for the two buttons of a pending card request. onItemClickHandler6
     * is for the group-invite confirm button. onItemClickHandler8 and onItemClickHandler9 are for
     * agree and refuse on lover requests. Only 8 and 9 are null-checked before use.
     */
    private OnItemClickHandler onItemClickHandler, onItemClickHandler2, onItemClickHandler3, onItemClickHandler6, onItemClickHandler8, onItemClickHandler9;
    /**
     * Held by reference, not copied. Changes made to this list by the caller show up once the
     * caller notifies the adapter, and setData swaps in a new reference.
     */
    private ArrayList<DatabaseMessage> mList;

    /**
     * Searched in order by getGiftName and getGiftIcon to turn a gift id stored in a message into
     * a display name and image.
     */
    private ArrayList<Gift> giftList;

    /**
     * 资料提示
     */
    private MainPageResponse introInfo;

    /**
     * Stores every argument as given, with no copying and no null checks. getItemCount copes with
     * a null list, but getGiftName and getGiftIcon do not cope with a null gift list.
     */
    public MessageInChatRoomNewAdapter(Context context, ArrayList<DatabaseMessage> list, ArrayList<Gift> gifts, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3, OnItemClickHandler onItemClickHandler6, OnItemClickHandler onItemClickHandler8, OnItemClickHandler onItemClickHandler9) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
        this.onItemClickHandler6 = onItemClickHandler6;
        this.onItemClickHandler8 = onItemClickHandler8;
        this.onItemClickHandler9 = onItemClickHandler9;
        this.giftList = gifts;
    }

    /**
     * One MainPageResponse is shared by every row whose type is "intro". Setting it rebinds all
     * rows, so intro rows that were already shown pick up the new profile.
     */
    public void setIntroInfo(MainPageResponse introInfo) {
        this.introInfo = introInfo;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_RIGHT:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_right, parent, false));
            case TYPE_INTRO:
                return new IntroViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_intro_layout, parent, false));
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_left, parent, false));
        }
    }

    /**
     * Called for each position, and several more times inside onBindViewHolder. An "intro" message
     * type wins over the sender check. Otherwise a row is right-aligned only when the saved
     * "userId" preference equals the sender id exactly, so any mismatch, including a missing
     * sender id, gives TYPE_LEFT.
     */
    @Override
    public int getItemViewType(int position) {
        DatabaseMessage message = mList.get(position);
        if ("intro".equals(message.getMessageType())) {
            return TYPE_INTRO;
        }
        if (Preference.getString(BaseApplication.getInstance(), "userId").equals(message.getSendUserId())) {
            return TYPE_RIGHT;
        } else {
            return TYPE_LEFT;
        }

    }

    /**
     * Replaces the list reference and triggers a full rebind. Passing null is tolerated by
     * getItemCount, which then reports zero rows.
     */
    public void setData(ArrayList<DatabaseMessage> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Linear search by id that returns the first match, or an empty string when no gift matches or
     * the list is empty. Integer.parseInt runs on every pass, so a non-numeric id throws
     * NumberFormatException as soon as the list has at least one entry.
     */
    private String getGiftName(String id) {
        for (int i = 0; i < giftList.size(); i++) {
            if (Integer.parseInt(id) == giftList.get(i).getId()) {
                return giftList.get(i).getName();
            }
        }
        return "";
    }

    /**
     * Same search as getGiftName but takes an already-parsed int id and returns the gift's image
     * path. It returns an empty string when nothing matches, which is then handed to
     * ImageUtil.showGiftImg as is.
     */
    private String getGiftIcon(int giftId) {
        for (int i = 0; i < giftList.size(); i++) {
            if (giftId == giftList.get(i).getId()) {
                return giftList.get(i).getImg();
            }
        }
        return "";
    }

    /**
     * Intro rows only hand introInfo to their holder, and the message itself is not read for them.
     * Every other row resets the optional sub-views first and picks the avatar and frame by side.
     * It then chooses exactly one content branch: card messages, gift, group invite, typed (lover)
     * message, or plain text. After that it always loads the avatar, the time, the last-row tag
     * and the lover button listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        DatabaseMessage bean = mList.get(position);
        if (viewType == TYPE_INTRO) {//聊天时弹出的简介
            IntroViewHolder viewHolder1 = (IntroViewHolder) viewHolder;
            viewHolder1.setViewData(introInfo);
        } else {
            MyHolder holder = (MyHolder) viewHolder;
            // Holders are recycled between messages, so views that only some branches turn on are
            // hidden here first. Without this, a reused holder would still show a previous
            // message's voice, gift tag, lover panel or card background.
            holder.layout_voice.setVisibility(View.GONE);
            holder.layout_voice.setOnClickListener(null);
            holder.mTvGiftContentTag.setVisibility(View.GONE);
            holder.mClLoverContainer.setVisibility(View.GONE);
            holder.clMessageDrag.setVisibility(View.GONE);
            String avatar;
            // The own avatar comes from the "avatar" preference and the other user's from the
            // message. The name, however, is always the other user's, because every text built
            // below addresses or mentions the conversation partner.
            if (getItemViewType(position) == TYPE_RIGHT) {
                avatar = Preference.getString(mContext, "avatar");
            } else {
                avatar = bean.getOtherUserAvatar();
            }
            String name = bean.getOtherUserName();
            // Left rows use the frame id stored on the message. Right rows use the effect id from
            // the locally cached head-frame data, and stay null when no such data exists.
            String headFrame = null;
            if (getItemViewType(position) == TYPE_LEFT) {
                headFrame = bean.getOtherUserHeadId();
            } else {
                ConfigResponse.EffectShop headData = DataUtil.getHeadData(mContext);
                if (headData != null) {
                    headFrame = headData.getEffectId();
                }
            }
            // The listener is set on every bind but acts only while the row at the captured
            // position is a left row. It reports the current binding position, so taps on the
            // user's own avatar do nothing.
            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MessageInChatRoomNewAdapter.this.getItemViewType(position) == TYPE_LEFT) {
                        onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
                    }
                }
            });
            // The confirm button is hidden here, and only the group-invite branch shows it again.
            holder.item_confirm.setVisibility(View.GONE);
            String type = bean.getMessageType();
            // These five message types use the special card layout instead of the normal bubble.
            // cnyearCard hides that layout again further down and uses the clMessageDrag image
            // panel instead.
            if (FormatUtil.isNotEmpty(type) && (type.equals("sendCardNormal") || type.equals("askCardNormal") || type.equals("askCardRefuse") || type.equals("askCardAgree")||type.equals("cnyearCard"))) {//开播卡
                holder.layout_normal.setVisibility(View.GONE);
                holder.layout_special.setVisibility(View.VISIBLE);
                holder.layout_charge.setVisibility(View.GONE);
                // Left rows, sent by the other user, get texts that read as received or as
                // requests made to the user.
                if (getItemViewType(position) == TYPE_LEFT) {
                    switch (type) {
                        case "sendCardNormal":
                            holder.item_title2.setText("开播卡赠送");
                            // Without a card id in ext1, a generic sentence is shown without
                            // looking up a card.
                            if (FormatUtil.isEmpty(bean.getMessageExt1())) {
                                holder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", name));
                            } else {
                                RoomCard card = getRoomCard(bean.getMessageExt1());
                                if (card == null) {
                                    holder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", name));
                                } else {
                                    String roomType = "";
                                    // Maps the card's type string to a room label. "three" becomes
                                    // 大厅, "seven" becomes 天使, and any other value leaves the label
                                    // empty. getType() must not be null or equals throws.
                                    if (card.getType().equals("three")) {
                                        roomType = "大厅";
                                    } else if (card.getType().equals("seven")) {
                                        roomType = "天使";
                                    }
                                    // Example: name "Ann", type "seven", time 3 gives
                                    // "好友Ann给你赠送了一张天使开播卡(3天)". The %d means getTime() must be an
                                    // integer type.
                                    holder.item_title_sub.setText(String.format("好友%s给你赠送了一张%s开播卡(%d天)", name, roomType, card.getTime()));
                                }
                            }

                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);
                            holder.tv_status.setVisibility(View.GONE);
                            break;
                        case "askCardNormal":
                            holder.item_title2.setText("开播卡索要");
                            // A non-empty status means the request has been answered, and the
                            // buttons give way to a status label. Status "1" shows 已拒绝 and every
                            // other non-empty value shows 已同意.
                            if (FormatUtil.isNotEmpty(bean.getMessageStatus())) {
                                holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，处理完成", name));
                                holder.item_fun_left.setVisibility(View.GONE);
                                holder.item_fun_right.setVisibility(View.GONE);
                                holder.tv_status.setVisibility(View.VISIBLE);
                                switch (bean.getMessageStatus()) {
                                    case "1":
                                        holder.tv_status.setText("已拒绝");
                                        break;
                                    default:
                                        holder.tv_status.setText("已同意");
                                        break;
                                }
                            } else {
                                holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，待处理", name));
                                // With no status yet, both action buttons are shown. The left
                                // button reports to onItemClickHandler2 and the right to
                                // onItemClickHandler3; which of them means agree or refuse is
                                // decided by the layout and the handlers.
                                holder.item_fun_left.setVisibility(View.VISIBLE);
                                holder.item_fun_right.setVisibility(View.VISIBLE);
                                holder.tv_status.setVisibility(View.GONE);
                                holder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onItemClickHandler2.onItemClick(holder.getBindingAdapterPosition());
                                    }
                                });
                                holder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onItemClickHandler3.onItemClick(holder.getBindingAdapterPosition());
                                    }
                                });
                            }
                            break;
                        // Outcome of a request the user made earlier, shown on a row the other
                        // user sent. No buttons are shown, only a fixed status text.
                        case "askCardRefuse":
                            holder.item_title2.setText("开播卡索要");
                            holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已拒绝", name));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);
                            holder.tv_status.setVisibility(View.VISIBLE);
                            holder.tv_status.setText("对方拒绝了你的索要");
                            break;
                        case "askCardAgree":
                            holder.item_title2.setText("开播卡索要");
                            holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已同意", name));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);
                            holder.tv_status.setVisibility(View.VISIBLE);
                            holder.tv_status.setText("对方同意了你的索要");
                            break;
                        // Shows a full background image instead of the card panel. The image id
                        // comes from ActivitysHelper using ext1. If there is no id, the side's
                        // plain bubble background is used and dragonEmptyView becomes visible.
                        case "cnyearCard":
                            holder.layout_special.setVisibility(View.GONE);
                            holder.clMessageDrag.setVisibility(View.VISIBLE);
                            holder.dragonEmptyView.setVisibility(View.GONE);
                            String imgId= ActivitysHelper.INSTANCE.getMessageImgById(bean.getMessageExt1());
                            if(FormatUtil.isNotEmpty(imgId)){
                                // The image URL is Config.CND_BG followed by the looked-up id.
                                GlideHelper.loadNormalDrawable(holder.clMessageDrag,Config.CND_BG+imgId);
                            }else {
                                holder.clMessageDrag.setBackgroundResource(R.drawable.bg_chat_normal_left);
                                holder.dragonEmptyView.setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                } else {
                    // Right rows, sent by the user, have cases only for sendCardNormal,
                    // askCardNormal and cnyearCard. Any other card type leaves the card texts and
                    // buttons as they are.
                    switch (type) {
                        case "sendCardNormal":
                            holder.item_title2.setText("开播卡赠送");
                            // Unlike the left side, ext1 is not checked first. getRoomCard returns
                            // null for an unknown or empty id, and also when reading the
                            // preference fails, and null selects the generic sentence.
                            RoomCard card = getRoomCard(bean.getMessageExt1());
                            if (card == null) {
                                holder.item_title_sub.setText(String.format("你向好友%s赠送了一张开播卡", name));
                            } else {
                                String roomType = "";
                                if (card.getType().equals("three")) {
                                    roomType = "大厅";
                                } else if (card.getType().equals("seven")) {
                                    roomType = "天使";
                                }
                                holder.item_title_sub.setText(String.format("你向好友%s赠送了一张%s开播卡(%d天)", name, roomType, card.getTime()));
                            }

                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);
                            holder.tv_status.setVisibility(View.GONE);
                            break;
                        case "askCardNormal":
                            holder.item_title2.setText("开播卡索要");
                            holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，请等待对方确认", name));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);
                            holder.tv_status.setVisibility(View.GONE);
                            break;
                        case "cnyearCard":
                            holder.layout_special.setVisibility(View.GONE);
                            holder.clMessageDrag.setVisibility(View.VISIBLE);
                            holder.dragonEmptyView.setVisibility(View.GONE);
                            String imgId= ActivitysHelper.INSTANCE.getMessageImgById(bean.getMessageExt1());
                            if(FormatUtil.isNotEmpty(imgId)){
                                GlideHelper.loadNormalDrawable(holder.clMessageDrag,Config.CND_BG+imgId);
                            }else {
                                holder.clMessageDrag.setBackgroundResource(R.drawable.bg_chat_normal_right);
                                holder.dragonEmptyView.setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                }
            } else { //普通消息
                // Non-card rows start from the normal bubble with the gift panel and text hidden.
                // Each branch below shows what it needs.
                holder.layout_normal.setVisibility(View.VISIBLE);
                holder.layout_special.setVisibility(View.GONE);
                holder.layout_charge.setVisibility(View.GONE);
                holder.layout_gift.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);
                // A gift message is recognised by having both ext1 (the gift id) and ext3 (the
                // count) filled in. This check comes before any check of the message type.
                if (FormatUtil.isNotEmpty(bean.getMessageExt1()) && FormatUtil.isNotEmpty(bean.getMessageExt3())) {//送礼物特殊处理
                    // Right rows switch to the second right-bubble drawable. Left rows with
                    // content also show the content as a tag above the gift.
                    if (getItemViewType(position) == TYPE_RIGHT) {
                        holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right2);
                    } else {
                        if (FormatUtil.isNotEmpty(bean.getMessageContent())) {
                            holder.mTvGiftContentTag.setVisibility(View.VISIBLE);
                            holder.mTvGiftContentTag.setText(bean.getMessageContent());
                        }
                    }
                    holder.layout_gift.setVisibility(View.VISIBLE);
                    // Example: gift name "Rose" and count "2" give "送给你Rose*2，希望你能喜欢". The span
                    // starts at index 3, just after the three-character prefix, and ends at the
                    // comma at index 9, so only "Rose*2" is coloured. An unknown gift gives an
                    // empty name and a span from 3 to 4 covering "*".
                    String str = String.format("送给你%s*%s，希望你能喜欢", getGiftName(bean.getMessageExt1()), bean.getMessageExt3());
                    FormatUtil.setSpanColor(holder.item_gift_detail, str, 3, str.indexOf("，"), Color.parseColor("#FF3366"));
                    // ext1 is parsed again here, so it must be numeric or Integer.parseInt throws.
                    ImageUtil.showGiftImg(mContext, getGiftIcon(Integer.parseInt(bean.getMessageExt1())), holder.item_gift_icon,true);
                } else if (bean.getMessageContent() != null && bean.getMessageContent().equals("【群组邀请】")) {
                    holder.item_confirm.setVisibility(View.VISIBLE);
                    holder.tv_content.setVisibility(View.VISIBLE);
                    if (FormatUtil.isNotEmpty(bean.getMessageStatus())) {
                        holder.item_confirm.setText("已加入");
                    } else {
                        if (Preference.getInt(mContext, "userGender") == 2) {
                            holder.item_confirm.setText("同意");
                        } else {
                            holder.item_confirm.setText("同意(20玫瑰)");
                        }
                    }
                    // ext1 must be non-null here. It is split on "____", and only a result of
                    // exactly three parts shows the middle part as the group name. For example
                    // "a____Team____b" shows "邀请你加入群组Team"; any other shape falls back to the text
                    // without a name.
                    String[] str = bean.getMessageExt1().split("____");
                    if (str.length == 3) {
                        holder.tv_content.setText(String.format("邀请你加入群组%s", str[1]));
                    } else {
                        holder.tv_content.setText("邀请你加入群组");
                    }
                    // The confirm tap is reported to onItemClickHandler6 whether or not the invite
                    // was already accepted.
                    holder.item_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickHandler6.onItemClick(holder.getBindingAdapterPosition());
                        }
                    });
                }  else if(FormatUtil.isNotEmpty(type)) {/* 情侣消息 */
                    if (getItemViewType(position) == TYPE_RIGHT) {
                        holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right);
                    }
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(bean.getMessageContent());
                    if (LiveHelper.isLoverMessage(type)) {
                        holder.mClLoverContainer.setVisibility(View.VISIBLE);
                        // The default relation name. The apply cases replace it with ext5 when
                        // that is non-empty; the unlock cases always use this default.
                        String loveType = "情侣";

                        switch (type) {
                            case "loverSendUnlock":/*解除情侣关系*/
                                holder.mGroupMessageBtn.setVisibility(View.GONE);
                                holder.mGroupMessageLover.setVisibility(View.GONE);
                                holder.mTvLoverTitle.setText(String.format("你成功与%s解除了%s关系", bean.getOtherUserName(), loveType));
                                break;
                            case "loverSendApply":/*申请情侣关系*/
                                // For the user's own application, ext2 holds the gift name and
                                // ext4 holds the state. "1" means waiting, "2" means accepted with
                                // the relation name, and "3" means refused. Any other ext4 leaves
                                // mTvLoverResult with its previous text.
                                loveType = FormatUtil.isNotEmpty(bean.getMessageExt5())?bean.getMessageExt5():"情侣";
                                holder.mTvLoverTitle.setText(String.format("申请与%s结为%s", bean.getOtherUserName(), loveType));
                                holder.mTvLoverContent.setText(String.format("已成功赠送'%s'情侣礼物给Ta", bean.getMessageExt2()));
                                holder.mGroupMessageBtn.setVisibility(View.GONE);
                                holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                if ("1".equals(bean.getMessageExt4())) {
                                    holder.mTvLoverResult.setText("等待对方同意中...");
                                } else if ("2".equals(bean.getMessageExt4())) {
                                    loveType = FormatUtil.isNotEmpty(bean.getMessageExt5())?bean.getMessageExt5():"情侣";
                                    holder.mTvLoverResult.setText(String.format("恭喜成功结为%s！", loveType));
                                } else if ("3".equals(bean.getMessageExt4())) {
                                    holder.mTvLoverResult.setText("很遗憾，对方拒绝了！");
                                }
                                break;
                            // For an application from the other user, the agree and refuse buttons
                            // appear only when ext4 is "1" or is not one of "1" to "4". States
                            // "2", "3" and "4" hide the buttons and show 已同意, 已拒绝 or 对方已有情侣.
                            case "loverReceiveApply":/*对方申请情侣关系*/
                                holder.mTvLoverTitle.setText(bean.getOtherUserName());
                                loveType = FormatUtil.isNotEmpty(bean.getMessageExt5())?bean.getMessageExt5():"情侣";
                                holder.mTvLoverContent.setText(String.format("赠送了'%s'情侣礼物给你，申请和你结为%s", bean.getMessageExt2(), loveType));
                                if ("1".equals(bean.getMessageExt4())) {
                                    holder.mGroupMessageBtn.setVisibility(View.VISIBLE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("");
                                } else if ("2".equals(bean.getMessageExt4())) {
                                    holder.mGroupMessageBtn.setVisibility(View.GONE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("已同意");
                                } else if ("3".equals(bean.getMessageExt4())) {
                                    holder.mGroupMessageBtn.setVisibility(View.GONE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("已拒绝");
                                } else if ("4".equals(bean.getMessageExt4())) {
                                    holder.mGroupMessageBtn.setVisibility(View.GONE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("对方已有情侣");
                                } else {
                                    holder.mGroupMessageBtn.setVisibility(View.VISIBLE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("");
                                }
                                break;
                            // The message send time is formatted into the sentence with
                            // FormatUtil.formatTime10. Both button groups are hidden because there
                            // is nothing to answer.
                            case "loverReceiveUnlock":/*对方解除情侣关系*/
                                holder.mGroupMessageBtn.setVisibility(View.GONE);
                                holder.mGroupMessageLover.setVisibility(View.GONE);
                                holder.mTvLoverTitle.setText(String.format("%s成功于%s主动与你解除了%s关系",
                                        bean.getOtherUserName(), FormatUtil.formatTime10(bean.getMessageSendTime()), loveType));
                                break;
                        }
                    } else {
                        holder.tv_content.setText("{未知的消息类型}");
                    }
                }else {
                    if (getItemViewType(position) == TYPE_RIGHT) {
                        holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right);
                    }
                    holder.tv_content.setVisibility(View.VISIBLE);

                    String content = bean.getMessageContent();
                    if (FormatUtil.isNotEmpty(content)) {
                        // Only messages whose sender id is exactly "10000" get rich handling. All
                        // other senders' content is set as plain text, so HTML and link suffixes
                        // apply to that sender alone.
                        if ("10000".equals(bean.getSendUserId())) {
                            if (FormatUtil.isNotEmpty(bean.getMessageExt1())) {
                                // The suffix "点击查看>" has five characters, so both spans cover the
                                // range from content.length() to content.length() + 5. Example:
                                // 12-character content gives spans from 12 to 17, exactly the
                                // suffix.
                                SpannableString string = new SpannableString(content + "点击查看>");
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E3292A"));
                                string.setSpan(colorSpan, content.length(), content.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                // Tapping the suffix opens ext1 in WebActivity. updateDrawState
                                // keeps the red colour and removes the default link underline and
                                // shadow.
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        WebActivity.startActivity(mContext, bean.getMessageExt1());
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.parseColor("#E3292A"));
                                        ds.setUnderlineText(false);
                                        ds.clearShadowLayer();
                                    }
                                };
                                string.setSpan(clickableSpan, content.length(), content.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.tv_content.setText(string);
                                // Without LinkMovementMethod the TextView would not pass taps to
                                // the ClickableSpan, and the suffix would only be coloured text.
                                holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                // The regex "\\\\n" matches a literal backslash followed by n, not
                                // a real newline. Those two characters become <br> before
                                // Html.fromHtml, so escaped line breaks in stored content show as
                                // line breaks.
                                content = content.replaceAll("\\\\n", "<br>");
                                holder.tv_content.setText(Html.fromHtml(content));
                            }
                        } else {
                            holder.tv_content.setText(content);
                        }
                    } else {
                        holder.tv_content.setText("{未知的消息类型}");
                    }

                }
            }

            // Avatar values starting with "http" are used as they are. Any other non-empty value
            // is treated as a path under Config.CND_AVATAR.
            if (FormatUtil.isNotEmpty(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageUtil.showImg(mContext, avatar, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + avatar, holder.item_icon, true);
                }
            } else {
                // Without an avatar, a default image is chosen by gender: the saved userGender for
                // right rows and the message's other-user gender for left rows. Gender 2 selects
                // default_girl and any other value selects default_boy.
                int gender = Preference.getInt(mContext, "userGender");
                if (getItemViewType(position) == TYPE_LEFT) {
                    gender = bean.getOtherUserGender();
                }
                if (gender == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
                }
            }
            // headFrame may be null here, for example on right rows when no head data is cached.
            // How that is displayed is left to AvatarFrameUtils.
            AvatarFrameUtils.setAvatarImageFrameData(mContext,headFrame,holder.itemViewRightFrame);
            // The time is shown only when it is non-null and positive, so a zero or missing send
            // time hides the label.
            if(bean.getMessageSendTime()!=null&&bean.getMessageSendTime()>0){
                holder.item_time.setVisibility(View.VISIBLE);
                holder.item_time.setText(FormatUtil.getChatDistance(bean.getMessageSendTime()));
            }else {
                holder.item_time.setVisibility(View.GONE);
            }
            // item_tag is visible only on the last row of the list. Because it depends on the
            // position, adding a message needs the old last row rebound too, which setData's full
            // refresh does.
            if(position==mList.size()-1){
                holder.item_tag.setVisibility(View.VISIBLE);
            } else {
                holder.item_tag.setVisibility(View.GONE);
            }

            // These listeners are set on every non-intro row, but the buttons can only be tapped
            // where the lover panel shows them. A null handler turns the tap into a no-op.
            holder.mTvLoverAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickHandler8 != null) {
                        onItemClickHandler8.onItemClick(holder.getBindingAdapterPosition());
                    }
                }
            });
            holder.mTvLoverRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickHandler9 != null) {
                        onItemClickHandler9.onItemClick(holder.getBindingAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Reads the "key_room_card" preference as a JSON array and converts each element to a RoomCard
     * with Gson. It returns the first card whose id, turned into a string, equals the given id.
     * Any exception, such as a missing or malformed preference, is printed and ends in null. The
     * preference is read and parsed again on every call, and so on every bind of a card row.
     */
    private RoomCard getRoomCard(String id) {
        try {
            String json = Preference.getString(mContext, "key_room_card");
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard card = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                if (String.valueOf(card.getId()).equals(id)) {
                    return card;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null list counts as zero rows instead of throwing.
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Profile card shown for "intro" messages. It holds the last bound MainPageResponse so that
     * its click and touch handlers can open that user's detail page.
     */
    static class IntroViewHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView nick_name_tv;
        TextView sub_title_tv;
        RecyclerView rlv;
        PicAdapter picAdapter;

        /**
         * Set only when setViewData receives non-null data. Until then, taps on the card do
         * nothing.
         */
        private MainPageResponse response;

        public IntroViewHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            nick_name_tv = itemView.findViewById(R.id.nick_name_tv);
            sub_title_tv = itemView.findViewById(R.id.sub_title_tv);

            rlv = itemView.findViewById(R.id.rlv);
            // Four columns, which matches the cap of four pictures applied in setViewData, so the
            // pictures fit in a single row.
            rlv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));

            picAdapter = new PicAdapter();
            rlv.setAdapter(picAdapter);

            // Returning true consumes every touch on the picture grid, so the grid itself handles
            // none of them. Only ACTION_UP opens the profile, which makes a tap on the pictures
            // act like a tap on the card.
            rlv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (null != response && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        UserDetailPageActivity.startActivity(itemView.getContext(), response.getUid());
                    }
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != response) {
                        UserDetailPageActivity.startActivity(itemView.getContext(), response.getUid());
                    }
                }
            });
        }

        /**
         * Prefixes every entry that does not start with "http" with the given base URL. A null or
         * empty input gives an empty list and never null, and null elements are not checked.
         */
        private ArrayList<String> getList(List<String> list, String baiscUrl) {
            ArrayList<String> items = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (String s : list) {
                    if (!s.startsWith("http")) {
                        items.add(baiscUrl + s);
                    } else {
                        items.add(s);
                    }
                }
            }
            return items;
        }

        /**
         * Null data changes nothing, so the holder keeps whatever it last showed.
         */
        public void setViewData(MainPageResponse data) {
            if (null != data) {
                response = data;

                if (FormatUtil.isEmpty(data.getDeclaration())) {
                    sub_title_tv.setText("我想找一个有缘的异性，快来联系我吧～");
                } else {
                    sub_title_tv.setText(data.getDeclaration());
                }

                //自拍
                ArrayList<String> filterList = null;
                // The first avatar is the main one and is used for the icon below, so the pictures
                // come from avatars 1 onward. Only when there are fewer than two avatars does the
                // code fall back to the trend pictures with the Config.CND_TREND prefix.
                if (null != data.getAvatar() && data.getAvatar().size() > 1) {
                    List<String> list = data.getAvatar().subList(1, data.getAvatar().size());
                    filterList = getList(list, Config.CND_AVATAR_MID);
                } else if (null != data.getTrendInfo() && null != data.getTrendInfo().getPictures()) {
                    filterList = getList(data.getTrendInfo().getPictures(), Config.CND_TREND);
                }


                if (null != filterList && filterList.size() > 0) {
                    rlv.setVisibility(View.VISIBLE);
                    // subList gives a view of the first four entries. The rest are never shown.
                    if (filterList.size() > 4) {
                        picAdapter.setNewData(filterList.subList(0, 4));
                    } else {
                        picAdapter.setNewData(filterList);
                    }
                } else {
                    rlv.setVisibility(View.GONE);
                }

                // Joins the fields with "·" only before height and profession. Example: nickname
                // "Lin", age "25", height "170", profession "Teacher" gives "Lin
                // 25岁·170cm·Teacher". With no age it gives "Lin  ·170cm·Teacher".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(data.getNickName() + "  ");
                if (FormatUtil.isNotEmpty(data.getAge())) {
                    stringBuilder.append(data.getAge());
                    stringBuilder.append("岁");
                }

                if (FormatUtil.isNotEmpty(data.getHeight())) {
                    stringBuilder.append("·");
                    stringBuilder.append(data.getHeight());
                    stringBuilder.append("cm");
                }

                if (FormatUtil.isNotEmpty(data.getProfession())) {
                    stringBuilder.append("·");
                    stringBuilder.append(data.getProfession());
                }
                nick_name_tv.setText(stringBuilder.toString());


                // The first avatar, when present, becomes the icon. Without one, the default image
                // is picked by the profile's gender, where 2 selects default_girl.
                String urlObj = null;
                if (null != data.getAvatar() && data.getAvatar().size() > 0) {
                    urlObj = data.getAvatar().get(0);
                }

                if (FormatUtil.isNotEmpty(urlObj)) {
                    if (urlObj.startsWith("http")) {
                        ImageUtil.showImg(item_icon.getContext(), urlObj, item_icon, true);
                    } else {
                        ImageUtil.showImg(item_icon.getContext(), Config.CND_AVATAR + urlObj, item_icon, true);
                    }

                } else {
                    if (data.getGender() == 2) {
                        ImageUtil.showImg(item_icon.getContext(), R.mipmap.default_girl, item_icon, true);
                    } else {
                        ImageUtil.showImg(item_icon.getContext(), R.mipmap.default_boy, item_icon, true);
                    }
                }

            }
        }
    }


    /**
     * One holder type serves both item_msg_left and item_msg_right, so every id looked up here is
     * shared by those two layouts. onBindViewHolder uses most of these views directly without null
     * checks, so both layouts must contain them.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_voice;
        View layout_voice;
        View item_tag;
        TextView tv_content;
        View layout_gift;
        ImageView item_icon, item_gift_icon;
        TextView item_time;
        TextView item_gift_detail;
        View layout_normal, layout_special;

        TextView item_title_sub;
        View item_fun_left, item_fun_right;
        TextView tv_status, item_title2;

        TextView item_confirm;

        View layout_charge;
        TextView item_charge_title, item_charge_name;
        View layout_charge_point;
        TextView item_charge_point;
        View layout_charge_heart;
        TextView item_charge_heart, item_charge_count;
        Button item_charge_confirm;
        View layout_charge_end;
        TextView item_charge_point_end;
        ImageView itemViewRightFrame;

        //消息礼物加图片 标签
        TextView mTvGiftContentTag;
        //情侣关系
        ConstraintLayout mClLoverContainer;
        Group mGroupMessageLover;
        Group mGroupMessageBtn;
        TextView mTvLoverTitle, mTvLoverContent, mTvLoverResult, mTvLoverRefuse, mTvLoverAgree;

        ConstraintLayout clMessageDrag;
        View dragonEmptyView;

        /**
         * All view lookups happen once, at creation. Recycled holders reuse these references,
         * which is why onBindViewHolder resets visibility on every bind.
         */
        private MyHolder(View view) {
            super(view);
            item_voice = view.findViewById(R.id.item_voice);
            layout_voice = view.findViewById(R.id.layout_voice);
            item_tag = view.findViewById(R.id.item_tag);
            tv_content = view.findViewById(R.id.tv_content);
            layout_gift = view.findViewById(R.id.layout_gift);
            item_icon = view.findViewById(R.id.item_icon);
            item_gift_icon = view.findViewById(R.id.item_gift_icon);
            item_time = view.findViewById(R.id.item_time);
            item_gift_detail = view.findViewById(R.id.item_gift_detail);
            layout_normal = view.findViewById(R.id.layout_normal);
            layout_special = view.findViewById(R.id.layout_special);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_fun_left = view.findViewById(R.id.item_fun_left);
            item_fun_right = view.findViewById(R.id.item_fun_right);
            tv_status = view.findViewById(R.id.tv_status);
            item_title2 = view.findViewById(R.id.item_title2);
            item_confirm = view.findViewById(R.id.item_confirm);
            layout_charge = view.findViewById(R.id.layout_charge);
            item_charge_title = view.findViewById(R.id.item_charge_title);
            item_charge_name = view.findViewById(R.id.item_charge_name);
            layout_charge_point = view.findViewById(R.id.layout_charge_point);
            item_charge_point = view.findViewById(R.id.item_charge_point);
            layout_charge_heart = view.findViewById(R.id.layout_charge_heart);
            item_charge_heart = view.findViewById(R.id.item_charge_heart);
            item_charge_count = view.findViewById(R.id.item_charge_count);
            item_charge_confirm = view.findViewById(R.id.item_charge_confirm);
            layout_charge_end = view.findViewById(R.id.layout_charge_end);
            item_charge_point_end = view.findViewById(R.id.item_charge_point_end);
            itemViewRightFrame=view.findViewById(R.id.item_icon_frame);
            mTvGiftContentTag = view.findViewById(R.id.tv_msgGiftTag);
            mClLoverContainer = view.findViewById(R.id.cl_message_loverContainer);
            mGroupMessageLover = view.findViewById(R.id.group_messageLover);
            mGroupMessageBtn = view.findViewById(R.id.group_messageLover_btn);
            mTvLoverTitle = view.findViewById(R.id.tv_messageLover_title);
            mTvLoverContent = view.findViewById(R.id.tv_messageLover_content);
            mTvLoverResult = view.findViewById(R.id.tv_messageLover_result);
            mTvLoverRefuse = view.findViewById(R.id.tv_messageLover_refuse);
            mTvLoverAgree = view.findViewById(R.id.tv_messageLover_agree);

            clMessageDrag=view.findViewById(R.id.cl_message_drag);
            dragonEmptyView=view.findViewById(R.id.tv_dragon_content);
        }
    }

}
