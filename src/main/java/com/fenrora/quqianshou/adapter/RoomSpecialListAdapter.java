/*
 * Binds special-room entries into one card layout. Each card shows the owner avatar and chat
 * frame, a background and tag chosen by room type, a numbered gold label for some auction rooms,
 * fixed decorative tags, the owner name, up to six member avatars and a red-packet badge. convert
 * does all of this for each holder and resets the views it may have changed, since holders are
 * recycled. showImg resolves member avatars and substitutes Config.DEFAULT_AVATAR for blank
 * entries.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.XQSpecialList;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomSpecialListAdapter extends BaseQuickAdapter<XQSpecialList.RoomList, BaseViewHolder> {

    public RoomSpecialListAdapter(List<XQSpecialList.RoomList> data) {
        // Every item uses item_xq_card_special, so the adapter has a single view type.
        super(R.layout.item_xq_card_special, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, XQSpecialList.RoomList item) {
        //房主头像
        ImageView iconView = holder.getView(R.id.item_icon);
        // The owner avatar here uses the Config.CND_AVATAR_BIG prefix for relative paths. A
        // missing avatar falls back to the bundled girl image for gender 2 and the boy image
        // otherwise.
        if (FormatUtil.isNotEmpty(item.getOwnerAvatar())) {
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getOwnerAvatar(), iconView, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_BIG + item.getOwnerAvatar(), iconView, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, iconView, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, iconView, true);
            }
        }
        //根据聊天气泡资源id显示气泡
        ImageView iconBigKuang = holder.getView(R.id.item_icon_bigKuangTs);
        // Only a chat-view id shows the frame, using the rectangle image. There is no head-id
        // fallback, and INVISIBLE keeps the frame's space.
        if (FormatUtil.isNotEmpty(item.getChatViewId())) {
            iconBigKuang.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, Config.CND_BG + "index_bg_chatView_rectangle" + item.getChatViewId() + ".png", iconBigKuang);
        } else {
            iconBigKuang.setVisibility(View.INVISIBLE);
        }


        // Room type must be non-null, since equals is called on it directly.
        boolean isNeedShowAuctionRoom = item.getRoomType().equals(String.valueOf(Const.ROOM_TYPE_AUCTION));

        ImageView item_room_tag = holder.getView(R.id.item_room_tag);

        TextView item_room_tag_num = holder.getView(R.id.auc_sort_tv);


        ImageView view = holder.getView(R.id.item_back);
        if (isNeedShowAuctionRoom) {
            // Auction rooms with a positive gold tag id show a text label instead of the image
            // tag; for example, id 3 shows "金牌拍卖房No.3". A null or non-positive id keeps the image
            // tag. The null check must come first because the comparison unboxes the value.
            if (null != item.getGoldTagId() && item.getGoldTagId() > 0) {
                item_room_tag.setVisibility(View.GONE);
                item_room_tag_num.setVisibility(View.VISIBLE);
                item_room_tag_num.setText("金牌拍卖房No." + item.getGoldTagId());
            } else {
                item_room_tag.setVisibility(View.VISIBLE);
                item_room_tag_num.setVisibility(View.GONE);
                ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag_auction, item_room_tag, false);
            }
            ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_auction, view, false);
        } else {
            // Non-auction rooms show the image tag again and hide the number label, undoing the
            // auction branch on a recycled holder.
            item_room_tag.setVisibility(View.VISIBLE);
            item_room_tag_num.setVisibility(View.GONE);
            if (String.valueOf(Const.ROOM_TYPE_SONG).equals(item.getRoomType())) {
                ImageUtil.showImg(mContext, R.mipmap.ic_room_song_tag, item_room_tag, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_song, view, false);
            } else if (String.valueOf(Const.ROOM_TYPE_KTV).equals(item.getRoomType())) {
                ImageUtil.showImg(mContext, R.mipmap.ic_room_ktv_tag, item_room_tag, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_ktv, view, false);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag, item_room_tag, false);
                ImageUtil.showImg(mContext, R.mipmap.ic_room_qr, view, false);
            }
        }


        ImageView item_tag11 = holder.getView(R.id.item_tag11);
        ImageView item_tag22 = holder.getView(R.id.item_tag22);
        ImageView item_tag33 = holder.getView(R.id.item_tag33);
        ImageView item_tag44 = holder.getView(R.id.item_tag44);

        ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag1, item_tag11, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag11, item_tag22, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag2, item_tag33, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag3, item_tag44, false);

        holder.setText(R.id.item_title_sub, String.format("%s", item.getOwnerName()));


        ImageView item_img4 = holder.getView(R.id.item_img4);
        ImageView item_img3 = holder.getView(R.id.item_img3);
        ImageView item_img2 = holder.getView(R.id.item_img2);
        ImageView item_img1 = holder.getView(R.id.item_img1);
        ImageView item_img0 = holder.getView(R.id.item_img0);
        ImageView item_img01 = holder.getView(R.id.item_img01);

        //头像显示逻辑：从列表数组从后往前取值。不为None的取到了则显示在右边的头像，值为None的依旧显示默认头像，直到取完6个
        ArrayList<String> avatarString = item.getAvatars();
        if (avatarString != null && avatarString.size() > 0) {
            // Unlike the list adapter, blank entries are kept as "", so each still takes a slot
            // and showImg draws it with the default avatar.
            ArrayList<String> avatarString1 = new ArrayList<>();
            for (int i = 0; i < avatarString.size(); i++) {
                if (FormatUtil.isNotEmpty(avatarString.get(i))) {
                    avatarString1.add(avatarString.get(i));
                } else {
                    avatarString1.add("");
                }
            }

            if (avatarString1.size() > 0) {
                // Slots fill right to left: item_img4 always shows the last entry, then img3,
                // img2, img1, img0 and img01 take earlier entries while the index stays at 0 or
                // above. For three entries, img4, img3 and img2 are shown, and the miss at i4
                // hides img1, img0 and img01. Entries before the last six are not shown.
                int i = avatarString1.size() - 1;
                item_img4.setVisibility(View.VISIBLE);
                showImg(item_img4, avatarString1.get(i));

                int i3 = i - 1;
                if (i3 > -1) {
                    item_img3.setVisibility(View.VISIBLE);
                    showImg(item_img3, avatarString1.get(i3));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                    item_img1.setVisibility(View.GONE);
                    item_img2.setVisibility(View.GONE);
                    item_img3.setVisibility(View.GONE);
                }
                int i2 = i3 - 1;
                if (i2 > -1) {
                    item_img2.setVisibility(View.VISIBLE);
                    showImg(item_img2, avatarString1.get(i2));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                    item_img1.setVisibility(View.GONE);
                    item_img2.setVisibility(View.GONE);

                }
                int i4 = i2 - 1;
                if (i4 > -1) {
                    item_img1.setVisibility(View.VISIBLE);
                    showImg(item_img1, avatarString1.get(i4));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                    item_img1.setVisibility(View.GONE);
                }
                int i5 = i4 - 1;
                if (i5 > -1) {
                    item_img0.setVisibility(View.VISIBLE);
                    showImg(item_img0, avatarString1.get(i5));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                }
                int i6 = i5 - 1;
                if (i6 > -1) {
                    item_img01.setVisibility(View.VISIBLE);
                    showImg(item_img01, avatarString1.get(i6));
                } else {
                    item_img01.setVisibility(View.GONE);
                }
            } else {
                item_img01.setVisibility(View.GONE);
                item_img0.setVisibility(View.GONE);
                item_img1.setVisibility(View.GONE);
                item_img2.setVisibility(View.GONE);
                item_img3.setVisibility(View.GONE);
                item_img4.setVisibility(View.GONE);
            }
        } else {
            // A null or empty avatar list hides all six slots.
            item_img01.setVisibility(View.GONE);
            item_img0.setVisibility(View.GONE);
            item_img1.setVisibility(View.GONE);
            item_img2.setVisibility(View.GONE);
            item_img3.setVisibility(View.GONE);
            item_img4.setVisibility(View.GONE);
        }
        ImageView ivRedPacket = holder.getView(R.id.iv_roomSpecial_redPacket);
        // Any red-packet value other than 1 hides the badge and frees its space.
        ivRedPacket.setVisibility(item.getRedPacket() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A null view is skipped. A blank avatar loads Config.DEFAULT_AVATAR, an "http" value loads as
     * is, and any other value is appended to Config.CND_AVATAR.
     */
    private void showImg(ImageView imageView, String avatar) {
        if (imageView == null) return;
        if (FormatUtil.isEmpty(avatar))
            ImageUtil.showImg(mContext, Config.DEFAULT_AVATAR, imageView, true);
        else if (avatar.startsWith("http"))
            ImageUtil.showImg(mContext, avatar, imageView, true);
        else
            ImageUtil.showImg(mContext, Config.CND_AVATAR + avatar, imageView, true);
    }

}
