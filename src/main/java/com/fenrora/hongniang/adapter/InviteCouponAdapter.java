/*
 * Shows a ranking of InviteCouponResponse.Rank entries in item_invite_new rows. Each row gets a
 * rank badge chosen by its position, along with the nickname, the diamond value and ten times the
 * coupon value. The list is the caller's reference, and setData replaces it and redraws all rows.
 * The badge depends only on the adapter position, so it follows the list's order rather than any
 * field of the entry.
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
import com.fenrora.hongniang.response.shortResponse.InviteCouponResponse;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class InviteCouponAdapter extends RecyclerView.Adapter<InviteCouponAdapter.MyHolder> {
    private ArrayList<InviteCouponResponse.Rank> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public InviteCouponAdapter(Context context, ArrayList<InviteCouponResponse.Rank> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_new, viewGroup, false));
    }

    /**
     * Because badges come from positions, a reordered list passed here gives the new top entries
     * the top badges after the redraw.
     */
    public void setData(ArrayList<InviteCouponResponse.Rank> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int position) {
        InviteCouponResponse.Rank mInviteCouponResponse = mList.get(position);
        // This is hidden on every bind rather than once, so each reused row also ends up hidden.
        myHolder.item_title.setVisibility(View.GONE);
        // Positions 0 to 9 map to badges ic_r1 to ic_r10. The default branch clears the badge, so
        // positions from 10 on show no badge.
        switch (position) {
            case 0:
                ImageUtil.showImg(mContext, R.drawable.ic_r1, myHolder.item_icon, false);
                break;
            case 1:
                ImageUtil.showImg(mContext, R.drawable.ic_r2, myHolder.item_icon, false);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.drawable.ic_r3, myHolder.item_icon, false);
                break;
            case 3:
                ImageUtil.showImg(mContext, R.drawable.ic_r4, myHolder.item_icon, false);
                break;
            case 4:
                ImageUtil.showImg(mContext, R.drawable.ic_r5, myHolder.item_icon, false);
                break;
            case 5:
                ImageUtil.showImg(mContext, R.drawable.ic_r6, myHolder.item_icon, false);
                break;
            case 6:
                ImageUtil.showImg(mContext, R.drawable.ic_r7, myHolder.item_icon, false);
                break;
            case 7:
                ImageUtil.showImg(mContext, R.drawable.ic_r8, myHolder.item_icon, false);
                break;
            case 8:
                ImageUtil.showImg(mContext, R.drawable.ic_r9, myHolder.item_icon, false);
                break;
            case 9:
                ImageUtil.showImg(mContext, R.drawable.ic_r10, myHolder.item_icon, false);
                break;
            default:
                // Clearing the drawable keeps a reused holder from showing a badge left over from
                // a top-ten row when it is bound to position 10 or later.
                myHolder.item_icon.setImageDrawable(null);
                break;
        }
        // Each text is set on every bind, so reused rows never show stale values from a previous
        // entry.
        myHolder.item_title1.setText(mInviteCouponResponse.getNickName());
        myHolder.item_title2.setText(mInviteCouponResponse.getDiamond());
        // The coupon value is multiplied by 10 before display, so a coupon of 3 shows as "30"; the
        // %s format turns the number into text.
        myHolder.item_title3.setText(String.format("%s", mInviteCouponResponse.getCoupon() * 10));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows; an empty list shows none through its size.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title1;
        TextView item_title2;
        TextView item_title3;

        /**
         * The views are looked up once per inflated row and then reused on every bind of this
         * holder.
         */
        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title1 = (TextView) view.findViewById(R.id.item_title1);
            item_title2 = (TextView) view.findViewById(R.id.item_title2);
            item_title3 = (TextView) view.findViewById(R.id.item_title3);
        }
    }
}
