/*
 * Shows DTResponse entries as rows with an avatar, a shortened nickname, a sentence saying the
 * person watered or fertilized once for the user, and a relative time. The caller's list is held
 * by reference and replaced whole by setData, and rows have no click handling.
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
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GameZSDTAdapter extends RecyclerView.Adapter<GameZSDTAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<DTResponse> mList;

    public GameZSDTAdapter(Context mContext, ArrayList<DTResponse> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    @NonNull
    public GameZSDTAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jssf_dt, parent, false));
    }

    public void setData(ArrayList<DTResponse> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull GameZSDTAdapter.MyHolder holder, int position) {

        DTResponse doReq = mList.get(position);

        // A full "http" avatar URL is used as is; otherwise the value is appended to the avatar
        // base. These loads pass 4dp converted to pixels as an extra argument, while the fallback
        // for a missing avatar always uses default_boy with no gender check.
        if(FormatUtil.isNotEmpty(doReq.getAvatar())){
            if(doReq.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, doReq.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext,4.0F));
            }else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + doReq.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext,4.0F));
            }
        }else {
            ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
        }

        // Nicknames go through FormatUtil.subString with 4, both here and in the sentence below.
        holder.item_title.setText(FormatUtil.subString(doReq.getNickName(), 4));

        // Builds the sentence from nickname, relative time and action. Type 1 gives 浇水 (water) and
        // every other type gives 施肥 (fertilize), so type 2 and type 0 read the same.
        holder.item_title2.setText(String.format("%s在%s帮你%s1次",
                FormatUtil.subString(doReq.getNickName(), 4),
                FormatUtil.getChatDistance(doReq.getCreateTime()),
                doReq.getType() == 1 ? "浇水" : "施肥"));

        // The same relative time is shown on its own, computed a second time from createTime.
        holder.item_title3.setText(FormatUtil.getChatDistance(doReq.getCreateTime()));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title2;
        TextView item_title3;

        private MyHolder(View view) {
            super(view);

            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title2 = view.findViewById(R.id.item_title2);
            item_title3 = view.findViewById(R.id.item_title3);
        }
    }
}
