/*
 * Lists recommended rooms, showing each room's guest avatar and guest nickname in item_recommend
 * rows. setData replaces the list reference and redraws every row, and a null list counts as
 * empty. A tap on a row passes its position to the optional onItemClickHandler, which is expected
 * to look up the room in its own copy of the list.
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
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyHolder> {

    private Context mContext;
    /**
     * Room entries supplied by the caller; the adapter reads them but never changes them.
     */
    private ArrayList<XQList.RoomList> mList;
    /**
     * May be null; in that case, row taps are ignored.
     */
    private OnItemClickHandler onItemClickHandler;

    public RecommendAdapter(Context context, ArrayList<XQList.RoomList> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false));
    }

    /**
     * Keeps the caller's list by reference and redraws every row, because no change set is worked
     * out.
     */
    public void setData(ArrayList<XQList.RoomList> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        XQList.RoomList item = mList.get(position);

        // Bare avatar names get a "mid_" prefix under the avatar base URL, while full "http" URLs
        // load as they are. With no guest avatar, the image is cleared.
        if (FormatUtil.isNotEmpty(item.getGuestAvatar())) {
            if (item.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getGuestAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" + item.getGuestAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        // A null or empty nickname is passed straight to setText, so the title is cleared rather
        // than keeping text from a recycled row.
        holder.item_title.setText(item.getGuestNickName());

        // The position is captured at bind time; the listener is replaced on every bind, so a
        // recycled view reports its current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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


    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
