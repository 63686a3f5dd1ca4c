/*
 * Renders one flat list of User objects as four kinds of rows: section headers, friend-request
 * rows, friend rows and a footer. getItemViewType sorts each User by its flags, onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills the matching holder from the same
 * User. Taps go back to the caller through OnItemClickHandler callbacks, each given the adapter
 * position. setData swaps the list and redraws everything, while setEditAble only stores a flag
 * that takes effect when rows are next bound.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class Friends2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list reference is stored, not copied, so changes made to it by the caller show
     * at the next bind; a null list is read as empty by getItemCount.
     */
    private ArrayList<User> mList;
    private Context mContext;

    /**
     * The left handler serves the refuse button on request rows and a tap anywhere on a friend
     * row; the right handler serves the agree button and a friend row's room indicator.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;
    /**
     * Fired when the avatar is tapped, in both friend rows and request rows.
     */
    private OnItemClickHandler onItemClickHandler;
    /**
     * Fired by the delete text in the footer row.
     */
    private OnItemClickHandler onItemDelHandler;
    private OnItemClickHandler onItemSelecteHandler;

    /**
     * When true, friend rows show a selection mark in place of the room indicator.
     */
    private boolean editAble;


    /**
     * Values returned by getItemViewType; both onCreateViewHolder and onBindViewHolder switch on
     * them, so the two switches must stay in step.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_FRIEND_APPLY = 2;
    private static final int TYPE_FOOTER = 3;

    public Friends2Adapter(Context context, ArrayList<User> list, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemDelHandler, OnItemClickHandler onItemSelecteHandler) {
        mList = list;
        mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemSelecteHandler = onItemSelecteHandler;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type not listed falls through to the plain friend layout.
        switch (viewType) {
            case TYPE_HEAD:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, viewGroup, false));
            case TYPE_FRIEND_APPLY:
                return new MyApplyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply, viewGroup, false));
            case TYPE_FOOTER:
                return new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friends_footer, viewGroup, false));
            case TYPE_FRIEND:
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend, viewGroup, false));
        }
    }

    /**
     * Replaces the whole list and redraws every row; there are no per-item change notifications.
     */
    public void setData(ArrayList<User> list) {
        mList = list;
        notifyDataSetChanged();
    }


    /**
     * Calls no notify method, so the caller must refresh the adapter for visible rows to switch
     * between selection and normal mode.
     */
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: the footer flag wins, then an empty uid marks a header, and
        // only real users are split by isApply. For example, a User with empty uid and isApply
        // true becomes a header titled as the requests section.
        User user = mList.get(position);
        if (user.isFooter()) {
            return TYPE_FOOTER;
        } else if (FormatUtil.isEmpty(user.getUid())) {
            return TYPE_HEAD;
        } else {
            if (user.isApply()) {
                return TYPE_FRIEND_APPLY;
            } else {
                return TYPE_FRIEND;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position1) {
        final User user = mList.get(position1);
        switch (getItemViewType(position1)) {
            case TYPE_HEAD:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // A header reuses the isApply flag to choose its title: the friend-requests title
                // when set, the my-friends title otherwise.
                if (user.isApply()) {
                    headerHolder.item_title.setText("好友请求");
                } else {
                    headerHolder.item_title.setText("我的好友");
                }
                break;
            case TYPE_FRIEND_APPLY:
                MyApplyHolder applyHolder = (MyApplyHolder) holder;
                // Avatar rule: a value starting with "http" is loaded as is, any other non-empty
                // value is appended to Config.CND_AVATAR, and an empty one falls back to a default
                // image where gender 2 picks the girl image and any other value the boy image.
                if (FormatUtil.isNotEmpty(user.getAvatar())) {
                    if (user.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, user.getAvatar(), applyHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + user.getAvatar(), applyHolder.item_icon, true);
                    }
                } else {
                    if (user.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, applyHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, applyHolder.item_icon, true);
                    }
                }
                applyHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(position1);
                    }
                });

                applyHolder.item_title.setText(user.getNickName());

                // The refuse icon goes on the left button and the agree icon on the right one.
                if (user.isApply()) {
                    applyHolder.item_fun_left.setVisibility(View.VISIBLE);
                    applyHolder.item_fun_right.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_friend_refuse_new, applyHolder.item_fun_left, false);
                    ImageUtil.showImg(mContext, R.mipmap.ic_friend_agree_new, applyHolder.item_fun_right, false);
                } else {
                    applyHolder.item_fun_left.setVisibility(View.GONE);
                    applyHolder.item_fun_right.setVisibility(View.GONE);
                }
                if (user.isApply()) {
                    applyHolder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(position1);
                        }
                    });

                    applyHolder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemRightClickHandler.onItemClick(position1);
                        }
                    });
                }
                break;
            case TYPE_FOOTER:
                FooterHolder footerHolder = (FooterHolder) holder;
                // The footer shows the User's location field as its title text.
                footerHolder.item_title.setText(user.getLocation());
                footerHolder.item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemDelHandler.onItemClick(position1);
                    }
                });
                break;

            case TYPE_FRIEND:
                MyHolder myHolder = (MyHolder) holder;

                if (FormatUtil.isNotEmpty(user.getAvatar())) {
                    if (user.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, user.getAvatar(), myHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + user.getAvatar(), myHolder.item_icon, true);
                    }
                } else {
                    if (user.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, myHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, myHolder.item_icon, true);
                    }
                }
                // The status label text comes from a ConfigManager lookup under the key
                // "sameCity", with a literal passed as the second argument.
                myHolder.live_status_tv.setText(ConfigManager.getAppFieldNameByKey("sameCity", "聚会中"));
                myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(position1);
                    }
                });
                myHolder.item_title.setText(user.getNickName());


                // An empty declaration shows a placeholder in the lighter colour 0xffC9CDD4; real
                // text uses 0xff868F9C. The colour is set on both branches so a recycled view
                // never keeps the previous row's colour.
                myHolder.sub_title_tv.setText(FormatUtil.isEmpty(user.getDeclaration()) ? "[暂无交友心声]" : user.getDeclaration());
                if (FormatUtil.isEmpty(user.getDeclaration())) {
                    myHolder.sub_title_tv.setTextColor(0xffC9CDD4);
                } else {
                    myHolder.sub_title_tv.setTextColor(0xff868F9C);
                }
                // The age badge is always shown; gender 2 selects the female icon and bg_tc_xb2
                // background, every other value the male icon and bg_tc_xb1.
                myHolder.layout_age.setVisibility(View.VISIBLE);
                if (user.getGender() == 2) {//女
                    ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, myHolder.item_sex, false);
                    myHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, myHolder.item_sex, false);
                    myHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                }

                // Only the age text hides when the age is empty; the badge with its gender icon
                // stays.
                if (FormatUtil.isNotEmpty(user.getAge())) {
                    myHolder.item_age.setVisibility(View.VISIBLE);
                    myHolder.item_age.setText(user.getAge());
                } else {
                    myHolder.item_age.setVisibility(View.GONE);
                }

                String location = user.getLocation();
                // A location is shown only if non-empty and free of underscores; otherwise the
                // text is cleared, so a recycled view does not keep another user's location.
                if (FormatUtil.isNotEmpty(location) && !location.contains("_")) {
                    myHolder.item_location.setText(user.getLocation());
                } else {
                    myHolder.item_location.setText("");
                }

                // Tapping anywhere on a friend row goes to the left handler, unlike the avatar,
                // which goes to onItemClickHandler.
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemLeftClickHandler.onItemClick(position1);
                    }
                });
                // A friend row is only produced when isApply is false, so here the test comes down
                // to editAble.
                if (editAble && !user.isApply()) {
                    myHolder.item_selected.setVisibility(View.VISIBLE);
                    myHolder.item_fun.setVisibility(View.GONE);
                    if (user.isSelected()) {
                        ImageUtil.showImg(mContext, R.mipmap.ic_friend_selected_new, myHolder.item_selected, false);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.ic_friend_unselected_new, myHolder.item_selected, false);
                    }
                } else {
                    myHolder.item_selected.setVisibility(View.GONE);
                    // The room indicator appears only when both rid and roomType are non-empty; in
                    // any other case it is hidden.
                    if (!user.isApply() && FormatUtil.isNotEmpty(user.getRid())) {
                        if (FormatUtil.isNotEmpty(user.getRoomType())) {
                            myHolder.item_fun.setVisibility(View.VISIBLE);

                            // The animated speaker drawable is loaded through Glide with the
                            // RESOURCE disk cache strategy, which stores the decoded result on
                            // disk.
                            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            Glide.with(myHolder.item_status1).load(R.drawable.speaker_playing).apply(options).into(myHolder.item_status1);

                            if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                                // Tapping the room indicator reports the position to the right
                                // handler.
                                myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemRightClickHandler.onItemClick(position1);
                                    }
                                });
                            }
                        } else {
                            myHolder.item_fun.setVisibility(View.GONE);
                        }
                    } else {
                        myHolder.item_fun.setVisibility(View.GONE);
                    }
                }
                break;


        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Views of a friend row; item_fun is the room indicator container, found under the
     * ll_adapterNearBy_living id.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        ImageView item_status1;
        TextView live_status_tv;
        ImageView item_icon;
        TextView item_title;
        View item_fun;
        TextView sub_title_tv;
        ImageView item_selected;

        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = (ImageView) itemView.findViewById(R.id.item_sex);
            item_age = (TextView) itemView.findViewById(R.id.item_age);
            item_location = (TextView) itemView.findViewById(R.id.item_location);
            item_status1 = (ImageView) itemView.findViewById(R.id.item_status1);
            live_status_tv = (TextView) itemView.findViewById(R.id.live_status_tv);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_fun = itemView.findViewById(R.id.ll_adapterNearBy_living);
            sub_title_tv = (TextView) itemView.findViewById(R.id.sub_title_tv);
            item_selected = (ImageView) itemView.findViewById(R.id.item_selected);
        }
    }


    /**
     * Views of a request row, with left and right buttons for refuse and agree.
     */
    static class MyApplyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        ImageView item_fun_left;
        ImageView item_fun_right;

        private MyApplyHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_fun_left = (ImageView) itemView.findViewById(R.id.item_fun_left);
            item_fun_right = (ImageView) itemView.findViewById(R.id.item_fun_right);
        }
    }

    /**
     * A header row holds a single title.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * A footer row holds a title and a delete control.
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
