/*
 * Manages a grid of up to nine picked images, where an empty string acts as the add-image
 * placeholder cell. The stored list mixes real image paths with at most one "" entry. getValidData
 * and getRealSize report only the real images, and removeData puts the placeholder back once there
 * is room.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends BaseQuickAdapter<String, PublishAdapter.MyHolder> {

    private Context mContext;


    public PublishAdapter(Context context, @Nullable List<String> data) {
        super(R.layout.item_avatar_publish, data);
        mContext = context;
    }

    /**
     * After a removal, adds the placeholder at the end if the list is below nine and has none. For
     * example, nine full images minus one leaves eight, and "" is appended for nine cells.
     */
    public void removeData(int pos) {
        remove(pos);
        if (getData().size() < 9 && !getData().contains("")) {
            addData("");
        }
    }

    /**
     * Works on a copy, so the adapter's list keeps its placeholder. Only the first "" is removed,
     * which is enough because removeData never adds a second one.
     */
    public ArrayList<String> getValidData() {
        //拿去有效头像的数据的集合
        ArrayList<String> dataList = new ArrayList<>(getData());
        dataList.remove("");
        return dataList;
    }

    /**
     * Subtracts one for the placeholder, so eight images plus "" gives 8.
     */
    public int getRealSize() {
        return getData().contains("") ? getData().size() - 1 : getData().size();
    }

    @Override
    protected void convert(MyHolder helper, String item) {

        // The delete-tag view is registered for child clicks on every row, but it is hidden on the
        // placeholder row.
        helper.addOnClickListener(R.id.item_icon_tag);
        if (FormatUtil.isNotEmpty(item)) {
            helper.item_icon_tag.setVisibility(View.VISIBLE);
            //头像数据不为null 正常加载
            ImageUtil.showImg(mContext, item, helper.item_icon, FormatUtil.Dp2Px(mContext, 8.0F));
        } else {
            helper.item_icon_tag.setVisibility(View.GONE);
            //头像数据为null 加载一个默认图标
            ImageUtil.showImg(mContext, R.drawable.ic_publish_pub_add, helper.item_icon, false);
        }

    }

    static class MyHolder extends BaseViewHolder {
        ImageView item_icon;
        ImageView item_icon_tag;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
