/*
 * Binds a list of chat messages to a RecyclerView, choosing a right or left bubble layout for each
 * message and then one of three panels inside it: a card panel for four card message types, a
 * charge panel when the message has a charge type, or a normal panel showing either gift details
 * or plain text. The caller supplies the message list and the gift list. setData replaces the
 * messages and setUserInfo stores a profile, and each forces a full rebind. Taps are reported
 * through five click handlers, each given the bound position. After the panel is chosen, the rest
 * of the row (avatar image, time label, last-row tag) is filled in.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * Uses two view types, and the same type decides both which layout is inflated and which wording
 * the card panel shows.
 */
public class MessageInChatRoomAdapter extends RecyclerView.Adapter<MessageInChatRoomAdapter.MyHolder> {

    private Context mContext;
    /**
     * Handler 1 gets avatar taps. Handlers 2 and 3 get the two action buttons of a pending
     * askCardNormal on a left row. Handler 4 gets the amount tap in charge stage "2" and the
     * confirm tap in stage "3". Handler 5 gets the confirm tap in stage "2".
     */
    private OnItemClickHandler onItemClickHandler,
            onItemClickHandler2,
            onItemClickHandler3,
            onItemClickHandler4,
            onItemClickHandler5;
    private MainPageResponse userInfo;

    /**
     * May be null when passed in; getItemCount then reports zero rows, so no bind method indexes
     * into it.
     */
    private ArrayList<Message> mList;
    /**
     * Searched linearly by gift id in getGiftName and getGiftIcon.
     */
    private ArrayList<Gift> giftList;//礼物列表

    private static final String TAG = "MessageAdapter";

    public MessageInChatRoomAdapter(Context context, ArrayList<Message> list,
                                    ArrayList<Gift> giftList,
                                    OnItemClickHandler onItemClickHandler,
                                    OnItemClickHandler onItemClickHandler2,
                                    OnItemClickHandler onItemClickHandler3,
                                    OnItemClickHandler onItemClickHandler4,
                                    OnItemClickHandler onItemClickHandler5) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
        this.onItemClickHandler4 = onItemClickHandler4;
        this.onItemClickHandler5 = onItemClickHandler5;
        this.giftList = giftList;
    }

    /**
     * Stores the profile and rebinds every row.
     */
    public void setUserInfo(MainPageResponse u) {
        userInfo = u;
        notifyDataSetChanged();
    }

    /**
     * The values only need to differ from each other.
     */
    private static final int TYPE_LEFT = 1001;
    private static final int TYPE_RIGHT = 1002;

    /**
     * Looks up every sub-view of all three panels once per inflated row. Binding touches
     * layout_special, layout_charge and layout_normal on every row, so both item layouts are
     * expected to carry all of these ids.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View item_tag;
        TextView tv_content;
        View layout_gift;
        ImageView item_icon, item_gift_icon;
        TextView item_time, item_gift_detail;

        View layout_normal, layout_special;
        TextView item_title_sub;
        View item_fun_left, item_fun_right;
        TextView tv_status;
        TextView item_title2;

        View layout_charge;
        TextView item_charge_title, item_charge_name,
                item_charge_point, item_charge_heart, item_charge_count;
        View layout_charge_point, layout_charge_heart, layout_charge_end;
        Button item_charge_confirm;
        TextView item_charge_point_end;

        private MyHolder(View itemView) {
            super(itemView);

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
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_RIGHT gets the left layout.
        if (viewType == TYPE_RIGHT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate
                    (R.layout.item_msg_right, parent, false));
        } else {
            return new MyHolder(LayoutInflater.from(mContext).inflate
                    (R.layout.item_msg_left, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A message is a right row only when both otherAvatar and otherNickName are non-empty. For
        // example, a message with otherNickName set but an empty otherAvatar is a left row.
        if (FormatUtil.isNotEmpty(mList.get(position).getOtherAvatar()) &&
                FormatUtil.isNotEmpty(mList.get(position).getOtherNickName())) {
            return TYPE_RIGHT;
        } else {
            return TYPE_LEFT;
        }
    }

    /**
     * Replaces the list reference and rebinds everything; there are no per-item change
     * notifications.
     */
    public void setData(ArrayList<Message> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the name of the first gift with a matching id, or an empty string when none matches,
     * so an unknown gift shows a blank name.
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
     * Same lookup as getGiftName, returning the image value. An unknown id yields an empty string,
     * which is appended to the icon base path unchanged.
     */
    private String getGiftIcon(int giftId) {
        for (int i = 0; i < giftList.size(); i++) {
            if (giftId == giftList.get(i).getId()) {
                return giftList.get(i).getImg();
            }
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        Message message = mList.get(position);
        String avatar;
        // The avatar source follows otherNickName alone, while the view type needs otherAvatar as
        // well. A message with otherNickName set but no otherAvatar therefore binds an empty
        // avatar and falls through to the gender default image below.
        if (FormatUtil.isNotEmpty(message.getOtherNickName())) {
            avatar = message.getOtherAvatar();
        } else {
            avatar = message.getAvatar();
        }

        String nickName = message.getNickName();
        // The listener is set again on every bind, so a recycled holder reports the position it
        // was last bound to.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        String type = message.getType();
        // isNotEmpty is checked first so that a null type never reaches equals. Only these four
        // type strings open the card panel.
        if (FormatUtil.isNotEmpty(type) &&
                (type.equals("sendCardNormal") ||
                        type.equals("askCardNormal") ||
                        type.equals("askCardRefuse") ||
                        type.equals("askCardAgree"))) {
            // All three panels get an explicit visibility on every bind because holders are
            // recycled, and a panel left visible by an earlier message would otherwise still show.
            holder.layout_normal.setVisibility(View.GONE);
            holder.layout_special.setVisibility(View.VISIBLE);
            holder.layout_charge.setVisibility(View.GONE);
            // On left rows each of the four card types sets its own title, subtitle and status.
            if (getItemViewType(position) == TYPE_LEFT) {
                switch (type) {
                    case "sendCardNormal"://开播卡-赠送
                        holder.item_title2.setText("开播卡赠送");
                        holder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", nickName));
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.GONE);
                        break;
                    case "askCardNormal"://开播卡-索要
                        holder.item_title2.setText("开播卡索要");
                        // A non-empty typeStatus means the request is settled and only the status
                        // label shows: "1" gets one status text and any other non-empty value gets
                        // the other. An empty typeStatus shows the two action buttons instead.
                        if (FormatUtil.isNotEmpty(message.getTypeStatus())) {
                            holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，处理完成", nickName));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);
                            holder.tv_status.setVisibility(View.VISIBLE);
                            switch (message.getTypeStatus()) {
                                case "1":
                                    holder.tv_status.setText("已拒绝");
                                    break;
                                default:
                                    holder.tv_status.setText("已同意");
                                    break;
                            }
                        } else {
                            holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，待处理", nickName));
                            // The buttons are made visible here because another type may have
                            // hidden them in this recycled holder.
                            holder.item_fun_left.setVisibility(View.VISIBLE);
                            holder.item_fun_right.setVisibility(View.VISIBLE);
                            holder.tv_status.setVisibility(View.GONE);
                            holder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClickHandler2.onItemClick(position);
                                }
                            });
                            holder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClickHandler3.onItemClick(position);
                                }
                            });
                        }
                        break;
                    case "askCardRefuse"://开播卡-拒绝
                        holder.item_title2.setText("开播卡索要");
                        holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已拒绝", nickName));
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.VISIBLE);
                        holder.tv_status.setText("对方拒绝了你的索要");
                        break;
                    // Reached only by askCardAgree, since the outer condition admits just four
                    // types and the other three have their own cases.
                    default://askCardAgree,开播卡-同意
                        holder.item_title2.setText("开播卡索要");
                        holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已同意", nickName));
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.VISIBLE);
                        holder.tv_status.setText("对方同意了你的索要");
                        break;
                }
            } else {//右边
                // On right rows only sendCardNormal and askCardNormal set texts here.
                switch (type) {
                    case "sendCardNormal":
                        holder.item_title2.setText("开播卡赠送");
                        holder.item_title_sub.setText(String.format("你向好友%s赠送了一张开播卡", nickName));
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
        } else if (FormatUtil.isNotEmpty(message.getChargeType())) {
            holder.layout_normal.setVisibility(View.GONE);
            holder.layout_special.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.VISIBLE);
            // chargeType selects the stage. Stages "2" and "3" are the interactive ones, and "1"
            // and "4" only display text.
            switch (message.getChargeType()) {
                case "1"://玫瑰充值-请求
                    holder.layout_charge_end.setVisibility(View.GONE);
                    holder.item_charge_title.setText("充值玫瑰");
                    holder.item_charge_name.setText(String.format("你向%s发起了玫瑰充值，请等待对方确认", message.getNickName()));
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.GONE);
                    break;
                case "2"://玫瑰充值-选择档位
                    holder.layout_charge_end.setVisibility(View.GONE);
                    holder.item_charge_title.setText("充值玫瑰");
                    holder.item_charge_name.setText(String.format("%s代理向你发起了玫瑰充值，请选择需要的档位", message.getNickName()));
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.VISIBLE);
                    holder.item_charge_confirm.setVisibility(View.VISIBLE);
                    // The amount comes straight from the message as the text of the tappable count
                    // view.
                    holder.item_charge_count.setText(message.getChargeAmount());
                    // An empty lookerId means the stage is still open: "确认" is shown and both
                    // views forward taps to handlers 4 and 5. Otherwise "已确认" is shown and both
                    // listeners are cleared, so a recycled holder cannot fire a callback bound to
                    // another row.
                    if (FormatUtil.isEmpty(message.getLookerId())) {
                        holder.item_charge_confirm.setText("确认");
                        holder.item_charge_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler4.onItemClick(position);
                            }
                        });
                        holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler5.onItemClick(position);
                            }
                        });
                    } else {
                        holder.item_charge_confirm.setText("已确认");
                        holder.item_charge_count.setOnClickListener(null);
                        holder.item_charge_confirm.setOnClickListener(null);
                    }
                    break;
                case "3"://玫瑰充值-对方已确认
                    holder.layout_charge_end.setVisibility(View.GONE);
                    // Point and amount go into the two detail rows, which are shown only in this
                    // stage.
                    holder.item_charge_point.setText(message.getChargePoint());
                    holder.item_charge_heart.setText(message.getChargeAmount());
                    holder.item_charge_title.setText("对方已确认");
                    holder.item_charge_name.setVisibility(View.GONE);
                    holder.layout_charge_point.setVisibility(View.VISIBLE);
                    holder.layout_charge_heart.setVisibility(View.VISIBLE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.VISIBLE);
                    // The check is inverted compared with stage "2" but follows the same rule:
                    // non-empty lookerId means confirmed. Here the confirm tap goes to handler 4,
                    // not handler 5.
                    if (FormatUtil.isNotEmpty(message.getLookerId())) {
                        holder.item_charge_confirm.setText("已确认");//已确认
                        holder.item_charge_confirm.setOnClickListener(null);
                    } else {
                        holder.item_charge_confirm.setText("确认");
                        holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler4.onItemClick(position);
                            }
                        });
                    }
                    break;
                case "4"://玫瑰充值-完成
                    // The final stage shows the end row with the amount and hides every input
                    // view.
                    holder.item_charge_title.setText("已划拨");
                    holder.layout_charge_end.setVisibility(View.VISIBLE);
                    holder.item_charge_point_end.setText(message.getChargeAmount());
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.item_charge_name.setText(String.format("%s已向您的账户划拨玫瑰", message.getNickName()));
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.GONE);
                    break;
            }
        } else {//其它
            holder.layout_normal.setVisibility(View.VISIBLE);
            holder.layout_special.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);

            // Both content views are hidden first, and exactly one is shown again below, depending
            // on whether the message carries a gift.
            holder.layout_gift.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);

            // A gift needs both a non-zero gift id and a non-empty amount. For example, id 5 with
            // amount "" falls through to plain text. Right rows switch between two background
            // drawables for gift and text, while left rows keep the background from their layout.
            if (message.getGiftId() != 0 && FormatUtil.isNotEmpty(message.getGiftAmount())) {
                if (getItemViewType(position) == TYPE_RIGHT) {
                    holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right2);
                }
                holder.layout_gift.setVisibility(View.VISIBLE);
                // The gift name is looked up from giftList, so an id missing from that list leaves
                // a gap in this sentence.
                String detail = String.format("送给你限量版%s*%s，希望你能喜欢",
                        getGiftName(message.getGiftId()),
                        message.getGiftAmount());
                // The colour span starts at index 3, right after the three-character prefix, and
                // ends before the first full-width comma. With gift name "A" and amount "2", the
                // coloured text is "限量版A*2".
                FormatUtil.setSpanColor(holder.item_gift_detail, detail,
                        3, detail.indexOf("，"), Color.parseColor("#FF3366"));
                // The icon URL is a fixed base path followed by the gift's image value.
                ImageUtil.showImg(mContext,
                        "https://cdn.app.example/pic/xqgift/" + getGiftIcon(message.getGiftId()),
                        holder.item_gift_icon, true);
            } else {//其它
                if (getItemViewType(position) == TYPE_RIGHT) {
                    holder.layout_normal.setBackgroundResource(R.drawable.bg_chat_normal_right);
                }
                holder.tv_content.setVisibility(View.VISIBLE);
                String content = message.getContent();
                if (FormatUtil.isNotEmpty(content)) {
                    holder.tv_content.setText(content);
                } else {
                    // A message with no gift and empty content shows this placeholder instead of
                    // an empty bubble.
                    holder.tv_content.setText("{未知的消息类型}");
                }
            }
        }

        // A value starting with "http" is loaded as a full URL; anything else is treated as a path
        // under a fixed avatar base.
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + avatar,
                        holder.item_icon, true);
            }
        } else {
            // With no avatar, gender 2 loads default_girl and any other value loads default_boy.
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        // The time label needs both the timeShow flag and a positive time; a time of 0 hides it
        // even when the flag is set.
        if (message.getTimeShow() && message.getTime() > 0) {
            holder.item_time.setVisibility(View.VISIBLE);
            holder.item_time.setText(FormatUtil.getChatDistance(message.getTime()));
        } else {
            holder.item_time.setVisibility(View.GONE);
        }

        // Only the row at the last position shows item_tag. After new messages arrive, setData's
        // full rebind hides it again on the old last row.
        if (position == mList.size() - 1) {//最后一个
            holder.item_tag.setVisibility(View.VISIBLE);
        } else {
            holder.item_tag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind or type a row.
        return mList == null ? 0 : mList.size();
    }
}
