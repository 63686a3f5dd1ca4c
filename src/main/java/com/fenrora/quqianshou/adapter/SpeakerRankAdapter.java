/*
 * Shows a ranked list of speakers in a RecyclerView, each row with a rank marker, avatar,
 * nickname, amount, gender icon with a colored age badge, age and location. The list is kept by
 * reference and swapped through setData, which redraws every row, and getItemCount reports zero
 * while it is null. onBindViewHolder builds each row only from its position and its item, loading
 * every image through ImageUtil.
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
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class SpeakerRankAdapter extends RecyclerView.Adapter<SpeakerRankAdapter.MyHolder> {
    /**
     * Kept by reference, so changes made to this list elsewhere appear only after a notify call.
     */
    private ArrayList<SpeakerRankResponse.SpeakerRanks> mList;
    private Context mContext;

    public SpeakerRankAdapter(Context mContext,ArrayList<SpeakerRankResponse.SpeakerRanks> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }
    /**
     * Replaces the whole list and redraws all rows; passing null leaves the list empty, because
     * getItemCount then returns 0.
     */
    public void setData(ArrayList<SpeakerRankResponse.SpeakerRanks> my_list){
        this.mList = my_list;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_speaker_rank, parent, false));
    }

    @Override
    public void onBindViewHolder( MyHolder holder, int position) {
        SpeakerRankResponse.SpeakerRanks speakerRanks = mList.get(position);
        // The first three positions show a medal image and hide the number text; from position 3
        // on the text shows position + 1, e.g. position 3 shows "4". Each branch sets both views'
        // visibility because holders are reused across positions.
        switch (position){
            case 0:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext,R.mipmap.rank_pos1,holder.item_tag111,false);
                break;
            case 1:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext,R.mipmap.rank_pos2,holder.item_tag111,false);
                break;
            case 2:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext,R.mipmap.rank_pos3,holder.item_tag111,false);
                break;
            default:
                holder.item_tag111.setVisibility(View.GONE);
                holder.item_tag222.setVisibility(View.VISIBLE);
                holder.item_tag222.setText(String.format("%s",(position + 1)));
                break;
        }
        // A non-empty avatar starting with "http" is loaded as it is, and any other non-empty
        // value is appended to Config.CND_AVATAR. An empty avatar falls back to a default picture:
        // gender 2 picks default_girl and any other value default_boy.
        if (FormatUtil.isNotEmpty(speakerRanks.getAvatar())){
            if (speakerRanks.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext,speakerRanks.getAvatar(),holder.item_icon,true);
            }else{
                ImageUtil.showImg(mContext, Config.CND_AVATAR+speakerRanks.getAvatar(),holder.item_icon,true);
            }
        }else{
            if (speakerRanks.getGender() == 2){
                ImageUtil.showImg(mContext,R.mipmap.default_girl,holder.item_icon,true);
            }else {
                ImageUtil.showImg(mContext,R.mipmap.default_boy,holder.item_icon,true);
            }
        }
        holder.item_title.setText(speakerRanks.getNickName());
        holder.item_title_right.setText(speakerRanks.getAmount());

        // Gender 2 gets the ic_tc_nv icon and the bg_tc_xb2 badge; every other value, unset
        // included, gets ic_tc_nan and bg_tc_xb1.
        if (speakerRanks.getGender() == 2){
            ImageUtil.showImg(mContext,R.mipmap.ic_tc_nv,holder.item_sex,false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        }else{
            ImageUtil.showImg(mContext,R.mipmap.ic_tc_nan,holder.item_sex,false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // The age text is hidden when empty, so the badge then shows only the gender icon.
        if (FormatUtil.isNotEmpty(speakerRanks.getAge())){
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(speakerRanks.getAge());
        }else{
            holder.item_age.setVisibility(View.GONE);
        }

        holder.item_location.setText(speakerRanks.getLocation());
    }

    @Override
    public int getItemCount() {
        return mList == null? 0 : mList.size();
    }

    /**
     * Caches the row's views, found once per inflation, so that binding does no view lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder{
        TextView item_age;
        TextView item_location;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;
        ImageView item_icon;
        ImageView item_sex;
        ImageView  item_tag111;
        TextView   item_tag222;
        View layout_age;

        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_tag111 = itemView.findViewById(R.id.item_tag111);
            item_tag222 = itemView.findViewById(R.id.item_tag222);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right= itemView.findViewById(R.id.item_title_right);
        }
    }
}
