/*
 * Shows a sectioned friends list built from one flat list of User entries, where each entry's own
 * flags decide its row kind. getItemViewType picks the kind (footer, header, friend request or
 * friend), onCreateViewHolder inflates a header, footer or friend layout for it, and
 * onBindViewHolder fills the row and wires its taps to one of five OnItemClickHandler callbacks,
 * each given the row position. The editAble flag set through setEditAble switches plain friend
 * rows into a selection mode when they are next bound.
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
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<User> mList;
    private Context mContext;
    /**
     * The five callbacks each receive an adapter position, and which one fires depends on the row
     * kind and the tapped view. For example, onItemLeftClickHandler serves both the refuse image
     * of a request row and a tap on a whole plain friend row.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemSelecteHandler;
    private OnItemClickHandler onItemDelHandler;
    /**
     * Read only during binding, for plain friend rows: it shows the selection toggle in place of
     * the room action.
     */
    private boolean editAble;

    /**
     * Row kinds returned by getItemViewType; TYPE_FRIEND and TYPE_FRIEND_APPLY share the
     * item_friend layout and the MyHolder class.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_FRIEND_APPLY = 2;
    private static final int TYPE_FOOTER = 3;

    public FriendsAdapter(Context context, ArrayList<User> list, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemDelHandler, OnItemClickHandler onItemSelecteHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemSelecteHandler = onItemSelecteHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any kind other than header or footer, including both friend kinds, gets the friend
        // layout.
        switch (viewType){
            case TYPE_HEAD: {
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, parent, false));
            }
            case TYPE_FOOTER: {
                return new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friends_footer, parent, false));
            }
            default:{
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false));
            }
        }
    }

    public void setData(ArrayList<User> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the new value shows only when rows are rebound, for example
     * through setData.
     */
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public int getItemViewType(int position){
        // The checks run in order: the footer flag comes first, then an empty uid marks a header,
        // and only then does isApply matter. For example, a non-footer entry with an empty uid is
        // TYPE_HEAD even when isApply is true.
        final User user = mList.get(position);
        if(user.isFooter()){
            return TYPE_FOOTER;
        }else {
            if(FormatUtil.isEmpty(user.getUid())){//header
                return TYPE_HEAD;
            }else {
                if(user.isApply()){
                    return TYPE_FRIEND_APPLY;
                }else {
                    return TYPE_FRIEND;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final User user = mList.get(position);
        // The kind is recomputed from the same entry, so each cast below matches the holder that
        // onCreateViewHolder built for this kind.
        switch (getItemViewType(position)){
            case TYPE_HEAD:{
                HeaderHolder headerHolder = ((HeaderHolder)holder);
                // A header's isApply flag selects its title: the friend-request section ("好友请求")
                // when true, otherwise the friends section ("我的好友").
                if(user.isApply()){
                    headerHolder.item_title.setText("好友请求");
                }else {
                    headerHolder.item_title.setText("我的好友");
                }
                break;
            }
            case TYPE_FRIEND_APPLY:
            case TYPE_FRIEND:{
                final MyHolder viewHolder = (MyHolder) holder;
                // Same avatar rule as in FriendCardZSAdapter: "http" values are loaded as given,
                // other non-empty values get the fixed base URL, and an empty value gets a gender
                // default where 2 selects default_girl.
                if (FormatUtil.isNotEmpty(user.getAvatar())) {
                    if (user.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, user.getAvatar(), viewHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + user.getAvatar(), viewHolder.item_icon, true);
                    }
                } else {
                    if(user.getGender() == 2){
                        ImageUtil.showImg(mContext, R.drawable.default_girl, viewHolder.item_icon, true);
                    }else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, viewHolder.item_icon, true);
                    }
                }

                // An avatar tap goes to onItemClickHandler for both friend kinds, separately from
                // the row and button handlers set further down.
                viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(position);
                    }
                });

                viewHolder.item_title.setText(user.getNickName());
                if(user.getGender() == 2){
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, viewHolder.item_sex,false);
                    viewHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                }else {
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, viewHolder.item_sex,false);
                    viewHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                }
                if(FormatUtil.isNotEmpty(user.getAge())){
                    viewHolder.item_age.setVisibility(View.VISIBLE);
                    viewHolder.item_age.setText(user.getAge());
                }else {
                    viewHolder.item_age.setVisibility(View.GONE);
                }
                String location = user.getLocation();
                // A location containing "_" is shown as blank, and the else branch also clears
                // text from a recycled row.
                if(FormatUtil.isNotEmpty(location) && !location.contains("_")){
                    viewHolder.item_location.setText(user.getLocation());
                }else {
                    viewHolder.item_location.setText("");
                }

                // Request rows show the refuse and agree images and hide the room action and both
                // status tags. Plain friend rows start with all five hidden, and the room-type
                // block below turns back on whatever applies.
                if(user.isApply()){
                    viewHolder.item_fun_left.setVisibility(View.VISIBLE);
                    viewHolder.item_fun_right.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_friend_refuse, viewHolder.item_fun_left,false);
                    ImageUtil.showImg(mContext, R.drawable.ic_friend_agree, viewHolder.item_fun_right,false);

                    viewHolder.item_fun.setVisibility(View.GONE);
                    viewHolder.item_status1.setVisibility(View.GONE);
                    viewHolder.item_status2.setVisibility(View.GONE);
                }else {
                    viewHolder.item_fun_left.setVisibility(View.GONE);
                    viewHolder.item_fun_right.setVisibility(View.GONE);
                    viewHolder.item_fun.setVisibility(View.GONE);
                    viewHolder.item_status1.setVisibility(View.GONE);
                    viewHolder.item_status2.setVisibility(View.GONE);
                }

                // On request rows, the left image calls onItemLeftClickHandler and the right image
                // calls onItemRightClickHandler. On plain friend rows, the whole row calls
                // onItemLeftClickHandler, and item_fun gets onItemRightClickHandler only when both
                // rid and roomType are non-empty.
                if(user.isApply()){
                    viewHolder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(position);
                        }
                    });
                    viewHolder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemRightClickHandler.onItemClick(position);
                        }
                    });
                }else {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(position);
                        }
                    });
                    if(FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())){
                        viewHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemRightClickHandler.onItemClick(position);
                            }
                        });
                    }
                }
                // The selection listener is attached to every friend row, but the toggle is made
                // visible below only in edit mode and only for non-request rows.
                viewHolder.item_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSelecteHandler.onItemClick(position);
                    }
                });
                viewHolder.item_selected.setVisibility(View.GONE);
                // Edit mode replaces the room display: item_fun stays hidden and the toggle image
                // follows isSelected.
                if(editAble && !user.isApply()){
                    viewHolder.item_selected.setVisibility(View.VISIBLE);
                    viewHolder.item_fun.setVisibility(View.GONE);
                    if(user.isSelected()){
                        ImageUtil.showImg(mContext, R.drawable.ic_friend_selected, viewHolder.item_selected,false);

                    }else {
                        ImageUtil.showImg(mContext, R.drawable.ic_friend_unselected, viewHolder.item_selected,false);
                    }
                }else {
                    // Outside edit mode, a plain friend with both rid and roomType shows two tags
                    // and an action image chosen by roomType. For example, "2" selects the z2, p2
                    // and xq2 drawables, while any value other than "1", "2" or "5" hides all
                    // three again.
                    if(!user.isApply() && FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())){
                        viewHolder.item_status1.setVisibility(View.VISIBLE);
                        viewHolder.item_status2.setVisibility(View.VISIBLE);
                        viewHolder.item_fun.setVisibility(View.VISIBLE);
                        switch (user.getRoomType()) {
                            case "1":{
                                ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_z1, viewHolder.item_status1,false);
                                ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_p1, viewHolder.item_status2,false);
                                ImageUtil.showImg(mContext, R.drawable.ic_friend_xq1, viewHolder.item_fun,false);
                                break;
                            }
                            case "2": {
                                ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_z2, viewHolder.item_status1,false);
                                ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_p2, viewHolder.item_status2,false);
                                ImageUtil.showImg(mContext, R.drawable.ic_friend_xq2, viewHolder.item_fun,false);
                                break;
                            }
                            case "5": {
                                ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_z5, viewHolder.item_status1,false);
                                ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_p5, viewHolder.item_status2,false);
                                ImageUtil.showImg(mContext, R.drawable.ic_friend_xq5, viewHolder.item_fun,false);
                                break;
                            }
                            default:{
                                viewHolder.item_status1.setVisibility(View.GONE);
                                viewHolder.item_status2.setVisibility(View.GONE);
                                viewHolder.item_fun.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            // Footer rows use the entry's location field as their label and send taps on item_del
            // to onItemDelHandler.
            case TYPE_FOOTER:{
                FooterHolder footerHolder = ((FooterHolder)holder);
                footerHolder.item_title.setText(user.getLocation());
                footerHolder.item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemDelHandler.onItemClick(position);
                    }
                });
                break;
            }
            default:break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so neither getItemViewType nor onBindViewHolder reads
        // from it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the label and the delete view from item_friends_footer.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_del;

        private FooterHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
            item_del = view.findViewById(R.id.item_del);
        }
    }

    /**
     * Holds the single title view from item_friend_and_apply_header.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private HeaderHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
        }
    }

    /**
     * Caches every child view that the friend layout needs for both friend kinds, including the
     * request buttons and room tags that onBindViewHolder shows or hides for each row.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        ImageView item_status1;
        ImageView item_status2;
        ImageView item_selected;
        ImageView item_icon;

        TextView item_title;
        ImageView item_fun;
        ImageView item_fun_left;
        ImageView item_fun_right;

        private MyHolder(View view) {
            super(view);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_status1 = view.findViewById(R.id.item_status1);
            item_status2 = view.findViewById(R.id.item_status2);
            item_selected = view.findViewById(R.id.item_selected);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_fun = view.findViewById(R.id.item_fun);
            item_fun_left = view.findViewById(R.id.item_fun_left);
            item_fun_right = view.findViewById(R.id.item_fun_right);
        }
    }
}
