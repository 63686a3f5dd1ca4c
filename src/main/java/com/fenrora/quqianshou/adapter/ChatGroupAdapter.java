/*
 * Renders a group chat log in which each GroupChatEnter.Records entry chooses its own layout
 * through getGravity. GRIVATE_LEFT is used for others' messages and GRIVATE_RIGHT for the current
 * user's own; GRIVATE_CENTER or any other value gives a notice line holding only text. Left and
 * right share MyHolder and one binding path that differs only in where VIP and avatar-effect data
 * come from: the record for others, and stored preferences plus DataUtil for the current user. The
 * shared path then draws the avatar, either a gift line or plain text, the nickname with an owner
 * or admin badge, an optional time and a gender icon. Avatar taps report the position to the
 * single handler.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.GroupChatEnter;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ChatGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GroupChatEnter.Records> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    /**
     * View type values; getItemViewType returns the record's gravity directly, so records are
     * expected to carry one of these, and any other value is drawn as a center notice.
     */
    public final static int GRIVATE_LEFT = 1001;
    public final static int GRIVATE_CENTER = 1002;
    public final static int GRIVATE_RIGHT = 1003;

    public ChatGroupAdapter(Context mContext, ArrayList<GroupChatEnter.Records> mList,
                            OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default case sits with GRIVATE_CENTER, so an unknown gravity gets the center layout;
        // onBindViewHolder groups them the same way, which keeps its cast to HeaderHolder valid.
        switch (viewType) {
            case GRIVATE_LEFT:
                return new MyHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_left, parent, false));
            case GRIVATE_CENTER:
            default:
                return new HeaderHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_center, parent, false));
            case GRIVATE_RIGHT:
                return new MyHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_right, parent, false));
        }
    }

    public void setData(ArrayList<GroupChatEnter.Records> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // No mapping step: the stored gravity is the view type itself.
        return mList.get(position).getGravity();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupChatEnter.Records record = mList.get(position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case GRIVATE_LEFT:
            case GRIVATE_RIGHT:
                MyHolder viewHolder = (MyHolder) holder;
                // Both tags stay null unless found below, and their final values decide which
                // overlays are made visible.
                String vipTag = null;
                String headTag = null;
                //别人
                if (viewType == GRIVATE_LEFT) {
                    // "vip3", "vip7" and "vip30" choose the avatar frame and badge images; any
                    // other non-empty string loads nothing here but still makes both views visible
                    // below.
                    if (FormatUtil.isNotEmpty(record.getVipType())) {
                        vipTag = record.getVipType();
                        switch (vipTag) {
                            case "vip3":
                                ImageUtil.showImg(mContext, R.mipmap.header_vip_3, viewHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_3, viewHolder.item_vip_tag, false);
                                break;
                            case "vip7":
                                ImageUtil.showImg(mContext, R.mipmap.header_vip_7, viewHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, viewHolder.item_vip_tag, false);
                                break;
                            case "vip30":
                                ImageUtil.showImg(mContext, R.mipmap.header_vip_30, viewHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, viewHolder.item_vip_tag, false);
                                break;
                        }
                    }
                    if (FormatUtil.isNotEmpty(record.getHeadId())) {
                        // The head id is looked up in the shop data, and its "pic" field is loaded
                        // as the effect image over the avatar.
                        headTag = DataUtil.getShopBean(mContext, record.getHeadId()).optString("pic");
                        ImageUtil.showEffectImg(mContext, headTag, viewHolder.item_icon_avatar, false);
                    }
                    // All three overlays are hidden first and then shown again by the checks that
                    // follow, so a recycled holder drops overlays left from its previous row.
                    viewHolder.item_icon_tag.setVisibility(View.GONE);
                    viewHolder.item_vip_tag.setVisibility(View.GONE);
                    viewHolder.item_icon_avatar.setVisibility(View.GONE);

                    if (FormatUtil.isNotEmpty(record.getVipType())) {
                        viewHolder.item_icon_tag.setVisibility(View.VISIBLE);
                        viewHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    }
                    // The effect overlay shows when either a head id or a head type is set; with
                    // only a head type, the view becomes visible without a new image being loaded
                    // here.
                    if (FormatUtil.isNotEmpty(record.getHeadId()) ||
                            FormatUtil.isNotEmpty(record.getHeadType())) {
                        viewHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For the current user's own messages the VIP tag comes from the stored
                    // "key_vip_tag" preference, not from the record.
                    vipTag = Preference.getString(mContext, "key_vip_tag");//当前用户vip 特效
                    if (FormatUtil.isNotEmpty(vipTag))
                        switch (vipTag) {
                            case "vip3":
                                ImageUtil.showImg(mContext, R.mipmap.header_vip_3, viewHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_3, viewHolder.item_vip_tag, false);
                                break;
                            case "vip7":
                                ImageUtil.showImg(mContext, R.mipmap.header_vip_7, viewHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, viewHolder.item_vip_tag, false);
                                break;
                            case "vip30":
                                ImageUtil.showImg(mContext, R.mipmap.header_vip_30, viewHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, viewHolder.item_vip_tag, false);
                                break;
                        }
                    // When getHeadData returns null, headTag stays null, and the effect overlay
                    // then shows only if the record has a head type.
                    ConfigResponse.EffectShop headEffect = DataUtil.getHeadData(mContext);
                    if (headEffect != null) {
                        headTag = headEffect.getEffectId();
                    }
                    if (FormatUtil.isNotEmpty(headTag)) {
                        String headPic = DataUtil.getShopBean(mContext, headTag).optString("pic");
                        ImageUtil.showEffectImg(mContext, headPic, viewHolder.item_icon_avatar, false);
                    }
                    viewHolder.item_icon_tag.setVisibility(View.GONE);
                    viewHolder.item_vip_tag.setVisibility(View.GONE);
                    // Same reset-then-show order as the left branch, for the same recycling
                    // reason.
                    viewHolder.item_icon_avatar.setVisibility(View.GONE);

                    if (FormatUtil.isNotEmpty(vipTag)) {
                        viewHolder.item_icon_tag.setVisibility(View.VISIBLE);
                        viewHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    }
                    if (FormatUtil.isNotEmpty(headTag) ||
                            FormatUtil.isNotEmpty(record.getHeadType())) {
                        viewHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    }
                }
                // An avatar starting with "http" is used as given; anything else is prefixed with
                // Config.CND_AVATAR, and an empty avatar falls back to a placeholder chosen by
                // gender, where 2 means girl and anything else boy.
                if (FormatUtil.isNotEmpty(record.getAvatar())) {
                    if (record.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, record.getAvatar(), viewHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + record.getAvatar(), viewHolder.item_icon, true);
                    }
                } else {
                    if (record.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, viewHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, viewHolder.item_icon, true);
                    }
                }

                // The listener is replaced on every bind and passes the position captured here.
                viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });

                //===========================================处理礼物消息==Start================================
                if (FormatUtil.isNotEmpty(record.getType())) {      //处理礼物
                    // With a receiver, the text is "送给" plus the name, passed through
                    // FormatUtil.subString with limit 6 and colored from index 2, just past the
                    // two-character prefix, to its end; without a receiver it reads "送出".
                    if (FormatUtil.isNotEmpty(record.getReceiverName())) {
                        String receiver = "";
                        if (FormatUtil.isNotEmpty(record.getReceiverName())) {
                            receiver = record.getReceiverName();
                        }
                        String msg = String.format("送给%s", receiver);
                        msg = FormatUtil.subString(msg, 6);
                        FormatUtil.setSpanColor(viewHolder.item_content, msg, 2, msg.length(),
                                mContext.getResources().getColor(R.color.group_invite));
                    } else {
                        viewHolder.item_content.setText("送出");
                    }


                    viewHolder.item_content_tag.setText(record.getGiftName());
                    if (FormatUtil.isNotEmpty(record.getGiftPath())) {
                        ImageUtil.showImg(mContext, record.getGiftPath(), viewHolder.item_content_gift, false);
                    }
                    // The gift icon and name are shown for every gift record; when no gift path is
                    // set, the image view is not reloaded.
                    viewHolder.item_content_gift.setVisibility(View.VISIBLE);
                    viewHolder.item_content_tag.setVisibility(View.VISIBLE);
                } else {
                    // A record with no type is a plain message, so the gift views are hidden to
                    // clear any left from a recycled gift row.
                    viewHolder.item_content.setText(record.getContent());
                    viewHolder.item_content_gift.setVisibility(View.GONE);
                    viewHolder.item_content_tag.setVisibility(View.GONE);
                }
                //===========================================End=============================
                viewHolder.item_title.setText(record.getNickName());
                // Owner is checked first, so a record flagged as both owner and admin shows only
                // the owner badge.
                if (record.isOwner()) {     //房主
                    viewHolder.item_tag2.setVisibility(View.VISIBLE);
                    viewHolder.item_tag3.setVisibility(View.GONE);
                } else if (record.isAdmin()) {  //管理员
                    viewHolder.item_tag2.setVisibility(View.GONE);
                    viewHolder.item_tag3.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.item_tag2.setVisibility(View.GONE);      //普通用户
                    viewHolder.item_tag3.setVisibility(View.GONE);
                }

                // Each record carries its own isShowTime flag, and the time text is produced by
                // FormatUtil.getChatDistance from getTime.
                if (record.isShowTime()) {      //显示时间
                    viewHolder.item_time.setVisibility(View.VISIBLE);
                    viewHolder.item_time.setText(FormatUtil.getChatDistance(record.getTime()));
                } else {
                    viewHolder.item_time.setVisibility(View.GONE);
                }

                // Gender 2 shows the girl icon; any other value shows the boy icon.
                if (record.getGender() == 2) {
                    viewHolder.item_tag.setImageResource(R.mipmap.girl);
                } else {
                    viewHolder.item_tag.setImageResource(R.mipmap.boy);
                }
                break;
            case GRIVATE_CENTER:     //公告
            default:
                // A notice binds only the content; avatar, name and click handling are not used
                // for this type.
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.item_content.setText(record.getContent());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Shared by the left and right layouts, so both layouts need every id looked up here.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_icon_avatar;
        TextView item_time;

        ImageView item_icon_tag;
        ImageView item_vip_tag;
        ImageView item_tag;

        TextView item_title;
        View item_tag2;
        View item_tag3;

        TextView item_content;
        ImageView item_content_gift;
        TextView item_content_tag;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_time = itemView.findViewById(R.id.item_time);

            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_tag = itemView.findViewById(R.id.item_tag);

            item_title = itemView.findViewById(R.id.item_title);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            item_tag3 = itemView.findViewById(R.id.item_tag3);

            item_content = itemView.findViewById(R.id.item_content);
            item_content_gift = itemView.findViewById(R.id.item_content_gift);
            item_content_tag = itemView.findViewById(R.id.item_content_tag);
        }

    }

    /**
     * Holder for the center notice layout, also used for any unrecognised gravity.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_content;

        private HeaderHolder(@NonNull View itemView) {
            super(itemView);
            item_content = itemView.findViewById(R.id.item_content);

        }

    }

}
