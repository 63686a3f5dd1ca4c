/*
 * Renders each speaker a user can pick as a gift recipient, with avatar, name, a selection tick
 * and background, and a seat tag. The constructor fixes the room type for the adapter's lifetime,
 * and convert combines it with each speaker's seat index to choose the tag text and style.
 * Selection is only read from the speaker item, and the adapter never changes it itself.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.util.ImageUtil;

public class GiftChoosePersonAdapter extends BaseQuickAdapter<ChatSpeaker, BaseViewHolder> {

    /**
     * Room type given at construction and compared with the Const room-type values when choosing
     * seat tags.
     */
    private int mRoomType;

    public GiftChoosePersonAdapter(int roomType) {
        super(R.layout.adapter_gift_choose_personal_item);

        this.mRoomType = roomType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatSpeaker item) {
        // The tick container and the background both follow isSelect, so a selected speaker gets
        // the tick and the first border shape, and any other speaker gets the second.
        helper.setVisible(R.id.fl_adapterGiftChoose_rightTagContainer, item.isSelect());
        helper.setText(R.id.tv_adapterGiftChoose_name, item.getStreamName());
        helper.setBackgroundRes(R.id.cl_adapterGiftChoose_container, item.isSelect() ?
                R.drawable.shape_fff4f6_8dp_border_f83e46_1dp :
                R.drawable.shape_f3f3f3_8dp_border_f83e46_1dp);

        ImageView iv_adapterGiftChoose_avatar = helper.getView(R.id.iv_adapterGiftChoose_avatar);
        // The avatar is drawn as a circle through ImageUtil, which also receives the speaker's
        // gender.
        ImageUtil.showCircleImage(mContext, iv_adapterGiftChoose_avatar, item.getStreamAvatar(), item.getGender());
        TextView tv_adapterGiftChoose_tag = helper.getView(R.id.tv_adapterGiftChoose_tag);
        // Seat 0 always gets the host tag. Seats 1 and 2 are labelled only in room types 1, 2 and
        // 5, and seats 3 to 6 only in type 5. Any other seat and type combination leaves the tag's
        // text and background empty.
        tv_adapterGiftChoose_tag.setText("");
        // Clearing both text and background (resource 0) before the switch matters because row
        // views are recycled, and a seat with no tag would otherwise keep the tag of the speaker
        // bound to that view before.
        tv_adapterGiftChoose_tag.setBackgroundResource(0);
        // Seat indexes outside 0 to 6 match no case and keep the cleared tag.
        switch (item.getSpeakerIndex()) {
            case 0:
                tv_adapterGiftChoose_tag.setText("房主");
                tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_f23758_32dp);
                break;
            case 1:
                // THREE and EXCLUSIVE rooms share the guest labels for seats 1 and 2, while SEVEN
                // numbers its seats; for example, seat 2 in a SEVEN room shows "2号麦" on the shared
                // seat drawable.
                if (mRoomType == Const.ROOM_TYPE_THREE || mRoomType == Const.ROOM_TYPE_EXCLUSIVE) {
                    tv_adapterGiftChoose_tag.setText("男嘉宾");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_77dbff_32dp);
                } else if (mRoomType == Const.ROOM_TYPE_SEVEN) {
                    tv_adapterGiftChoose_tag.setText("1号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_33000000_32dp);
                }
                break;
            case 2:
                if (mRoomType == Const.ROOM_TYPE_THREE || mRoomType == Const.ROOM_TYPE_EXCLUSIVE) {
                    tv_adapterGiftChoose_tag.setText("女嘉宾");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_ffade5_32dp);
                } else if (mRoomType == Const.ROOM_TYPE_SEVEN) {
                    tv_adapterGiftChoose_tag.setText("2号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_33000000_32dp);
                }
                break;
            case 3:
                if (mRoomType == Const.ROOM_TYPE_SEVEN) {
                    tv_adapterGiftChoose_tag.setText("3号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_33000000_32dp);
                }
                break;
            case 4:
                if (mRoomType == Const.ROOM_TYPE_SEVEN) {
                    tv_adapterGiftChoose_tag.setText("4号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_33000000_32dp);
                }
                break;
            case 5:
                if (mRoomType == Const.ROOM_TYPE_SEVEN) {
                    tv_adapterGiftChoose_tag.setText("5号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_33000000_32dp);
                }
                break;
            case 6:
                if (mRoomType == Const.ROOM_TYPE_SEVEN) {
                    tv_adapterGiftChoose_tag.setText("6号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.shape_33000000_32dp);
                }
                break;
        }
    }
}
