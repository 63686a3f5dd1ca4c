/*
 * Renders mixer type choices as rows of icon and label through the quick-adapter base, which calls
 * convert for each item; each item's own isSelected flag decides how its row looks.
 */
package com.fenrora.quqianshou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.sing.dialog.SingMixerDialogFragment;

public class SingMixerTypeAdapter extends BaseQuickAdapter<SingMixerDialogFragment.MixerTypeBean, BaseViewHolder> {

    public SingMixerTypeAdapter() {
        super(R.layout.adapter_mixer_type_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingMixerDialogFragment.MixerTypeBean item) {
        // A selected item shows the stroke view and a label in color_ff2244; others hide it and
        // use color_4e5969. All four properties are set on every bind, so a recycled row never
        // keeps the previous item's look.
        helper.setImageResource(R.id.iv_type,item.resId)
                .setVisible(R.id.view_stroke,item.isSelected)
                .setTextColor(R.id.tv_type,item.isSelected?helper.itemView.getContext().getResources().getColor(R.color.color_ff2244):
                        helper.itemView.getContext().getResources().getColor(R.color.color_4e5969))
                .setText(R.id.tv_type,item.content);
    }
}
