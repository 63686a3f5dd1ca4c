/*
 * Binds a list of room entries to card rows in a RecyclerView. Each card shows the owner's avatar
 * and name, a set of fixed decorative tag images and a strip of up to six member avatars. The list
 * is held by reference and replaced through setData, which rebinds every row, and getItemCount
 * treats a null list as empty. onBindViewHolder resolves the owner avatar inline and the strip
 * avatars through showImg; in both, values not starting with http get a fixed avatar base URL
 * prepended. Row taps go to the optional click handler with the bound position.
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
import com.fenrora.hongniang.response.socketResponse.XQSpecialList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class RoomSpecialListAdapter extends RecyclerView.Adapter<RoomSpecialListAdapter.RoomHolder> {


    /**
     * Rows are read straight from this list, which is kept as the caller's reference rather than
     * copied; it may be null until setData supplies one.
     */
    private ArrayList<XQSpecialList.RoomList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    /**
     * The handler may be null; row taps are then ignored.
     */
    public RoomSpecialListAdapter(Context mContext, ArrayList<XQSpecialList.RoomList> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_card_special, parent, false));
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so every visible row is rebound;
     * passing null empties the view because getItemCount then reports zero.
     */
    public void setData(ArrayList<XQSpecialList.RoomList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomHolder holder, final int position) {
        XQSpecialList.RoomList item = mList.get(position);
        // A value starting with http is loaded as-is, and any other non-empty value is appended to
        // the fixed avatar base URL. An empty value falls back to a built-in drawable chosen by
        // gender code: 2 gives default_girl and anything else gives default_boy.
        if (FormatUtil.isNotEmpty(item.getOwnerAvatar())) {
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getOwnerAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatars.example/user/avatar/v1/" + item.getOwnerAvatar(), holder.item_icon, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        // These decorative images do not depend on the item and are reloaded on every bind.
        ImageUtil.showImg(mContext, R.drawable.ic_room_qr_tag, holder.item_room_tag, false);
        ImageUtil.showImg(mContext, R.drawable.ic_room_qr, holder.item_back, false);

        ImageUtil.showImg(mContext, R.drawable.ic_room_qr_tag1, holder.item_tag11, false);
        ImageUtil.showImg(mContext, R.drawable.ic_room_qr_tag1, holder.item_tag22, false);
        ImageUtil.showImg(mContext, R.drawable.ic_room_qr_tag2, holder.item_tag33, false);
        ImageUtil.showImg(mContext, R.drawable.ic_room_qr_tag3, holder.item_tag44, false);


        // Formatting through %s turns a null owner name into the text null instead of handing null
        // to setText.
        holder.item_title_sub.setText(String.format("%s", item.getOwnerName()));

        // Empty entries are dropped first, so the slot walk below only counts usable paths.
        ArrayList<String> list = item.getAvatars();

        if (list != null && list.size() > 0) {
            ArrayList<String> listAvatar = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (FormatUtil.isNotEmpty(list.get(i)))
                    listAvatar.add(list.get(i));
            }
            if (listAvatar.size() > 0) {
                // fill the slots from the last avatar backwards, hiding the remaining slots once avatars run out
                int end = listAvatar.size() - 1;
                if (end > -1 && FormatUtil.isNotEmpty(listAvatar.get(end))) {
                    // Each filled slot is set VISIBLE explicitly because a recycled holder may
                    // still carry GONE from an earlier, shorter row.
                    holder.item_img4.setVisibility(View.VISIBLE);
                    showImg(holder.item_img4, listAvatar.get(end));
                } else {
                    // A miss hides this slot and every lower-numbered slot; the later steps repeat
                    // the same hides.
                    holder.item_img01.setVisibility(View.GONE);
                    holder.item_img0.setVisibility(View.GONE);
                    holder.item_img1.setVisibility(View.GONE);
                    holder.item_img2.setVisibility(View.GONE);
                    holder.item_img3.setVisibility(View.GONE);
                    holder.item_img4.setVisibility(View.GONE);
                }

                end--;
                if (end > -1 && FormatUtil.isNotEmpty(listAvatar.get(end))) {
                    holder.item_img3.setVisibility(View.VISIBLE);
                    showImg(holder.item_img3, listAvatar.get(end));
                } else {
                    holder.item_img01.setVisibility(View.GONE);
                    holder.item_img0.setVisibility(View.GONE);
                    holder.item_img1.setVisibility(View.GONE);
                    holder.item_img2.setVisibility(View.GONE);
                    holder.item_img3.setVisibility(View.GONE);
                }

                end--;
                if (end > -1 && FormatUtil.isNotEmpty(listAvatar.get(end))) {
                    holder.item_img2.setVisibility(View.VISIBLE);
                    showImg(holder.item_img2, listAvatar.get(end));
                } else {
                    holder.item_img01.setVisibility(View.GONE);
                    holder.item_img0.setVisibility(View.GONE);
                    holder.item_img1.setVisibility(View.GONE);
                    holder.item_img2.setVisibility(View.GONE);
                }

                end--;
                if (end > -1 && FormatUtil.isNotEmpty(listAvatar.get(end))) {
                    holder.item_img1.setVisibility(View.VISIBLE);
                    showImg(holder.item_img1, listAvatar.get(end));
                } else {
                    holder.item_img01.setVisibility(View.GONE);
                    holder.item_img0.setVisibility(View.GONE);
                    holder.item_img1.setVisibility(View.GONE);
                }

                end--;
                if (end > -1 && FormatUtil.isNotEmpty(listAvatar.get(end))) {
                    holder.item_img0.setVisibility(View.VISIBLE);
                    showImg(holder.item_img0, listAvatar.get(end));
                } else {
                    holder.item_img01.setVisibility(View.GONE);
                    holder.item_img0.setVisibility(View.GONE);
                }

                end--;
                if (end > -1 && FormatUtil.isNotEmpty(listAvatar.get(end))) {
                    holder.item_img01.setVisibility(View.VISIBLE);
                    showImg(holder.item_img01, listAvatar.get(end));
                } else {
                    holder.item_img01.setVisibility(View.GONE);
                }

            } else {
                // No usable avatars remain after filtering, so all six slots are hidden.
                holder.item_img01.setVisibility(View.GONE);
                holder.item_img0.setVisibility(View.GONE);
                holder.item_img1.setVisibility(View.GONE);
                holder.item_img2.setVisibility(View.GONE);
                holder.item_img3.setVisibility(View.GONE);
                holder.item_img4.setVisibility(View.GONE);
            }
        } else {
            // A null or empty avatar list also hides all six slots, so nothing from a recycled row
            // stays on screen.
            holder.item_img01.setVisibility(View.GONE);
            holder.item_img0.setVisibility(View.GONE);
            holder.item_img1.setVisibility(View.GONE);
            holder.item_img2.setVisibility(View.GONE);
            holder.item_img3.setVisibility(View.GONE);
            holder.item_img4.setVisibility(View.GONE);
        }
        // The listener is re-created on each bind and reports the position captured at bind time;
        // with no handler the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    /**
     * Resolves a strip avatar the same way as the owner avatar: http values load directly, and
     * others get the avatar base URL prepended, e.g. abc.jpg becomes the base path plus abc.jpg. A
     * null view or empty path returns without loading.
     */
    private void showImg(ImageView imageView, String url) {
        if (imageView == null || FormatUtil.isEmpty(url)) return;
        if (url.startsWith("http")) {
            ImageUtil.showImg(mContext, url, imageView, true);
        } else {
            ImageUtil.showImg(mContext, "https://avatars.example/user/avatar/v1/" + url, imageView, true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once, when the row is inflated, so that binds don't repeat
     * findViewById.
     */
    static class RoomHolder extends RecyclerView.ViewHolder {

        ImageView item_room_tag;
        ImageView item_tag11, item_tag22, item_tag33, item_tag44;
        ImageView item_back, item_icon;
        /**
         * The six strip slots, filled from item_img4 downward to item_img01 as worked through in
         * onBindViewHolder.
         */
        ImageView item_img01, item_img0, item_img1, item_img2, item_img3, item_img4;
        TextView item_title_sub;


        private RoomHolder(View itemView) {
            super(itemView);
            item_tag11 = itemView.findViewById(R.id.item_tag11);
            item_tag22 = itemView.findViewById(R.id.item_tag22);
            item_tag33 = itemView.findViewById(R.id.item_tag33);
            item_tag44 = itemView.findViewById(R.id.item_tag44);
            item_back = itemView.findViewById(R.id.item_back);
            item_room_tag = itemView.findViewById(R.id.item_room_tag);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_img01 = itemView.findViewById(R.id.item_img01);
            item_img0 = itemView.findViewById(R.id.item_img0);
            item_img1 = itemView.findViewById(R.id.item_img1);
            item_img2 = itemView.findViewById(R.id.item_img2);
            item_img3 = itemView.findViewById(R.id.item_img3);
            item_img4 = itemView.findViewById(R.id.item_img4);
        }
    }

}
