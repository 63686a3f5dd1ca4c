/*
 * Feeds pages of backpack gifts to a banner, each page a four-column grid backed by its own
 * GiftPackageItemAdapter. Full binds happen in onBindViewHolder using the real page index, while a
 * payload bind with the "refreshLastPag" key only clears that page's selection. notifyItemPos
 * tracks the page that last held a selection so that, with combo gifts on, moving the selection to
 * another page refreshes just the old page; otherwise, and after a send, everything is rebound.
 * Each grid also reports when a selected gift cell attaches to or detaches from the window.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.youth.banner.adapter.BannerAdapter;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemGiftClickListener;
import com.fenrora.quqianshou.response.basicResponse.PackageBean;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import java.util.List;
import java.util.Set;

public class PackageGiftBannerAdapter extends BannerAdapter<List<PackageBean>, PackageGiftBannerAdapter.BannerViewHolder> {
    /**
     * Adapter position of the page last clicked, which getRealPosition maps to a page index. The
     * pair 1 and 0 is the state restored after a send.
     */
    private int lastPos = 1;
    private int lastRealPos = 0;

    private Context mContext;
    private List<List<PackageBean>> mDatas;
    private OnItemGiftClickListener mOnItemClickListener;

    public PackageGiftBannerAdapter(Context context, List<List<PackageBean>> datas, OnItemGiftClickListener listener) {
        super(datas);
        mContext = context;
        mDatas = datas;
        mOnItemClickListener = listener;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_list_banner_item, parent, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new BannerViewHolder(view);
    }


    /**
     * With combo on, a selection on page 0 followed by a click on page 2 passes realPos 2 against
     * lastRealPos 0, so lastPos gets the clear payload and lastRealPos becomes 2. lastPos itself
     * is updated in the page click handler.
     */
    public void notifyItemPos(int realPos, boolean isSend) {
        if (isSend) {
            lastPos = 1;
            lastRealPos = 0;
            notifyDataSetChanged();
        } else {
            if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                //清空上次的选中状态
                if (lastRealPos != realPos) {
                    updateItem(lastPos, "refreshLastPag");
                }
            } else {
                notifyDataSetChanged();
            }
        }
        lastRealPos = realPos;
    }

    /**
     * The Bundle carries the key as true; RecyclerView hands it to the payload branch of
     * onBindViewHolder, which acts on its key set.
     */
    public void updateItem(int position, String key) {
        Bundle keyBundle = new Bundle();
        keyBundle.putBoolean(key, true);
        notifyItemChanged(position, keyBundle);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full bind; otherwise only the first payload is read as a
        // Bundle.
        if (payloads.isEmpty()) {
            int pos = getRealPosition(position);
            List<PackageBean> list = mDatas.get(pos);
            // Stores the page data and page index on the item view under fixed id keys so they can
            // be read back from the view.
            holder.itemView.setTag(R.id.banner_data_key, list);
            holder.itemView.setTag(R.id.banner_pos_key, pos);
            holder.setViewData(list, pos, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                if ("refreshLastPag".equals(key)) {
                    holder.updateSelect();
                }
            }
        }
    }

    /**
     * Kept empty so the banner's own bind path does nothing extra.
     */
    @Override
    public void onBindView(BannerViewHolder holder, List<PackageBean> data, int position, int size) {
        // 绑定在 onBindViewHolder 中完成
    }

    /**
     * Non-static so it can reach mContext, the click listener and lastPos.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvGiftList;
        GiftPackageItemAdapter giftPackageItemAdapter;

        public BannerViewHolder(View itemView) {
            super(itemView);
            rvGiftList = itemView.findViewById(R.id.rv_giftList);
            rvGiftList.setLayoutManager(new GridLayoutManager(mContext, 4));
            giftPackageItemAdapter = new GiftPackageItemAdapter();
            rvGiftList.setAdapter(giftPackageItemAdapter);
            // listener is a field initialised before this constructor body runs, so it is non-null
            // here.
            rvGiftList.removeOnChildAttachStateChangeListener(listener);
            rvGiftList.addOnChildAttachStateChangeListener(listener);
        }

        public void setViewData(List<PackageBean> data, int pos, int realPosition) {
            giftPackageItemAdapter.setNewData(data);
            // Replaced on each bind. onResult gets the page index, the index within the page, the
            // constant 1 and the clicked view, and lastPos is then set to this page's adapter
            // position.
            giftPackageItemAdapter.setOnItemClickListener((adapter, view, position) -> {
                giftPackageItemAdapter.notifyItemPos(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onResult(pos, position, 1, view);
                }
                lastPos = realPosition;
            });
        }

        public void updateSelect() {
            giftPackageItemAdapter.clearLastSelectStatus();
        }

        /**
         * Each cell view's tag is read as a PackageNorVH. Untagged cells are ignored, and only
         * selected gifts are reported as attached.
         */
        private RecyclerView.OnChildAttachStateChangeListener listener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                GiftPackageItemAdapter.PackageNorVH norVH = (GiftPackageItemAdapter.PackageNorVH) view.getTag();
                if (norVH != null) {
                    PackageBean norVHCurrentPackageBean = norVH.currentPackageBean;
                    if (norVHCurrentPackageBean.isSelect()) {
                        if (norVHCurrentPackageBean.getGift() != null)
                            KLog.e("addOnChildAttachStateChangeListener attach -> " + norVHCurrentPackageBean.getGift().getName());
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onPackageViewAttachedStatus(norVH, true);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Mirrors the attach case with false, so the listener can track a selected cell
                // scrolling out of the page.
                GiftPackageItemAdapter.PackageNorVH norVH = (GiftPackageItemAdapter.PackageNorVH) view.getTag();
                if (norVH != null) {
                    PackageBean norVHCurrentPackageBean = norVH.currentPackageBean;
                    if (norVHCurrentPackageBean.isSelect()) {
                        if (norVHCurrentPackageBean.getGift() != null)
                            KLog.e("addOnChildAttachStateChangeListener attach -> " + norVHCurrentPackageBean.getGift().getName());
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onPackageViewAttachedStatus(norVH, false);
                    }
                }
            }
        };
    }

}
