/*
 * Binds gifts into grid cells that show a name, an image, a price in 玫瑰, an optional VIP tail
 * image and a tag that is either an icon or a computed discount. Selection is tracked through
 * lastPos: a full bind of a selected gift records its position, and notifyItemPos and
 * clearLastSelectStatus send Bundle payloads ('oldItemSelect', 'newItemSelect') that
 * convertPayloads applies to the gift and its background without a full rebind. Each holder keeps
 * the gift it shows and tags its view with itself, so outside listeners can recover both.
 */
package com.fenrora.quqianshou.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * 礼物列表适配器
 */
public class GiftNormalAdapter extends BaseQuickAdapter<Gift, GiftNormalAdapter.GiftNorVH> {

    /**
     * Adapter position of the highlighted gift, defaulting to 0; holders also write it during a
     * full bind.
     */
    public int lastPos = 0;

    public GiftNormalAdapter() {
        super(R.layout.layout_gift_normal_adapter);
    }

    @Override
    protected void convert(GiftNorVH helper, Gift item) {
        helper.setViewData(item);
    }

    @Override
    protected void convertPayloads(GiftNormalAdapter.GiftNorVH helper, Gift item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Only the first payload Bundle is read, and its boolean is written back into the Gift so
        // later full binds show the same state.
        if (!payloads.isEmpty()) {
            Set<String> keySet = ((Bundle) payloads.get(0)).keySet();
            for (String key : keySet) {
                if ("oldItemSelect".equals(key) || "newItemSelect".equals(key)) {
                    item.setSelected(((Bundle) payloads.get(0)).getBoolean(key));
                    helper.updateSelect(item);
                }
            }
        }
    }

    /**
     * Tapping the selected cell again only re-sends true. Tapping another, such as lastPos 2 and
     * then position 5, sends false to 2, moves lastPos to 5 and sends true to 5; lastPos must
     * still point at the old cell when it is cleared.
     */
    public void notifyItemPos(int position) {
        if (lastPos == position) {
            updateItem(position, "newItemSelect", true);
        } else {
            updateItem(lastPos, "oldItemSelect", false);
            lastPos = position;
            updateItem(position, "newItemSelect", true);
        }
    }

    /**
     * lastPos is left as it was, so a later notifyItemPos on the same position selects it again.
     */
    public void clearLastSelectStatus() {
        updateItem(lastPos, "oldItemSelect", false);
    }

    /**
     * Sending a payload makes BaseQuickAdapter call convertPayloads for that row instead of
     * convert.
     */
    public void updateItem(int pos, String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        notifyItemChanged(pos, bundle);
    }

    public class GiftNorVH extends BaseViewHolder {
        public Gift currentGift;
        ConstraintLayout clAllContainer;
        public FrameLayout coverFl;
        TextView nameTv;
        ImageView ivNormalIcon;
        TextView tvDiamond;
        TextView tvNormalTag;
        ImageView ivNormalTag;
        ImageView specialTagTv;

        public GiftNorVH(View itemView) {
            super(itemView);

            clAllContainer = itemView.findViewById(R.id.cl_adapterGiftNormal_container);
            nameTv = itemView.findViewById(R.id.tv_adapterGiftNormal_name);
            ivNormalIcon = itemView.findViewById(R.id.iv_adapterGiftNormal_icon);
            tvDiamond = itemView.findViewById(R.id.tv_adapterGiftNormal_diamond);
            tvNormalTag = itemView.findViewById(R.id.tv_adapterGiftNormal_tag);
            ivNormalTag = itemView.findViewById(R.id.iv_adapterGiftNormal_tag);
            coverFl = itemView.findViewById(R.id.cover_fl);
            specialTagTv = itemView.findViewById(R.id.special_tag_iv);

            // Tagging the item view with the holder lets attach listeners read currentGift from a
            // child view.
            itemView.setTag(this);
        }

        /**
         * The null check covers a layout without that container, and an unselected cell gets no
         * background.
         */
        private void updateSelect(Gift item) {
            if (clAllContainer != null) {
                if (item.isSelected()) {
                    clAllContainer.setBackgroundResource(R.drawable.shape_302f45_6dp_border_6d6a98_1dp);
                } else {
                    clAllContainer.setBackground(null);
                }
            }
        }

        public void setViewData(Gift item) {
            currentGift = item;
            if (item.isSelected()) {
                // Records this cell's position at bind time so the next notifyItemPos clears the
                // right cell.
                lastPos = getBindingAdapterPosition();
            }

            updateSelect(item);

            nameTv.setText(item.getName());
            ImageUtil.showGiftImg(mContext, item.getImg(), ivNormalIcon, false);
            // The discount price shows only when both times are present and the current
            // millisecond time lies between start and end, both ends included; otherwise the
            // regular diamond price shows. A non-numeric time makes Long.parseLong throw, and gift
            // id 26 gets the same fixed label in every branch.
            if (FormatUtil.isNotEmpty(item.getDiscountEnd()) && FormatUtil.isNotEmpty(item.getDiscountStart())) {
                long endTime = Long.parseLong(item.getDiscountEnd());
                if (Long.parseLong(item.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                    if (item.getId() == 26) {
                        tvDiamond.setText(String.format("%s颗x%s玫瑰", 6, 8));
                    }else {
                        tvDiamond.setText(String.format("%s玫瑰", item.getDiscountDiamond()));
                    }
                } else {
                    if (item.getId() == 26) {
                        tvDiamond.setText(String.format("%s颗x%s玫瑰", 6, 8));
                    }else {
                        tvDiamond.setText(String.format("%s玫瑰", item.getDiamond()));
                    }
                }
            } else {
                if (item.getId() == 26) {
                    tvDiamond.setText(String.format("%s颗x%s玫瑰", 6, 8));
                }else {
                    tvDiamond.setText(String.format("%s玫瑰", item.getDiamond()));
                }
            }

            // GONE removes the tail image's space when the gift has no tail.
            if(FormatUtil.isNotEmpty(item.getVipTail())) {
                specialTagTv.setVisibility(View.VISIBLE);
                ImageUtil.showGiftImg(mContext,item.getVipTail(), specialTagTv, false);
            }else {
                specialTagTv.setVisibility(View.GONE);
            }

            // The tag slot prefers the icon image, and shows a text discount tag only when there
            // is no icon and a discount is active. In every other case both views are INVISIBLE,
            // so the slot keeps its space.
            if (FormatUtil.isNotEmpty(item.getIcon())) {
                tvNormalTag.setVisibility(View.INVISIBLE);
                ivNormalTag.setVisibility(View.VISIBLE);
                ImageUtil.showGiftImg(mContext, item.getIcon(), ivNormalTag, false);
            }
            else if (FormatUtil.isNotEmpty(item.getDiscountEnd()) && FormatUtil.isNotEmpty(item.getDiscountStart())) {
                if (Long.parseLong(item.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= Long.parseLong(item.getDiscountEnd())) {
                    tvNormalTag.setVisibility(View.VISIBLE);
                    ivNormalTag.setVisibility(View.INVISIBLE);
                    // The discount is expressed in tenths of the full price: 70 over 90 gives
                    // about 0.7777778, which times 10 is about 7.777778 and rounds below to
                    // "7.8折".
                    float discountNum = (item.getDiscountDiamond() * 1.0f)/item.getDiamond();
                    discountNum = discountNum * 10;
                    String zkh = String.format("%s", discountNum);
                    BigDecimal zkhBdc = new BigDecimal(zkh);
                    // ROUND_HALF_DOWN rounds to the nearest tenth but takes an exact half down, so
                    // 8.25 becomes 8.2.
                    zkhBdc = zkhBdc.setScale(1, BigDecimal.ROUND_HALF_DOWN);
                    tvNormalTag.setText(String.format("%s折", zkhBdc));
                    tvNormalTag.setBackgroundResource(R.drawable.bg_gift_tag_zk);
                } else {
                    tvNormalTag.setVisibility(View.INVISIBLE);
                    ivNormalTag.setVisibility(View.INVISIBLE);
                }
            } else {
                tvNormalTag.setVisibility(View.INVISIBLE);
                ivNormalTag.setVisibility(View.INVISIBLE);
            }
        }
    }
}
