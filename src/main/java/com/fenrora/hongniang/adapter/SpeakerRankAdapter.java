/*
 * Binds ranking entries to RecyclerView rows, each showing its place, avatar, nickname, amount and
 * an age and location subtitle. The list is held by reference and swapped through setData, which
 * rebinds every row; a null list shows as empty. The displayed rank comes only from the adapter
 * position, so it follows the list order as given.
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
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class SpeakerRankAdapter extends RecyclerView.Adapter<SpeakerRankAdapter.MyHolder> {


    private ArrayList<SpeakerRankResponse.SpeakerRanks> mList;
    private Context mContext;

    public SpeakerRankAdapter(Context mContext, ArrayList<SpeakerRankResponse.SpeakerRanks> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_speaker_rank, parent, false));
    }

    public void setData(ArrayList<SpeakerRankResponse.SpeakerRanks> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        SpeakerRankResponse.SpeakerRanks item = mList.get(position);

        // Positions 0 to 2 show the pos1 to pos3 images and hide the number text. Later positions
        // do the reverse and show the 1-based rank, e.g. position 3 shows 4. Both views are set in
        // every branch because holders are recycled between positions.
        switch (position) {
            case 0:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext, R.drawable.pos1, holder.item_tag111, false);
                break;
            case 1:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext, R.drawable.pos2, holder.item_tag111, false);
                break;
            case 2:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext, R.drawable.pos3, holder.item_tag111, false);
                break;
            default:
                holder.item_tag111.setVisibility(View.GONE);
                holder.item_tag222.setVisibility(View.VISIBLE);
                holder.item_tag222.setText(String.format("%s", position + 1));
                break;
        }

        // An http path loads directly and any other non-empty path gets the avatar base URL
        // prepended. An empty path falls back to default_girl for gender code 2 or default_boy
        // otherwise.
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatars.example/user/avatar/v1/" + item.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        holder.item_title.setText(item.getNickName());
        holder.item_title_right.setText(item.getAmount());
        // Builds the subtitle as age then location, separated by a bar. With age 25 and no
        // location the text is "25 | ". With only a location it is just the location, and with
        // neither it is an empty string.
        StringBuilder sb = new StringBuilder();
        if (FormatUtil.isNotEmpty(item.getAge())) {
            sb.append(item.getAge());
            sb.append(" | ");
        }
        if (FormatUtil.isNotEmpty(item.getLocation())) {
            sb.append(item.getLocation());
        }
        holder.item_title_sub.setText(sb.toString());

    }


    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the row's child views; item_tag111 is the image badge for the top three and
     * item_tag222 the text rank for the rest.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon, item_tag111;
        TextView item_tag222;
        TextView item_title, item_title_sub, item_title_right;

        private MyHolder(View itemView) {
            super(itemView);
            item_tag111 = itemView.findViewById(R.id.item_tag111);
            item_tag222 = itemView.findViewById(R.id.item_tag222);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right = itemView.findViewById(R.id.item_title_right);
        }
    }
}
