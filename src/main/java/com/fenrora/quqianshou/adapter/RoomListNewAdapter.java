/*
 * Binds room entries into two card layouts chosen by each item's view type. Types 1 and 2 get a
 * single-guest card, and types 5, 7, 8 and 9 get a card with a room-type banner and a row of up to
 * six member avatars. convert sends each bound holder to one of two private fillers. Both fillers
 * resolve avatars the same way: values starting with "http" are used as is, other values are
 * appended to a CDN prefix from Config, and a missing owner avatar falls back to a bundled image
 * picked by owner gender (2 selects the girl image). Holders are recycled, so the branches set
 * visibility and images both ways to keep one item's state out of the next.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseMultiItemQuickAdapter reads a view type from each element and inflates the layout registered
 * for it, so items must carry one of the types registered below.
 */
public class RoomListNewAdapter extends BaseMultiItemQuickAdapter<XQList.RoomList, BaseViewHolder> {

    public RoomListNewAdapter(List<XQList.RoomList> data) {
        super(data);
        // Types 1 and 2 share item_room_3, so convert fills both with the same method.
        addItemType(1, R.layout.item_room_3);
        addItemType(2, R.layout.item_room_3);

        // Types 5, 7, 8 and 9 share item_xq_card_special2, whose view ids such as item_back and
        // item_img01 are read by roomListOtherLoadData.
        addItemType(5, R.layout.item_xq_card_special2);
        addItemType(7, R.layout.item_xq_card_special2);
        addItemType(8, R.layout.item_xq_card_special2);
        addItemType(9, R.layout.item_xq_card_special2);
    }

    @Override
    protected void convert(BaseViewHolder holder, XQList.RoomList bean) {
        // The switch uses the holder's view type, which matches the layout registered in the
        // constructor, so each filler looks up ids from its own layout. The default arm sends any
        // other type to the special-card filler.
        switch (holder.getItemViewType()) {
            case 1://房间
            case 2://房间
                roomListThreeLoadData(holder, bean);
                break;
            case 5://天使房(拍卖房/点唱房/KTV房)
            case 7://天使房(拍卖房/点唱房/KTV房)
            case 8:
            case 9:
            default:
                roomListOtherLoadData(holder, bean);
                break;
        }
    }

    /**
     * Fills the single-guest card: decorative frame, owner thumbnail and name, a large guest
     * picture, the guest title and info line, static tags, a playing indicator for room type "2",
     * and the red-packet badge.
     */
    private void roomListThreeLoadData(BaseViewHolder holder, XQList.RoomList item) {
        ImageView iconLargeKuang = holder.getView(R.id.item_icon_largeKuang);
        // The frame is chosen in order: a chat-view id wins; otherwise a non-zero guest head id
        // selects a newYear image; otherwise the frame is made INVISIBLE, which keeps its layout
        // space.
        if (FormatUtil.isNotEmpty(item.getChatViewId())) {
            iconLargeKuang.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, Config.CND_BG + "index_bg_chatView_square" + item.getChatViewId() + ".png", iconLargeKuang);
        } else{
            if (item.getGuestHeadId() != 0) {
                iconLargeKuang.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, Config.CND_BG + "qqs_activity_head_newYear" + item.getGuestHeadId() + ".png", iconLargeKuang);
            } else {
                iconLargeKuang.setVisibility(View.INVISIBLE);
            }
        }


        ImageView iconView = holder.getView(R.id.item_icon);
        // The small owner thumbnail uses the Config.CND_AVATAR prefix for relative paths, while
        // the large picture below uses Config.CND_AVATAR_BIG.
        if (FormatUtil.isNotEmpty(item.getOwnerAvatar())) {
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getOwnerAvatar(), iconView, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + item.getOwnerAvatar(), iconView, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, iconView, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, iconView, true);
            }
        }
        holder.setText(R.id.item_topic, item.getOwnerName());

        ImageView iconLarge = holder.getView(R.id.item_icon_large);
        // The large picture falls back in order: guest avatar, then owner avatar, then the gender
        // default. Each case rounds the corners by 10dp converted to pixels.
        if (FormatUtil.isNotEmpty(item.getGuestAvatar())) {
            if (item.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImgWithRound(mContext, item.getGuestAvatar(), iconLarge, false, FormatUtil.Dp2Px(mContext, 10));
            } else {
                ImageUtil.showImgWithRound(mContext, Config.CND_AVATAR_BIG + item.getGuestAvatar(), iconLarge, false, FormatUtil.Dp2Px(mContext, 10));
            }
        } else {
            if (FormatUtil.isNotEmpty(item.getOwnerAvatar())) {
                if (item.getOwnerAvatar().startsWith("http")) {
                    ImageUtil.showImgWithRound(mContext, item.getOwnerAvatar(), iconLarge, false, FormatUtil.Dp2Px(mContext, 10));
                } else {
                    ImageUtil.showImgWithRound(mContext, Config.CND_AVATAR_BIG + item.getOwnerAvatar(), iconLarge, false, FormatUtil.Dp2Px(mContext, 10));
                }
            } else {
                if (item.getOwnerGender() == 2) {
                    ImageUtil.showImgResWithRound(mContext, R.mipmap.default_girl, iconLarge, false, FormatUtil.Dp2Px(mContext, 10));
                } else {
                    ImageUtil.showImgResWithRound(mContext, R.mipmap.default_boy, iconLarge, false, FormatUtil.Dp2Px(mContext, 10));
                }
            }
        }
        // Height is fixed at 173dp in pixels, and width -1 is ViewGroup.LayoutParams.MATCH_PARENT.
        // The cast requires the view's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams largLayoutParams = (ConstraintLayout.LayoutParams) iconLarge.getLayoutParams();
        largLayoutParams.height = FormatUtil.dip2Pixel(173);
        largLayoutParams.width = -1;
        iconLarge.setLayoutParams(largLayoutParams);

        // A zero guest uid means no guest. The title shows the vacant-seat text and the info line
        // is cleared, so a recycled holder does not keep an earlier guest's details.
        if (item.getGusetUid() == 0) {
            holder.setText(R.id.item_title, "虚位以待");
            holder.setText(R.id.item_guest, "");
        } else {
            // A guest whose nickname is blank still gets the vacant-seat title.
            holder.setText(R.id.item_title,
                    FormatUtil.isEmpty(item.getGuestNickName()) ? "虚位以待" : item.getGuestNickName());
            // Builds "age岁·location". For example, age 25 with location "X" gives "25岁·X", and age
            // 0 with a null location gives "未知·未知". An empty but non-null location is appended as
            // is, which gives "25岁·".
            StringBuilder guestInfo = new StringBuilder();
            if (item.getGuestAge() != 0) {
                guestInfo.append(item.getGuestAge()).append("岁").append("·");
            } else {
                guestInfo.append("未知").append("·");
            }

            if (item.getGuestLocation() != null) {
                guestInfo.append(item.getGuestLocation());
            } else {
                guestInfo.append("未知");
            }
            holder.setText(R.id.item_guest, guestInfo.toString());

        }

        ImageView item_tag11 = holder.getView(R.id.item_tag11);
        ImageUtil.showImg(mContext, R.mipmap.ic_room_2_tag, item_tag11, false);

        ImageView item_tag12 = holder.getView(R.id.item_tag12);
        ImageUtil.showImg(mContext, R.mipmap.ic_room_2_tag_z, item_tag12, false);

        ImageView imageView = holder.getView(R.id.item_status1);
        // Only room type "2" shows item_tag1 and the speaker_playing indicator, which Glide loads
        // with DiskCacheStrategy.RESOURCE so the decoded resource is cached on disk.
        if (item.getRoomType() != null && "2".equals(item.getRoomType())) {
            holder.setVisible(R.id.item_tag1, true);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(imageView).load(R.drawable.speaker_playing).apply(options).into(imageView);
        } else {
            // Clearing the drawable and hiding the tag removes any indicator a recycled holder
            // showed for a type-"2" room.
            imageView.setImageDrawable(null);
            holder.setGone(R.id.item_tag1, false);
        }

        // setGone with false sets the badge to GONE, so it takes no space when the red-packet
        // value is anything other than 1.
        if (item.getRedPacket() == 1) {
            holder.setVisible(R.id.iv_roomList_redPacket, true);
        } else {
            holder.setGone(R.id.iv_roomList_redPacket, false);
        }
    }

    /**
     * Fills the special card. Unlike the single-guest card, it draws the owner avatar into two
     * views, picks a background and tag by room type, and lays out the member avatars.
     */
    private void roomListOtherLoadData(BaseViewHolder holder, XQList.RoomList item) {
        //根据聊天大气泡资源id显示气泡
        ImageView iconLargeKuang = holder.getView(R.id.item_icon_largeKuangTs);
        if (FormatUtil.isNotEmpty(item.getChatViewId())) {
            iconLargeKuang.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, Config.CND_BG + "index_bg_chatView_square" + item.getChatViewId() + ".png", iconLargeKuang);
        } else {
            // Without a chat-view id, only these five guest head ids show a frame. 2031 loads a
            // newYear image and the other four load a christmas image; any other id, including
            // zero, hides the frame.
            if (item.getGuestHeadId() == 2008 || item.getGuestHeadId() == 2009 || item.getGuestHeadId() == 2031 ||
                    item.getGuestHeadId() == 2073 || item.getGuestHeadId() == 2074) {
                iconLargeKuang.setVisibility(View.VISIBLE);
                if (item.getGuestHeadId() == 2031) {
                    ImageUtil.showImg(mContext, Config.CND_BG + "qqs_activity_head_newYear" + item.getGuestHeadId() + ".png", iconLargeKuang);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_BG + "qqs_activity_head_christmas" + item.getGuestHeadId() + ".png", iconLargeKuang);
                }
            } else {
                iconLargeKuang.setVisibility(View.INVISIBLE);
            }
        }


        ImageView iconView = holder.getView(R.id.item_icon);
        ImageView iconView2 = holder.getView(R.id.item_icon2);
        // Both owner views get the same image, resolved with the Config.CND_AVATAR prefix.
        if (FormatUtil.isNotEmpty(item.getOwnerAvatar())) {
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getOwnerAvatar(), iconView, true);
                ImageUtil.showImg(mContext, item.getOwnerAvatar(), iconView2, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + item.getOwnerAvatar(), iconView, true);
                ImageUtil.showImg(mContext, Config.CND_AVATAR + item.getOwnerAvatar(), iconView2, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, iconView, true);
                ImageUtil.showImg(mContext, R.mipmap.default_girl, iconView2, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, iconView, true);
                ImageUtil.showImg(mContext, R.mipmap.default_boy, iconView2, true);
            }
        }


        // getRoomType must be non-null here, since equals is called on it. "7" selects the auction
        // background and tag, and it is checked before the song and KTV types.
        boolean isNeedShowAuctionRoom = item.getRoomType().equals("7");

        ImageView view = holder.getView(R.id.item_back);
        if (isNeedShowAuctionRoom) {
            ImageUtil.showImg(mContext, R.drawable.icon_bg_rsp3, view, false);
        } else {
            // Song and KTV rooms share one background; every other non-auction type gets
            // ic_bg_rsp2.
            if (String.valueOf(Const.ROOM_TYPE_SONG).equals(item.getRoomType())) {
                ImageUtil.showImg(mContext, R.drawable.icon_bg_rsp_4, view, false);
            } else if (String.valueOf(Const.ROOM_TYPE_KTV).equals(item.getRoomType())) {
                ImageUtil.showImg(mContext, R.drawable.icon_bg_rsp_4, view, false);
            } else {
                ImageUtil.showImg(mContext, R.drawable.ic_bg_rsp2, view, false);
            }
        }
        // Applies the same 173dp height and MATCH_PARENT width as the single-guest card, this time
        // to the background view, on every bind.
        ConstraintLayout.LayoutParams largLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        largLayoutParams.height = FormatUtil.dip2Pixel(173);
        largLayoutParams.width = -1;
        view.setLayoutParams(largLayoutParams);

        ImageView iv_xqCard_tagStart = holder.getView(R.id.iv_xqCard_tagStart);
        TextView tv_xqCard_tagName = holder.getView(R.id.tv_xqCard_tagName);
        // The tag follows the same choice as the background: auction first, then song, then KTV,
        // else the default room label.
        if (isNeedShowAuctionRoom) {
            ImageUtil.showImg(mContext, R.mipmap.ic_bg_rsp22_auction, iv_xqCard_tagStart, false);
            tv_xqCard_tagName.setText("拍卖房");
        } else {
            if (String.valueOf(Const.ROOM_TYPE_SONG).equals(item.getRoomType())) {
                ImageUtil.showImg(mContext, R.mipmap.icon_bg_rsp_song, iv_xqCard_tagStart, false);
                tv_xqCard_tagName.setText("唱歌房");
            } else if (String.valueOf(Const.ROOM_TYPE_KTV).equals(item.getRoomType())) {
                ImageUtil.showImg(mContext, R.mipmap.icon_bg_rsp_ktv, iv_xqCard_tagStart, false);
                tv_xqCard_tagName.setText("KTV房");
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_bg_rsp22, iv_xqCard_tagStart, false);
                tv_xqCard_tagName.setText("天使房");
            }
        }

        ImageView item_tag33 = holder.getView(R.id.item_tag33);
        ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag2, item_tag33, false);

        ImageView item_tag44 = holder.getView(R.id.item_tag44);
        ImageUtil.showImg(mContext, R.mipmap.ic_room_qr_tag3, item_tag44, false);
        holder.setText(R.id.item_title_sub, String.format("%s", item.getOwnerName()));

        ImageView item_img4 = holder.getView(R.id.item_img4);
        ImageView item_img3 = holder.getView(R.id.item_img3);
        ImageView item_img2 = holder.getView(R.id.item_img2);
        ImageView item_img1 = holder.getView(R.id.item_img1);
        ImageView item_img0 = holder.getView(R.id.item_img0);
        ImageView item_img01 = holder.getView(R.id.item_img01);
        //头像显示逻辑：先去掉空头像，再从后往前取值，依次显示在右边的头像位，没有取到的头像位隐藏，最多6个
        ArrayList<String> avatarString = item.getAvatars();
        // Blank entries are dropped first. The copy then holds only non-empty avatars, so the
        // isNotEmpty checks in the cascade below pass whenever the index is in range.
        if (!CommonHelper.isEmpty(avatarString)) {
            ArrayList<String> avatarString1 = new ArrayList<>();
            for (int i = 0; i < avatarString.size(); i++) {
                if (FormatUtil.isNotEmpty(avatarString.get(i))) {
                    avatarString1.add(avatarString.get(i));
                }
            }
            if (avatarString1.size() > 0) {
                // Fills the slots right to left starting from the last avatar: item_img4 gets the
                // last entry, then img3, img2, img1, img0 and img01 get earlier ones. Each miss
                // hides its slot and every slot to its left. For example, three avatars fill img4,
                // img3 and img2, and the miss at i4 hides img1, img0 and img01. Entries before the
                // last six are not shown.
                int i = avatarString1.size() - 1;
                if (FormatUtil.isNotEmpty(avatarString1.get(i))) {
                    item_img4.setVisibility(View.VISIBLE);
                    showImg(item_img4, avatarString1.get(i));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                    item_img1.setVisibility(View.GONE);
                    item_img2.setVisibility(View.GONE);
                    item_img3.setVisibility(View.GONE);
                    item_img4.setVisibility(View.GONE);
                }
                int i3 = i - 1;
                if (i3 > -1 && FormatUtil.isNotEmpty(avatarString1.get(i3))) {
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
                if (i2 > -1 && FormatUtil.isNotEmpty(avatarString1.get(i2))) {
                    item_img2.setVisibility(View.VISIBLE);
                    showImg(item_img2, avatarString1.get(i2));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                    item_img1.setVisibility(View.GONE);
                    item_img2.setVisibility(View.GONE);
                }
                int i4 = i2 - 1;
                if (i4 > -1 && FormatUtil.isNotEmpty(avatarString1.get(i4))) {
                    item_img1.setVisibility(View.VISIBLE);
                    showImg(item_img1, avatarString1.get(i4));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                    item_img1.setVisibility(View.GONE);
                }
                int i5 = i4 - 1;
                if (i5 > -1 && FormatUtil.isNotEmpty(avatarString1.get(i5))) {
                    item_img0.setVisibility(View.VISIBLE);
                    showImg(item_img0, avatarString1.get(i5));
                } else {
                    item_img01.setVisibility(View.GONE);
                    item_img0.setVisibility(View.GONE);
                }
                int i6 = i5 - 1;
                if (i6 > -1 && FormatUtil.isNotEmpty(avatarString1.get(i6))) {
                    item_img01.setVisibility(View.VISIBLE);
                    showImg(item_img01, avatarString1.get(i6));
                } else {
                    item_img01.setVisibility(View.GONE);
                }
            } else {
                // When every entry was blank, the filtered list is empty and all six slots are
                // hidden.
                item_img01.setVisibility(View.GONE);
                item_img0.setVisibility(View.GONE);
                item_img1.setVisibility(View.GONE);
                item_img2.setVisibility(View.GONE);
                item_img3.setVisibility(View.GONE);
                item_img4.setVisibility(View.GONE);
            }

        } else {
            // When CommonHelper.isEmpty reports the source list empty, all six slots are hidden.
            item_img01.setVisibility(View.GONE);
            item_img0.setVisibility(View.GONE);
            item_img1.setVisibility(View.GONE);
            item_img2.setVisibility(View.GONE);
            item_img3.setVisibility(View.GONE);
            item_img4.setVisibility(View.GONE);
        }
        if (item.getRedPacket() == 1) {
            holder.setVisible(R.id.iv_roomList_redPacket, true);
        } else {
            holder.setGone(R.id.iv_roomList_redPacket, false);
        }
    }

    /**
     * Loads one member avatar, prefixing relative paths with Config.CND_AVATAR. A null view or
     * empty avatar returns without loading anything, so the view keeps its current image.
     */
    private void showImg(ImageView imageView, String avatar) {
        if (imageView == null || FormatUtil.isEmpty(avatar))
            return;
        if (avatar.startsWith("http")) {
            ImageUtil.showImg(mContext, avatar, imageView, true);
        } else {
            ImageUtil.showImg(mContext, Config.CND_AVATAR + avatar, imageView, true);
        }

    }
}
