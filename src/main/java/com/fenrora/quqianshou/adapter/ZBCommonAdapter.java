/*
 * Binds a flat list of effect-shop entries to two row layouts: type 1 rows show only a section
 * title, and type 0 rows show an item card with image, name, and either an equip/unequip button or
 * a source label. The row type comes from each entry's item type, which BaseMultiItemQuickAdapter
 * maps to the layouts registered in the constructor. Taps on the action button go to the library's
 * child-click listener, so the owning screen decides what equipping does.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class ZBCommonAdapter extends BaseMultiItemQuickAdapter<ConfigResponse.EffectShop, BaseViewHolder> {

    public ZBCommonAdapter(List<ConfigResponse.EffectShop> data) {
        super(data);
        // Each item type needs a registered layout here; an entry whose type is neither 0 nor 1
        // has no layout to inflate.
        addItemType(0, R.layout.adapter_bubbel_item);
        addItemType(1, R.layout.adapter_have_dress_title_type_head);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ConfigResponse.EffectShop item) {
        if (viewHolder.getItemViewType() == 1) {
            viewHolder.setText(R.id.tv_adapterTypeHead_title, item.getTypeName());
        } else {
            LinearLayout ll_bubbel_container = viewHolder.getView(R.id.ll_bubbel_container);
            TextView tv_bubbel_isZb = viewHolder.getView(R.id.tv_bubbel_isZb);
            ImageView iv_bubbel_curZb = viewHolder.getView(R.id.iv_bubbel_curZb);
            TextView tv_bubbel_zb = viewHolder.getView(R.id.tv_bubbel_zb);
            // The rounded white card background is rebuilt on every bind, with an 8dp corner
            // radius converted to pixels for the current screen density.
            ll_bubbel_container.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(FormatUtil.Dp2Px(mContext, 8.0f)).build());
            // For owned items, BaseViewHolder.setGone(id, false) hides the time/source line, and
            // the button label depends on whether the item is being worn.
            if (item.isHave()) {
                //拥有
                viewHolder.setGone(R.id.tv_bubbel_time , false);
                tv_bubbel_zb.setVisibility(View.VISIBLE);
                // A worn item shows the worn marker and a grey outlined "卸下" (take off) button;
                // otherwise the red filled "装备" (equip) button shows and the marker is INVISIBLE,
                // so it keeps its space.
                if (item.isWear()){
                    tv_bubbel_isZb.setVisibility(View.VISIBLE);
                    tv_bubbel_zb.setText("卸下");
                    tv_bubbel_zb.setBackgroundResource(R.drawable.shape_e2e0e1_20_border_1);
                    tv_bubbel_zb.setTextColor(Color.parseColor("#C4C4C4"));
                }else {
                    tv_bubbel_zb.setText("装备");
                    tv_bubbel_zb.setBackgroundResource(R.drawable.shape_f83e46_20dp);
                    tv_bubbel_zb.setTextColor(Color.WHITE);
                    tv_bubbel_isZb.setVisibility(View.INVISIBLE);
                }
            }else {
                // Items not owned hide the button completely and show where the item can be
                // obtained in the time/source line instead.
                viewHolder.setGone(R.id.tv_bubbel_time , true);
                tv_bubbel_zb.setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_bubbel_time , item.getSource());
                tv_bubbel_isZb.setVisibility(View.INVISIBLE);
            }
            ImageUtil.showEffectImg(mContext, item.getPic(), iv_bubbel_curZb, false);
            viewHolder.setText(R.id.tv_bubbel_name, item.getName());
            // Registers the button as a child-click target; the result reaches whatever
            // OnItemChildClickListener the screen has set on this adapter.
            viewHolder.addOnClickListener(R.id.tv_bubbel_zb);
        }
    }
}
