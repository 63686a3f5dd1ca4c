/*
 * Renders group chat messages in a RecyclerView, picking one of three row layouts per record from
 * the gravity value each record carries. getItemViewType passes that value through,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Left rows are
 * decorated with the VIP tag and head frame from the record, right rows with the current user's
 * stored VIP tag and equipped head effect, and center rows show only text. Avatar taps are
 * reported by adapter position to the handler given at construction, and the list is shared with
 * the caller and replaced through setData.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.GroupChatEnter;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

public class ChatGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that must match the values returned by each record's getGravity, since
     * getItemViewType uses that value unchanged. The bind logic treats GRIVATE_RIGHT rows as the
     * current user's own messages.
     */
    public static final int GRIVATE_LEFT = 1001;
    public static final int GRIVATE_CENTER = 1002;
    public static final int GRIVATE_RIGHT = 1003;
    private Context mContext;
    /**
     * The caller's list object itself, kept by reference, so outside changes appear only after a
     * notify call such as the one in setData. It may be null, and getItemCount then reports zero.
     */
    private ArrayList<GroupChatEnter.Records> mList;

    /**
     * Optional; with a null handler, avatar taps do nothing.
     */
    private OnItemClickHandler onItemClickHandler;

    /**
     * The context is used to inflate layouts, load images, read resources and read preferences for
     * the whole life of the adapter.
     */
    public ChatGroupAdapter(Context context, ArrayList<GroupChatEnter.Records> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    /**
     * Maps a view type to a holder. 1001 inflates the left bubble layout and 1003 the right one,
     * both as MyHolder, while 1002 and any unknown code fall to the center layout with
     * HeaderHolder. onBindViewHolder casts with the same split, so the two switches must stay in
     * step or the casts throw ClassCastException.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        switch (type) {
            case GRIVATE_LEFT:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_left, parent, false));
            case GRIVATE_RIGHT:
                holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_right, parent, false));
                break;
            case GRIVATE_CENTER:
            default:
                holder = new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_center, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Replaces the list reference and redraws every row. Passing null empties the view because
     * getItemCount treats null as zero.
     */
    public void setData(ArrayList<GroupChatEnter.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the record's gravity unchanged, so a record with gravity 1001 binds as a left row,
     * and any value other than 1001 or 1003 is drawn as a center notice.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getGravity();
    }


    /**
     * Fills one row. For message rows it sets the decoration images (VIP frame, VIP badge, head
     * effect), then the avatar and its click listener, then the gift or text content, the
     * nickname, the role tag, the optional time and the gender icon. Both branches of each
     * condition set the views, because recycled holders would otherwise keep the previous record's
     * state.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final GroupChatEnter.Records bean = mList.get(position);
        // The type is read again from the record, so this switch agrees with the holder made for
        // this position as long as the record's gravity has not changed since creation.
        switch (getItemViewType(position)) {
            case GRIVATE_LEFT:
            case GRIVATE_RIGHT:
                MyHolder myHolder = (MyHolder) holder;
                // Left rows take the VIP type and head data from the record itself, while right
                // rows read them for the current user.
                if (getItemViewType(position) == GRIVATE_LEFT) {
                    // The VIP type picks a frame for item_icon_tag and a badge for item_vip_tag. A
                    // value other than vip30, vip7 or vip3 loads nothing here, but it still counts
                    // as non-empty in the visibility check below.
                    if (FormatUtil.isNotEmpty(bean.getVipType())) {
                        String vipTag = bean.getVipType();
                        switch (vipTag) {
                            case "vip30":
                                ImageUtil.showImg(mContext, R.drawable.header_vip_30, myHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, myHolder.item_vip_tag, false);
                                break;
                            case "vip7":
                                ImageUtil.showImg(mContext, R.drawable.header_vip_7, myHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, myHolder.item_vip_tag, false);
                                break;
                            case "vip3":
                                ImageUtil.showImg(mContext, R.drawable.header_vip_3, myHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, myHolder.item_vip_tag, false);
                                break;
                        }
                    }
                    // An effect id takes precedence over a head type. The id is resolved through
                    // DataUtil.getShopBean, whose "pic" field names the image file appended to the
                    // effect image base path.
                    if (FormatUtil.isNotEmpty(bean.getHeadId())) {
                        String pic = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
                        ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + pic, myHolder.item_icon_avatar, false);
                    } else if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                        switch (bean.getHeadType()) {
                            case "1":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, myHolder.item_icon_avatar, false);
                                break;
                            case "2":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, myHolder.item_icon_avatar, false);
                                break;
                            case "3":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, myHolder.item_icon_avatar, false);
                                break;
                            case "4":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, myHolder.item_icon_avatar, false);
                                break;
                            case "5":
                                // Type 5 also splits on gender: 2 gets the girl version, and every
                                // other value gets the boy version.
                                if (bean.getGender() == 2) {
                                    ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, myHolder.item_icon_avatar, false);
                                } else {
                                    ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, myHolder.item_icon_avatar, false);
                                }
                                break;
                            case "6":
                                ImageUtil.showImg(mContext, R.drawable.ic_woman_king, myHolder.item_icon_avatar, false);
                                break;
                            case "7":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type7, myHolder.item_icon_avatar, false);
                                break;
                            case "8":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type8, myHolder.item_icon_avatar, false);
                                break;
                            case "9":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type9, myHolder.item_icon_avatar, false);
                                break;
                            case "13":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type13, myHolder.item_icon_avatar, false);
                                break;
                            case "14":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type14, myHolder.item_icon_avatar, false);
                                break;
                            case "15":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type15, myHolder.item_icon_avatar, false);
                                break;
                            case "16":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type16, myHolder.item_icon_avatar, false);
                                break;
                        }
                    }
                    // Visibility is set to gone after the loads, then reopened only for data that
                    // is present, so a recycled row does not keep a frame or badge from an earlier
                    // record.
                    myHolder.item_icon_tag.setVisibility(View.GONE);
                    myHolder.item_vip_tag.setVisibility(View.GONE);
                    myHolder.item_icon_avatar.setVisibility(View.GONE);

                    if (FormatUtil.isNotEmpty(bean.getVipType())) {
                        myHolder.item_icon_tag.setVisibility(View.VISIBLE);
                        myHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    }
                    // The head overlay shows when either an effect id or a head type exists, even
                    // if the head type matched no case above.
                    if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {
                        myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Own messages use the locally stored VIP tag and head effect
                    String vipTag = Preference.getString(mContext, "key_vip_tag");
                    if (FormatUtil.isNotEmpty(vipTag)) {
                        switch (vipTag) {
                            case "vip30":
                                ImageUtil.showImg(mContext, R.drawable.header_vip_30, myHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, myHolder.item_vip_tag, false);
                                break;
                            case "vip7":
                                ImageUtil.showImg(mContext, R.drawable.header_vip_7, myHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, myHolder.item_vip_tag, false);
                                break;
                            case "vip3":
                                ImageUtil.showImg(mContext, R.drawable.header_vip_3, myHolder.item_icon_tag, false);
                                ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, myHolder.item_vip_tag, false);
                                break;
                        }
                    }

                    // The current user's equipped head effect comes from DataUtil.getHeadData. A
                    // null result leaves headId null, so the code falls back to the record's head
                    // type.
                    String headId = null;
                    ConfigResponse.EffectShop headBean = DataUtil.getHeadData(mContext);
                    if (headBean != null) {
                        headId = headBean.getEffectId();
                    }
                    if (FormatUtil.isNotEmpty(headId)) {
                        String pic = DataUtil.getShopBean(mContext, headId).optString("pic");
                        ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + pic, myHolder.item_icon_avatar, false);
                    } else if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                        switch (bean.getHeadType()) {
                            case "1":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, myHolder.item_icon_avatar, false);
                                break;
                            case "2":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, myHolder.item_icon_avatar, false);
                                break;
                            case "3":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, myHolder.item_icon_avatar, false);
                                break;
                            case "4":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, myHolder.item_icon_avatar, false);
                                break;
                            case "5":
                                if (bean.getGender() == 2) {
                                    ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, myHolder.item_icon_avatar, false);
                                } else {
                                    ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, myHolder.item_icon_avatar, false);
                                }
                                break;
                            case "6":
                                ImageUtil.showImg(mContext, R.drawable.ic_woman_king, myHolder.item_icon_avatar, false);
                                break;
                            case "7":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type7, myHolder.item_icon_avatar, false);
                                break;
                            case "8":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type8, myHolder.item_icon_avatar, false);
                                break;
                            case "9":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type9, myHolder.item_icon_avatar, false);
                                break;
                            case "13":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type13, myHolder.item_icon_avatar, false);
                                break;
                            case "14":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type14, myHolder.item_icon_avatar, false);
                                break;
                            case "15":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type15, myHolder.item_icon_avatar, false);
                                break;
                            case "16":
                                ImageUtil.showImg(mContext, R.drawable.ic_head_type16, myHolder.item_icon_avatar, false);
                                break;
                        }
                    }
                    // Same reset-then-reveal order as for left rows, so recycled right rows lose
                    // stale decorations.
                    myHolder.item_icon_tag.setVisibility(View.GONE);
                    myHolder.item_vip_tag.setVisibility(View.GONE);
                    myHolder.item_icon_avatar.setVisibility(View.GONE);

                    if (FormatUtil.isNotEmpty(vipTag)) {
                        myHolder.item_icon_tag.setVisibility(View.VISIBLE);
                        myHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    }
                    // Mirrors the left-row rule, but tests the stored effect id in place of the
                    // record's head id.
                    if (FormatUtil.isNotEmpty(headId) || FormatUtil.isNotEmpty(bean.getHeadType())) {
                        myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    }
                }
                // An avatar starting with "http" is used as a full address, and any other value is
                // appended to the avatar base path. With no avatar, gender 2 gets the default girl
                // image and every other value the default boy image. All three avatar loads pass
                // true as the last argument, while the decoration loads pass false.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), myHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), myHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
                    }
                }

                // The listener captures the position given to this bind, so the handler receives
                // the index the row had when it was last bound.
                myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });

                // A non-empty type marks a gift message, which shows a receiver line, the gift
                // name and the gift image. Plain messages show their text and hide both gift
                // views.
                if (FormatUtil.isNotEmpty(bean.getType())) {
                    if (FormatUtil.isNotEmpty(bean.getReceiverName())) {
                        // The receiver name follows a two-character prefix, and the result goes
                        // through FormatUtil.subString with 6 before coloring. setSpanColor gets 2
                        // and the final length as bounds, leaving the prefix in the default color;
                        // for a five-character result the bounds are 2 and 5.
                        String gift = String.format("送给%s", FormatUtil.isNotEmpty(bean.getReceiverName()) ? bean.getReceiverName() : "");
                        gift = FormatUtil.subString(gift, 6);
                        FormatUtil.setSpanColor(myHolder.item_content, gift, 2, gift.length(), mContext.getResources().getColor(R.color.group_invite));
                    } else {
                        // With no receiver name, a fixed text without a name is shown.
                        myHolder.item_content.setText("送出");
                    }
                    myHolder.item_content_tag.setText(bean.getGiftName());
                    ImageUtil.showImg(mContext, bean.getGiftPath(), myHolder.item_content_gift, false);
                    myHolder.item_content_gift.setVisibility(View.VISIBLE);
                    myHolder.item_content_tag.setVisibility(View.VISIBLE);
                } else {
                    // The gift views are hidden here because a recycled holder may last have shown
                    // a gift.
                    myHolder.item_content.setText(bean.getContent());
                    myHolder.item_content_gift.setVisibility(View.GONE);
                    myHolder.item_content_tag.setVisibility(View.GONE);
                }
                myHolder.item_title.setText(bean.getNickName());
                // Owner takes precedence, so an owner who is also an admin shows only item_tag2.
                if (bean.isOwner()) {
                    myHolder.item_tag2.setVisibility(View.VISIBLE);
                    myHolder.item_tag3.setVisibility(View.GONE);
                } else if (bean.isAdmin()) {
                    myHolder.item_tag2.setVisibility(View.GONE);
                    myHolder.item_tag3.setVisibility(View.VISIBLE);
                } else {
                    myHolder.item_tag2.setVisibility(View.GONE);
                    myHolder.item_tag3.setVisibility(View.GONE);
                }
                // Only records flagged to show time display it, formatted by
                // FormatUtil.getChatDistance from the record's time.
                if (bean.isShowTime()) {
                    myHolder.item_time.setVisibility(View.VISIBLE);
                    myHolder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
                } else {
                    myHolder.item_time.setVisibility(View.GONE);
                }
                // Gender 2 gets the girl icon, and any other value gets the boy icon.
                if (bean.getGender() == 2) {
                    myHolder.item_tag.setImageResource(R.drawable.girl);
                } else {
                    myHolder.item_tag.setImageResource(R.drawable.boy);
                }
                break;
            // Center rows and any unknown type show only the record's content in a HeaderHolder,
            // matching the default branch of onCreateViewHolder.
            case GRIVATE_CENTER:
            default:
                HeaderHolder holder1 = (HeaderHolder) holder;
                holder1.item_content.setText(bean.getContent());
                break;
        }
    }

    /**
     * An empty or null list yields zero rows, so no binding happens.
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Serves both the left and right message layouts, so both must define every id looked up here.
     * A missing id leaves its field null, and binding that field would throw.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon_tag;
        ImageView item_icon_avatar;
        ImageView item_vip_tag;
        ImageView item_tag;
        TextView item_title;
        TextView item_time;
        TextView item_content;
        ImageView item_content_gift;
        TextView item_content_tag;
        View item_tag2;
        View item_tag3;

        /**
         * Looks up each view once per holder, so binds reuse the stored references.
         */
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_icon_avatar = (ImageView) itemView.findViewById(R.id.item_icon_avatar);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            item_icon_tag = (ImageView) itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = (ImageView) itemView.findViewById(R.id.item_vip_tag);
            item_tag = (ImageView) itemView.findViewById(R.id.item_tag);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            item_tag3 = itemView.findViewById(R.id.item_tag3);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_content_gift = (ImageView) itemView.findViewById(R.id.item_content_gift);
            item_content_tag = (TextView) itemView.findViewById(R.id.item_content_tag);
        }
    }

    /**
     * Holder for center notice rows, which need only the content text view.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_content;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
        }
    }
}
