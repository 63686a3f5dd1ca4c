/*
 * Binds a list of nearby users to RecyclerView rows that all use one layout. onBindViewHolder
 * reads each NearBy.User and fills the row: the head badge, the main avatar, up to four extra
 * photos with a "+N" overflow label, the profile tags, the VIP and online icons, and an action
 * button. The button's text and styling depend on the user's room type. RecyclerView reuses
 * holders, so most views are reset first or given a value on each branch, which keeps a recycled
 * row from showing the previous user's state. Taps on the photos, the main avatar and layout_tag3
 * go to the left handler with the row position, taps on the action button go to the right handler,
 * and setData swaps the list and redraws.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class NearByNewAdapter extends RecyclerView.Adapter<NearByNewAdapter.MyHolder> {
    private Context mContext;
    /**
     * The list is read by position in onBindViewHolder and may be null, in which case getItemCount
     * reports no rows.
     */
    private ArrayList<NearBy.User> mList;
    /**
     * Both handlers are invoked without a null check, so callers must pass non-null handlers for
     * any row that can be tapped.
     */
    private OnItemClickHandler onItemLeftClickHandler, onItemRightClickHandler;

    /**
     * Stores the list reference as given, so later changes to that list appear only after a notify
     * call.
     */
    public NearByNewAdapter(Context context, ArrayList<NearBy.User> mList, OnItemClickHandler leftHandler, OnItemClickHandler rightHandler) {
        this.mList = mList;
        this.mContext = context;
        onItemLeftClickHandler = leftHandler;
        onItemRightClickHandler = rightHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_new, viewGroup, false);
        return new MyHolder(convertView);
    }

    /**
     * Replaces the list reference and redraws every row with notifyDataSetChanged; passing null
     * makes the list show no rows.
     */
    public void setData(ArrayList<NearBy.User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // RecyclerView only binds positions below getItemCount, so mList is non-null here.
        NearBy.User nearBy = mList.get(position);

        // A positive labor level takes precedence over headType. headType is a string code: 7, 8,
        // 14, 15 and 16 each pick their own badge, and any other code hides the badge, the same as
        // an empty code.
        if (nearBy.getLaborLevel() > 0) {
            holder.item_icon_head.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.drawable.ic_head_type13_big, holder.item_icon_head, false);
        } else if (FormatUtil.isNotEmpty(nearBy.getHeadType())) {
            switch (nearBy.getHeadType()) {
                case "7":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_big_head_7, holder.item_icon_head, false);
                    break;
                case "8":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_big_head_8, holder.item_icon_head, false);
                    break;
                case "14":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type14_big, holder.item_icon_head, false);
                    break;
                case "15":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type15_big, holder.item_icon_head, false);
                    break;
                case "16":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type16_big, holder.item_icon_head, false);
                    break;
                default:
                    holder.item_icon_head.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.item_icon_head.setVisibility(View.GONE);
        }

        // A value starting with http is used as a full URL; any other value is treated as a file
        // name and prefixed with the avatar base path plus mid_. With no avatar, gender 2 gets the
        // girl placeholder and every other value gets the boy one. Each call passes 8 dp converted
        // to pixels.
        if(FormatUtil.isNotEmpty(nearBy.getAvatar())){
            if(nearBy.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, nearBy.getAvatar(), holder.item_icon, false,FormatUtil.Dp2Px(mContext,8));
            }else{
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/mid_" + nearBy.getAvatar(), holder.item_icon, false,FormatUtil.Dp2Px(mContext,8));
            }
        }else{
            if(nearBy.getGender()==2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, false,FormatUtil.Dp2Px(mContext,8));
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, false,FormatUtil.Dp2Px(mContext,8));
            }
        }

        // Both tag icons are loaded on every bind, and item_icon_tag2 is shown further down only
        // for long declarations.
        ImageUtil.showImg(mContext, R.drawable.ic_near_des_new, holder.item_icon_tag, false);
        ImageUtil.showImg(mContext, R.drawable.ic_near_des_new_more, holder.item_icon_tag2, false);

        // Grey tag styling before the cutoff time
        if(System.currentTimeMillis()<1586016000000L) {
            // The check compares the device clock in milliseconds, so its result depends on the
            // device time. Once the cutoff has passed, these calls are skipped and the three tags
            // keep the colours and backgrounds the layout or an earlier bind gave them.
            holder.tv_income.setTextColor(Color.parseColor("#666666"));
            holder.tv_college.setTextColor(Color.parseColor("#666666"));
            holder.tv_marriage.setTextColor(Color.parseColor("#666666"));
            holder.tv_income.setBackgroundResource(R.drawable.bg_near_new_tag_grey);
            holder.tv_college.setBackgroundResource(R.drawable.bg_near_new_tag_grey);
            holder.tv_marriage.setBackgroundResource(R.drawable.bg_near_new_tag_grey);
        }

        // Each of the three tags falls back to the same fixed placeholder text when its value is
        // empty, so a recycled row never keeps another user's value.
        if(FormatUtil.isNotEmpty(nearBy.getIncome())) {
            holder.tv_income.setText(nearBy.getIncome());
        } else {
            holder.tv_income.setText("未知");
        }

        if(FormatUtil.isNotEmpty(nearBy.getEducation())) {
            holder.tv_college.setText(nearBy.getEducation());
        } else {
            holder.tv_college.setText("未知");
        }

        if(FormatUtil.isNotEmpty(nearBy.getMarital())) {
            holder.tv_marriage.setText(nearBy.getMarital());
        } else {
            holder.tv_marriage.setText("未知");
        }

        // Both containers are reset here, and the branches below only switch them on where needed.
        holder.layout_empty_avatar.setVisibility(View.GONE);
        holder.layout_avatar4.setVisibility(View.GONE);

        // Index 0 of avatarAll is never drawn in this block, and slots 1 to 4 show indices 1 to 4.
        // A null or empty list hides every slot and shows the empty placeholder instead.
        if(nearBy.getAvatarAll()==null||nearBy.getAvatarAll().size()<=0){
            holder.iv_avatar1.setVisibility(View.GONE);
            holder.iv_avatar2.setVisibility(View.GONE);
            holder.iv_avatar3.setVisibility(View.GONE);
            holder.iv_avatar4.setVisibility(View.GONE);
            holder.tv_avatar_more.setVisibility(View.GONE);
            holder.layout_empty_avatar.setVisibility(View.VISIBLE);
        }else{
            // The label is the size minus 4. For example, with 7 entries it reads +3 while the
            // slots show indices 1 to 4.
            if(nearBy.getAvatarAll().size()>4){
                holder.tv_avatar_more.setVisibility(View.VISIBLE);
                holder.tv_avatar_more.setText(String.format("+%s", nearBy.getAvatarAll().size() - 4));
            }else{
                holder.tv_avatar_more.setVisibility(View.GONE);
            }

            // With a single entry only index 0 exists, so no slot receives a photo and the empty
            // placeholder is shown.
            if(nearBy.getAvatarAll().size()==1){
                holder.layout_empty_avatar.setVisibility(View.VISIBLE);
            }

            // Each slot test is n < size, so slot n is filled only when index n exists. When it
            // does not, this slot and every later one are hidden, which covers holders recycled
            // from a user with more photos.
            if(1<nearBy.getAvatarAll().size()){
                holder.iv_avatar1.setVisibility(View.VISIBLE);

                // A gallery entry without http gets the base path without the mid_ prefix used for
                // the main avatar. An empty entry leaves the slot visible but starts no image
                // load. Each gallery call passes 4 dp converted to pixels.
                String avatarUrl = nearBy.getAvatarAll().get(1);
                if(FormatUtil.isNotEmpty(avatarUrl)){
                    if(avatarUrl.startsWith("http")){
                        ImageUtil.showImg(mContext, avatarUrl, holder.iv_avatar1, false,FormatUtil.Dp2Px(mContext,4));
                    }else{
                        ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + avatarUrl, holder.iv_avatar1, false,FormatUtil.Dp2Px(mContext,4));
                    }
                }
            }else{
                holder.iv_avatar1.setVisibility(View.GONE);
                holder.iv_avatar2.setVisibility(View.GONE);
                holder.iv_avatar3.setVisibility(View.GONE);
                holder.layout_avatar4.setVisibility(View.GONE);
            }

            if(2<nearBy.getAvatarAll().size()){
                holder.iv_avatar2.setVisibility(View.VISIBLE);

                String avatarUrl = nearBy.getAvatarAll().get(2);
                if(FormatUtil.isNotEmpty(avatarUrl)){
                    if(avatarUrl.startsWith("http")){
                        ImageUtil.showImg(mContext, avatarUrl, holder.iv_avatar2, false,FormatUtil.Dp2Px(mContext,4));
                    }else{
                        ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + avatarUrl, holder.iv_avatar2, false,FormatUtil.Dp2Px(mContext,4));
                    }
                }
            }else{
                holder.iv_avatar2.setVisibility(View.GONE);
                holder.iv_avatar3.setVisibility(View.GONE);
                holder.layout_avatar4.setVisibility(View.GONE);
            }

            if(3<nearBy.getAvatarAll().size()){
                holder.iv_avatar3.setVisibility(View.VISIBLE);

                String avatarUrl = nearBy.getAvatarAll().get(3);
                if(FormatUtil.isNotEmpty(avatarUrl)){
                    if(avatarUrl.startsWith("http")){
                        ImageUtil.showImg(mContext, avatarUrl, holder.iv_avatar3, false,FormatUtil.Dp2Px(mContext,4));
                    }else{
                        ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + avatarUrl, holder.iv_avatar3, false,FormatUtil.Dp2Px(mContext,4));
                    }
                }
            }else{
                holder.iv_avatar3.setVisibility(View.GONE);
                holder.layout_avatar4.setVisibility(View.GONE);
            }

            // The fourth slot toggles its wrapping layout, which also holds the "+N" label, and
            // shows the image view itself when the layout is shown.
            if(4<nearBy.getAvatarAll().size()){
                // This block needs five or more entries, because slot 4 reads index 4.
                holder.layout_avatar4.setVisibility(View.VISIBLE);
                holder.iv_avatar4.setVisibility(View.VISIBLE);

                String avatarUrl = nearBy.getAvatarAll().get(4);
                if(FormatUtil.isNotEmpty(avatarUrl)){
                    if(avatarUrl.startsWith("http")){
                        ImageUtil.showImg(mContext, avatarUrl, holder.iv_avatar4, false,FormatUtil.Dp2Px(mContext,4));
                    }else{
                        ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + avatarUrl, holder.iv_avatar4, false,FormatUtil.Dp2Px(mContext,4));
                    }
                }
            }else{
                holder.layout_avatar4.setVisibility(View.GONE);
            }
        }

        // Hidden first and shown only when the declaration is longer than 42 characters, so a
        // recycled row does not keep the marker.
        holder.item_icon_tag2.setVisibility(View.GONE);
        // The nickname goes through FormatUtil.subString with a limit of 6.
        holder.item_title.setText(FormatUtil.subString(nearBy.getNickName(), 6));
        if (FormatUtil.isNotEmpty(nearBy.getDeclaration())) {
            holder.item_title_sub.setText(nearBy.getDeclaration());
            if(nearBy.getDeclaration().length()>42){
                holder.item_icon_tag2.setVisibility(View.VISIBLE);
            }
        } else {
            // When the declaration is empty, a fixed placeholder sentence is shown in its place.
            holder.item_title_sub.setText("这个人很懒，还没有填写交友心声呢");
        }
        // Age and location each show or hide their own text. item_title_tag is also hidden here,
        // but its final state is set further down.
        if (FormatUtil.isNotEmpty(nearBy.getAge())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(nearBy.getAge());
        }else{
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
        }

        if (FormatUtil.isNotEmpty(nearBy.getLocation())) {
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setText(nearBy.getLocation());
        }else {
            holder.item_title_detail2.setVisibility(View.GONE);
        }

        // An empty vipType hides the tag. A value other than vip3, vip7 or vip30 leaves the tag
        // visible without loading a new image into it.
        if (FormatUtil.isNotEmpty(nearBy.getVipType())) {
            holder.item_vip_tag.setVisibility(View.VISIBLE);
            switch (nearBy.getVipType()) {
                case "vip3":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, holder.item_vip_tag, false);
                    break;
                case "vip7":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, holder.item_vip_tag, false);
                    break;
                case "vip30":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, holder.item_vip_tag, false);
                    break;
                default:
                    break;
            }
        } else {
            holder.item_vip_tag.setVisibility(View.GONE);
        }

        // Reset and then shown only when both age and location are present, which overrides the
        // earlier hide in the age branch.
        holder.item_title_tag.setVisibility(View.GONE);
        if(FormatUtil.isNotEmpty(nearBy.getAge())&&FormatUtil.isNotEmpty(nearBy.getLocation())) {
            holder.item_title_tag.setVisibility(View.VISIBLE);
        }

        // Made visible first because the room-type cases below hide it again. A positive offline
        // value selects the offline icon; zero or less selects the online icon.
        holder.item_online_status.setVisibility(View.VISIBLE);
        if (nearBy.getOffline() > 0) {
            ImageUtil.showImg(mContext, R.drawable.ic_offline_new, holder.item_online_status, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_online_new, holder.item_online_status, false);
        }

        // A room applies only when both rid and roomType are non-empty. Types 1, 2, 3, 5 and 6
        // each hide the online icon and set their own button label, button background and tag
        // background. Without a room, the tag is hidden and the button gets the message label and
        // the type0 background.
        if (FormatUtil.isNotEmpty(nearBy.getRid())&&FormatUtil.isNotEmpty(nearBy.getRoomType())) {
            holder.tv_icon_tag.setVisibility(View.VISIBLE);
            switch (nearBy.getRoomType()) {
                case "1":
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("去相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type1);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type1_tag);
                    break;
                case "2":
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("专属相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type2);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type2_tag);
                    break;
                case "3":
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("5人相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type3);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type3_tag);
                    break;
                case "5":
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("7人相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type5);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type5_tag);
                    break;
                case "6":
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("多人语音");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type6);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type6_tag);
                    break;
            }
        } else {
            holder.tv_icon_tag.setVisibility(View.GONE);
            holder.item_fun.setText("发消息");
            holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type0);
        }

        // This runs after the room-type switch, so before the same cutoff as the tag styling its
        // grey backgrounds replace whatever the switch set.
        if(System.currentTimeMillis()<1586016000000L) {
            holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type_grey);
            holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type_tag_grey);
        }

        // Each listener captures the position the row was bound at. The four avatar slots,
        // layout_tag3 and the main avatar all report to the left handler.
        holder.iv_avatar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });

        holder.iv_avatar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });

        holder.iv_avatar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });

        holder.iv_avatar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });

        holder.layout_tag3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });

        // Only the action button reports to the right handler.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemRightClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder on it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up every child view of one row once, when the row is created, so binding does no
     * lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon_head;
        View layout_empty_avatar;
        View layout_avatar4;
        ImageView iv_avatar1;
        ImageView iv_avatar2;
        ImageView iv_avatar3;
        ImageView iv_avatar4;
        TextView tv_avatar_more;
        TextView tv_icon_tag;
        TextView tv_income;
        TextView tv_marriage;
        TextView tv_college;
        View layout_tag3;
        ImageView item_icon;
        ImageView item_icon_tag;
        ImageView item_icon_tag2;
        ImageView item_vip_tag;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_detail;
        TextView item_title_detail2;
        View item_title_tag;
        ImageView item_online_status;
        TextView item_fun;

        private MyHolder(@NonNull View itemView) {
            super(itemView);

            item_icon_head = itemView.findViewById(R.id.item_icon_head);
            layout_empty_avatar = itemView.findViewById(R.id.layout_empty_avatar);
            layout_avatar4 = itemView.findViewById(R.id.layout_avatar4);
            iv_avatar1 = itemView.findViewById(R.id.iv_avatar1);
            iv_avatar2 = itemView.findViewById(R.id.iv_avatar2);
            iv_avatar3 = itemView.findViewById(R.id.iv_avatar3);
            iv_avatar4 = itemView.findViewById(R.id.iv_avatar4);
            tv_avatar_more = itemView.findViewById(R.id.tv_avatar_more);
            tv_icon_tag = itemView.findViewById(R.id.tv_icon_tag);
            tv_income = itemView.findViewById(R.id.tv_income);
            tv_marriage = itemView.findViewById(R.id.tv_marriage);
            tv_college = itemView.findViewById(R.id.tv_college);
            layout_tag3 = itemView.findViewById(R.id.layout_tag3);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_online_status = itemView.findViewById(R.id.item_online_status);
            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }
}
