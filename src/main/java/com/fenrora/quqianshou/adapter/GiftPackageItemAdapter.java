/*
 * Binds the user's backpack entries into cells that show the contained gift's name, its image and
 * the owned count, using the same lastPos and Bundle-payload selection scheme as the regular gift
 * grid. A full bind of a selected entry records its position, and notifyItemPos and
 * clearLastSelectStatus then flip single entries' isSelect through convertPayloads, which repaints
 * only the container background. Each holder tags its view with itself and exposes the bound
 * entry.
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
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.PackageBean;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;
import java.util.Set;

/**
 * 背包礼物列表适配器
 */
public class GiftPackageItemAdapter extends BaseQuickAdapter<PackageBean, GiftPackageItemAdapter.PackageNorVH> {

    /**
     * Position of the highlighted entry, set by notifyItemPos and by every full bind of a selected
     * entry.
     */
    public int lastPos = 0;

    public GiftPackageItemAdapter() {
        super(R.layout.layout_gift_package_item_adapter);
    }

    @Override
    protected void convert(PackageNorVH helper, PackageBean item) {
        helper.setViewData(item);
    }

    @Override
    protected void convertPayloads(GiftPackageItemAdapter.PackageNorVH helper, PackageBean item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        if (!payloads.isEmpty()) {
            Set<String> keySet = ((Bundle) payloads.get(0)).keySet();
            for (String key : keySet) {
                if ("oldItemSelect".equals(key) || "newItemSelect".equals(key)) {
                    // Writing the flag into the PackageBean keeps a later full rebind consistent
                    // with the payload update.
                    item.setSelect(((Bundle) payloads.get(0)).getBoolean(key));
                    helper.updateSelect(item);
                }
            }
        }
    }

    /**
     * For example, with lastPos 0, a tap on 3 clears 0, sets lastPos to 3 and highlights 3, and a
     * second tap on 3 only re-sends true.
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

    public void clearLastSelectStatus() {
        updateItem(lastPos, "oldItemSelect", false);
    }

    public void updateItem(int pos, String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        notifyItemChanged(pos, bundle);
    }

    public class PackageNorVH extends BaseViewHolder {
        public PackageBean currentPackageBean;
        ConstraintLayout clAllContainer;
        public FrameLayout coverFl;
        TextView nameTv;
        ImageView ivNormalIcon;
        TextView numberTv;

        public PackageNorVH(View itemView) {
            super(itemView);

            clAllContainer = itemView.findViewById(R.id.cl_adapterGiftPackage_container);
            nameTv = itemView.findViewById(R.id.tv_adapterGiftPackage_name);
            ivNormalIcon = itemView.findViewById(R.id.iv_adapterGiftPackage_icon);
            numberTv = itemView.findViewById(R.id.tv_adapterGiftPackage_number);
            coverFl = itemView.findViewById(R.id.cover_fl);

            itemView.setTag(this);
        }

        private void updateSelect(PackageBean item) {
            if (clAllContainer != null) {
                if (item.isSelect()) {
                    clAllContainer.setBackgroundResource(R.drawable.shape_302f45_6dp_border_6d6a98_1dp);
                } else {
                    clAllContainer.setBackground(null);
                }
            }
        }

        public void setViewData(PackageBean item) {
            currentPackageBean = item;
            if (item.isSelect()) {
                lastPos = getBindingAdapterPosition();
            }

            updateSelect(item);

            Gift giftBean = item.getGift();
            // Name and image are set only when the entry holds a Gift; otherwise those views keep
            // whatever they showed before.
            if (giftBean != null) {
                nameTv.setText(giftBean.getName());
                ImageUtil.showGiftImg(mContext, giftBean.getImg(), ivNormalIcon, true);
            }

            // The count is refreshed on every full bind, and updatePackageNum is public, so it can
            // also be called alone to refresh just the count.
            updatePackageNum(item);
        }

        public void updatePackageNum(PackageBean item) {
            if (numberTv != null) {
                // A total amount of 3, for example, renders as "拥有x3".
                numberTv.setText(String.format("拥有x%d", item.getTotalAmount()));
            }
        }
    }
}
