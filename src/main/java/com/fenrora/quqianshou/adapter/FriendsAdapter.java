/*
 * Renders one mixed list of User records in a RecyclerView as section headers, friend rows,
 * friend-request rows and a footer. getItemViewType classifies each entry by its flags and uid,
 * onCreateViewHolder inflates one of three layouts for that type, and onBindViewHolder fills the
 * views and wires taps to the five OnItemClickHandler callbacks, each receiving the row's
 * position. The list and the editAble flag are the shared state. setData swaps the list and
 * redraws everything, while setEditAble only stores the flag, so rows change only when they are
 * next bound.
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
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<User> mList;
    /**
     * Besides the left button of a request row, this handler also receives taps on the whole row
     * of an ordinary friend.
     */
    private OnItemClickHandler onItemLeftClickHandler;//左按钮
    /**
     * Besides the right button of a request row, this handler is also fired by item_fun on a
     * friend whose rid and roomType are both set.
     */
    private OnItemClickHandler onItemRightClickHandler;//右按钮
    private OnItemClickHandler onItemClickHandler;//头像点击
    /**
     * Fired by the item_del view of the footer row.
     */
    private OnItemClickHandler onItemDelHandler;//删除
    private OnItemClickHandler onItemSelecteHandler;//选中

    /**
     * Read during bind: when true, non-request friend rows show the selection toggle, and the
     * room-status branch is skipped.
     */
    private boolean editAble;//可编辑


    /**
     * Codes returned by getItemViewType; TYPE_FRIEND and TYPE_FRIEND_APPLY share MyHolder and the
     * item_friend layout.
     */
    private final static int TYPE_HEAD = 0;//头部
    private final static int TYPE_FRIEND = 1;//好友
    private final static int TYPE_FRIEND_APPLY = 2;//好友申请
    private final static int TYPE_FOOTER = 3;//尾部

    /**
     * Handlers are called on tap without a null check, so callers pass a non-null handler for
     * every row type the list can contain.
     */
    public FriendsAdapter(Context mContext, ArrayList<User> mList,
                          OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler,
                          OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemDelHandler, OnItemClickHandler onItemSelecteHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemSelecteHandler = onItemSelecteHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer each get their own layout; both friend types fall through to default.
        switch (viewType) {
            case TYPE_HEAD:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, parent, false));
            case TYPE_FOOTER:
                return new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friends_footer, parent, false));
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false));
        }
    }



    /**
     * Stores the given reference as the list and rebinds every row; passing null leaves the
     * adapter with zero items.
     */
    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list for visible rows to
     * switch mode.
     */
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: footer is tested first, so a footer entry with an empty uid still becomes
        // TYPE_FOOTER; any other entry with an empty uid is a header, and only entries with a uid
        // are split by isApply.
        User user = mList.get(position);
        if (user.isFooter()) return TYPE_FOOTER;
        if (FormatUtil.isEmpty(user.getUid())) return TYPE_HEAD;
        if(user.isApply()) return TYPE_FRIEND_APPLY;
        else return TYPE_FRIEND;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        User user = mList.get(p);
        // Position captured by the click listeners below; it is fixed at bind time, so a tap
        // reports the index the row had when it was last bound.
        int pos = p;
        switch (getItemViewType(p)) {
            case TYPE_HEAD:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // The header reuses isApply to pick its title: the friend-request section or the
                // my-friends section.
                if(user.isApply()) headerHolder.item_title.setText("好友请求");
                else headerHolder.item_title.setText("我的好友");
                break;
            case TYPE_FOOTER:
                FooterHolder footerHolder = (FooterHolder) holder;
                // The footer shows whatever text the entry carries in its location field.
                footerHolder.item_title.setText(user.getLocation());
                footerHolder.item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemDelHandler.onItemClick(pos);
                    }
                });
                break;
            case TYPE_FRIEND:
            case TYPE_FRIEND_APPLY:
                MyHolder itemHolder = (MyHolder) holder;
                // An avatar starting with "http" is loaded as is; any other value is taken as a
                // path and prefixed with Config.CND_AVATAR, e.g. "x.jpg" becomes CND_AVATAR +
                // "x.jpg". Without an avatar, gender 2 picks default_girl and any other value
                // picks default_boy.
                if (FormatUtil.isNotEmpty(user.getAvatar())) {
                    if(user.getAvatar().startsWith("http")){
                        ImageUtil.showImg(mContext, user.getAvatar(), itemHolder.item_icon, true);
                    }else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + user.getAvatar(), itemHolder.item_icon, true);
                    }
                } else {
                    if (user.getGender() == 2)
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, itemHolder.item_icon, true);
                    else
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, itemHolder.item_icon, true);
                }
                itemHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(pos);
                    }
                });
                itemHolder.item_title.setText(user.getNickName());
                // Reset to visible on every bind because a recycled holder may still carry
                // INVISIBLE from the in-room branch further down.
                itemHolder.layout_age.setVisibility(View.VISIBLE);
                itemHolder.item_location.setVisibility(View.VISIBLE);

                // Gender 2 selects ic_tc_nv with bg_tc_xb2; every other value, including 0,
                // selects ic_tc_nan with bg_tc_xb1.
                if (user.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, itemHolder.item_sex, false);
                    itemHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, itemHolder.item_sex, false);
                    itemHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                }

                if (FormatUtil.isNotEmpty(user.getAge())) {
                    itemHolder.item_age.setVisibility(View.VISIBLE);
                    itemHolder.item_age.setText(user.getAge());
                } else {
                    itemHolder.item_age.setVisibility(View.GONE);
                }

                String location = user.getLocation();
                // Locations containing an underscore are shown as empty text, e.g. "a_b" shows ""
                // while "Paris" shows unchanged.
                if (FormatUtil.isNotEmpty(location) && !location.contains("_")) {
                    itemHolder.item_location.setText(user.getLocation());
                } else {
                    itemHolder.item_location.setText("");
                }

                // Request rows swap in the refuse and agree images on the left and right buttons;
                // both branches hide item_fun and item_status1 so the in-room branch can show them
                // again.
                if (user.isApply()) {
                    itemHolder.item_fun_left.setVisibility(View.VISIBLE);
                    itemHolder.item_fun_right.setVisibility(View.VISIBLE);

                    ImageUtil.showImg(mContext, R.mipmap.ic_friend_refuse_new, itemHolder.item_fun_left, false);
                    ImageUtil.showImg(mContext, R.mipmap.ic_friend_agree_new, itemHolder.item_fun_right, false);
                    itemHolder.item_fun.setVisibility(View.GONE);
                    itemHolder.item_status1.setVisibility(View.GONE);
                } else {
                    itemHolder.item_fun_left.setVisibility(View.GONE);
                    itemHolder.item_fun_right.setVisibility(View.GONE);

                    itemHolder.item_fun.setVisibility(View.GONE);
                    itemHolder.item_status1.setVisibility(View.GONE);
                }

                if (user.isApply()) {
                    itemHolder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(pos);
                        }
                    });
                    itemHolder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemRightClickHandler.onItemClick(pos);
                        }
                    });
                } else {
                    // Ordinary friends route a tap anywhere on the row to the left handler.
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(pos);
                        }
                    });

                    // item_fun gets a listener only when the friend is in a room; it is also shown
                    // only in that case further down.
                    if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                        itemHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemRightClickHandler.onItemClick(pos);
                            }
                        });
                    }
                }
                itemHolder.item_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSelecteHandler.onItemClick(pos);
                    }
                });
                // Applies the avatar frame for this user's headId to the separate frame view over
                // the avatar.
                AvatarFrameUtils.setAvatarImageFrameData(mContext, user.getHeadId(), itemHolder.itemFrameAvatar);
                // Hidden by default and then shown only in edit mode for non-request rows; edit
                // mode takes precedence over room status, so a friend in a room shows the toggle
                // and no room info while editing.
                itemHolder.item_selected.setVisibility(View.GONE);
                if (editAble && !user.isApply()) {
                    itemHolder.item_selected.setVisibility(View.VISIBLE);
                    itemHolder.item_fun.setVisibility(View.GONE);

                    if (user.isSelected()) {
                        ImageUtil.showImg(mContext, R.mipmap.ic_friend_selected, itemHolder.item_selected, false);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.ic_friend_unselected, itemHolder.item_selected, false);
                    }
                } else if (!user.isApply() && FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                    // Friend is in a room and the list is not in edit mode: status text and join
                    // button take the place of age and location, and INVISIBLE keeps the space
                    // those views occupy.
                    itemHolder.item_status1.setVisibility(View.VISIBLE);
                    itemHolder.layout_age.setVisibility(View.INVISIBLE);
                    itemHolder.item_location.setVisibility(View.INVISIBLE);
                    itemHolder.item_fun.setVisibility(View.VISIBLE);
                    int temp = 1;
                    // Turns the roomType string into a case number; an unrecognised value such as
                    // "3" gives -1, which hides status and button again and leaves age and
                    // location invisible.
                    switch (user.getRoomType()) {
                        case "1":
                            temp = 1;
                            break;
                        case "2":
                            temp = 2;
                            break;
                        case "5":
                            temp = 5;
                            break;
                        case "7":
                            temp = 7;
                            break;
                        case "9"://9人K歌

                            temp = 9;
                            break;
                        default:
                            temp = -1;
                            itemHolder.item_status1.setVisibility(View.GONE);
                            itemHolder.item_fun.setVisibility(View.GONE);
                            break;
                    }
                    // Each known type sets its own label, colour and button image; types 7 and 9
                    // reuse the type-2 button image ic_friend_xq2.
                    switch (temp) {
                        case 1:
                            itemHolder.item_status1.setText("视频相亲中");
                            itemHolder.item_status1.setTextColor(Color.parseColor("#FE5BEE"));
                            ImageUtil.showImg(mContext, R.mipmap.ic_friend_xq1, itemHolder.item_fun, false);
                            break;
                        case 2:
                            itemHolder.item_status1.setText("专属相亲中");
                            itemHolder.item_status1.setTextColor(Color.parseColor("#A86EF8"));
                            ImageUtil.showImg(mContext, R.mipmap.ic_friend_xq2, itemHolder.item_fun, false);
                            break;
                        case 5:
                            itemHolder.item_status1.setText("多人相亲中");
                            itemHolder.item_status1.setTextColor(Color.parseColor("#FF73A2"));
                            ImageUtil.showImg(mContext, R.mipmap.ic_friend_xq5, itemHolder.item_fun, false);
                            break;
                        case 7:
                            itemHolder.item_status1.setText("缘分拍卖中");
                            itemHolder.item_status1.setTextColor(Color.parseColor("#A86EF8"));
                            ImageUtil.showImg(mContext, R.mipmap.ic_friend_xq2, itemHolder.item_fun, false);
                            break;
                        case 9:
                            itemHolder.item_status1.setText("9人K歌中");
                            itemHolder.item_status1.setTextColor(Color.parseColor("#4E76FE"));
                            ImageUtil.showImg(mContext, R.mipmap.ic_friend_xq2, itemHolder.item_fun, false);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the item_friend views once per holder so that each bind can set them directly.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        TextView item_status1;

        ImageView item_selected;
        ImageView item_icon;
        TextView item_title;
        ImageView item_fun;
        ImageView item_fun_left;
        ImageView item_fun_right;

        ImageView itemFrameAvatar;

        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = (ImageView) itemView.findViewById(R.id.item_sex);
            item_age = (TextView) itemView.findViewById(R.id.item_age);
            item_location = (TextView) itemView.findViewById(R.id.item_location);
            item_status1 = (TextView) itemView.findViewById(R.id.item_status1);
            item_selected = (ImageView) itemView.findViewById(R.id.item_selected);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_fun = (ImageView) itemView.findViewById(R.id.item_fun);
            item_fun_left = (ImageView) itemView.findViewById(R.id.item_fun_left);
            item_fun_right = (ImageView) itemView.findViewById(R.id.item_fun_right);
            // The frame view has the id item_iconFrame_friend, not a name matching the field.
            itemFrameAvatar = (ImageView) itemView.findViewById(R.id.item_iconFrame_friend);
        }
    }

    /**
     * Holds only the section title of the header layout.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
        }

    }

    /**
     * Holds the footer text and the item_del view whose tap goes to the delete handler.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_del;

        private FooterHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_del = (TextView) itemView.findViewById(R.id.item_del);

        }

    }
}
