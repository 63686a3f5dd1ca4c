/*
 * Fills a RecyclerView with User rows for a friend list. Each row shows an avatar, optional VIP
 * and head decorations, the nickname, age and location, and then either a room subtitle or an
 * applicant's action buttons. getItemViewType sorts each User into footer, head, applicant or
 * friend by its flags and uid. onBindViewHolder fills only applicant and friend rows; footer and
 * head rows get a holder but are left as inflated. Every row is inflated from the same layout
 * whatever its type, setData swaps the caller's list and redraws everything, and taps are reported
 * as list positions through the OnItemClickHandler given to the constructor.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class FriendsZSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. They only steer binding, because
     * onCreateViewHolder ignores the type.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_FRIEND_APPLY = 2;
    private static final int TYPE_FOOTER = 3;


    private Context mContext;
    /**
     * The caller's list, held by reference. It may be null; getItemCount then reports zero, so the
     * get calls below are never reached.
     */
    private ArrayList<User> mList;
    private OnItemClickHandler onItemClickHandler;

    public FriendsZSAdapter(Context mContext, ArrayList<User> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type, footer and head included, gets a MyHolder inflated from item_friend_zs.
        // That is why the default branch of onBindViewHolder can cast the holder without checking.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_zs, parent, false));
    }

    /**
     * Replaces the held list and asks for a full rebind. There is no diffing, so every visible row
     * is drawn again.
     */
    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order and the first match wins. A footer user with an empty
        // uid is still TYPE_FOOTER, and an applicant with an empty uid becomes TYPE_HEAD, not
        // TYPE_FRIEND_APPLY.
        User user = mList.get(position);
        if (user.isFooter()) {
            return TYPE_FOOTER;
        }
        if (FormatUtil.isEmpty(user.getUid())) {
            return TYPE_HEAD;
        }
        if (user.isApply()) {
            return TYPE_FRIEND_APPLY;
        }
        return TYPE_FRIEND;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        User user = mList.get(position);
        // Applicant and friend rows share the default branch and differ only where isApply is
        // tested again below.
        switch (getItemViewType(position)) {
            case TYPE_FOOTER:
                break;
            case TYPE_HEAD:
                break;
            default:

                MyHolder myHolder = (MyHolder) holder;

                // An avatar starting with "http" is used as a full URL; anything else is taken as
                // a file name and appended to the avatar image base. With no avatar, gender 2
                // picks default_girl and any other value picks default_boy.
                if (FormatUtil.isNotEmpty(user.getAvatar())) {
                    if (user.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, user.getAvatar(), myHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + user.getAvatar(), myHolder.item_icon, true);
                    }
                } else {
                    if (user.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
                    }
                }

                // The listener captures the position given at bind time, so the handler receives
                // that index into mList rather than a position looked up at click time.
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickHandler.onItemClick(position);
                    }
                });

                myHolder.item_title.setText(user.getNickName());

                // Only vip7, vip3 and vip30 choose drawables, and each sets the frame over the
                // avatar and the badge together.
                if (FormatUtil.isNotEmpty(user.getVipType())) {
                    switch (user.getVipType()) {
                        case "vip7":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, myHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, myHolder.item_vip_tag, false);
                            break;
                        case "vip3":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_3, myHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, myHolder.item_vip_tag, false);
                            break;
                        case "vip30":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, myHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, myHolder.item_vip_tag, false);
                            break;
                    }
                }

                // A shop head item takes priority over headType. Its id is looked up through
                // DataUtil.getShopBean, and the "pic" field is appended to the effect image base;
                // optString gives an empty string if the field is absent.
                if (FormatUtil.isNotEmpty(user.getHeadId())) {//商城挂件
                    JSONObject json = DataUtil.getShopBean(mContext, user.getHeadId());
                    String pic = json.optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.app.example/pic/effect/" + pic, myHolder.item_icon_avatar, false);
                } else if (FormatUtil.isNotEmpty(user.getHeadType())) {
                    switch (user.getHeadType()) {
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, myHolder.item_icon_avatar, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, myHolder.item_icon_avatar, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, myHolder.item_icon_avatar, false);
                            break;
                        case "4":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, myHolder.item_icon_avatar, false);
                            break;
                        case "5":
                            if (user.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, myHolder.item_icon_avatar, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, myHolder.item_icon_avatar, false);
                            }
                            break;
                        case "6":
                            ImageUtil.showImg(mContext, R.drawable.ic_woman_king, myHolder.item_icon_avatar, false);
                            break;
                        case "7":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type7, myHolder.item_icon_avatar, false);
                            break;
                        case "8":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type8, myHolder.item_icon_avatar, false);
                            break;
                        case "9":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type9, myHolder.item_icon_avatar, false);
                            break;
                        case "13":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type13, myHolder.item_icon_avatar, false);
                            break;
                        case "14":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type14, myHolder.item_icon_avatar, false);
                            break;
                        case "15":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type15, myHolder.item_icon_avatar, false);
                            break;
                        case "16":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type16, myHolder.item_icon_avatar, false);
                            break;
                    }
                }

                // Visibility is reset to GONE after the images are requested, then switched back
                // on from the same fields. This is needed because a recycled holder keeps whatever
                // visibility its previous row left.
                myHolder.item_icon_tag.setVisibility(View.GONE);
                myHolder.item_vip_tag.setVisibility(View.GONE);
                myHolder.item_icon_avatar.setVisibility(View.GONE);

                if (FormatUtil.isNotEmpty(user.getVipType())) {
                    myHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    myHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                // The avatar frame is shown when either headId or headType is set, which matches
                // the two branches that load it above.
                if (FormatUtil.isNotEmpty(user.getHeadId())
                        || FormatUtil.isNotEmpty(user.getHeadType())) {
                    myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                if(user.isLover()){
                    myHolder.item_ql_tag.setVisibility(View.VISIBLE);
                }else {
                    myHolder.item_ql_tag.setVisibility(View.GONE);
                }

                if(true){////隐藏情侣状态
                    myHolder.item_ql_tag.setVisibility(View.GONE);
                }

                // The subtitle and the guest info block are exclusive. Applicants always show
                // guest info; other users show the subtitle only when both rid and roomType are
                // set, with the room name formatted into it.
                if (user.isApply()) {
                    myHolder.item_title_sub.setVisibility(View.GONE);
                    myHolder.layout_guest_info.setVisibility(View.VISIBLE);
                } else {
                    if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                        myHolder.item_title_sub.setVisibility(View.VISIBLE);
                        myHolder.item_title_sub.setText(String.format("正在“%s”相亲", user.getRoomName()));
                        myHolder.layout_guest_info.setVisibility(View.GONE);
                    } else {
                        myHolder.item_title_sub.setVisibility(View.GONE);
                        myHolder.layout_guest_info.setVisibility(View.VISIBLE);
                    }
                }

                // Age controls both the detail text and item_title_tag, so they appear or vanish
                // together; location controls item_title_detail2 alone.
                if (FormatUtil.isNotEmpty(user.getAge())) {
                    myHolder.item_title_detail.setVisibility(View.VISIBLE);
                    myHolder.item_title_tag.setVisibility(View.VISIBLE);
                    myHolder.item_title_detail.setText(user.getAge());
                } else {
                    myHolder.item_title_detail.setVisibility(View.GONE);
                    myHolder.item_title_tag.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(user.getLocation())) {
                    myHolder.item_title_detail2.setVisibility(View.VISIBLE);
                    myHolder.item_title_detail2.setText(user.getLocation());
                } else {
                    myHolder.item_title_detail2.setVisibility(View.GONE);
                }

                // Applicants get both action buttons and no online dot. For everyone else the dot
                // shows only when getOffline() is zero or negative: 0 shows it, 1 hides it.
                if (user.isApply()) {
                    myHolder.item_fun_left.setVisibility(View.VISIBLE);
                    myHolder.item_fun.setVisibility(View.VISIBLE);

                    myHolder.item_online_status.setVisibility(View.GONE);

                } else {
                    myHolder.item_fun_left.setVisibility(View.GONE);
                    myHolder.item_fun.setVisibility(View.GONE);

                    if(user.getOffline()>0){
                        myHolder.item_online_status.setVisibility(View.GONE);
                    }else {
                        myHolder.item_online_status.setVisibility(View.VISIBLE);
                    }

                }

                // The selection mark is hidden for every row of this list.
                myHolder.item_selected.setVisibility(View.GONE);

                //房间类型
                if (!user.isApply() && FormatUtil.isNotEmpty(user.getRid())
                        && FormatUtil.isNotEmpty(user.getRoomType())) {
                    // For a non-applicant in a room, item_fun is shown again and used as a
                    // room-type badge. Only types 1, 2, 3, 5 and 6 set a background here.
                    myHolder.item_fun.setVisibility(View.VISIBLE);
                    switch (user.getRoomType()) {
                        case "1":
                            myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type1_r);
                            break;
                        case "2":
                            myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type2_r);
                            break;
                        case "3":
                            myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type3_r);
                            break;
                        case "5":
                            myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type5_r);
                            break;
                        case "6":
                            myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type6_r);
                            break;
                    }
                }

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }


    static class FooterHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_del;

        private FooterHolder(View view) {
            super(view);

            item_title = (TextView) view.findViewById(R.id.item_title);
            item_del = (TextView) view.findViewById(R.id.item_del);

        }


    }

    /**
     * Holds every view of item_friend_zs that onBindViewHolder touches. The lookups happen once
     * per inflated row, and the fields are reused each time RecyclerView recycles the holder.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_selected;
        ImageView item_icon;
        ImageView item_icon_avatar;
        ImageView item_vip_tag;
        ImageView item_ql_tag;
        ImageView item_icon_tag;

        View layout_guest_info;
        TextView item_title;
        TextView item_title_sub;

        TextView item_title_detail;
        TextView item_title_detail2;
        View item_title_tag;
        View item_online_status;
        Button item_fun;
        Button item_fun_left;

        private MyHolder(View view) {
            super(view);

            item_selected = view.findViewById(R.id.item_selected);
            item_icon = view.findViewById(R.id.item_icon);
            item_icon_avatar = view.findViewById(R.id.item_icon_avatar);
            item_vip_tag = view.findViewById(R.id.item_vip_tag);
            item_ql_tag = view.findViewById(R.id.item_ql_tag);


            layout_guest_info = view.findViewById(R.id.layout_guest_info);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);

            item_title_detail = view.findViewById(R.id.item_title_detail);
            item_title_detail2 = view.findViewById(R.id.item_title_detail2);
            item_title_tag = view.findViewById(R.id.item_title_tag);
            item_online_status = view.findViewById(R.id.item_online_status);
            item_fun = view.findViewById(R.id.item_fun);
            item_fun_left = view.findViewById(R.id.item_fun_left);

            item_icon_tag = view.findViewById(R.id.item_icon_tag);
        }


    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private HeaderHolder(View view) {
            super(view);

            item_title = (TextView) view.findViewById(R.id.item_title);

        }


    }

}
