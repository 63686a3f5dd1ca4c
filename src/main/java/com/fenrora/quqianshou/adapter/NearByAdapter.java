/*
 * Binds nearby users into BaseQuickAdapter rows: an avatar with rounded corners or a gender
 * default, the nickname, a self-introduction or fallback text, an online marker, an admin badge,
 * and a button whose text depends on friendship. A user with both a room id and a room type shows
 * the live container with an animated speaker instead of the greeting container. Each row also has
 * a nested three-column grid with up to three extra pictures taken after the first avatar entry,
 * and tapping one opens ImageActivity with that set. Clicks on the live and greeting containers go
 * to the adapter's child click listener.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.ImageActivity;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.LevelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from the caller, and the adapter starts with an empty list so setNewData or
 * addData fills it.
 */
public class NearByAdapter extends BaseQuickAdapter<NearBy.User, BaseViewHolder> {
    public NearByAdapter(int layout) {
        super(layout, new ArrayList<NearBy.User>());
    }

    /**
     * The second argument is prepended to each path that does not start with "http", and full URLs
     * pass through unchanged. A null or empty input gives an empty list.
     */
    private ArrayList<String> getList(List<String> oatList,String suffix) {
        ArrayList<String> mOatList=new ArrayList<>();
        if (oatList != null) {
            if (!oatList.isEmpty()) {
                for (String sourcePath : oatList) {
                    if (!sourcePath.startsWith("http")) {
                        mOatList.add(suffix + sourcePath);
                    } else {
                        mOatList.add(sourcePath);
                    }
                }
            }
        }
        return mOatList;
    }

    private void initRlv(BaseViewHolder helper, NearBy.User item) {
        RecyclerView rlv = helper.getView(R.id.rlv);
        List<String> oatList = item.getAvatarAll();
        // The first entry is skipped. Five entries give entries 1 to 3 (three pictures), two
        // entries give one picture, and one entry or null hides the grid.
        if (oatList != null && oatList.size() > 1) {
            final List<String> avatarList = new ArrayList<>();
            List<String> oatList2 = oatList.subList(1, oatList.size());
            if (oatList2.size() > 3) {
                // isTrendPic picks which of the two Config prefixes goes before relative paths.
                avatarList.addAll(getList(oatList2.subList(0, 3),item.isTrendPic()?Config.CND_TREND:Config.CND_AVATAR_BIG));
            } else {
                avatarList.addAll(getList(oatList2, item.isTrendPic()?Config.CND_TREND:Config.CND_AVATAR_BIG));
            }

            rlv.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            rlv.setLayoutManager(gridLayoutManager);

            // A fresh adapter and layout manager are made on every bind, so a recycled row never
            // keeps another user's pictures.
            final PicAdapter picAdapter = new PicAdapter();
            rlv.setAdapter(picAdapter);
            picAdapter.setNewData(avatarList);
            picAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Any entry that still lacks an "http" start gets the mid-size avatar prefix
                    // here, and the picked entry gets the same treatment so it matches its copy in
                    // the list handed to ImageActivity.
                    String pickAvatar = avatarList.get(position);
                    ArrayList<String> mOat = new ArrayList<>();
                    for (String sourcePath : avatarList) {
                        if (!sourcePath.startsWith("http"))
                            mOat.add(Config.CND_AVATAR_MID + sourcePath);
                        else mOat.add(sourcePath);
                    }
                    if (!pickAvatar.startsWith("http")) {
                        pickAvatar = Config.CND_AVATAR_MID + pickAvatar;
                    }
                    ImageActivity.startActivity(mContext, mOat, pickAvatar);
                }
            });
        } else {
            rlv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, NearBy.User item) {
        // Registers both containers so their taps reach the adapter's child click listener instead
        // of the row click.
        helper.addOnClickListener(R.id.ll_adapterNearBy_living, R.id.ll_adapterNearBy_hiContainer);
        ImageView head_iv = helper.getView(R.id.item_icon);
        TextView live_status_tv = helper.getView(R.id.live_status_tv);
        // setGone with false removes the badge from layout, so non-admin rows take no space for
        // it.
        if (item.getSuperAdmin() > 0) {
            helper.setVisible(R.id.iv_admin, true);
        } else {
            helper.setGone(R.id.iv_admin, false);
        }

        // Label text comes from ConfigManager under "sameCity", with the literal as the fallback.
        live_status_tv.setText(ConfigManager.getAppFieldNameByKey("sameCity", "聚会中"));
        LevelView levelView = helper.getView(R.id.level_view);
        levelView.setAgeData(item.getGender(), item.getAge());
        // Avatars starting with "http" load as is and others get the mid-size prefix. An empty
        // avatar shows the gender 2 default or, for any other gender, the other default, all with
        // 8dp corners.
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, item.getAvatar(), head_iv, true, FormatUtil.Dp2Px(mContext, 8));
            else
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + item.getAvatar(), head_iv, true, FormatUtil.Dp2Px(mContext, 8));
        } else {
            if (item.getGender() == 2) {
                ImageUtil.showImg(mContext,  R.mipmap.default_girl, head_iv, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, head_iv, true, FormatUtil.Dp2Px(mContext, 8));
            }
        }

        helper.setText(R.id.item_title, item.getNickName());
        // 自我介绍
        if (FormatUtil.isNotEmpty(item.getDeclaration())) {
            helper.setText(R.id.item_title_sub, item.getDeclaration());
        } else {
            helper.setText(R.id.item_title_sub, "我想找一个有缘的异性，快来联系我吧～");
        }
        // Any positive offline value hides the online icon.
        if (item.getOffline() > 0) {
            helper.setGone(R.id.item_online, false);
        } else {
            helper.setVisible(R.id.item_online, true);
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_online, (ImageView) helper.getView(R.id.item_online), false);
        }
        ImageView languagePlayView = helper.getView(R.id.item_status1);
        TextView call_tv = helper.getView(R.id.call_tv);
        if (item.isFriend()) {
            call_tv.setText("发消息");
        } else {
            call_tv.setText("打招呼");
        }
        // Both the room id and the room type must be non-empty to show the live container.
        if (FormatUtil.isNotEmpty(item.getRid()) && FormatUtil.isNotEmpty(item.getRoomType())) {
            helper.setVisible(R.id.ll_adapterNearBy_living, true).setVisible(R.id.ll_adapterNearBy_hiContainer, false);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(languagePlayView).load(R.drawable.speaker_playing).apply(options).into(languagePlayView);
        } else {
            // Clearing the drawable stops a recycled row from keeping the speaker animation of a
            // previous live user.
            languagePlayView.setImageDrawable(null);
            helper.setVisible(R.id.ll_adapterNearBy_living, false).setVisible(R.id.ll_adapterNearBy_hiContainer, true);
        }

        // The picture grid is set up last, after all other row fields.
        initRlv(helper, item);
    }
}
