/*
 * Renders a list of ChatMessage objects as RecyclerView rows, using five holder classes over six
 * item layouts. getItemViewType returns each message's type unchanged, onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder switches on the same value again and casts the
 * holder, so the two switches must stay in step. Binding fills avatars, gift and amount lines, VIP
 * badges, avatar frames, angel badges and lover or guardian titles from the message's fields.
 * Avatar taps go to the shared OnItemChildClickHandler with the row position and a user id.
 * setData replaces the whole backing list and triggers a full rebind.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * Holds no per-row state; everything shown is recomputed from the ChatMessage at bind time.
 * Holders are reused across rows, so each bind must overwrite every view a previous row may have
 * changed, which is why each branch below sets visibility both ways.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and never copied, both here and in setData. getItemCount treats null as an
     * empty list. Edits made to this list elsewhere are not announced to the RecyclerView by this
     * class.
     */
    private ArrayList<ChatMessage> mList;
    /**
     * Used to inflate every layout, to read colour resources and as the first argument of each
     * ImageUtil.showImg call.
     */
    private Context mContext;
    /**
     * May be null. Every click listener checks it before calling, so a null handler makes avatar
     * taps do nothing.
     */
    private OnItemChildClickHandler itemChildClickHandler;

    /**
     * Stores the three arguments unchanged. The list may be null here and be supplied later
     * through setData.
     */
    public ChatMessageAdapter(Context context, ArrayList<ChatMessage> list, OnItemChildClickHandler itemClickHandler) {
        mList = list;
        mContext = context;
        itemChildClickHandler = itemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 6 both build a TipHolder, but over different layouts: the tip layout for 1
        // and item_jd_gift for 6. Type 2 builds a MsgHolder, 3 a GiftHolder and 5 a HeartHolder.
        // Every other value, including 0 or a negative number, falls through to an EnterHolder.
        // onBindViewHolder's casts rely on this mapping, so a new type has to be added to both
        // switches.
        switch (viewType) {
            case 1:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip, parent, false));
            case 2:
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg, parent, false));
            case 3:
                return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_gift, parent, false));
            case 5:
                return new HeartHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_heart, parent, false));
            case 6:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jd_gift, parent, false));
            default:
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter, parent, false));
        }
    }

    public void setData(ArrayList<ChatMessage> list) {
        mList = list;
        // Rebinds every visible row at once. Passing null leaves the adapter reporting zero rows
        // through getItemCount.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount, so the null-list guard there
        // also protects this lookup.
        return mList.get(position).getMessageType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // bean and position are captured by the click listeners created below, so each listener
        // reports the row and user as they were at this bind.
        ChatMessage bean = mList.get(position);
        // Only the chat and enter cases append to this builder, to assemble their display line.
        // The other cases leave it empty.
        StringBuilder builder = new StringBuilder();
        // Recomputes the type from the same list entry, so each case's cast matches the holder
        // that onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            // Type 1 rows keep the tip layout's own content, and no message field is bound.
            case 1:
                break;
            case 5:
                // Heart rows show the sender and receiver avatars, both names and an amount line.
                // item_icon_gift is found by the holder but left untouched here.
                HeartHolder heartHolder = (HeartHolder) holder;
                // This avatar rule repeats in every case that shows an avatar. A value starting
                // with "http" is loaded as a full URL, and any other non-empty value is appended
                // to the fixed avatar base URL. An empty value falls back to a bundled drawable
                // chosen by gender.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getAvatar(), heartHolder.item_icon, true);
                    }
                } else {//默认头像
                    // Gender 2 selects the girl default, and any other value, including 0 or an
                    // unset one, selects the boy default.
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, heartHolder.item_icon, true);
                    }
                }
                // Both tag views are shown only while the current epoch-millisecond clock lies
                // strictly between the two fixed bounds. Outside that window, and exactly at
                // either bound, they are set GONE, which also clears a visibility left by a
                // recycled holder.
                if (System.currentTimeMillis() > 1569859200000L && System.currentTimeMillis() < 1570723200000L) {
                    heartHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    heartHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                } else {
                    heartHolder.item_icon_tag.setVisibility(View.GONE);
                    heartHolder.item_icon_tag2.setVisibility(View.GONE);
                }
                // The receiver avatar follows the same http, base-path and gender-fallback rule,
                // but reads the receiver's own avatar and gender fields.
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    }
                } else {//默认头像
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, heartHolder.item_icon_sub, true);
                    }
                }
                // Listeners are reassigned on every bind, so a recycled holder never reports the
                // previous row's user. The sender icon reports getUid and the receiver icon
                // reports getReceiverId.
                heartHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                heartHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                // Each name goes through FormatUtil.subString with a limit of 4 before it is
                // displayed.
                heartHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 4));
                // Gender 2 colours a title with color_msg_gift, and any other value uses
                // color_msg_foreground. The sender and receiver titles are coloured independently
                // by their own gender fields.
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
                heartHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 4));
                // The amount is inserted as text through %s, so an amount of "5" produces
                // "，两人爱心+5".
                heartHolder.item_title_gift.setText(String.format("，两人爱心+%s", bean.getGiftAmount()));
                break;
            case 3:
                // Gift rows repeat the heart row's avatar, time-window tag, click, name and colour
                // handling, and add a gift image and a name-and-count line.
                GiftHolder giftHolder = (GiftHolder) holder;
                // This is the same http, base-path and gender-fallback avatar rule as in the heart
                // case.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getAvatar(), giftHolder.item_icon, true);
                    }
                } else {//默认头像
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon, true);
                    }
                }
                // This is the same fixed epoch-millisecond window as in the heart case, so the two
                // bounds appear twice and both copies must match.
                if (System.currentTimeMillis() > 1569859200000L && System.currentTimeMillis() < 1570723200000L) {
                    giftHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    giftHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                } else {
                    giftHolder.item_icon_tag.setVisibility(View.GONE);
                    giftHolder.item_icon_tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    }
                } else {//默认头像
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon_sub, true);
                    }
                }
                // Same click wiring as heart rows: the sender icon reports getUid and the receiver
                // icon reports getReceiverId.
                giftHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                giftHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                giftHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 4));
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
                giftHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 4));
                // The gift icon value is always appended to the fixed gift image base URL, with no
                // http check as there is for avatars.
                ImageUtil.showImg(mContext, "https://cdn.app.example/pic/xqgift/" + bean.getGiftIcon(), giftHolder.item_icon_gift, true);
                String giftName = bean.getGiftName();
                String giftAmount = bean.getGiftAmount();
                // Plain concatenation: gift name "Rose" with amount "3" shows "Rosex3".
                giftHolder.item_title_gift.setText(giftName + "x" + giftAmount);
                break;
            case 6:
                ((TipHolder) holder).item_title.setText(bean.getContent());
                break;
            case 2:
                // Chat rows show an optional time line, the avatar, an angel badge, VIP and frame
                // decorations, a lover or guardian title and the combined "name:content" line.
                MsgHolder msgHolder = (MsgHolder) holder;
                // The time line appears only when the message flags it. Otherwise it is set GONE,
                // so a recycled row does not keep an older timestamp.
                if (bean.isTimeShow()) {
                    msgHolder.item_time.setVisibility(View.VISIBLE);
                    msgHolder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
                } else {
                    msgHolder.item_time.setVisibility(View.GONE);
                }
                // This is the same http, base-path and gender-fallback avatar rule used by the
                // gift and heart rows.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {//默认头像
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, msgHolder.item_icon, true);
                    }
                }

                // Level strings map onto the drawables in reverse order: "1" loads ic_angel3, "2"
                // loads ic_angel2 and "3" loads ic_angel1. Any other non-empty string hides the
                // badge, and so does an empty value.
                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {
                    msgHolder.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel3, msgHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel2, msgHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel1, msgHolder.item_icon_angel, false);
                            break;
                        default:
                            msgHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    msgHolder.item_icon_angel.setVisibility(View.GONE);
                }
                // In chat rows only the sender avatar is clickable. It reports the bound position
                // with getUid.
                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // 添加 vip 标签
                builder.append(bean.getNickName());
                // The builder ends up as nickname, colon, content. For nickname "Ann" and content
                // "hi" it holds "Ann:hi".
                builder.append(":");
                builder.append(bean.getContent());

                // Hidden first, so the VIP and frame branches below decide its final visibility.
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                // Only "vip30", "vip7" and "vip3" load images, each setting both the header tag
                // image and the small VIP badge. Any other string loads nothing into either view.
                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip30":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, msgHolder.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, msgHolder.item_vip_tag, false);
                            break;
                        case "vip3":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_3, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, msgHolder.item_vip_tag, false);
                            break;
                    }
                }
                // 判断年度专属等头像框
                if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                    // Frame types "1" to "3" load their drawables in reverse order ("1" loads
                    // ic_year_head_type3, "3" loads ic_year_head_type1). "4" maps directly, and
                    // "5" picks a girl or boy image by gender 2. The remaining listed values each
                    // load their own drawable, and any unlisted string loads nothing.
                    switch (bean.getHeadType()) {
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, msgHolder.item_icon_avatar, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, msgHolder.item_icon_avatar, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, msgHolder.item_icon_avatar, false);
                            break;
                        case "4":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, msgHolder.item_icon_avatar, false);
                            break;
                        case "5":
                            if (bean.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, msgHolder.item_icon_avatar, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, msgHolder.item_icon_avatar, false);
                            }
                            break;
                        case "6":
                            ImageUtil.showImg(mContext, R.drawable.ic_woman_king, msgHolder.item_icon_avatar, false);
                            break;
                        case "7":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type7, msgHolder.item_icon_avatar, false);
                            break;
                        case "8":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type8, msgHolder.item_icon_avatar, false);
                            break;
                        case "9":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type9, msgHolder.item_icon_avatar, false);
                            break;
                        case "13":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type13, msgHolder.item_icon_avatar, false);
                            break;
                        case "14":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type14, msgHolder.item_icon_avatar, false);
                            break;
                        case "15":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type15, msgHolder.item_icon_avatar, false);
                            break;
                        case "16":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type16, msgHolder.item_icon_avatar, false);
                            break;
                    }
                }
                // 判断logo 显示
                if (FormatUtil.isNotEmpty(bean.getVipType()) && FormatUtil.isNotEmpty(bean.getHeadType())) {
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    switch (bean.getHeadType()) {
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                            msgHolder.item_icon_avatar.setVisibility(View.GONE);
                            msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                            break;
                        case "5":
                            msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                            msgHolder.item_icon_tag.setVisibility(View.GONE);
                            break;
                    }
                } else if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    // vip
                    msgHolder.item_icon_avatar.setVisibility(View.GONE);
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                } else if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                    // 头像框
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    msgHolder.item_icon_tag.setVisibility(View.GONE);
                    msgHolder.item_vip_tag.setVisibility(View.GONE);
                } else {
                    // 都没有
                    msgHolder.item_icon_avatar.setVisibility(View.GONE);
                    msgHolder.item_icon_tag.setVisibility(View.GONE);
                    msgHolder.item_vip_tag.setVisibility(View.GONE);
                }

                // 情侣优先于守护，也可以都没有
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    // A lover name wins over a guardian name. It shows the lover container and
                    // hides both the guardian container and the guardian icon.
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                    // 拼接
                    int length = FormatUtil.isNotEmpty(bean.getNickName()) ? bean.getNickName().length() + 1 : 1;
                    // The length covers the nickname plus the colon after it, so "Ann:hi" gives 4,
                    // spanning "Ann:". When isNotEmpty reports the nickname empty, the value is 1.
                    // The colour passed here is color_msg_foreground.
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    // The lover name is followed by a fixed suffix, so "Bob" shows "Bob的情侣".
                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    // This branch runs only when no lover name is set. The lover container is
                    // hidden and the guardian container is shown.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);

                    // 有头像框时不显示守护图标
                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    // 拼接
                    int length = FormatUtil.isNotEmpty(bean.getNickName()) ? bean.getNickName().length() + 1 : 1;
                    // Uses the same prefix length and colour as the lover branch; only the title
                    // container and its text differ.
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    // The guardian name fills item_title, so "Bob" shows "Bob的守护".
                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    // With neither a lover nor a guardian name, both containers and the guardian
                    // icon are hidden.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                    // 拼接
                    int length = FormatUtil.isNotEmpty(bean.getNickName()) ? 1 + bean.getNickName().length() : 1;
                    // The length is written as 1 + length but gives the same value as the other
                    // branches. The colour is Color.WHITE rather than the resource colour.
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), length, Color.WHITE);
                }
                break;
            default:
                // Handles every type without its own case, which matches the types
                // onCreateViewHolder sends to EnterHolder. Binding follows the chat rows, but the
                // line reads the nickname followed by "进入房间", and there is no time view.
                EnterHolder enterHolder = (EnterHolder) holder;
                // This is the same http, base-path and gender-fallback avatar rule as in the other
                // cases.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getAvatar(), enterHolder.item_icon, true);
                    }
                } else {//默认头像
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, enterHolder.item_icon, true);
                    }
                }

                // As in chat rows, only the sender avatar is clickable, and it reports getUid.
                enterHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // 添加 vip 标签
                builder.append(bean.getNickName());
                // For nickname "Ann" the builder holds "Ann进入房间".
                builder.append("进入房间");
                // Hidden first, so the VIP and frame branches below decide its final visibility.
                enterHolder.item_vip_tag.setVisibility(View.GONE);
                // Uses the same reversed angel mapping as chat rows: "1" loads ic_angel3 and "3"
                // loads ic_angel1.
                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {
                    enterHolder.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel3, enterHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel2, enterHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel1, enterHolder.item_icon_angel, false);
                            break;
                        default:
                            enterHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    enterHolder.item_icon_angel.setVisibility(View.GONE);
                }

                // Same VIP rule as chat rows: only "vip30", "vip7" and "vip3" load the header tag
                // and the badge.
                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip30":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, enterHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, enterHolder.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, enterHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, enterHolder.item_vip_tag, false);
                            break;
                        case "vip3":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_3, enterHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, enterHolder.item_vip_tag, false);
                            break;
                    }
                }
                // 判断年度专属等头像框
                if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                    // Duplicates the chat row's frame table entry for entry. Both tables have to
                    // be edited together to keep enter and chat rows consistent.
                    switch (bean.getHeadType()) {
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, enterHolder.item_icon_avatar, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, enterHolder.item_icon_avatar, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, enterHolder.item_icon_avatar, false);
                            break;
                        case "4":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, enterHolder.item_icon_avatar, false);
                            break;
                        case "5":
                            if (bean.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, enterHolder.item_icon_avatar, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, enterHolder.item_icon_avatar, false);
                            }
                            break;
                        case "6":
                            ImageUtil.showImg(mContext, R.drawable.ic_woman_king, enterHolder.item_icon_avatar, false);
                            break;
                        case "7":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type7, enterHolder.item_icon_avatar, false);
                            break;
                        case "8":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type8, enterHolder.item_icon_avatar, false);
                            break;
                        case "9":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type9, enterHolder.item_icon_avatar, false);
                            break;
                        case "13":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type13, enterHolder.item_icon_avatar, false);
                            break;
                        case "14":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type14, enterHolder.item_icon_avatar, false);
                            break;
                        case "15":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type15, enterHolder.item_icon_avatar, false);
                            break;
                        case "16":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type16, enterHolder.item_icon_avatar, false);
                            break;
                    }
                }

                // Same four-case visibility decision as chat rows, applied to the enter holder's
                // views.
                if (FormatUtil.isNotEmpty(bean.getVipType()) && FormatUtil.isNotEmpty(bean.getHeadType())) {
                    enterHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    switch (bean.getHeadType()) {
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                            enterHolder.item_icon_avatar.setVisibility(View.GONE);
                            enterHolder.item_icon_tag.setVisibility(View.VISIBLE);
                            break;
                        case "5":
                            enterHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                            enterHolder.item_icon_tag.setVisibility(View.GONE);
                            break;
                    }
                } else if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    // vip
                    enterHolder.item_icon_avatar.setVisibility(View.GONE);
                    enterHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    enterHolder.item_vip_tag.setVisibility(View.VISIBLE);
                } else if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                    // 头像框
                    enterHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    enterHolder.item_icon_tag.setVisibility(View.GONE);
                    enterHolder.item_vip_tag.setVisibility(View.GONE);
                } else {
                    // 都没有
                    enterHolder.item_icon_avatar.setVisibility(View.GONE);
                    enterHolder.item_icon_tag.setVisibility(View.GONE);
                    enterHolder.item_vip_tag.setVisibility(View.GONE);
                }

                // 情侣优先于守护，也可以都没有
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    // The lover name wins over a guardian name, exactly as in chat rows.
                    enterHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    // 拼接
                    int length = FormatUtil.isNotEmpty(bean.getNickName()) ? bean.getNickName().length() + 1 : 1;
                    // The length counts the nickname plus one, so "Ann进入房间" gives 4, spanning
                    // "Ann" and the first character of the suffix.
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    enterHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.VISIBLE);

                    // 有头像框时不显示守护图标
                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        enterHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        enterHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    // 拼接
                    int length = FormatUtil.isNotEmpty(bean.getNickName()) ? bean.getNickName().length() + 1 : 1;
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    // The guardian name fills item_title, so "Bob" shows "Bob的守护".
                    enterHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    // 拼接
                    int length = FormatUtil.isNotEmpty(bean.getNickName()) ? 1 + bean.getNickName().length() : 1;
                    // With no title, the line's colour argument is Color.WHITE, matching the chat
                    // row's fallback.
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), length, Color.WHITE);
                }

                // 拼接
                enterHolder.item_title_sub.setText(builder.toString());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never requests types or bindings before a
        // list exists.
        return (mList == null) ? 0 : mList.size();
    }

    /**
     * Only the title view is looked up. The holder is shared by type 1 and type 6, so both layouts
     * are searched for the item_title id.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        /**
         * The constructor is private yet callable from onCreateViewHolder, because Java lets an
         * outer class reach private members of its nested classes.
         */
        private TipHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Looks up every id once at creation, so binding works through direct references. The two
     * containers and item_icon_sub are typed View because binding only changes their visibility.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_tag, item_vip_tag, item_icon_avatar, item_icon_angel;
        TextView item_title, item_time, item_title_sub, item_title_ql;
        View layout_title_container, layout_title_container_ql, item_icon_sub;

        private MsgHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_time = itemView.findViewById(R.id.item_time);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
        }
    }

    /**
     * Uses the same ids as MsgHolder except item_time, since enter rows have no time line.
     * item_title holds the guardian title and item_title_ql holds the lover title.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_avatar, item_icon_tag, item_vip_tag, item_icon_angel;
        TextView item_title, item_title_sub, item_title_ql;
        View layout_title_container, layout_title_container_ql, item_icon_sub;

        private EnterHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
        }
    }

    /**
     * item_icon_tag and item_icon_tag2 are typed View because binding only toggles their
     * visibility within the fixed time window.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_sub, item_icon_gift;
        TextView item_title, item_title_sub, item_title_gift;
        View item_icon_tag, item_icon_tag2;

        private GiftHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_gift = itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
        }
    }

    /**
     * Has the same fields and ids as GiftHolder. onBindViewHolder fills all of them except
     * item_icon_gift.
     */
    static class HeartHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_sub, item_icon_gift;
        TextView item_title, item_title_sub, item_title_gift;
        View item_icon_tag, item_icon_tag2;

        private HeartHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_gift = itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
        }
    }
}
