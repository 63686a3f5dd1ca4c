/*
 * Supplies an endless strip of background images loaded from Config.CND_BG plus each list entry.
 * The item count is Integer.MAX_VALUE whenever the list has entries, and each position maps back
 * into the list by modulo. setData replaces the list and redraws everything.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginBG4Adapter extends RecyclerView.Adapter<LoginBG4Adapter.MyHolder> {
    private Context mContext;
    private List<String> mList;

    public LoginBG4Adapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_type4, parent, false));
    }


    public void setData(ArrayList<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // getItemCount returns 0 for a null or empty list, so in that case the image is hidden and
        // no list index is read.
        if (getItemCount() == 0) {
            holder.item_icon.setVisibility(View.GONE);
            return;
        } else {
            holder.item_icon.setVisibility(View.VISIBLE);
        }

        // Position wraps into the list by modulo; for example, with three names, position 7 uses
        // entry 7 % 3 = 1.
        ImageUtil.showImg(mContext, Config.CND_BG + mList.get(position % mList.size()), holder.item_icon, false);
    }

    @Override
    public int getItemCount() {

        // A non-empty list reports Integer.MAX_VALUE so the strip has no end; a null or empty list
        // shows nothing.
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
