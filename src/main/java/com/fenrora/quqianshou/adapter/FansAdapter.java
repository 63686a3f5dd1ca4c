/*
 * Displays fan records in a RecyclerView, one item_fans_content row each. onCreateViewHolder
 * inflates rows into FansContentHolder, and onBindViewHolder fills the avatar, nickname, gender
 * badge, age, location and score from the Fans at that position. Tapping the avatar forwards the
 * position and uid to the OnItemChildClickHandler given at construction. setData swaps the whole
 * list, and a null list shows zero rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.response.basicResponse.RankFansResponse.Fans;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and not copied; may be null, in which case getItemCount reports 0 and
     * onBindViewHolder is never reached.
     */
    private ArrayList<Fans> mList;
    private Context mContext;
    private OnItemChildClickHandler itemChildClickHandler;

    public FansAdapter(Context context, ArrayList<Fans> fans, OnItemChildClickHandler itemChildClickHandler) {
        mList = fans;
        this.mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder created here is a FansContentHolder, which
        // keeps the cast in onBindViewHolder valid.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fans_content, parent,
                false));
    }

    /**
     * Replaces the list reference and asks for a full rebind, so every visible row is redrawn even
     * if only a few items changed.
     */
    public void setData(ArrayList<Fans> data) {
        mList = data;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Fans recommendUser = mList.get(position);
        FansContentHolder saveHolder = (FansContentHolder) holder;
        // Avatar choice: a value starting with "http" is loaded as is, any other non-empty value
        // is appended to Config.CND_AVATAR, and an empty one falls back to a default picked by
        // gender. For example, "u/1.png" becomes Config.CND_AVATAR + "u/1.png".
        if (FormatUtil.isNotEmpty(recommendUser.getAvatar())) {
            if (recommendUser.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, recommendUser.getAvatar(), saveHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + recommendUser.getAvatar(), saveHolder.item_icon, true);
            }
        } else {
            // Only gender 2 gets the girl default; 1, 0 or any other value gets the boy one.
            if (recommendUser.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, saveHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, saveHolder.item_icon, true);
            }
        }
        saveHolder.item_title.setText(recommendUser.getNickName());
        if (recommendUser.getGender() == 2) {//1 男 2女
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, saveHolder.item_sex, false);
            saveHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, saveHolder.item_sex, false);
            saveHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // Visibility is set in both branches because holders are recycled; without the GONE
        // branch, a row with age 0 could keep the age shown by an earlier row.
        if (recommendUser.getAge() > 0) {
            saveHolder.item_age.setVisibility(View.VISIBLE);
            saveHolder.item_age.setText("" + recommendUser.getAge());
        } else {
            saveHolder.item_age.setVisibility(View.GONE);
        }
        saveHolder.item_location.setText(recommendUser.getLocation());
        saveHolder.item_title_gift.setText(String.format("%s", recommendUser.getScore()));
        // A new listener is set on every bind and replaces the one from the holder's previous row;
        // it reports the position and uid captured when this row was bound.
        saveHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChildClickHandler.onItemClick(position,recommendUser.getUid());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class FansContentHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        ImageView item_sex;
        TextView item_age;
        View layout_age;
        TextView item_location;
        TextView item_title_gift;

        private FansContentHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);

        }
    }
}
