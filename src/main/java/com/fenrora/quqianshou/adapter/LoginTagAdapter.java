/*
 * Shows a list of tag images, each loaded from Config.CND_BG plus its list entry. setData replaces
 * the list and redraws all rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class LoginTagAdapter extends RecyclerView.Adapter<LoginTagAdapter.MyHolder> {
    private Context mContext;
    private List<String> mList;

    public LoginTagAdapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_tag, parent, false));
    }


    /**
     * Stores the given list itself and redraws everything, so a null list shows no rows.
     */
    public void setData(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        // Passes 4dp converted to pixels for this screen as an extra argument to
        // ImageUtil.showImg.
        ImageUtil.showImg(mContext, Config.CND_BG + mList.get(position), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0f));

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
