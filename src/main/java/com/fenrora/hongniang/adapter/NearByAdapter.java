/*
 * Binds nearby users, received as NearBy.User objects, into item_nearby rows with avatar, VIP
 * images, name, declaration, age, location, online dot and an action button. Each optional view is
 * made visible on one branch and gone on the other, because RecyclerView reuses holders and a
 * previous user's state would otherwise show through. Taps are split between two handlers: the
 * avatar goes to the left one and the action button to the right one, both with the bound
 * position. setData swaps the list and redraws.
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
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.MyHolder> {

    private ArrayList<NearBy.User> mList;
    private Context mContext;
    /**
     * The left handler serves avatar taps and the right handler serves the action button; neither
     * covers the rest of the row.
     */
    private OnItemClickHandler onItemLeftClickHandler, onItemRightClickHandler;

    public NearByAdapter(Context context, ArrayList<NearBy.User> list, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        mList = list;
        mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nearby, viewGroup, false));
    }

    public void setData(ArrayList<NearBy.User> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NearBy.User user = mList.get(position);
        //设置默认头像
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            // Remote avatars are drawn with true as the fourth argument, where the avatar grid and
            // the ranking list pass false.
            if (user.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, user.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + user.getAvatar(), holder.item_icon, true);
            }
        } else {
            // With no avatar, gender code 2 picks the girl placeholder, and every other value,
            // including 0, picks the boy one.
            if (user.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // The nickname goes through FormatUtil.subString with a limit of 6.
        holder.item_title.setText(FormatUtil.subString(user.getNickName(), 6));
        // An empty declaration removes its line with GONE rather than leaving a blank text.
        if (FormatUtil.isNotEmpty(user.getDeclaration())) {
            holder.item_title_sub.setText(user.getDeclaration());
            holder.item_title_sub.setVisibility(View.VISIBLE);
        } else {
            holder.item_title_sub.setVisibility(View.GONE);
        }
        // An empty age hides the age text along with item_title_tag.
        if (FormatUtil.isNotEmpty(user.getAge())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(user.getAge());
        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(user.getLocation())) {
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setText(user.getLocation());
        } else {
            holder.item_title_detail2.setVisibility(View.GONE);
        }
        // Any non-empty VIP type makes item_vip_tag and item_icon_tag visible. The switch then
        // loads the matching drawable pair for vip30, vip3 or vip7.
        if (FormatUtil.isNotEmpty(user.getVipType())) {
            holder.item_vip_tag.setVisibility(View.VISIBLE);
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            switch (user.getVipType()) {
                case "vip30":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, holder.item_vip_tag,false);
                    ImageUtil.showImg(mContext, R.drawable.header_vip_30, holder.item_icon_tag,false);
                    break;
                case "vip3":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, holder.item_vip_tag,false);
                    ImageUtil.showImg(mContext, R.drawable.header_vip_3, holder.item_icon_tag,false);
                    break;
                case "vip7":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, holder.item_vip_tag,false);
                    ImageUtil.showImg(mContext, R.drawable.header_vip_7, holder.item_icon_tag,false);
                    break;
            }
        } else {
            holder.item_vip_tag.setVisibility(View.GONE);
            holder.item_icon_tag.setVisibility(View.GONE);
        }
        // Reset first, then shown only when age and location are both non-empty, that is, when
        // both detail texts are visible.
        holder.item_title_tag.setVisibility(View.GONE);
        if (FormatUtil.isNotEmpty(user.getAge()) && FormatUtil.isNotEmpty(user.getLocation())) {
            holder.item_title_tag.setVisibility(View.VISIBLE);
        }
        //是否在线
        if (user.getOffline() > 0) {
            holder.item_online_status.setVisibility(View.GONE);
        } else {
            holder.item_online_status.setVisibility(View.VISIBLE);
        }
        // A live room needs both a room id and a room type. Room type "5" gets the seven-person
        // label and type3 background, and any other type gets the default matchmaking label and
        // type2 background. Without a room, the button reads as send-message on the type1
        // background.
        if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
            //有正在开播的房间
            switch (user.getRoomType()) {
                case "5":
                    holder.item_fun.setText("7人相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_btn_nearby_type3);
                    break;
                default:
                    holder.item_fun.setText("去相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_btn_nearby_type2);
                    break;
            }
        } else {
            holder.item_fun.setText("发消息");
            holder.item_fun.setBackgroundResource(R.drawable.bg_btn_nearby_type1);
        }

        // Listeners are recreated per bind and report the position captured at bind time.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemRightClickHandler.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon,item_vip_tag,item_icon_tag;
        TextView item_title, item_title_sub, item_title_detail,item_title_detail2,item_fun;
        /**
         * Kept as plain Views because only their visibility changes.
         */
        View item_online_status,item_title_tag;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_vip_tag = (ImageView) view.findViewById(R.id.item_vip_tag);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);
            item_title_detail = (TextView) view.findViewById(R.id.item_title_detail);
            item_title_detail2 = (TextView) view.findViewById(R.id.item_title_detail2);
            item_title_tag =  view.findViewById(R.id.item_title_tag);
            item_online_status =  view.findViewById(R.id.item_online_status);
            item_fun = (TextView) view.findViewById(R.id.item_fun);
            item_icon_tag = (ImageView) view.findViewById(R.id.item_icon_tag);
        }
    }
}
