/*
 * Renders a list of ChatMessage items as RecyclerView rows of four kinds: tip rows, gift rows,
 * chat rows and entry rows. getItemViewType turns each message's type into a view type, and for
 * type 2 and any unlisted type it also checks whether a VIP type is present. onCreateViewHolder
 * inflates a layout and holder for that view type, and onBindViewHolder works out the same view
 * type again to choose which holder cast and fill-in branch to run. The two switches must stay in
 * step, because a view type created as one holder but bound as another fails the cast. Avatar taps
 * are reported to an optional OnItemChildClickHandler with the row position and a user id.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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

public class ChatMessageNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ChatMessageNewAdapter";
    private Context mContext;
    /**
     * Holds the caller's list by reference, as the constructor and setData assign it without
     * copying. It may be null, and getItemCount then reports zero; getItemViewType and
     * onBindViewHolder read it without a null check, so they only run when the count is above
     * zero.
     */
    private ArrayList<ChatMessage> mList;
    /**
     * May be null; every click listener checks it before calling it.
     */
    private OnItemChildClickHandler itemChildClickHandler;

    /**
     * Keeps the context for inflating layouts, loading images and reading colours, so it must stay
     * valid as long as the adapter is attached.
     */
    public ChatMessageNewAdapter(Context context, ArrayList<ChatMessage> list, OnItemChildClickHandler itemChildClickHandler) {
        mList = list;
        mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must cover every value getItemViewType can return: 1 and 6 become TipHolder with
        // different layouts, 3 becomes GiftHolder, 2 and 22 become MsgHolder, and everything else
        // becomes EnterHolder.
        switch (viewType) {
            case 1: {
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip_new, parent, false));
            }
            case 3: {//送礼
                return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_gift_new, parent, false));
            }
            // Both chat view types share one layout; 22 only marks a chat message that carries a
            // VIP type, and binding treats 2 and 22 the same way.
            case 2:
            case 22: {//弹幕消息
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_in_xq_room, parent, false));
            }
            // Reuses TipHolder because this layout needs only an item_title text view, which
            // binding fills from the message content.
            case 6: {//集点礼物
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jd_gift_new, parent, false));
            }
            // Catches 4, 5 and 7 and any other message type that getItemViewType passes through
            // unchanged, and shows them all as entry rows.
            default: {
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new2, parent, false));
            }
        }
    }

    /**
     * Replaces the list reference and redraws every row. Changes the caller later makes to the
     * same list object show only after another notify call.
     */
    public void setData(ArrayList<ChatMessage> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1, 3, 4, 5 and 6 pass through unchanged. A type 2 message with a non-empty vipType
        // becomes 22, and without one stays 2. Any other type, for example 9, becomes 7 with a
        // non-empty vipType and stays 9 without one; both 7 and 9 end up as EnterHolder rows.
        switch (mList.get(position).getMessageType()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6: {
                return mList.get(position).getMessageType();
            }
            case 2: {
                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {
                    return 22;
                } else {
                    return mList.get(position).getMessageType();
                }
            }
            default: {
                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {
                    return 7;
                } else {
                    return mList.get(position).getMessageType();
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage bean = mList.get(position);
        // The view type is worked out again here instead of read from the holder, so the casts
        // below rely on getItemViewType giving the same answer now as when the holder was created.
        int type = getItemViewType(position);
        switch (type) {
            // Tip rows bind no message data; they show only what their layout inflates.
            case 1:
                break;
            case 3: {//送礼
                GiftHolder holder1 = (GiftHolder) holder;
                // A non-empty avatar starting with "http" is loaded as given, and any other value
                // is appended to the avatar base URL. An empty avatar falls back to a bundled
                // default, default_girl for gender 2 and default_boy for anything else. The
                // receiver's avatar below follows the same rule using its own gender.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), holder1.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder1.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, holder1.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, holder1.item_icon, true);
                    }
                }
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), holder1.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getReceiverAvatar(), holder1.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, holder1.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, holder1.item_icon_sub, true);
                    }
                }
                // Every bind replaces the listener, and each listener keeps the position and bean
                // from the bind that set it. The sender's icon reports getUid and the receiver's
                // icon reports getReceiverId.
                holder1.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                holder1.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });

                // Sender and receiver names go through FormatUtil.subString with 2, while chat and
                // entry rows use 4.
                holder1.item_title.setText(FormatUtil.subString(bean.getNickName(), 2));
                // Gender 2 colours a name with color_msg_gift and any other value with
                // color_msg_foreground, for sender and receiver alike.
                if (bean.getGender() == 2) {
                    holder1.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    holder1.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }

                if (bean.getReceiverGender() == 2) {
                    holder1.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    holder1.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }

                holder1.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 2));
                // Gift icons are always read as a path under the gift base URL, with no full-URL
                // check or empty fallback as avatars have.
                ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + bean.getGiftIcon(), holder1.item_icon_gift, true);

                String name = bean.getGiftName();
                String num = bean.getGiftAmount();
                // Joins name and amount with a literal x, so gift "Rose" with amount "3" reads
                // "Rosex3".
                holder1.item_title_gift.setText(name + "x" + num);
            }
            break;
            case 6: {//集点礼物
                TipHolder holder1 = (TipHolder) holder;
                // Gift-point rows show the raw message content as a single line of text.
                holder1.item_title.setText(bean.getContent());
            }
            break;
            case 2:
            case 22: {//弹幕消息
                MsgHolder holder1 = (MsgHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), holder1.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder1.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, holder1.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, holder1.item_icon, true);
                    }
                }

                // The age label is hidden when empty and shown otherwise. Both branches set
                // visibility because recycled rows would otherwise keep the state of an earlier
                // message.
                holder1.item_name.setText(FormatUtil.subString(bean.getNickName(), 4));
                if (FormatUtil.isNotEmpty(bean.getAge())) {
                    holder1.item_age.setText(bean.getAge());
                    holder1.item_age.setVisibility(View.VISIBLE);
                } else {
                    holder1.item_age.setVisibility(View.GONE);
                }
                // Gender 2 picks ic_tc_nv with background bg_tc_xb2, and anything else picks
                // ic_tc_nan with bg_tc_xb1.
                if (bean.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, holder1.item_sex, false);
                    holder1.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                } else {
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, holder1.item_sex, false);
                    holder1.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                }

                holder1.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // Content is split on the first two occurrences of the colour marker. The limit of
                // -1 keeps empty trailing parts, so "hi#FDF300" gives ["hi", ""] and cons[1]
                // always exists. "a#FDF300b#FDF300c" gives ["a", "b", "c"], and only "a" and the
                // highlighted "b" are shown.
                String content = bean.getContent();
                if (FormatUtil.isNotEmpty(content)) {
                    if (content.contains("#FDF300")) {
                        // the part after the marker is shown highlighted
                        String[] cons = content.split("#FDF300", -1);
                        // Both parts are HTML-encoded before Html.fromHtml runs, so tags or
                        // entities typed into a message stay literal text and only the font tag
                        // added here takes effect.
                        holder1.item_title_sub.setText(Html.fromHtml(String.format("%s<font color='#FDF300'>%s</font>",
                                TextUtils.htmlEncode(cons[0]), TextUtils.htmlEncode(cons[1]))));
                    } else {
                        holder1.item_title_sub.setText(content);
                    }
                } else {
                    // Clears text left over from a recycled row when the message has no content.
                    holder1.item_title_sub.setText("");
                }

                // A lover name takes priority over a guard name, and only one title container is
                // ever visible. "Alice" shows as "Alice的情侣" in the lover container, a guard name
                // shows as "…的守护" in the other container, and with neither both containers are
                // hidden.
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    holder1.layout_title_container_ql.setVisibility(View.VISIBLE);
                    holder1.layout_title_container.setVisibility(View.GONE);
                    holder1.item_title_ql.setText(String.format("%s的情侣", FormatUtil.subString(bean.getLoverName(), 4)));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    holder1.layout_title_container_ql.setVisibility(View.GONE);
                    holder1.layout_title_container.setVisibility(View.VISIBLE);
                    holder1.item_title.setText(String.format("%s的守护", FormatUtil.subString(bean.getGuardName(), 4)));
                } else {
                    holder1.layout_title_container_ql.setVisibility(View.GONE);
                    holder1.layout_title_container.setVisibility(View.GONE);
                }
            }
            break;
            default: {
                // Entry rows fill avatar, name, age, gender badge and title the same way as chat
                // rows, but show no message content.
                EnterHolder holder1 = (EnterHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), holder1.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder1.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, holder1.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, holder1.item_icon, true);
                    }
                }

                holder1.item_name.setText(FormatUtil.subString(bean.getNickName(), 4));
                if (FormatUtil.isNotEmpty(bean.getAge())) {
                    holder1.item_age.setText(bean.getAge());
                    holder1.item_age.setVisibility(View.VISIBLE);
                } else {
                    holder1.item_age.setVisibility(View.GONE);
                }
                if (bean.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, holder1.item_sex, false);
                    holder1.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                } else {
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, holder1.item_sex, false);
                    holder1.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                }

                holder1.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    holder1.layout_title_container_ql.setVisibility(View.VISIBLE);
                    holder1.layout_title_container.setVisibility(View.GONE);
                    holder1.item_title_ql.setText(String.format("%s的情侣", FormatUtil.subString(bean.getLoverName(), 4)));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    holder1.layout_title_container_ql.setVisibility(View.GONE);
                    holder1.layout_title_container.setVisibility(View.VISIBLE);
                    holder1.item_title.setText(String.format("%s的守护", FormatUtil.subString(bean.getGuardName(), 4)));
                } else {
                    holder1.layout_title_container_ql.setVisibility(View.GONE);
                    holder1.layout_title_container.setVisibility(View.GONE);
                }

                // The subtitle is a fixed phrase meaning "entered the room", whatever the message
                // type or content.
                holder1.item_title_sub.setText("进入了房间");
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no view types or bindings.
        return mList == null ? 0 : mList.size();
    }

    //弹幕
    static class MsgHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        ImageView item_icon;
        TextView item_title_ql;
        View layout_title_container_ql;
        TextView item_title;
        TextView item_title_sub;
        View layout_title_container;

        /**
         * Looks up every child view once per inflated row, so binding does not search the view
         * tree each time. These ids come from item_chat_in_xq_room.
         */
        private MsgHolder(View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
        }
    }

    //进入
    static class EnterHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        ImageView item_icon;
        View layout_title_container_ql;
        View layout_title_container;
        TextView item_title_ql;
        TextView item_title;
        TextView item_title_sub;

        /**
         * Looks up the same set of children as MsgHolder, but from the entry layout
         * item_chat_message_enter_new2.
         */
        private EnterHolder(View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_icon = itemView.findViewById(R.id.item_icon);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

    //系统提醒
    static class TipHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        /**
         * Serves both the tip layout and the gift-point layout, so both must contain a view with
         * id item_title.
         */
        private TipHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    //礼物
    static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;

        /**
         * Binds the sender and receiver avatars and names, plus the gift icon and its
         * name-and-amount label, from item_chat_message_gift_new.
         */
        private GiftHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);

            item_icon_gift = itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
        }
    }
}
