/*
 * Shows a list of NearBy.User entries in a RecyclerView, one item_tc_near row per user.
 * onBindViewHolder fills avatar, nickname, declaration, gender badge, age, location, online
 * marker, admin marker and room status from the entry. It sends avatar taps to the left handler
 * and taps elsewhere on the row to the right handler, both with the position the row had when
 * bound. setData replaces the list and redraws every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class TCAdapter extends RecyclerView.Adapter<TCAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<NearBy.User> mList;
    private OnItemClickHandler onItemLeftClickHandler;//头像点击
    private OnItemClickHandler onItemRightClickHandler;//条目点击

    /**
     * Handlers are called on tap without a null check, so both must be non-null.
     */
    public TCAdapter(Context mContext, ArrayList<NearBy.User> mList,
                     OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tc_near, parent, false));
    }


    /**
     * Stores the given reference and rebinds all rows; a null list gives zero items.
     */
    public void setData(ArrayList<NearBy.User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int pos) {
        NearBy.User tcUser = mList.get(pos);
        // Any superAdmin value above 0 shows the admin marker; 0 or below hides it. Every view is
        // set in both branches because holders are recycled and may carry the previous user's
        // state.
        if(tcUser.getSuperAdmin() > 0){
            holder.iv_admin.setVisibility(View.VISIBLE);
        }else {
            holder.iv_admin.setVisibility(View.GONE);
        }
        // An avatar starting with "http" is used as is; any other value is prefixed with
        // Config.CND_AVATAR_MID. Each image is drawn with rounded corners of 8 dp converted to
        // pixels for this screen.
        if(FormatUtil.isNotEmpty(tcUser.getAvatar())){
            if(tcUser.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, tcUser.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8.0F));
            }else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + tcUser.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8.0F));
            }
        }else {
            if(tcUser.getGender() == 2)
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8.0F));
            else
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8.0F));
        }
        holder.item_title.setText(tcUser.getNickName());
        // An empty declaration falls back to a fixed placeholder line.
        if(FormatUtil.isNotEmpty(tcUser.getDeclaration())){
            holder.item_title_sub.setText(tcUser.getDeclaration());
        }else {
            holder.item_title_sub.setText("这个人很懒，还没有填写交友心声呢");
        }

        // Gender 2 selects ic_tc_nv with bg_tc_xb2; every other value selects ic_tc_nan with
        // bg_tc_xb1.
        if(tcUser.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        }else  {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        if(FormatUtil.isNotEmpty(tcUser.getAge())){
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(tcUser.getAge());
        }else {
            holder.item_age.setVisibility(View.GONE);
        }
        // Without a location the whole layout_location group is hidden, not just its text.
        if(FormatUtil.isNotEmpty(tcUser.getLocation())){
            holder.layout_location.setVisibility(View.VISIBLE);
            holder.item_location.setText(tcUser.getLocation());
        }else {
            holder.layout_location.setVisibility(View.GONE);
        }
        // An offline value above 0 hides the online marker; 0 or below shows it.
        if (tcUser.getOffline() > 0) {
            holder.item_online.setVisibility(View.GONE);
        } else {
            holder.item_online.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_online, holder.item_online, false);
        }

        // Status is shown only when rid and roomType are both set.
        if (FormatUtil.isNotEmpty(tcUser.getRid()) && FormatUtil.isNotEmpty(tcUser.getRoomType())) {
            holder.item_status1.setVisibility(View.VISIBLE);
            int temp = 0;
            // Maps roomType to a local case: "5" becomes 3 and "7" becomes 4, so temp is not the
            // room type itself. An unlisted value such as "9" gives 0, hides the status, and
            // matches no case in the second switch.
            switch (tcUser.getRoomType()) {
                case "1":
                    temp = 1;
                    break;
                case "2":
                    temp = 2;
                    break;
                case "5":
                    temp = 3;
                    break;
                case "7":
                    temp = 4;
                    break;
                default:
                    temp = 0;
                    holder.item_status1.setVisibility(View.GONE);
                    break;
            }
            // Each case sets the label and its colour; cases 2 and 4 share the same colour.
            switch (temp) {
                case 1:
                    holder.item_status1.setText("视频相亲中");
                    holder.item_status1.setTextColor(Color.parseColor("#FE5BEE"));
                    break;
                case 2:
                    holder.item_status1.setText("专属相亲中");

                    holder.item_status1.setTextColor(Color.parseColor("#A86EF8"));
                    break;
                case 3:
                    holder.item_status1.setText("多人相亲中");
                    holder.item_status1.setTextColor(Color.parseColor("#FF73A2"));
                    break;
                case 4:
                    holder.item_status1.setText("缘分拍卖中");
                    holder.item_status1.setTextColor(Color.parseColor("#A86EF8"));
                    break;
            }
        } else {
            holder.item_status1.setVisibility(View.GONE);
        }

        // pos is the index at bind time, so a tap reports the position the row had when it was
        // last bound.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(pos);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemRightClickHandler.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the item_tc_near views once per holder so that each bind can set them directly.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View iv_admin;
        ImageView item_icon;
        TextView item_status1;
        ImageView item_sex;
        TextView item_title;
        TextView item_title_sub;
        TextView item_age;
        TextView item_location;
        View layout_location;
        View layout_age;

        ImageView item_online;

        private MyHolder(View itemView) {
            super(itemView);
            iv_admin = itemView.findViewById(R.id.iv_admin);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_status1 = (TextView) itemView.findViewById(R.id.item_status1);
            item_sex = (ImageView) itemView.findViewById(R.id.item_sex);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            item_age = (TextView) itemView.findViewById(R.id.item_age);
            item_location = (TextView) itemView.findViewById(R.id.item_location);
            layout_location = itemView.findViewById(R.id.layout_location);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_online = (ImageView) itemView.findViewById(R.id.item_online);

        }

    }
}
