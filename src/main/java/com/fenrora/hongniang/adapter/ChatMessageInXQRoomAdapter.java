/*
 * Renders a room's chat feed in a RecyclerView, turning each ChatMessage into one of five row
 * layouts: tip, chat message, gift, heart, or room-entry notice. getItemViewType maps the message
 * type, plus whether a VIP type is present, to a view-type code. onCreateViewHolder inflates the
 * layout for that code, and onBindViewHolder fills the matching holder. In chat and entry rows,
 * the avatar, angel badge, VIP badges, head decoration and lover/guard title are set afresh on
 * every bind. Avatar taps go to the optional OnItemChildClickHandler with the row position and a
 * user id.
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
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 房间聊天列表
 */
public class ChatMessageInXQRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, held by reference and swapped by setData; getItemCount treats null as an empty
     * feed, but the other methods index into it directly.
     */
    private ArrayList<ChatMessage> mList;
    private Context mContext;

    private static final String TAG = "ChatMessageNewAdapter";

    /**
     * Optional click callback; every listener checks it for null before calling it, so passing
     * null only turns avatar taps into no-ops.
     */
    private OnItemChildClickHandler itemChildClickHandler;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * only after a notify call on this adapter.
     */
    public ChatMessageInXQRoomAdapter(Context context, ArrayList<ChatMessage> list, OnItemChildClickHandler itemChildClickHandler) {
        mList = list;
        mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    /**
     * Inflates a layout for the code from getItemViewType: 1 and 6 both use TipHolder, 2 and 22
     * use MsgHolder with plain or VIP layouts, 3 is GiftHolder, 5 is HeartHolder, and 7 and every
     * other code fall through to EnterHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip_new, viewGroup, false));
            case 2: //聊天消息

                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg_new, viewGroup, false));
            case 3: //送礼物
                return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_gift_new, viewGroup, false));
            case 5: //爱心
                return new HeartHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_heart, viewGroup, false));
            // Code 22 is produced only by getItemViewType for a type-2 message carrying a vipType,
            // e.g. type 2 with "vip7" gets the msg_new2 layout.
            case 22: //vip聊天消息
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg_new2, viewGroup, false));

            // Type 6 reuses TipHolder, which looks up only item_title, so the jd_gift layout must
            // contain a view with that id for the bind step to work.
            case 6:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jd_gift_new, viewGroup, false));

            case 7: //vip用户进入房间
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new2, viewGroup, false));
            // Reached for code 4 and any unlisted message type, so these rows all get the non-VIP
            // entry layout and are bound by the default branch of onBindViewHolder.
            default://用户进入房间
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new, viewGroup, false));

        }
    }


    /**
     * Replaces the whole list and redraws every row; there is no per-item diff, so scroll-anchored
     * animations are not produced.
     */
    public void setData(ArrayList<ChatMessage> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Passes types 1, 3, 4, 5 and 6 through unchanged. Type 2 becomes 22 when vipType is
     * non-empty. Any other type becomes 7 when vipType is non-empty and otherwise keeps its own
     * number, which onCreateViewHolder then routes to the default entry layout.
     */
    @Override
    public int getItemViewType(int position) {
        switch (mList.get(position).getMessageType()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                return mList.get(position).getMessageType();
            case 2:
                // A type-2 message with any non-empty vipType string, even one not matched by the
                // badge switch below, selects the VIP chat layout.
                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {

                    return 22;
                } else {
                    return mList.get(position).getMessageType();
                }
            // Covers entry-style messages; a non-VIP message whose raw type is itself 7 or 22 is
            // returned unchanged and therefore also gets those layouts.
            default:
                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {
                    return 7;
                } else {
                    return mList.get(position).getMessageType();
                }
        }
    }

    /**
     * Recomputes the view type from the list instead of reading it from the holder, and casts the
     * holder to the class chosen for that type. The list must not change between creation and
     * binding without a notify call, or the cast can fail. Each branch resets visibilities,
     * because holders are recycled between rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Collects the row's display text for the chat and entry branches; the gift, heart and tip
        // branches leave it unused.
        StringBuilder builder = new StringBuilder();
        final ChatMessage bean = mList.get(position);
        switch (getItemViewType(position)) {
            // Tip rows of type 1 bind nothing, so they show whatever text the inflated tip layout
            // already holds.
            case 1:

                break;
            case 6:
                TipHolder tipHolder6 = (TipHolder) viewHolder;
                tipHolder6.item_title.setText(bean.getContent());
                break;
            case 2:
            case 22:

                // Chat row: optional timestamp, avatar, nickname-prefixed text, and a stack of
                // badges whose visibility is settled only after all the images are loaded.
                final MsgHolder msgHolder = (MsgHolder) viewHolder;
                // When isTimeShow is false the time view is set to GONE, so a recycled holder does
                // not keep the previous row's timestamp.
                if (bean.isTimeShow()) {
                    msgHolder.item_time.setVisibility(View.VISIBLE);
                    msgHolder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
                } else {
                    msgHolder.item_time.setVisibility(View.GONE);
                }
                // Avatar values starting with "http" are used as full URLs; any other non-empty
                // value is treated as a file name and appended to the CDN avatar base path.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {
                    // With no avatar, gender code 2 picks the default_girl drawable, and every
                    // other value, including unset ones, picks default_boy.
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, msgHolder.item_icon, true);
                    }
                }
                // The listener captures the position and message at bind time, so a tap reports
                // the uid of the message that was bound here.
                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // Builds "nickname:content". A null nickname is appended by StringBuilder as the
                // text "null", while spankLengh below stays 1.
                builder.append(bean.getNickName());
                builder.append(":");
                builder.append(bean.getContent());


                // This early hide is overridden by the visibility block further down; the images
                // are loaded first and the views are shown or hidden afterwards.
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                // Angel level strings map in reverse order to the drawables: "1" uses ic_angel3
                // and "3" uses ic_angel1. Any other non-empty value hides the badge.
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


                //vip类型: vip30, vip7, vip3
                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    // Each VIP type sets two images at once, a header frame on item_icon_tag and a
                    // label on item_vip_tag. An unmatched string loads neither.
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

                //头像装饰: 优先按headId取商城图片, 否则按headType
                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    // A head id other than "2005" is looked up as a shop item in the app's data,
                    // and its "pic" field is appended to the effect CDN path. optString returns an
                    // empty string when "pic" is missing, which yields the bare base path.
                    JSONObject item = DataUtil.getShopBean(mContext, bean.getHeadId());
                    String name = item.optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + name, msgHolder.item_icon_avatar, false);

                } else if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                    // Used only when there is no usable headId. The year drawables are mapped in
                    // reverse for "1" and "3", and values with no case leave the previous image in
                    // place.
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
                            // Head type "5" is the only case that depends on gender: code 2
                            // selects ic_qrj_girl and every other value selects ic_qrj_boy.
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

                // All three decoration views are hidden first and then shown again based only on
                // whether the fields are non-empty, which keeps recycled rows from inheriting
                // another row's badges.
                msgHolder.item_icon_tag.setVisibility(View.GONE);
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                msgHolder.item_icon_avatar.setVisibility(View.GONE);


                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                // The head decoration is shown when either headId or headType is present; this
                // mirrors the condition the image loading above depends on.
                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // A lover name takes priority over a guard name; only one title container is
                // visible at a time, and both are hidden when neither name is set.
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);

                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    // The guard title shows the item_icon_sub icon only when there is no headType,
                    // so the two decorations do not appear together.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);

                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    // With no lover or guard name, both title containers and the sub icon are
                    // hidden, so the row shows only the avatar and message text.
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                }


                // Span length is the nickname length plus 1 for the separator. For nickname "Amy"
                // it is 4, covering "Amy:" in "Amy:hello". An empty or null nickname leaves it at
                // 1.
                int spankLengh = 1;
                if (FormatUtil.isNotEmpty(bean.getNickName())) {
                    spankLengh += bean.getNickName().length();
                }
                // Messages whose uid equals the stored "userId" preference get Color.YELLOW for
                // the span, and all others get white; a null uid skips the comparison.
                if (FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(Preference.getString(mContext, "userId"))) {
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), spankLengh, Color.YELLOW);
                } else {
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), spankLengh, Color.WHITE);
                }
                break;
            case 3:
                // Gift row: sender and receiver avatars, each tappable with its own id, their
                // names coloured by gender, and the gift icon with its name and amount.
                final GiftHolder giftHolder = (GiftHolder) viewHolder;

                // Same avatar rule as chat rows: URLs starting with "http" are used as-is, and
                // bare names are put after the CDN avatar path.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), giftHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon, true);
                    }
                }

                // Both tag views are shown only while the current time lies strictly between the
                // two fixed millisecond bounds; outside that window they are hidden.
                if (System.currentTimeMillis() > 156985920000L && System.currentTimeMillis() < 1570723200000L) {
                    giftHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    giftHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                } else {
                    giftHolder.item_icon_tag.setVisibility(View.GONE);
                    giftHolder.item_icon_tag2.setVisibility(View.GONE);
                }
                // The receiver avatar follows the sender's rule but reads receiverAvatar and
                // receiverGender, and it fills item_icon_sub.
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon_sub, true);
                    }
                }
                // The sender avatar reports the sender uid, while the receiver avatar below
                // reports receiverId, so one row yields two different ids depending on which image
                // is tapped.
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

                // Names go through FormatUtil.subString with argument 2 here, while heart rows
                // pass 4 for the same fields.
                giftHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 2));

                // Gender code 2 uses color_msg_gift for the name text and all other values use
                // color_msg_foreground; the receiver name follows the same rule with
                // receiverGender.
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
                giftHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 2));

                // The gift icon value is always appended to the gift CDN path, without the "http"
                // check used for avatars.
                ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + bean.getGiftIcon(), giftHolder.item_icon_gift, true);

                String giftName = bean.getGiftName();

                String giftCount = bean.getGiftAmount();
                // Concatenates name, the letter x and the amount, e.g. name "Rose" with amount "3"
                // gives "Rosex3"; a null part appears as the text "null".
                giftHolder.item_title_gift.setText(giftName + "x" + giftCount);


                break;

            case 5:
                // Heart row: same avatar, tag and click wiring as the gift row, but with no gift
                // image, and the text line reports the heart amount.
                final HeartHolder heartHolder = (HeartHolder) viewHolder;

                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), heartHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, heartHolder.item_icon, true);
                    }
                }

                // Uses the same two millisecond bounds as the gift row to decide whether both tag
                // views are shown.
                if (System.currentTimeMillis() > 156985920000L && System.currentTimeMillis() < 1570723200000L) {
                    heartHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    heartHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                } else {
                    heartHolder.item_icon_tag.setVisibility(View.GONE);
                    heartHolder.item_icon_tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, heartHolder.item_icon_sub, true);
                    }
                }
                heartHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // Tapping the receiver avatar reports receiverId, matching the gift row's
                // behaviour.
                heartHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });

                // Passes 4 to subString for both names, compared with 2 in gift rows.
                heartHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 4));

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

                String giftCount2 = bean.getGiftAmount();
                // The amount is inserted into a fixed format string through %s, so a null amount
                // prints as "null".
                heartHolder.item_title_gift.setText(String.format("，两人爱心+%s", giftCount2));

                break;

            default:

                // Entry row, used for view type 4, type 7 and any unlisted type. It mirrors the
                // chat row's avatar, badges and decoration, but its text is the nickname followed
                // by a fixed suffix, and it has no timestamp.
                final EnterHolder enterHolder = (EnterHolder) viewHolder;

                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), enterHolder.item_icon, true);
                    }


                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, enterHolder.item_icon, true);
                    }
                }

                enterHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // Builds nickname plus the fixed entry suffix; the resulting text is both passed
                // to setSpanColor and set directly at the end of the branch.
                builder.append(bean.getNickName());
                builder.append("进入房间");


                // As in the chat branch, this hide is followed by image loading and a final
                // visibility pass that decides which badges appear.
                enterHolder.item_vip_tag.setVisibility(View.GONE);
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

                //vip类型: vip30, vip7, vip3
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

                //头像装饰: 优先按headId取商城图片, 否则按headType
                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    // Same shop lookup as the chat row: a head id other than "2005" becomes the
                    // item's "pic" file name on the effect CDN path.
                    JSONObject item = DataUtil.getShopBean(mContext, bean.getHeadId());
                    String name = item.optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + name, enterHolder.item_icon_avatar, false);

                } else if (FormatUtil.isNotEmpty(bean.getHeadType())) {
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

                // Resets all three decoration views before showing them again by field presence,
                // so recycled entry rows start clean.
                enterHolder.item_icon_tag.setVisibility(View.GONE);
                enterHolder.item_vip_tag.setVisibility(View.GONE);
                enterHolder.item_icon_avatar.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    enterHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    enterHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {
                    enterHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // Reuses the variable declared in the chat case, since all switch cases share one
                // scope. It is reset to 1 and then grows by the nickname length, e.g. "Amy" gives
                // 4.
                spankLengh = 1;
                if (FormatUtil.isNotEmpty(bean.getNickName())) {
                    spankLengh += bean.getNickName().length();
                }

                // A lover or guard title uses color_msg_foreground for the name span, while a row
                // with neither title uses white, unlike chat rows, which colour by uid.
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);

                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), spankLengh, mContext.getResources().getColor(R.color.color_msg_foreground));
                    enterHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.VISIBLE);

                    // Matching the chat row, the guard's sub icon is shown only when headType is
                    // empty.
                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        enterHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        enterHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), spankLengh, mContext.getResources().getColor(R.color.color_msg_foreground));
                    enterHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    // With no lover or guard title, both containers and the sub icon are hidden
                    // and the span colour is plain white.
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), spankLengh, Color.WHITE);
                }

                // Sets the built entry text on item_title_sub after the setSpanColor call in
                // whichever title branch ran.
                enterHolder.item_title_sub.setText(builder.toString());
                break;
        }


    }


    /**
     * Returns 0 for a null list, so the adapter can be attached before any data arrives.
     */
    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();

    }

    /**
     * Holds the chat row views, including item_time, which only chat rows use. Views are found
     * once per holder and reused across binds.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        ImageView item_icon_angel;//天使标签
        ImageView item_icon_avatar;//头像装饰标签
        TextView item_title_ql;//情侣标签
        View layout_title_container_ql;//情侣标签
        ImageView item_icon;
        ImageView item_vip_tag;
        TextView item_title;
        TextView item_time;
        TextView item_title_sub;
        View item_icon_sub;
        View layout_title_container;
        ImageView item_icon_tag;

        /**
         * Looks up every child by id once; an id missing from a layout leaves that field null, as
         * findViewById returns null when nothing matches.
         */
        private MsgHolder(View itemView) {
            super(itemView);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }


    /**
     * Same views as MsgHolder minus the timestamp, used for both entry layouts and every type
     * routed to the default branch.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {
        ImageView item_icon_angel;//天使标签
        ImageView item_icon_avatar;//头像装饰标签
        TextView item_title_ql;//情侣标签
        View layout_title_container_ql;//情侣标签
        ImageView item_icon;
        ImageView item_vip_tag;
        TextView item_title;
        TextView item_title_sub;
        View item_icon_sub;
        View layout_title_container;
        ImageView item_icon_tag;

        /**
         * Resolves the entry row's avatar, badge and title views from whichever of the two entry
         * layouts was inflated.
         */
        private EnterHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }

    /**
     * Holds sender and receiver avatars and names, the gift icon and caption, and the two
     * time-window tag views.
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

        /**
         * Both tag views are plain Views because the binder only toggles their visibility.
         */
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
     * Same fields as GiftHolder. Heart binding fills every one of them except item_icon_gift.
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

        /**
         * Resolves the heart layout's views by the same ids as the gift layout, so both layouts
         * must define them.
         */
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

    /**
     * Minimal holder with a single text view, shared by the type-1 tip layout and the type-6
     * layout.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private TipHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }


}
