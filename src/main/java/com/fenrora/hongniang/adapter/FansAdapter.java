/*
 * Shows a ranked fans list as rows in the item_fans_content layout, one row per Fans record. The
 * caller passes the list and a child click handler in the constructor, and setData later swaps the
 * list and redraws. onBindViewHolder sets the avatar, nickname, gender and age badge, location and
 * score from the record at the row position. A tap on the avatar sends the position and that fan's
 * uid to the handler.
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
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private ArrayList<RankFansResponse.Fans> mList;
    private static final int TYPE_FANS_HEAD = 0;
    private static final int TYPE_FANS_CONTENT = 1;
    private OnItemChildClickHandler itemChildClickHandler;


    /**
     * The list reference is kept as passed; a null list shows no rows.
     */
    public FansAdapter(Context context, ArrayList<RankFansResponse.Fans> data, OnItemChildClickHandler onItemChildClickHandler) {
        this.mList = data;
        this.mContext = context;
        this.itemChildClickHandler = onItemChildClickHandler;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the content holder, which lets onBindViewHolder cast without
        // checking.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fans_content, parent, false));
    }


    public void setData(ArrayList<RankFansResponse.Fans> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Rows map directly onto list indices.
        final RankFansResponse.Fans bean = mList.get(position);

        FansContentHolder fansHolder = (FansContentHolder) holder;
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // Unlike the feed adapter, keys that are not full URLs are appended to the avatar path
            // without a "mid_" prefix.
            if (bean.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, bean.getAvatar(), fansHolder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), fansHolder.item_icon, true);
            }
        } else {
            // Gender 2 selects the girl placeholder; any other value falls back to the boy
            // placeholder.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, fansHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, fansHolder.item_icon, true);
            }
        }

        fansHolder.item_title.setText(bean.getNickName());

        if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, fansHolder.item_sex, false);
            fansHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, fansHolder.item_sex, false);
            fansHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // An age of 0 or below hides the number while the gender badge stays.
        if (bean.getAge() > 0) {
            fansHolder.item_age.setVisibility(View.VISIBLE);
            fansHolder.item_age.setText(String.format("%s", bean.getAge()));
        } else {
            fansHolder.item_age.setVisibility(View.GONE);
        }
        // Set on every bind, so an empty location clears text left by a recycled row.
        fansHolder.item_location.setText(bean.getLocation());

        // The score sits in the gift view, formatted to text with %s.
        fansHolder.item_title_gift.setText(String.format("%s", bean.getScore()));

        fansHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the uid along with the position, so the handler need not index into the
                // list; the handler must not be null.
                itemChildClickHandler.onItemClick(position, bean.getUid());
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class FansContentHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title, item_location, item_title_gift;
        ImageView item_sex;
        View layout_age;
        TextView item_age;


        private FansContentHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_location = itemView.findViewById(R.id.item_location);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_sex = itemView.findViewById(R.id.item_sex);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_age = itemView.findViewById(R.id.item_age);
        }
    }
}
