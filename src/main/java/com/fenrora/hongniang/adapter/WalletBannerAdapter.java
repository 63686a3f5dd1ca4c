/*
 * Renders banner entries, each with an image, a title and content text, and reports a tap on a row
 * to a handler by adapter position. Data comes in through the constructor or through setData, and
 * both keep the caller's list by reference. The click handler may be null, in which case taps do
 * nothing.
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
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class WalletBannerAdapter extends RecyclerView.Adapter<WalletBannerAdapter.MyHolder> {

    private static final String TAG = "WalletBannerAdapter";

    private ArrayList<BannerInfo> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public WalletBannerAdapter(Context context, ArrayList<BannerInfo> list, OnItemClickHandler handler) {
        mList = list;
        mContext = context;
        onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_banner, viewGroup, false));
        return holder;
    }

    /**
     * Swaps in the new list reference without copying it, then triggers a full rebind of the
     * visible rows.
     */
    public void setData(ArrayList<BannerInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final BannerInfo item = mList.get(position);
        // A full http(s) URL is loaded directly, and any other non-empty value is appended to a
        // fixed picture base URL. An empty value skips image loading altogether.
        if (FormatUtil.isNotEmpty(item.getImg())) {
            if (item.getImg().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getImg(), holder.item_icon, false);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/" + item.getImg(), holder.item_icon, false);
            }
        }
        holder.item_title.setText(item.getTitle());
        holder.item_title2.setText(item.getContent());
        // A new listener is attached on every bind, replacing the one from the row's previous
        // item. It captures the position passed to this bind, so the handler receives the index
        // into mList as it was at bind time.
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
        // A null list reports no rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title2;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
        }
    }

}
