/*
 * Feeds a RecyclerView of chat lines built from a shared ArrayList of ChatMessage. getItemViewType
 * turns each message's type and VIP field into a view-type code, and onCreateViewHolder inflates a
 * layout and holder for that code. onBindViewHolder then computes the same code again and casts
 * the holder to match, so these three switches must stay in step. Bound rows show avatars, badges,
 * titles and coloured text from the message, and they pass avatar taps to the optional
 * OnItemChildClickHandler with the row position and a user id. setData swaps in a new list and
 * redraws every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

/**
 * 聊天弹幕
 */
public class ChatMessageInXQRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ChatMessageNewAdapter";

    /**
     * Backing list that every callback reads by position. The adapter keeps the caller's
     * reference, so changes made elsewhere are only drawn after a notify call, such as the one in
     * setData. A null list is allowed and gives a count of zero.
     */
    private ArrayList<ChatMessage> mList;
    /**
     * Used to inflate rows, load images, read colour resources and read the stored "userId" string
     * for the own-message highlight.
     */
    private Context mContext;
    /**
     * May be null. Each click listener checks it when the tap happens, not when the row is bound,
     * so a null handler just makes taps do nothing.
     */
    private OnItemChildClickHandler itemChildClickHandler;

    /**
     * Stores the list, context and handler as given, with no copying or validation. The list may
     * be null until setData is called.
     */
    public ChatMessageInXQRoomAdapter(Context mContext, ArrayList<ChatMessage> list, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = list;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    /**
     * Maps each code from getItemViewType to a layout and a holder class. Codes 1 and 6 use
     * TipHolder, 2 and 22 use MsgHolder, 3 uses GiftHolder and 5 uses HeartHolder. Code 4, code 7
     * and any other code use EnterHolder. onBindViewHolder casts with the same grouping, so
     * changing a mapping here without changing the matching bind case throws a ClassCastException.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case 1:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip_new, parent, false));

            case 2:
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg_new, parent, false));

            case 3:
                return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_gift_new, parent, false));

            case 4:
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new, parent, false));

            case 5:
                return new HeartHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_heart, parent, false));

            // Type 6 reuses TipHolder with its own layout. That layout needs a view with id
            // item_title, because the type 6 bind sets its text.
            case 6:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jd_gift_new, parent, false));

            case 7:
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new2, parent, false));

            // Code 22 only comes from a type 2 message with a non-empty VIP field, or from a raw
            // message type of 22.
            case 22:
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg_new2, parent, false));

            // Catches every code not listed above, for example a message of raw type 8 with no VIP
            // field, and gives it the plain enter layout.
            default:
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new, parent, false));
        }
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * with no diffing. Passing null empties the view, because getItemCount then returns zero.
     */
    public void setData(ArrayList<ChatMessage> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Picks the view-type code for the message at this position. Type 2 with a non-empty VIP field
     * becomes 22; without one it falls into the shared group and stays 2. Types 1, 3, 4, 5 and 6
     * are returned unchanged. Any other type becomes 7 when the VIP field is non-empty and
     * otherwise stays as it is, so type 8 gives 7 with VIP and 8 without. The default branches of
     * the other two switches handle that 8.
     */
    @Override
    public int getItemViewType(int position) {
        switch (mList.get(position).getMessageType()) {

            // This case has no break or return after the VIP test, so a non-VIP type 2 carries on
            // into the case group below and returns its own type.
            case 2: {

                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {//VIP消息
                    return 22;
                }

            }
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
             {

                return mList.get(position).getMessageType();
            }

            // Reached by type 7 and by every type not named above. Type 7 gives 7 whether or not
            // the VIP field is set.
            default: {

                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {//VIP进入
                    return 7;
                }

                return mList.get(position).getMessageType();
            }

        }
    }

    /**
     * Fills one row from mList.get(pos). It gets the code again from getItemViewType rather than
     * from the holder, so each cast relies on that method giving the same answer as when the
     * holder was created. Holders are recycled and keep the visibility and images of the row they
     * showed before. For that reason the chat and enter branches set the visibility of every badge
     * and title view on each bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {

        // Both the bind and the click listeners below capture this message and pos as they are at
        // bind time.
        final ChatMessage bean = mList.get(pos);

        // Collects the text for item_title_sub in the chat and enter branches. The tip, gift and
        // heart branches do not use it.
        StringBuilder sb = new StringBuilder();

        int type = getItemViewType(pos);
        switch (type) {

            // Type 1 rows take nothing from the message here.
            case 1: {

                break;
            }

            // Plain chat line: the time, the avatar with its badges and frame, an optional lover
            // or guard title, and "nickname:content" text.
            case 2: {

                final MsgHolder msgHolder = (MsgHolder) holder;

                // The time label appears only when isTimeShow is set, with getChatDistance
                // formatting getTime. Otherwise it is hidden, so a recycled row does not show an
                // older message's time.
                if (bean.isTimeShow()) {
                    msgHolder.item_time.setVisibility(View.VISIBLE);
                    msgHolder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
                } else {
                    msgHolder.item_time.setVisibility(View.GONE);
                }

                // Avatar rule: a non-empty value starting with "http" is loaded as is, and any
                // other non-empty value is appended to Config.CND_AVATAR. An empty value falls
                // back to the girl default for gender 2 and the boy default for every other gender
                // value. Every row type repeats this rule, and gift and heart rows also apply it
                // to the receiver.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {

                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {

                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, msgHolder.item_icon, true);
                    }
                }

                // A new listener is set on each bind and replaces the one left by the holder's
                // previous message. It reports this bind's pos and the sender's uid.
                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos, bean.getUid());
                        }
                    }
                });

                // Builds "nickname:content": nickname "Amy" and content "hi" give "Amy:hi".
                sb.append(bean.getNickName());
                sb.append(":");

                sb.append(bean.getContent());


                // Hidden here first. The final visibility is set again after the frame step, once
                // the VIP field has been checked.
                msgHolder.item_vip_tag.setVisibility(View.GONE);


                // The badge view is made visible before the level switch, so any known level
                // leaves it shown. The default arm hides it again for an unknown level.
                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {//如果是天使标签

                    msgHolder.item_icon_angel.setVisibility(View.VISIBLE);

                    // Level "1" shows ic_angel3 and "3" shows ic_angel1, in message and enter rows
                    // alike. Any other level hides the badge.
                    switch (bean.getAngelLevel()) {

                        case "1":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel3, msgHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel2, msgHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel1, msgHolder.item_icon_angel, false);
                            break;

                        default:
                            msgHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    msgHolder.item_icon_angel.setVisibility(View.GONE);
                }

                // Loads the header and tag images only for "vip3", "vip7" and "vip30". Visibility
                // is decided further down. A non-empty value outside these three loads no image
                // here, but the visibility step still shows both views.
                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是VIP 标签

                    switch (bean.getVipType()) {

                        case "vip3":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_3, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_3, msgHolder.item_vip_tag, false);
                            break;

                        case "vip7":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_7, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, msgHolder.item_vip_tag, false);
                            break;

                        case "vip30":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_30, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, msgHolder.item_vip_tag, false);
                            break;

                    }
                }

                // For a non-empty head id other than "2005", takes the "pic" string from
                // DataUtil.getShopBean for that id and loads it as an effect image into the frame
                // view. The result of getShopBean is used directly, so it has to return an object
                // for every id that reaches this point.
                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtil.showEffectImg(mContext, headPic, msgHolder.item_icon_avatar, false);

                }

                //vip身份标识 头像框
                msgHolder.item_icon_tag.setVisibility(View.GONE);
                // The images above are loaded before this reset, and the views are shown again
                // just below. Together with the item_icon_tag reset before this line, each bind
                // starts with the tag, VIP and frame views hidden and shows only what this message
                // needs.
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                msgHolder.item_icon_avatar.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是vip，展示标签
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }

                // Either field being non-empty shows the frame view. A head type alone therefore
                // shows it, even though the image load above depends only on the head id.
                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {//如果是头像框，展示
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                //显示情侣/守护标题
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    // A lover name takes priority over a guard name. With both set, only the lover
                    // title shows, and the guard container and item_icon_sub stay hidden. For
                    // example, lover name "Bo" gives the text "Bo的情侣".
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);

                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));

                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {

                    // The guard title "<name>的守护" shows only when there is no lover name.
                    // item_icon_sub appears beside it only when the message has no head type.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);

                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }

                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    // No title: all three title views are hidden, so a recycled row does not keep
                    // the previous message's title.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                }


                // end is the boundary passed to setSpanColor: the nickname length plus one for the
                // colon. For "Amy:hi" it is 4, the index just after the colon. An empty nickname
                // leaves it at 1.
                int end = 1;
                if (FormatUtil.isNotEmpty(bean.getNickName())) {

                    end += bean.getNickName().length();
                }

                //如果是自己，黄色高亮显示
                if (FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(Preference.getString(mContext, "userId"))) {
                    // The sender counts as the current user when its uid equals the "userId"
                    // string stored in Preference. Those lines use Color.YELLOW at the span and
                    // all others use Color.WHITE. An empty uid never matches.
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, Color.YELLOW);
                } else {
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, Color.WHITE);
                }


                break;
            }
            // Gift row: sender avatar and short name, receiver avatar and short name, then the
            // gift icon and a "namexamount" label. It has no badges or titles.
            case 3: {

                GiftHolder giftHolder = (GiftHolder) holder;

                if (FormatUtil.isNotEmpty(bean.getAvatar())) {

                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), giftHolder.item_icon, true);
                    }
                } else {

                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, giftHolder.item_icon, true);
                    }
                }

                // The receiver avatar uses the same http, prefix and gender-default rule as the
                // sender's, with the receiver's own avatar and gender fields.
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    }

                } else {

                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, giftHolder.item_icon_sub, true);
                    }
                }

                // A tap on the sender avatar reports getUid, and a tap on the receiver avatar
                // below reports getReceiverId. Both use this bind's pos.
                giftHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos, bean.getUid());
                        }
                    }
                });

                //点击收礼的人
                giftHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos,bean.getReceiverId());
                        }
                    }
                });

                giftHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 2));//只显示昵称前两个字符

                // Name colour by gender: 2 gets color_msg_gift and any other value gets
                // color_msg_foreground. The receiver name follows the same rule using the
                // receiver's gender.
                if (bean.getGender() == 2) {
                    giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }

                if (bean.getReceiverGender() == 2) {
                    giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                giftHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 2));//只显示昵称前两个字符

                // The gift image is loaded with showGiftImg. The label joins the gift name, the
                // letter x and the amount with no spaces, so "Rose" and "3" give "Rosex3".
                ImageUtil.showGiftImg(mContext, bean.getGiftIcon(), giftHolder.item_icon_gift, true);
                String giftName = bean.getGiftName();
                String giftAmount = bean.getGiftAmount();
                giftHolder.item_title_gift.setText(giftName + "x" + giftAmount);
                break;
            }

            // Type 4 and every code without its own case, such as raw type 8, bind as a join line.
            // onCreateViewHolder gives all of these an EnterHolder, so the cast holds.
            case 4:
            default: {
                // Named msgHolder, but this is an EnterHolder; it has no time label, and the join
                // text is built instead of taken from the content.
                EnterHolder msgHolder = (EnterHolder) holder;

                // Same avatar rule as the chat row.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {

                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {

                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, msgHolder.item_icon, true);
                    }
                }

                // The tap reports this bind's pos and the uid of the user who joined.
                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos, bean.getUid());
                        }
                    }
                });

                // Builds "nickname进入房间"; join lines add no message content.
                sb.append(bean.getNickName());
                sb.append("进入房间");

                // Hidden first, then shown again by the VIP visibility step below, as in the chat
                // row.
                msgHolder.item_vip_tag.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {//如果是天使标签

                    // Shown before the level switch; an unknown level hides it again in the
                    // default arm.
                    msgHolder.item_icon_angel.setVisibility(View.VISIBLE);

                    // Enter rows map the levels as message rows do.
                    switch (bean.getAngelLevel()) {

                        case "1":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel3, msgHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel2, msgHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel1, msgHolder.item_icon_angel, false);
                            break;

                        default:
                            msgHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    msgHolder.item_icon_angel.setVisibility(View.GONE);
                }

                // Same VIP image table as the chat row, loaded before the visibility reset below.
                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是VIP 标签

                    switch (bean.getVipType()) {

                        case "vip3":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_3, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_3, msgHolder.item_vip_tag, false);
                            break;

                        case "vip7":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_7, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, msgHolder.item_vip_tag, false);
                            break;

                        case "vip30":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_30, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, msgHolder.item_vip_tag, false);
                            break;

                    }
                }

                // Same frame lookup as the chat row: head id "2005" or an empty id loads no frame
                // image.
                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtil.showEffectImg(mContext, headPic, msgHolder.item_icon_avatar, false);

                }

                //vip身份标识 头像框
                msgHolder.item_icon_tag.setVisibility(View.GONE);
                // Visibility reset, then shown again by the VIP field and by head id or head type,
                // in the same order as the chat row.
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                msgHolder.item_icon_avatar.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是vip，展示标签
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {//如果是头像框，展示
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                //显示情侣/守护标题
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    // Join lines with a lover or guard title colour the span with
                    // color_msg_foreground, and only the untitled branch uses Color.WHITE. None of
                    // the join branches check for the current user.
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);

                    // For "Amy进入房间" end is 4, one more than the nickname length of 3, matching the
                    // boundary rule of the chat row.
                    int end = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {

                        end += bean.getNickName().length();
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, mContext.getResources().getColor(R.color.color_msg_foreground));
                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));

                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    // The guard branch matches the chat row: item_icon_sub shows only when there
                    // is no head type.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);

                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }

                    int end = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {

                        end += bean.getNickName().length();
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, mContext.getResources().getColor(R.color.color_msg_foreground));
                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));

                } else {
                    // Untitled join line: the titles are hidden and the span is coloured white.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);

                    int end = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {

                        end += bean.getNickName().length();
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, Color.WHITE);
                }


                msgHolder.item_title_sub.setText(sb.toString());

                break;
            }

            // Heart row: the same two-avatar layout as the gift row, with a fixed suffix that
            // carries the amount and no gift image.
            case 5: {
                HeartHolder heartHolder = (HeartHolder) holder;

                if (FormatUtil.isNotEmpty(bean.getAvatar())) {

                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), heartHolder.item_icon, true);
                    }
                } else {

                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, heartHolder.item_icon, true);
                    }
                }

                // The receiver avatar follows the same rule as the sender's, using the receiver's
                // avatar and gender.
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    }

                } else {

                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, heartHolder.item_icon_sub, true);
                    }
                }

                // Sender and receiver avatar taps report getUid and getReceiverId, both with this
                // bind's pos.
                heartHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos, bean.getUid());
                        }
                    }
                });

                //点击收礼的人
                heartHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos,bean.getReceiverId());
                        }
                    }
                });

                heartHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 4));//只显示昵称前4个字符

                // Gender colouring is the same as in the gift row, applied separately to sender
                // and receiver names.
                if (bean.getGender() == 2) {
                    heartHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    heartHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }

                if (bean.getReceiverGender() == 2) {
                    heartHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    heartHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                heartHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 4));//只显示昵称前4个字符

                String giftAmount = bean.getGiftAmount();
                // An amount of "5" gives "，两人爱心+5", which starts with a full-width comma so it
                // reads on from the receiver name.
                heartHolder.item_title_gift.setText(String.format("，两人爱心+%s", giftAmount));
                break;
            }
            // Type 6 puts the raw content into the TipHolder that was inflated from
            // item_jd_gift_new.
            case 6: {

                TipHolder tipHolder = (TipHolder) holder;
                tipHolder.item_title.setText(bean.getContent());

                break;
            }
            // Code 7 covers VIP join lines and raw type 7. The binding here matches the default
            // join branch step for step; only the layout inflated for the holder differs.
            case 7: {
                EnterHolder msgHolder = (EnterHolder) holder;

                if (FormatUtil.isNotEmpty(bean.getAvatar())) {

                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {

                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, msgHolder.item_icon, true);
                    }
                }

                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos, bean.getUid());
                        }
                    }
                });

                // Same join text as the default branch, "nickname进入房间".
                sb.append(bean.getNickName());
                sb.append("进入房间");

                msgHolder.item_vip_tag.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {//如果是天使标签

                    msgHolder.item_icon_angel.setVisibility(View.VISIBLE);

                    switch (bean.getAngelLevel()) {

                        case "1":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel3, msgHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel2, msgHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel1, msgHolder.item_icon_angel, false);
                            break;

                        default:
                            msgHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    msgHolder.item_icon_angel.setVisibility(View.GONE);
                }

                // Same VIP image table, loaded before the visibility reset.
                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是VIP 标签

                    switch (bean.getVipType()) {

                        case "vip3":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_3, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_3, msgHolder.item_vip_tag, false);
                            break;

                        case "vip7":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_7, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, msgHolder.item_vip_tag, false);
                            break;

                        case "vip30":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_30, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, msgHolder.item_vip_tag, false);
                            break;

                    }
                }

                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtil.showEffectImg(mContext, headPic, msgHolder.item_icon_avatar, false);

                }

                //vip身份标识 头像框
                msgHolder.item_icon_tag.setVisibility(View.GONE);
                // Same reset-then-show order as the other rows, so a recycled holder drops badges
                // it no longer needs.
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                msgHolder.item_icon_avatar.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是vip，展示标签
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {//如果是头像框，展示
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                //显示情侣/守护标题
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    // The lover title takes priority over the guard title, with the span in
                    // color_msg_foreground.
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);

                    int end = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {

                        end += bean.getNickName().length();
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, mContext.getResources().getColor(R.color.color_msg_foreground));
                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));

                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);

                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }

                    int end = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {

                        end += bean.getNickName().length();
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, mContext.getResources().getColor(R.color.color_msg_foreground));
                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));

                } else {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);

                    // Untitled VIP join: titles hidden and the span coloured white.
                    int end = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {

                        end += bean.getNickName().length();
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, Color.WHITE);
                }


                msgHolder.item_title_sub.setText(sb.toString());

                break;
            }

            // VIP chat line, inflated from item_chat_message_msg_new2. Its binding matches the
            // plain chat branch, including the yellow highlight for the current user.
            case 22: {//VIP
                final MsgHolder msgHolder = (MsgHolder) holder;

                // Time label rule as in the plain chat row.
                if (bean.isTimeShow()) {
                    msgHolder.item_time.setVisibility(View.VISIBLE);
                    msgHolder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
                } else {
                    msgHolder.item_time.setVisibility(View.GONE);
                }

                if (FormatUtil.isNotEmpty(bean.getAvatar())) {

                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {

                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, msgHolder.item_icon, true);
                    }
                }

                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(pos, bean.getUid());
                        }
                    }
                });

                // Builds "nickname:content", the same as the plain chat row.
                sb.append(bean.getNickName());
                sb.append(":");

                sb.append(bean.getContent());


                msgHolder.item_vip_tag.setVisibility(View.GONE);


                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {//如果是天使标签

                    msgHolder.item_icon_angel.setVisibility(View.VISIBLE);

                    switch (bean.getAngelLevel()) {

                        case "1":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel3, msgHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel2, msgHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.mipmap.ic_angel1, msgHolder.item_icon_angel, false);
                            break;

                        default:
                            msgHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    msgHolder.item_icon_angel.setVisibility(View.GONE);
                }

                // Here the VIP field is always non-empty, because that is how code 22 is chosen;
                // only a raw type 22 message could arrive without one.
                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是VIP 标签

                    switch (bean.getVipType()) {

                        case "vip3":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_3, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_3, msgHolder.item_vip_tag, false);
                            break;

                        case "vip7":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_7, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, msgHolder.item_vip_tag, false);
                            break;

                        case "vip30":
                            ImageUtil.showImg(mContext, R.mipmap.header_vip_30, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, msgHolder.item_vip_tag, false);
                            break;

                    }
                }

                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtil.showEffectImg(mContext, headPic, msgHolder.item_icon_avatar, false);

                }

                //vip身份标识 头像框
                msgHolder.item_icon_tag.setVisibility(View.GONE);
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                msgHolder.item_icon_avatar.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(bean.getVipType())) {//如果是vip，展示标签
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {//如果是头像框，展示
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                //显示情侣/守护标题
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);

                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));

                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {

                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);

                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }

                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                }


                // Same boundary as the plain chat row: nickname length plus one for the colon.
                int end = 1;
                if (FormatUtil.isNotEmpty(bean.getNickName())) {

                    end += bean.getNickName().length();
                }

                //如果是自己，黄色高亮显示
                if (FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(Preference.getString(mContext, "userId"))) {
                    // Current-user check as in the plain chat row: a uid matching the stored
                    // "userId" gives yellow, anything else gives white.
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, Color.YELLOW);
                } else {
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, sb.toString(), end, Color.WHITE);
                }

                break;
            }
        }
    }

    /**
     * Returns 0 while the list is null, so the adapter can exist before any data arrives or after
     * setData(null).
     */
    @Override
    public int getItemCount() {

        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder for codes 1 and 6. It keeps only the item_title text view.
     */
    static class TipHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private TipHolder(View view) {
            super(view);

            item_title = (TextView) view.findViewById(R.id.item_title);

        }
    }

    /**
     * Holder for codes 2 and 22. Both layouts must contain every id looked up here, because the
     * bind uses each field without a null check.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {

        ImageView item_icon_angel;
        ImageView item_icon_avatar;
        TextView item_title_ql;
        View layout_title_container_ql;
        ImageView item_icon;
        ImageView item_vip_tag;
        TextView item_title;
        TextView item_time;
        TextView item_title_sub;
        View item_icon_sub;
        View layout_title_container;
        ImageView item_icon_tag;

        private MsgHolder(View view) {
            super(view);

            item_icon_angel = (ImageView) view.findViewById(R.id.item_icon_angel);
            item_icon_avatar = (ImageView) view.findViewById(R.id.item_icon_avatar);
            item_title_ql = (TextView) view.findViewById(R.id.item_title_ql);
            layout_title_container_ql = view.findViewById(R.id.layout_title_container_ql);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_vip_tag = (ImageView) view.findViewById(R.id.item_vip_tag);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_time = (TextView) view.findViewById(R.id.item_time);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);

            item_icon_sub = view.findViewById(R.id.item_icon_sub);
            layout_title_container = view.findViewById(R.id.layout_title_container);
            item_icon_tag = (ImageView) view.findViewById(R.id.item_icon_tag);

        }
    }

    /**
     * Holder for code 4, code 7 and every code not listed. It has the same badge and title views
     * as MsgHolder but no time label.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_icon_avatar;
        ImageView item_icon_angel;

        View layout_title_container_ql;
        View layout_title_container;
        View item_icon_sub;

        TextView item_title_ql;
        ImageView item_vip_tag;
        TextView item_title;
        ImageView item_icon_tag;
        TextView item_title_sub;


        private EnterHolder(View view) {
            super(view);

            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_icon_avatar = (ImageView) view.findViewById(R.id.item_icon_avatar);
            item_icon_angel = (ImageView) view.findViewById(R.id.item_icon_angel);

            layout_title_container_ql = view.findViewById(R.id.layout_title_container_ql);
            layout_title_container = view.findViewById(R.id.layout_title_container);
            item_icon_sub = view.findViewById(R.id.item_icon_sub);

            item_title_ql = (TextView) view.findViewById(R.id.item_title_ql);
            item_vip_tag = (ImageView) view.findViewById(R.id.item_vip_tag);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_icon_tag = (ImageView) view.findViewById(R.id.item_icon_tag);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);

        }
    }

    /**
     * Holder for code 3. Its bind fills the two avatars, the two names, the gift icon and the gift
     * label.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        View item_icon_tag;
        View item_icon_tag2;
        private GiftHolder(View view) {
            super(view);

            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);
            item_icon_sub = (ImageView) view.findViewById(R.id.item_icon_sub);
            item_icon_gift = (ImageView) view.findViewById(R.id.item_icon_gift);
            item_title_gift = (TextView) view.findViewById(R.id.item_title_gift);
            item_icon_tag = view.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = view.findViewById(R.id.item_icon_tag2);

        }
    }

    /**
     * Holder for code 5, using the same ids as GiftHolder. Its bind sets both avatars, both names
     * and the text in item_title_gift.
     */
    static class HeartHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        View item_icon_tag;
        View item_icon_tag2;
        private HeartHolder(View view) {
            super(view);

            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);
            item_icon_sub = (ImageView) view.findViewById(R.id.item_icon_sub);
            item_icon_gift = (ImageView) view.findViewById(R.id.item_icon_gift);
            item_title_gift = (TextView) view.findViewById(R.id.item_title_gift);
            item_icon_tag = view.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = view.findViewById(R.id.item_icon_tag2);

        }
    }
}
