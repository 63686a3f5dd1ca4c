/*
 * Binds a list of room entries to a RecyclerView using two card layouts. getItemViewType picks the
 * special card for room type "5" or "7" and the normal card otherwise. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the holder to the same type and fills it. Images
 * are loaded through ImageUtil: relative avatar names are joined to a fixed avatar path prefix,
 * and missing avatars fall back to a gender default drawable. Each bind also sets a click listener
 * that passes the bound position to the shared OnItemClickHandler, and setData swaps the backing
 * list and forces a full rebind.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list, held by reference, so changes the caller makes to it reach the screen only
     * after a notify call; it may be null, in which case getItemCount reports zero.
     */
    private ArrayList<XQList.RoomList> mList;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnItemClickHandler onItemClickHandler;
    /**
     * View type values. getItemViewType returns one of these, and onCreateViewHolder treats any
     * value other than TYPE_SPECIAL as the normal layout.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SPECIAL = 1;

    public RoomListAdapter(Context mContext, ArrayList<XQList.RoomList> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    /**
     * Replaces the list reference and rebinds every row, since no per-item change is computed;
     * passing null leaves the list empty.
     */
    public void setData(ArrayList<XQList.RoomList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != TYPE_SPECIAL) {
            // Passing false for attachToRoot lets RecyclerView add the inflated view itself, while
            // the parent still supplies the layout params.
            RoomHolder viewHolder = new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_room_3, viewGroup, false));
            return viewHolder;
        } else {
            RoomHolder2 viewHolder = new RoomHolder2(LayoutInflater.from(mContext).inflate(R.layout.item_xq_card_special2, viewGroup, false));
            return viewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the literal, so a null room type falls to TYPE_NORMAL instead of
        // throwing.
        XQList.RoomList data = mList.get(position);
        if ("5".equals(data.getRoomType()) || "7".equals(data.getRoomType())) {
            return TYPE_SPECIAL;
        } else {
            return TYPE_NORMAL;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder rvh, final int position) {
        // position indexes mList directly, so the list must not change size without a notify call.
        XQList.RoomList data = mList.get(position);
        // Recomputing the type from the same entry keeps the casts below in line with the holder
        // that onCreateViewHolder built for that type.
        final int itemType = getItemViewType(position);
        if (itemType == TYPE_SPECIAL) {
            final RoomHolder2 holder = (RoomHolder2) rvh;
            // The chat view id takes precedence over the guest head id. When neither applies, the
            // frame is made INVISIBLE, which keeps its layout space. Both cases must be set here
            // because holders are recycled and may still show a previous row's frame.
            if (FormatUtil.isNotEmpty(data.getChatViewId())) {
                holder.item_icon_largeKuangTs.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/index_bg_chatView_square" + data.getChatViewId() + ".png", holder.item_icon_largeKuangTs);
            } else if (data.getGuestHeadId() == 2008 || data.getGuestHeadId() == 2009 || data.getGuestHeadId() == 2031 || data.getGuestHeadId() == 2073 || data.getGuestHeadId() == 2074) {
                holder.item_icon_largeKuangTs.setVisibility(View.VISIBLE);
                if (data.getGuestHeadId() == 2031) {
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/qqs_activity_head_newYear" + data.getGuestHeadId() + ".png", holder.item_icon_largeKuangTs);
                }else{
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/qqs_activity_head_christmas" + data.getGuestHeadId() + ".png", holder.item_icon_largeKuangTs);
                }
            } else {
                holder.item_icon_largeKuangTs.setVisibility(View.INVISIBLE);
            }
            // Both owner icons show the same picture. A value starting with http is used as a full
            // address, and anything else is treated as a file name under the avatar path. Without
            // an avatar, gender 2 gets default_girl and every other gender value gets default_boy.
            if (FormatUtil.isNotEmpty(data.getOwnerAvatar())) {
                if (data.getOwnerAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, data.getOwnerAvatar(), holder.item_icon, true);
                    ImageUtil.showImg(mContext, data.getOwnerAvatar(), holder.item_icon2, true);
                } else {
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + data.getOwnerAvatar(), holder.item_icon, true);
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + data.getOwnerAvatar(), holder.item_icon2, true);
                }
            } else {
                if (data.getOwnerGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon2, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon2, true);
                }
            }
            // getRoomType cannot be null here because this branch is reached only for type "5" or
            // "7". Type "7" switches the background and both tag images to their auction variants.
            boolean isAuction = data.getRoomType().equals("7");
            ImageUtil.showImg(mContext, isAuction ? R.mipmap.icon_bg_rsp3 : R.mipmap.ic_bg_rsp2, holder.item_back, false);
            if (isAuction) {
                ImageUtil.showImg(mContext, R.mipmap.ic_bg_rsp22_auction, holder.ivTagIcon, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_bg_rsp23_auction_name, holder.ivTagName, false);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_bg_rsp22, holder.ivTagIcon, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_bg_rsp23, holder.ivTagName, false);
            }
            // These tag images are fixed resources, reloaded on every bind.
            ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag2, holder.item_tag33, false);
            ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag3, holder.item_tag44, false);
            // String.format with %s writes "null" for a missing owner name instead of throwing.
            holder.item_title_sub.setText(String.format("%s", data.getOwnerName()));
            // Null and empty entries are filtered out first, so the later isNotEmpty checks always
            // pass and each else branch runs only once the index has dropped below zero.
            ArrayList<String> avatars = data.getAvatars();
            if (avatars != null && avatars.size() > 0) {
                ArrayList<String> targets = new ArrayList<>();
                for (int k = 0; k < avatars.size(); k++) {
                    if (FormatUtil.isNotEmpty(avatars.get(k))) {
                        targets.add(avatars.get(k));
                    }
                }
                if (targets.size() > 0) {
                    // Slots are filled from the end of the list backwards: item_img4 gets the last
                    // avatar, item_img3 the one before it, and so on down to item_img01. For three
                    // avatars, pos is 2, so img4, img3 and img2 show entries 2, 1 and 0, pos3
                    // becomes -1, and img1, img0 and img01 are hidden. With more than six avatars,
                    // only the last six appear.
                    int pos = targets.size() - 1;
                    if (pos > -1 && FormatUtil.isNotEmpty(targets.get(pos))) {
                        showImg(holder.item_img4, targets.get(pos));
                        holder.item_img4.setVisibility(View.VISIBLE);
                    } else {
                        // Each else hides its own slot and every later slot in fill order. Once an
                        // index is negative, all later indexes are too, so the following branches
                        // repeat the same hiding.
                        holder.item_img4.setVisibility(View.GONE);
                        holder.item_img3.setVisibility(View.GONE);
                        holder.item_img2.setVisibility(View.GONE);
                        holder.item_img1.setVisibility(View.GONE);
                        holder.item_img0.setVisibility(View.GONE);
                        holder.item_img01.setVisibility(View.GONE);
                    }
                    int pos1 = pos - 1;
                    if (pos1 > -1 && FormatUtil.isNotEmpty(targets.get(pos1))) {
                        showImg(holder.item_img3, targets.get(pos1));
                        holder.item_img3.setVisibility(View.VISIBLE);
                    } else {
                        holder.item_img3.setVisibility(View.GONE);
                        holder.item_img2.setVisibility(View.GONE);
                        holder.item_img1.setVisibility(View.GONE);
                        holder.item_img0.setVisibility(View.GONE);
                        holder.item_img01.setVisibility(View.GONE);
                    }
                    int pos2 = pos1 - 1;
                    if (pos2 > -1 && FormatUtil.isNotEmpty(targets.get(pos2))) {
                        showImg(holder.item_img2, targets.get(pos2));
                        holder.item_img2.setVisibility(View.VISIBLE);
                    } else {
                        holder.item_img2.setVisibility(View.GONE);
                        holder.item_img1.setVisibility(View.GONE);
                        holder.item_img0.setVisibility(View.GONE);
                        holder.item_img01.setVisibility(View.GONE);
                    }
                    int pos3 = pos2 - 1;
                    if (pos3 > -1 && FormatUtil.isNotEmpty(targets.get(pos3))) {
                        showImg(holder.item_img1, targets.get(pos3));
                        holder.item_img1.setVisibility(View.VISIBLE);
                    } else {
                        holder.item_img1.setVisibility(View.GONE);
                        holder.item_img0.setVisibility(View.GONE);
                        holder.item_img01.setVisibility(View.GONE);
                    }
                    int pos4 = pos3 - 1;
                    if (pos4 > -1 && FormatUtil.isNotEmpty(targets.get(pos4))) {
                        showImg(holder.item_img0, targets.get(pos4));
                        holder.item_img0.setVisibility(View.VISIBLE);
                    } else {
                        holder.item_img0.setVisibility(View.GONE);
                        holder.item_img01.setVisibility(View.GONE);
                    }
                    int pos5 = pos4 - 1;
                    if (pos5 > -1 && FormatUtil.isNotEmpty(targets.get(pos5))) {
                        showImg(holder.item_img01, targets.get(pos5));
                        holder.item_img01.setVisibility(View.VISIBLE);
                    } else {
                        holder.item_img01.setVisibility(View.GONE);
                    }
                } else {
                    // Every entry was null or empty, so no stacked avatar is shown.
                    holder.item_img01.setVisibility(View.GONE);
                    holder.item_img0.setVisibility(View.GONE);
                    holder.item_img1.setVisibility(View.GONE);
                    holder.item_img2.setVisibility(View.GONE);
                    holder.item_img3.setVisibility(View.GONE);
                    holder.item_img4.setVisibility(View.GONE);
                }
            } else {
                // With no avatar list at all, all six slots are hidden so a recycled card does not
                // keep earlier pictures.
                holder.item_img01.setVisibility(View.GONE);
                holder.item_img0.setVisibility(View.GONE);
                holder.item_img1.setVisibility(View.GONE);
                holder.item_img2.setVisibility(View.GONE);
                holder.item_img3.setVisibility(View.GONE);
                holder.item_img4.setVisibility(View.GONE);
            }
            // Only a value of exactly 1 shows the red packet icon; any other value hides it.
            holder.ivRedPacket.setVisibility(data.getRedPacket() == 1 ? View.VISIBLE : View.GONE);
        } else {
            final RoomHolder holder = (RoomHolder) rvh;
            if (FormatUtil.isNotEmpty(data.getChatViewId())) {
                holder.item_icon_largeKuang.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/index_bg_chatView_square" + data.getChatViewId() + ".png", holder.item_icon_largeKuang);
            } else if (data.getGuestHeadId() == 2008 || data.getGuestHeadId() == 2009 || data.getGuestHeadId() == 2031 || data.getGuestHeadId() == 2073 || data.getGuestHeadId() == 2074 || data.getGuestHeadId() == 2106 || data.getGuestHeadId() == 2107) {
                holder.item_icon_largeKuang.setVisibility(View.VISIBLE);
                if (data.getGuestHeadId() == 2031 || data.getGuestHeadId() == 2106 || data.getGuestHeadId() == 2107) {
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/qqs_activity_head_newYear" + data.getGuestHeadId() + ".png", holder.item_icon_largeKuang);
                } else{
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/pic/bg/qqs_activity_head_christmas" + data.getGuestHeadId() + ".png", holder.item_icon_largeKuang);
                }
            } else {
                holder.item_icon_largeKuang.setVisibility(View.INVISIBLE);
            }
            // Same http-or-file-name rule and gender fallback as the special card, applied to a
            // single owner icon.
            if (FormatUtil.isNotEmpty(data.getOwnerAvatar())) {
                if (data.getOwnerAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, data.getOwnerAvatar(), holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + data.getOwnerAvatar(), holder.item_icon, true);
                }
            } else {
                if (data.getOwnerGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
                }
            }
            holder.item_topic.setText(data.getOwnerName());
            // The large picture prefers the guest avatar, then the owner avatar, then the gender
            // default, each loaded with 16dp converted to pixels. Relative names here get a mid_
            // file prefix, unlike the small icons. The guest test checks only for null, while the
            // owner test also rejects empty strings.
            if (data.getGuestAvatar() != null) {
                if (data.getGuestAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, data.getGuestAvatar(), holder.item_icon_large, false, FormatUtil.Dp2Px(mContext, 16));
                } else {
                    ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" + data.getGuestAvatar(), holder.item_icon_large, false, FormatUtil.Dp2Px(mContext, 16));
                }
            } else {
                if (FormatUtil.isNotEmpty(data.getOwnerAvatar())) {
                    if (data.getOwnerAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, data.getOwnerAvatar(), holder.item_icon_large, false, FormatUtil.Dp2Px(mContext, 16));
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" + data.getOwnerAvatar(), holder.item_icon_large, false, FormatUtil.Dp2Px(mContext, 16));
                    }
                } else {
                    if (data.getOwnerGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon_large, false, FormatUtil.Dp2Px(mContext, 16));
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon_large, false, FormatUtil.Dp2Px(mContext, 16));
                    }
                }
            }
            // A guest uid of zero clears both guest texts. Otherwise the subtitle is age,
            // separator and location: age 23 with location L gives "23岁·L". An age of zero or a
            // null location is replaced by the fixed placeholder text.
            if (data.getGusetUid() != 0) {
                holder.item_title.setText(data.getGuestNickName());
                StringBuilder stringBuilder = new StringBuilder();
                if (data.getGuestAge() != 0) {
                    stringBuilder.append(data.getGuestAge());
                    stringBuilder.append("岁·");
                } else {
                    stringBuilder.append("未知·");
                }
                if (data.getGuestLocation() != null) {
                    stringBuilder.append(data.getGuestLocation());
                } else {
                    stringBuilder.append("未知");
                }
                holder.item_guest.setText(stringBuilder.toString());
            } else {
                holder.item_title.setText("");
                holder.item_guest.setText("");
            }
            // Fixed tag resources, reloaded on every bind like those of the special card.
            ImageUtil.showImg(mContext, R.mipmap.ic_room_2_tag, holder.item_tag11, false);
            ImageUtil.showImg(mContext, R.mipmap.ic_room_2_tag_z, holder.item_tag12, false);
            // Only room type "2" shows item_tag1. Every other type hides it explicitly, so a
            // recycled row never keeps the tag.
            if (data.getRoomType() != null && "2".equals(data.getRoomType())) {
                holder.item_tag1.setVisibility(View.VISIBLE);
            } else {
                holder.item_tag1.setVisibility(View.GONE);
            }
            holder.ivRedPacket.setVisibility(data.getRedPacket() == 1 ? View.VISIBLE : View.GONE);
        }

        // Each bind sets a new listener that replaces the previous one. It reports the position
        // captured at bind time, not a position looked up when the click happens.
        rvh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Loads one stacked avatar using the same http-or-file-name rule as the owner icon. A null
     * target or an empty name returns without touching the view, leaving its image and visibility
     * to the caller.
     */
    private void showImg(ImageView target, String icon) {
        if (target == null || FormatUtil.isEmpty(icon)) {
            return;
        }
        if (icon.startsWith("http")) {
            ImageUtil.showImg(mContext, icon, target, true);
        } else {
            ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + icon, target, true);
        }
    }

    /**
     * Holder for the normal layout. Views are looked up once in the constructor, so binding makes
     * no findViewById calls.
     */
    static class RoomHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon_large;
        ImageView item_icon_largeKuang;
        TextView item_title;
        TextView item_topic;
        TextView item_guest;
        ImageView item_tag11;
        ImageView item_tag12;
        /**
         * Held as a plain View because binding only changes its visibility.
         */
        View item_tag1;
        ImageView ivRedPacket;

        private RoomHolder(View itemView) {
            super(itemView);
            item_tag1 = itemView.findViewById(R.id.item_tag1);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_topic = itemView.findViewById(R.id.item_topic);
            item_icon_large = itemView.findViewById(R.id.item_icon_large);
            item_guest = itemView.findViewById(R.id.item_guest);
            item_tag11 = itemView.findViewById(R.id.item_tag11);
            item_tag12 = itemView.findViewById(R.id.item_tag12);
            item_icon_largeKuang = itemView.findViewById(R.id.item_icon_largeKuang);
            ivRedPacket = (ImageView) itemView.findViewById(R.id.iv_roomList_redPacket);
        }
    }

    /**
     * Holder for the special layout, with two owner icons and six stacked avatar slots (item_img01
     * through item_img4), filled in reverse list order by onBindViewHolder.
     */
    static class RoomHolder2 extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon2;
        ImageView item_icon_largeKuangTs;
        ImageView item_back;
        ImageView item_room_tag;
        TextView item_title_sub;
        ImageView item_img01;
        ImageView item_img0;
        ImageView item_img1;
        ImageView item_img2;
        ImageView item_img3;
        ImageView item_img4;
        ImageView item_tag11;
        ImageView item_tag22;
        ImageView item_tag33;
        ImageView item_tag44;
        ImageView ivRedPacket;
        ImageView ivTagIcon;
        ImageView ivTagName;


        /**
         * All lookups happen once per holder; the explicit ImageView casts behave the same as the
         * inferred generic lookups above.
         */
        private RoomHolder2(View itemView) {
            super(itemView);
            item_tag11 = itemView.findViewById(R.id.item_tag11);
            item_tag22 = itemView.findViewById(R.id.item_tag22);
            item_tag33 = itemView.findViewById(R.id.item_tag33);
            item_tag44 = itemView.findViewById(R.id.item_tag44);
            item_back = itemView.findViewById(R.id.item_back);
            item_room_tag = itemView.findViewById(R.id.item_room_tag);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon2 = itemView.findViewById(R.id.item_icon2);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_img01 = itemView.findViewById(R.id.item_img01);
            item_img0 = itemView.findViewById(R.id.item_img0);
            item_img1 = itemView.findViewById(R.id.item_img1);
            item_img2 = itemView.findViewById(R.id.item_img2);
            item_img3 = itemView.findViewById(R.id.item_img3);
            item_img4 = itemView.findViewById(R.id.item_img4);
            item_icon_largeKuangTs = itemView.findViewById(R.id.item_icon_largeKuangTs);
            ivRedPacket = (ImageView) itemView.findViewById(R.id.iv_roomList_redPacket);
            ivTagIcon = (ImageView) itemView.findViewById(R.id.iv_xqCard_tagStart);
            ivTagName = (ImageView) itemView.findViewById(R.id.iv_xqCard_tagName);
        }
    }

}
