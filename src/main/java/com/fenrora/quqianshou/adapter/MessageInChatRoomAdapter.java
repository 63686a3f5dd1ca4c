/*
 * Shows a chat conversation as a RecyclerView list with three kinds of row: an incoming bubble, an
 * outgoing bubble, and a profile introduction card. getItemViewType picks the row kind from each
 * Message, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a MyHolder
 * through a chain of branches: card exchange, rose charge, gift, group invitation, voice, lover
 * request, or plain or system text. Taps are passed to nine OnItemClickHandler callbacks supplied
 * in the constructor, each with the holder's current adapter position. setData, setUserInfo,
 * showVoice and hideVoice change shared adapter state and then rebind every visible row. Gift
 * names and icons come from giftList, and room-card details are parsed from JSON stored in
 * Preference.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MessageInChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MessageInChatRoomAdapte";
    /**
     * Backing message list, held by reference and swapped wholesale by setData. getItemCount
     * treats null as an empty list, but binding indexes into it directly.
     */
    private ArrayList<Message> mList;
    private Context mContext;
    /**
     * showVoice and voicePos together mark one row whose voice icon shows the pause image.
     * voicePos is an adapter position and is compared directly with the bind position.
     */
    private boolean showVoice;
    private int voicePos;
    /**
     * Callback roles as wired in binding: 1 avatar tap; 2 and 3 the two buttons on a pending
     * received card request; 4 the charge amount or the charge confirm for type "3"; 5 the charge
     * confirm for type "2"; 6 the group-invite confirm; 7 the voice bubble. Callbacks 1 to 7 are
     * invoked without a null check, so each must be non-null whenever its view can be tapped.
     */
    private OnItemClickHandler onItemClickHandler, onItemClickHandler2, onItemClickHandler3, onItemClickHandler4,
            onItemClickHandler5, onItemClickHandler6, onItemClickHandler7;
    /**
     * Lover agree and refuse callbacks. Unlike the others, these are null-checked before use, so
     * either may be omitted.
     */
    private OnItemClickHandler onItemClickHandler8, onItemClickHandler9;
    private MainPageResponse userInfo;

    /**
     * View-type ids returned by getItemViewType. TYPE_INTRO is also compared against
     * Message.getItemType(), so a message carrying 1003 as its item type is rendered as the intro
     * card.
     */
    private static final int TYPE_LEFT = 1001;
    private static final int TYPE_RIGHT = 1002;
    public static final int TYPE_INTRO = 1003;
    /**
     * Lookup table for gift ids, scanned linearly by getGiftName and getGiftIcon.
     */
    private ArrayList<Gift> giftList;

    /**
     * Stores the profile and forces a rebind of all rows.
     */
    public void setUserInfo(MainPageResponse userInfo) {
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }

    /**
     * Handler arguments are positional: defaultHandler becomes callback 1, and the rest map to
     * callbacks 2 to 9 in order. Swapping two arguments silently swaps the actions behind the
     * matching buttons.
     */
    public MessageInChatRoomAdapter(Context context, ArrayList<Message> list, ArrayList<Gift> giftList,
                                    OnItemClickHandler defaultHandler, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3,
                                    OnItemClickHandler onItemClickHandler4, OnItemClickHandler onItemClickHandler5, OnItemClickHandler onItemClickHandler6,
                                    OnItemClickHandler onItemClickHandler7, OnItemClickHandler onItemClickHandler8, OnItemClickHandler onItemClickHandler9) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = defaultHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
        this.onItemClickHandler4 = onItemClickHandler4;
        this.onItemClickHandler5 = onItemClickHandler5;
        this.onItemClickHandler6 = onItemClickHandler6;
        this.onItemClickHandler7 = onItemClickHandler7;
        this.onItemClickHandler8 = onItemClickHandler8;
        this.onItemClickHandler9 = onItemClickHandler9;

        this.giftList = giftList;
    }

    /**
     * Marks the row at pos as playing. A full notifyDataSetChanged is used so that a previously
     * playing row is rebound and returns to the play icon.
     */
    public void showVoice(int pos) {
        showVoice = true;
        voicePos = pos;
        notifyDataSetChanged();
    }

    /**
     * Only the flag is cleared. voicePos keeps its old value but is ignored while showVoice is
     * false.
     */
    public void hideVoice() {
        showVoice = false;
        notifyDataSetChanged();
    }

    /**
     * The default case shares the TYPE_LEFT branch, so any unexpected view type falls back to the
     * incoming layout. Both bubble layouts use MyHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LEFT:
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_left, parent, false));
            case TYPE_RIGHT:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_right, parent, false));
            case TYPE_INTRO:
                return new IntroViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_intro_layout, parent, false));
        }
    }

    /**
     * TYPE_INTRO messages win first. Otherwise a row is outgoing only when both otherAvatar and
     * otherNickName are non-empty. For example, avatar "a.jpg" with an empty other-nickname gives
     * TYPE_LEFT.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = mList.get(position);
        if (message.getItemType() == TYPE_INTRO) {
            return message.getItemType();
        } else {
            if (FormatUtil.isNotEmpty(message.getOtherAvatar()) && FormatUtil.isNotEmpty(message.getOtherNickName())) {
                return TYPE_RIGHT;
            } else {
                return TYPE_LEFT;
            }
        }
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row.
     */
    public void setData(ArrayList<Message> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the name of the first gift whose id matches, or an empty string when none does. In
     * that case the gift sentence is built with no name.
     */
    private String getGiftName(int giftId) {

        for (int i = 0; i < giftList.size(); i++) {
            if (giftId == giftList.get(i).getId()) {
                return giftList.get(i).getName();
            }
        }
        return "";
    }

    /**
     * Same first-match scan as getGiftName, returning the image path, or an empty string when no
     * gift matches.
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
     * Holders are recycled, so every shared view is first reset to a default state and then set
     * per message. Any view left untouched by a branch keeps its state from the previous message
     * bound to that holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        Message bean = mList.get(position);
        if (itemViewType == TYPE_INTRO) {
            IntroViewHolder introViewHolder = (IntroViewHolder) viewHolder;
            introViewHolder.setViewData(bean);
        } else {
            MyHolder holder = (MyHolder) viewHolder;

            // 头像
            String head = null;

            // 默认
            holder.layout_voice.setVisibility(View.GONE);
            // Removes a voice-click listener left by an earlier voice message, so a recycled
            // holder does not trigger playback for a text row.
            holder.layout_voice.setOnClickListener(null);
            holder.mTvGiftContentTag.setVisibility(View.GONE);
            holder.mClLoverContainer.setVisibility(View.GONE);
            // A non-empty other-nickname means the row shows the other party's avatar. Otherwise
            // the message's own avatar is used.
            if (FormatUtil.isNotEmpty(bean.getOtherNickName())) {
                head = bean.getOtherAvatar();
            } else {
                head = bean.getAvatar();
            }
            String nickName = bean.getNickName();
            String headId = null;
            // Incoming rows take the avatar frame id from the message. Outgoing rows use the
            // current user's frame from DataUtil, and headId stays null when that lookup returns
            // nothing.
            if (getItemViewType(position) == TYPE_LEFT) {
                headId = bean.getHeadId();
            } else {
                ConfigResponse.EffectShop data = DataUtil.getHeadData(mContext);
                if (data != null) {
                    headId = data.getEffectId();
                }
            }
            // The position is read at tap time through getBindingAdapterPosition rather than
            // captured from this bind, so it stays correct after items shift.
            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
                }
            });
            // Hidden by default; only the group-invitation branch shows this button again.
            holder.item_confirm.setVisibility(View.GONE);
            String type = bean.getType();
            // Room-card messages switch the row to the special layout and hide the normal and
            // charge layouts.
            if (FormatUtil.isNotEmpty(type) &&
                    (type.equals("sendCardNormal") || type.equals("askCardNormal") || type.equals("askCardRefuse") || type.equals("askCardAgree"))) {
                holder.layout_normal.setVisibility(View.GONE);
                holder.layout_special.setVisibility(View.VISIBLE);
                holder.layout_charge.setVisibility(View.GONE);
                // Incoming side: all four card message types are worded from the receiver's point
                // of view.
                if (getItemViewType(position) == TYPE_LEFT) {
                    String cardType;
                    RoomCard roomCard;
                    switch (type) {
                        case "sendCardNormal":
                            holder.item_title2.setText("开播卡赠送");
                            // Without a card id, or when the id matches no stored card, a generic
                            // sentence without card type or days is shown.
                            if (FormatUtil.isEmpty(bean.getRoomCardId())) {
                                holder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", nickName));
                            } else {
                                roomCard = getRoomCard(bean.getRoomCardId());
                                if (roomCard == null) {
                                    holder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", nickName));
                                } else {
                                    // Card type "three" and "seven" map to two labels, and any
                                    // other type leaves the label empty. The day count is
                                    // formatted with %d, so a card with time 7 ends in "(7天)".
                                    cardType = "";
                                    if (roomCard.getType().equals("three")) {
                                        cardType = "大厅";
                                    } else if (roomCard.getType().equals("seven")) {
                                        cardType = "天使";
                                    }
                                    holder.item_title_sub.setText(String.format("好友%s给你赠送了一张%s开播卡(%d天)", nickName, cardType, roomCard.getTime()));
                                }
                            }

                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);

                            holder.tv_status.setVisibility(View.GONE);
                            break;
                        case "askCardNormal":
                            holder.item_title2.setText("开播卡索要");
                            // A non-empty typeStatus means the request was already handled. "1"
                            // shows the refused status, and any other value shows agreed.
                            if (FormatUtil.isNotEmpty(bean.getTypeStatus())) {
                                holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，处理完成", nickName));
                                holder.item_fun_left.setVisibility(View.GONE);
                                holder.item_fun_right.setVisibility(View.GONE);

                                holder.tv_status.setVisibility(View.VISIBLE);

                                switch (bean.getTypeStatus()) {
                                    case "1":
                                        holder.tv_status.setText("已拒绝");
                                        break;
                                    default:
                                        holder.tv_status.setText("已同意");
                                }
                            } else {
                                // Pending request: both action buttons are shown and wired to
                                // callbacks 2 and 3.
                                holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，待处理", nickName));
                                holder.item_fun_left.setVisibility(View.VISIBLE);
                                holder.item_fun_right.setVisibility(View.VISIBLE);

                                holder.tv_status.setVisibility(View.GONE);

                                holder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemClickHandler2.onItemClick(holder.getBindingAdapterPosition());
                                    }
                                });
                                holder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemClickHandler3.onItemClick(holder.getBindingAdapterPosition());
                                    }
                                });
                            }
                            break;
                        case "askCardRefuse":
                            holder.item_title2.setText("开播卡索要");
                            holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已拒绝", nickName));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);

                            holder.tv_status.setVisibility(View.VISIBLE);
                            holder.tv_status.setText("对方拒绝了你的索要");
                            break;
                        case "askCardAgree":
                            holder.item_title2.setText("开播卡索要");
                            holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已同意", nickName));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);

                            holder.tv_status.setVisibility(View.VISIBLE);
                            holder.tv_status.setText("对方同意了你的索要");
                            break;
                    }
                } else {
                    RoomCard roomCard;
                    String cardType;
                    switch (type) {
                        case "sendCardNormal":
                            holder.item_title2.setText("开播卡赠送");
                            // No empty check here. getRoomCard returns null for a null or
                            // unmatched id, because String.equals(null) is false, and that leads
                            // to the generic sentence.
                            roomCard = getRoomCard(bean.getRoomCardId());
                            if (roomCard == null) {
                                holder.item_title_sub.setText(String.format("你向好友%s赠送了一张开播卡", nickName));
                            } else {
                                cardType = "";
                                if (roomCard.getType().equals("three")) {
                                    cardType = "大厅";
                                } else if (roomCard.getType().equals("seven")) {
                                    cardType = "天使";
                                }
                                holder.item_title_sub.setText(String.format("你向好友%s赠送了一张%s开播卡(%d天)", nickName, cardType, roomCard.getTime()));
                            }
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);

                            holder.tv_status.setVisibility(View.GONE);
                            break;
                        case "askCardNormal":
                            holder.item_title2.setText("开播卡索要");
                            holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，请等待对方确认", nickName));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);

                            holder.tv_status.setVisibility(View.GONE);
                            break;
                    }
                }
            } else if (FormatUtil.isNotEmpty(bean.getChargeType())) {

                holder.layout_normal.setVisibility(View.GONE);
                holder.layout_special.setVisibility(View.GONE);
                holder.layout_charge.setVisibility(View.VISIBLE);

                switch (bean.getChargeType()) {
                    case "1":
                        holder.layout_charge_end.setVisibility(View.GONE);
                        holder.item_charge_title.setText("充值玫瑰");
                        holder.item_charge_name.setText(String.format("你向%s发起了玫瑰充值，请等待对方确认", bean.getNickName()));
                        holder.item_charge_name.setVisibility(View.VISIBLE);
                        holder.layout_charge_point.setVisibility(View.GONE);
                        holder.layout_charge_heart.setVisibility(View.GONE);
                        holder.item_charge_count.setVisibility(View.GONE);

                        holder.item_charge_confirm.setVisibility(View.GONE);
                        break;
                    case "2":
                        holder.layout_charge_end.setVisibility(View.GONE);
                        holder.item_charge_title.setText("充值玫瑰");
                        holder.item_charge_name.setText(String.format("%s代理向你发起了玫瑰充值，请选择需要的档位", bean.getNickName()));
                        holder.item_charge_name.setVisibility(View.VISIBLE);
                        holder.layout_charge_point.setVisibility(View.GONE);
                        holder.layout_charge_heart.setVisibility(View.GONE);
                        holder.item_charge_count.setVisibility(View.VISIBLE);

                        holder.item_charge_confirm.setVisibility(View.VISIBLE);

                        holder.item_charge_count.setText(bean.getChargeAmount());

                        // An empty lookerId means this charge has not been confirmed yet, so the
                        // amount and the confirm button are live and call callbacks 4 and 5.
                        if (FormatUtil.isEmpty(bean.getLookerId())) {
                            holder.item_charge_confirm.setText("确认");
                            holder.item_charge_count.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClickHandler4.onItemClick(holder.getBindingAdapterPosition());
                                }
                            });
                            holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClickHandler5.onItemClick(holder.getBindingAdapterPosition());
                                }
                            });
                        } else {
                            // Once confirmed, both listeners are cleared, so the relabelled button
                            // no longer reacts.
                            holder.item_charge_confirm.setText("已确认");
                            holder.item_charge_count.setOnClickListener(null);
                            holder.item_charge_confirm.setOnClickListener(null);
                        }
                        break;
                    case "3":
                        holder.layout_charge_end.setVisibility(View.GONE);
                        holder.item_charge_point.setText(bean.getChargePoint());
                        holder.item_charge_heart.setText(bean.getChargeAmount());
                        holder.item_charge_title.setText("对方已确认");
                        holder.item_charge_name.setVisibility(View.GONE);
                        holder.layout_charge_point.setVisibility(View.VISIBLE);
                        holder.layout_charge_heart.setVisibility(View.VISIBLE);
                        holder.item_charge_count.setVisibility(View.GONE);

                        holder.item_charge_confirm.setVisibility(View.VISIBLE);
                        // Here a non-empty lookerId also means already confirmed. Otherwise the
                        // confirm button calls callback 4, the same callback used by the amount
                        // view in type "2".
                        if (FormatUtil.isNotEmpty(bean.getLookerId())) {
                            holder.item_charge_confirm.setText("已确认");
                            holder.item_charge_confirm.setOnClickListener(null);
                        } else {
                            holder.item_charge_confirm.setText("确认");
                            holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClickHandler4.onItemClick(holder.getBindingAdapterPosition());
                                }
                            });
                        }
                        break;
                    case "4":
                        holder.item_charge_title.setText("已划拨");

                        holder.layout_charge_end.setVisibility(View.VISIBLE);
                        holder.item_charge_point_end.setText(bean.getChargeAmount());
                        holder.item_charge_name.setVisibility(View.VISIBLE);
                        holder.item_charge_name.setText(String.format("%s已向您的账户划拨玫瑰", bean.getNickName()));
                        holder.layout_charge_point.setVisibility(View.GONE);
                        holder.layout_charge_heart.setVisibility(View.GONE);
                        holder.item_charge_count.setVisibility(View.GONE);

                        holder.item_charge_confirm.setVisibility(View.GONE);
                        break;
                }

            } else {
                holder.layout_normal.setVisibility(View.VISIBLE);
                holder.layout_special.setVisibility(View.GONE);
                holder.layout_charge.setVisibility(View.GONE);

                holder.layout_gift.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);

                // A gift needs both a non-zero gift id and a non-empty amount. Outgoing gift rows
                // get the second right-hand background. Incoming rows may show the message content
                // as a tag above the gift.
                if (bean.getGiftId() != 0 && FormatUtil.isNotEmpty(bean.getGiftAmount())) {
                    if (getItemViewType(position) == TYPE_RIGHT) {
                        holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right2);
                    } else {
                        if (FormatUtil.isNotEmpty(bean.getContent())) {
                            holder.mTvGiftContentTag.setVisibility(View.VISIBLE);
                            holder.mTvGiftContentTag.setText(bean.getContent());
                        }
                    }
                    holder.layout_gift.setVisibility(View.VISIBLE);
                    // The sentence starts with a three-character prefix, so colouring runs from
                    // index 3 to the full-width comma. For a gift named Rose with amount "2", the
                    // coloured range covers exactly "Rose*2".
                    String s = String.format("送给你%s*%s，希望你能喜欢", getGiftName(bean.getGiftId()), bean.getGiftAmount());
                    int indexOf = s.indexOf("，");
                    FormatUtil.setSpanColor(holder.item_gift_detail, s, 3, indexOf, Color.parseColor("#FF3366"));
                    ImageUtil.showGiftImg(mContext, getGiftIcon(bean.getGiftId()), holder.item_gift_icon, true);
                } else {
                    // An exact match on this marker content turns the row into a group invitation
                    // with a confirm button.
                    if (bean.getContent() != null && bean.getContent().equals("【群组邀请】")) {
                        holder.item_confirm.setVisibility(View.VISIBLE);
                        holder.tv_content.setVisibility(View.VISIBLE);
                        // A non-empty lookerId means the invitation was already accepted.
                        // Otherwise the label depends on the stored userGender: 2 gets the plain
                        // agree text, and any other value gets the text that includes the rose
                        // cost.
                        if (FormatUtil.isNotEmpty(bean.getLookerId())) {
                            holder.item_confirm.setText("已加入");
                        } else {
                            if (Preference.getInt(mContext, "userGender") == 2) {
                                holder.item_confirm.setText("同意");
                            } else {
                                holder.item_confirm.setText("同意(20玫瑰)");
                            }
                        }

                        String gid = bean.getGid();
                        // gid is split on four underscores. Exactly three parts means the middle
                        // one is shown as the group name, for example "a____Team____b" gives
                        // "Team". Any other part count falls back to the generic invitation text.
                        String[] split = gid.split("____");
                        if (split.length == 3) {
                            holder.tv_content.setText(String.format("邀请你加入群组%s", split[1]));
                        } else {
                            holder.tv_content.setText("邀请你加入群组");
                        }

                        // Callback 6 is wired even when the label says already joined, so the
                        // handler decides what a repeat tap does.
                        holder.item_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler6.onItemClick(holder.getBindingAdapterPosition());
                            }
                        });
                    } else {
                        // Messages with a type go here: voice, one of the lover types recognised
                        // by LiveHelper, or else a placeholder for an unknown type.
                        if (FormatUtil.isNotEmpty(type)) {
                            if (getItemViewType(position) == TYPE_RIGHT) {
                                holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right);
                            }
                            holder.tv_content.setVisibility(View.VISIBLE);
                            if ("voice".equals(type)) {
                                holder.layout_voice.setVisibility(View.VISIBLE);
                                // The text is blanked because the voice bubble itself carries the
                                // content.
                                holder.tv_content.setText("");

                                // The pause icon shows only on the row whose bind position equals
                                // voicePos while playback is flagged. Every other voice row shows
                                // the play icon on its own side's image.
                                if (showVoice && position == voicePos) {
                                    if (getItemViewType(position) == TYPE_LEFT) {
                                        ImageUtil.showImg(mContext, R.mipmap.ic_chat_pause_left, holder.item_voice, false);
                                    } else {
                                        ImageUtil.showImg(mContext, R.mipmap.ic_chat_pause_right, holder.item_voice, false);
                                    }
                                } else {
                                    if (getItemViewType(position) == TYPE_LEFT) {
                                        ImageUtil.showImg(mContext, R.mipmap.ic_chat_play_left, holder.item_voice, false);
                                    } else {
                                        ImageUtil.showImg(mContext, R.mipmap.ic_chat_play_right, holder.item_voice, false);
                                    }
                                }

                                // Voice taps call callback 7. This listener is cleared at the top
                                // of every bind, so it lives only on voice rows.
                                holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemClickHandler7.onItemClick(holder.getBindingAdapterPosition());
                                    }
                                });
                            } else if (LiveHelper.isLoverMessage(type)) {
                                holder.tv_content.setText(bean.getContent());
                                holder.mClLoverContainer.setVisibility(View.VISIBLE);
                                switch (type) {
                                    // 发送过
                                    case "loverSendApply":
                                        holder.mGroupMessageBtn.setVisibility(View.GONE);
                                        holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                        // status = 1:等待发过去的情侣确认，2：结盟，3：对方拒绝
                                        String loverName = bean.getLoverName();
                                        // An empty lover name falls back to the default title text
                                        // in both the apply and the result sentences.
                                        if (FormatUtil.isEmpty(loverName)) {
                                            loverName = "情侣";
                                        }
                                        holder.mTvLoverTitle.setText(String.format("申请与%s结为%s", bean.getNickName(), loverName));
                                        holder.mTvLoverContent.setText(String.format("已成功赠送'%s'情侣礼物给Ta", bean.getExt7()));
                                        if ("1".equals(bean.getExt8())) {
                                            holder.mTvLoverResult.setText("等待对方同意中...");
                                        } else if ("2".equals(bean.getExt8())) {
                                            if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                                                loverName = bean.getLoverName();
                                            } else {
                                                loverName = "情侣";
                                            }
                                            holder.mTvLoverResult.setText(String.format("恭喜成功结为%s！", loverName));
                                        } else if ("3".equals(bean.getExt8())) {
                                            holder.mTvLoverResult.setText("很遗憾，对方拒绝了！");
                                        }
                                        break;
                                    // 发送过来
                                    case "loverReceiveApply":
                                        holder.mTvLoverTitle.setText(bean.getNickName());
                                        // status = 1:等待对方确认，2：同意，3：拒绝4：已有其他情侣
                                        String loverName2 = bean.getLoverName();
                                        if (FormatUtil.isEmpty(loverName2)) {
                                            loverName2 = "情侣";
                                        }
                                        holder.mTvLoverContent.setText(String.format("赠送了'%s'情侣礼物给你，申请和你结为%s", bean.getExt7(), loverName2));
                                        // Only status "1" shows the agree and refuse button group,
                                        // whose taps go to callbacks 8 and 9. Every other known
                                        // status hides the buttons and shows a result text.
                                        if ("1".equals(bean.getExt8())) {
                                            holder.mGroupMessageBtn.setVisibility(View.VISIBLE);
                                            holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                            holder.mTvLoverResult.setText("");
                                        } else if ("2".equals(bean.getExt8())) {
                                            holder.mGroupMessageBtn.setVisibility(View.GONE);
                                            holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                            holder.mTvLoverResult.setText("已同意");
                                        } else if ("3".equals(bean.getExt8())) {
                                            holder.mGroupMessageBtn.setVisibility(View.GONE);
                                            holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                            holder.mTvLoverResult.setText("已拒绝");
                                        } else if ("4".equals(bean.getExt8())) {
                                            holder.mGroupMessageBtn.setVisibility(View.GONE);
                                            holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                            holder.mTvLoverResult.setText("对方已有情侣");
                                        }
                                        break;
                                    // 我解除
                                    case "loverSendUnlock":
                                        holder.mGroupMessageBtn.setVisibility(View.GONE);
                                        holder.mGroupMessageLover.setVisibility(View.GONE);
                                        holder.mTvLoverTitle.setText(String.format("你成功与%s解除了情侣关系", bean.getNickName()));
                                        break;
                                    // 对方解除
                                    case "loverReceiveUnlock":
                                        holder.mGroupMessageBtn.setVisibility(View.GONE);
                                        holder.mGroupMessageLover.setVisibility(View.GONE);
                                        String nickName2 = bean.getNickName();
                                        // The unlock sentence embeds the message time formatted
                                        // through FormatUtil.formatTime10.
                                        String timeFormat10 = FormatUtil.formatTime10(bean.getTime());
                                        holder.mTvLoverTitle.setText(String.format("%s成功于%s主动与你解除了情侣关系", nickName2, timeFormat10));
                                        break;
                                }
                            } else {
                                holder.tv_content.setText("{未知的消息类型}");
                            }
                        } else {
                            if (getItemViewType(position) == TYPE_RIGHT) {
                                holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right);
                            }
                            holder.tv_content.setVisibility(View.VISIBLE);

                            String content = bean.getContent();
                            if (FormatUtil.isNotEmpty(content)) {
                                // Messages whose sendId is "10000" are rendered as notices. With
                                // ext9 present, a coloured, tappable tip is appended that opens
                                // ext9 in WebActivity. Without it, the content is treated as HTML.
                                if ("10000".equals(bean.getSendId())) {
                                    String tips = "点击查看>";
                                    if (FormatUtil.isNotEmpty(bean.getExt9())) {
                                        SpannableString ss = new SpannableString(content + tips);//定义hyperlinkSpan
                                        // The span covers exactly the appended tip. For content of
                                        // length 10 and a five-character tip, it runs from index
                                        // 10 up to 15.
                                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E3292A")), content.length(), content.length() + tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ss.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                WebActivity.startActivity(mContext, bean.getExt9());
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                super.updateDrawState(ds);
                                                ds.setColor(Color.parseColor("#E3292A"));
                                                ds.setUnderlineText(false);
                                                ds.clearShadowLayer();
                                            }
                                        }, content.length(), content.length() + tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.tv_content.setText(ss);
                                        // A ClickableSpan only receives taps when the TextView has
                                        // LinkMovementMethod installed.
                                        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                                    } else {
                                        // The regex matches a literal backslash followed by n in
                                        // the content, not a real newline, and turns each one into
                                        // an HTML line break before parsing.
                                        content = content.replaceAll("\\\\n", "<br>");
                                        holder.tv_content.setText(Html.fromHtml(content));
                                    }
                                } else {
                                    holder.tv_content.setText(content);
                                }
                            } else {
                                // Empty untyped content shows the unknown-type placeholder instead
                                // of a blank bubble.
                                holder.tv_content.setText("{未知的消息类型}");
                            }
                        }
                    }
                }
            }

            // Absolute http paths load as given, and relative ones are prefixed with
            // Config.CND_AVATAR. With no avatar at all, gender 2 gets the default girl image and
            // any other gender the default boy image.
            if (FormatUtil.isNotEmpty(head)) {
                if (head.startsWith("http")) {
                    ImageUtil.showImg(mContext, head, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + head, holder.item_icon, true);
                }
            } else {
                if (bean.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
                }
            }
            // Applies the frame chosen earlier. headId may be null here, and AvatarFrameUtils
            // receives it as it is.
            AvatarFrameUtils.setAvatarImageFrameData(mContext, headId, holder.itemViewRightFrame);
            // The time label needs both the show flag and a positive timestamp. A zero time stays
            // hidden even when the flag is set.
            if (bean.getTimeShow() && bean.getTime() > 0) {
                holder.item_time.setVisibility(View.VISIBLE);
                holder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
            } else {
                holder.item_time.setVisibility(View.GONE);
            }
            // The tag shows only on the row that was last in the list when it was bound.
            if (position == mList.size() - 1) {
                holder.item_tag.setVisibility(View.VISIBLE);
            } else {
                holder.item_tag.setVisibility(View.GONE);
            }

            // The lover buttons are rewired on every bind, whatever the message type. They are
            // only visible through the lover button group.
            holder.mTvLoverAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler8 != null) {
                        onItemClickHandler8.onItemClick(holder.getBindingAdapterPosition());
                    }
                }
            });

            holder.mTvLoverRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler9 != null) {
                        onItemClickHandler9.onItemClick(holder.getBindingAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Parses the card list stored under "key_room_card" as a JSON array on every call, turns each
     * element into a RoomCard with Gson, and compares its id as a string. For a stored [{"id":3}]
     * and roomCardId "3", that card is returned. Any exception while parsing is printed and gives
     * null.
     */
    private RoomCard getRoomCard(String roomCardId) {
        // 查询房间卡
        try {
            String strRoomCardConfig = Preference.getString(mContext, "key_room_card");
            JSONArray jsonArr = new JSONArray(strRoomCardConfig);
            Gson gson = new Gson();

            for (int i = 0; i < jsonArr.length(); i++) {
                RoomCard cardSet = gson.fromJson(jsonArr.get(i).toString(), RoomCard.class);
                if (String.valueOf(cardSet.getId()).equals(roomCardId)) {
                    return cardSet;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * One holder type serves both bubble layouts, so both must define every id looked up here.
     * Binding dereferences these views without null checks.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        View item_tag;
        TextView item_time, item_title_sub, tv_status, item_title2, item_confirm;
        TextView item_charge_title, item_charge_name, item_charge_point, item_charge_heart,
                item_charge_count, item_charge_point_end;
        Button item_charge_confirm;
        ImageView item_voice, item_gift_icon;

        TextView tv_content, item_gift_detail;
        View layout_voice, layout_gift, layout_normal, layout_special, item_fun_left, item_fun_right,
                layout_charge, layout_charge_point, layout_charge_heart, layout_charge_end;
        TextView mTvGiftContentTag;
        ImageView itemViewRightFrame;

        ConstraintLayout mClLoverContainer;
        Group mGroupMessageLover, mGroupMessageBtn;
        TextView mTvLoverTitle, mTvLoverContent, mTvLoverResult, mTvLoverRefuse, mTvLoverAgree;

        /**
         * All views are resolved once here, so binding never calls findViewById.
         */
        private MyHolder(View itemView) {
            super(itemView);

            item_voice = itemView.findViewById(R.id.item_voice);
            layout_voice = itemView.findViewById(R.id.layout_voice);
            item_tag = itemView.findViewById(R.id.item_tag);
            tv_content = itemView.findViewById(R.id.tv_content);
            layout_gift = itemView.findViewById(R.id.layout_gift);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_gift_icon = itemView.findViewById(R.id.item_gift_icon);
            item_time = itemView.findViewById(R.id.item_time);
            item_gift_detail = itemView.findViewById(R.id.item_gift_detail);
            layout_normal = itemView.findViewById(R.id.layout_normal);
            layout_special = itemView.findViewById(R.id.layout_special);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_fun_left = itemView.findViewById(R.id.item_fun_left);
            item_fun_right = itemView.findViewById(R.id.item_fun_right);
            tv_status = itemView.findViewById(R.id.tv_status);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_confirm = itemView.findViewById(R.id.item_confirm);
            layout_charge = itemView.findViewById(R.id.layout_charge);
            item_charge_title = itemView.findViewById(R.id.item_charge_title);
            item_charge_name = itemView.findViewById(R.id.item_charge_name);
            layout_charge_point = itemView.findViewById(R.id.layout_charge_point);
            item_charge_point = itemView.findViewById(R.id.item_charge_point);
            layout_charge_heart = itemView.findViewById(R.id.layout_charge_heart);
            item_charge_heart = itemView.findViewById(R.id.item_charge_heart);
            item_charge_count = itemView.findViewById(R.id.item_charge_count);
            item_charge_confirm = itemView.findViewById(R.id.item_charge_confirm);
            layout_charge_end = itemView.findViewById(R.id.layout_charge_end);
            item_charge_point_end = itemView.findViewById(R.id.item_charge_point_end);
            itemViewRightFrame = itemView.findViewById(R.id.item_icon_frame);
            mTvGiftContentTag = itemView.findViewById(R.id.tv_msgGiftTag);
            mClLoverContainer = itemView.findViewById(R.id.cl_message_loverContainer);
            mGroupMessageLover = itemView.findViewById(R.id.group_messageLover);
            mGroupMessageBtn = itemView.findViewById(R.id.group_messageLover_btn);
            mTvLoverTitle = itemView.findViewById(R.id.tv_messageLover_title);
            mTvLoverContent = itemView.findViewById(R.id.tv_messageLover_content);
            mTvLoverResult = itemView.findViewById(R.id.tv_messageLover_result);
            mTvLoverRefuse = itemView.findViewById(R.id.tv_messageLover_refuse);
            mTvLoverAgree = itemView.findViewById(R.id.tv_messageLover_agree);
        }
    }


    /**
     * Profile intro card with an avatar, a summary line, a declaration and up to four photos. A
     * tap anywhere opens the user detail page for the bound profile.
     */
    static class IntroViewHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView nick_name_tv;
        TextView sub_title_tv;
        RecyclerView rlv;
        /**
         * Set by setViewData and read by both tap handlers. While it is null, taps do nothing.
         */
        private MainPageResponse response;

        PicAdapter picAdapter;

        public IntroViewHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            nick_name_tv = itemView.findViewById(R.id.nick_name_tv);
            sub_title_tv = itemView.findViewById(R.id.sub_title_tv);
            rlv = itemView.findViewById(R.id.rlv);
            // Four columns, matching the cap of four pictures applied in setViewData.
            rlv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            picAdapter = new PicAdapter();
            rlv.setAdapter(picAdapter);
            // The grid's touch listener always returns true, so the grid cells never handle
            // touches themselves. Lifting a finger anywhere over the grid opens the profile, just
            // like tapping the card.
            rlv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (response != null && event.getAction() == MotionEvent.ACTION_UP) {
                        UserDetailPageActivity.startActivity(itemView.getContext(), response.getUid());
                    }
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response != null) {
                        UserDetailPageActivity.startActivity(itemView.getContext(), response.getUid());
                    }
                }
            });
        }

        /**
         * Builds a new list in which entries not starting with "http" get prefixPaths in front.
         * For example "p.jpg" becomes prefixPaths + "p.jpg". A null or empty input gives an empty
         * list.
         */
        private ArrayList<String> getList(List<String> list, String prefixPaths) {
            ArrayList<String> targetList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (String item : list) {
                    if (!item.startsWith("http")) {
                        targetList.add(prefixPaths + item);
                    } else {
                        targetList.add(item);
                    }
                }
            }
            return targetList;
        }

        /**
         * Only a MainPageResponse payload is rendered. Any other payload leaves the holder's views
         * and response as they were from its previous bind.
         */
        public void setViewData(Message info) {
            if (info.getDataObj() instanceof MainPageResponse) {
                MainPageResponse data = (MainPageResponse) info.getDataObj();
                this.response = data;

                if (FormatUtil.isEmpty(data.getDeclaration())) {
                    sub_title_tv.setText("我想找一个有缘的异性，快来联系我吧～");
                } else {
                    sub_title_tv.setText(data.getDeclaration());
                }

                ArrayList<String> pics = null;
                // The first avatar is the profile picture, so only avatars from index 1 onward go
                // to the grid. With three avatars, two are shown. With one or no avatars, trend
                // pictures are used instead.
                if (data.getAvatar() != null && data.getAvatar().size() > 1) {
                    pics = getList(data.getAvatar().subList(1, data.getAvatar().size()), Config.CND_AVATAR_MID);
                } else if (data.getTrendInfo() != null && data.getTrendInfo().getPictures() != null) {
                    pics = getList(data.getTrendInfo().getPictures(), Config.CND_TREND);
                }
                if (pics != null && pics.size() > 0) {
                    rlv.setVisibility(View.VISIBLE);
                    // Shows at most the first four pictures, for example six pictures are trimmed
                    // to four.
                    if (pics.size() > 4) {
                        picAdapter.setNewData(pics.subList(0, 4));
                    } else {
                        picAdapter.setNewData(pics);
                    }
                } else {
                    rlv.setVisibility(View.GONE);
                }
                // Nickname, two spaces, then age with a years suffix, height in cm and profession,
                // each added only when non-empty. Height and profession are preceded by a middle
                // dot. Age "25" with no height and profession "x" gives "Name  25岁·x".
                StringBuilder sb = new StringBuilder();
                sb.append(data.getNickName() + "  ");
                if (FormatUtil.isNotEmpty(data.getAge())) {
                    sb.append(data.getAge());
                    sb.append("岁");
                }
                if (FormatUtil.isNotEmpty(data.getHeight())) {
                    sb.append("·");
                    sb.append(data.getHeight());
                    sb.append("cm");
                }
                if (FormatUtil.isNotEmpty(data.getProfession())) {
                    sb.append("·");
                    sb.append(data.getProfession());
                }

                nick_name_tv.setText(sb.toString());


                // The first avatar is the card's main image. As in the bubbles, a relative path
                // gets the CDN prefix, and a missing avatar falls back to a default image chosen
                // by the message's gender.
                String avatar = null;
                if (data.getAvatar() != null && data.getAvatar().size() > 0) {
                    avatar = data.getAvatar().get(0);
                }
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(item_icon.getContext(), avatar, item_icon, true);
                    } else {
                        ImageUtil.showImg(item_icon.getContext(), Config.CND_AVATAR + avatar, item_icon, true);
                    }
                } else {
                    if (info.getGender() == 2) {
                        ImageUtil.showImg(item_icon.getContext(), R.mipmap.default_girl, item_icon, true);
                    } else {
                        ImageUtil.showImg(item_icon.getContext(), R.mipmap.default_boy, item_icon, true);
                    }
                }
            }
        }
    }
}
