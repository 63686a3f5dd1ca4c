/*
 * Renders each banner page either as an ad view placed in a frame or as an image loaded from the
 * item's path. onCreateHolder inflates one full-size item layout, and onBindView shows exactly one
 * of the holder's two children per item, depending on whether the data carries an ad view.
 */
package com.fenrora.quqianshou.util.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.adapter.BannerAdapter;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BannerInfo;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class BannerCustomAdapter extends BannerAdapter<BannerInfo, BannerCustomHolder> {
    private Activity context;

    public BannerCustomAdapter(List<BannerInfo> mDatas, Activity context) {
        super(mDatas);
        this.context = context;
    }

    //创建ViewHolder
    @Override
    public BannerCustomHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_banner_layout, parent, false);
        // The params are forced to MATCH_PARENT in both directions so each page fills the whole
        // banner, whatever the inflated root declared.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        return new BannerCustomHolder(view);
    }

    //绑定数据：有广告View时显示广告，否则显示图片
    @Override
    public void onBindView(BannerCustomHolder holder, BannerInfo data, int position, int size) {
        if (data.getAdsView() != null) {
            holder.imageView.setVisibility(View.GONE);
            holder.frameLayout.setVisibility(View.VISIBLE);
            // The frame is emptied first because recycled holders may still hold the ad view of an
            // earlier item.
            holder.frameLayout.removeAllViews();
            // A view can have only one parent, so an ad view still attached to another holder's
            // frame is detached here; addView would throw otherwise.
            if (data.getAdsView().getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) data.getAdsView().getParent();
                parent.removeView(data.getAdsView());
            }
            holder.frameLayout.addView(data.getAdsView());
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.frameLayout.setVisibility(View.GONE);
            // With no ad view, the image is loaded from the path, and the last argument is 10dp
            // converted to pixels for this context.
            ImageUtil.showImg(context, data.getPath(), holder.imageView, false, FormatUtil.Dp2Px(context, 10.0F));
        }

    }

}
