/*
 * Pages gifts in a banner, where each page is one list of gifts shown in a four-column grid with
 * its own GiftNormalAdapter. A tap inside a page moves that page's highlight, reports the page and
 * item index to the OnItemGiftClickListener, and stores the page's banner position in lastPos.
 * notifyItemPos then sends a 'refreshLastPag' payload to that stored page when another page
 * becomes current, or rebinds every page when combo gifts are off or the tag flag is set. A child
 * attach listener on each grid reports selected gift cells entering or leaving the window.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.youth.banner.adapter.BannerAdapter;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemGiftClickListener;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import java.util.List;

public class GiftListBannerAdapter extends BannerAdapter<List<Gift>, GiftListBannerAdapter.BannerViewHolder> {

    private Context mContext;
    private List<List<Gift>> mDatas;

    /**
     * Banner position, not real page index, of the page where a gift was last tapped;
     * notifyItemPos sends the clearing payload here.
     */
    public int lastPos = 1;
    /**
     * Real page index last passed to notifyItemPos; a different incoming index means the previous
     * page must be cleared.
     */
    public int lastRealPos = 0;

    private OnItemGiftClickListener mOnItemClickListener;


    public GiftListBannerAdapter(Context mContext, List<List<Gift>> datas, OnItemGiftClickListener listener) {
        super(datas);
        this.mContext = mContext;
        this.mDatas = datas;
        this.mOnItemClickListener = listener;
    }

    /**
     * With isHtml5Tag set, both trackers reset and all pages rebind. Otherwise, with combo gifts
     * on, a move from lastRealPos 0 to 2 sends 'refreshLastPag' to lastPos so that page drops its
     * highlight, while a repeated 0 sends nothing; with combo off, all pages rebind. lastRealPos
     * is updated last in every branch.
     */
    public void notifyItemPos(int html5RealPos, boolean isHtml5Tag) {
        if (isHtml5Tag) {
            lastPos = 1;
            lastRealPos = 0;

            notifyDataSetChanged();
        } else {
            if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                if (lastRealPos != html5RealPos) {
                    updateItem(lastPos, "refreshLastPag");
                }
            } else {
                notifyDataSetChanged();
            }
        }

        lastRealPos = html5RealPos;
    }

    /**
     * With 5 pages, real index 2 gives 3, the last index 4 gives 0, and index 0 gives 6.
     */
    public int getPositionFromRealPosition(int realPosition) {
        int pos = 0;
        int realCount = getRealCount();
        if (realPosition == realCount - 1) {
            pos = 0;
        } else if (realPosition == 0) {
            pos = realCount + 1;
        } else {
            pos = realPosition + 1;
        }
        return pos;
    }

    /**
     * The Bundle payload sends the bound holder down the partial path of onBindViewHolder instead
     * of a full rebind.
     */
    public void updateItem(int pos, String key) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, true);
        notifyItemChanged(pos, bundle);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_list_banner_item, parent, false);
        // The inflated root is forced to match its parent in both directions so each page fills
        // the pager.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    /**
     * Binding is done in the payload-aware onBindViewHolder below.
     */
    @Override
    public void onBindView(final BannerViewHolder holder, List<Gift> data, int position, int size) {

    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            // getRealPosition converts the banner position into an index into mDatas.
            int realPosition = getRealPosition(position);
            List<Gift> data = mDatas.get(realPosition);
            holder.itemView.setTag(R.id.banner_data_key, data);
            holder.itemView.setTag(R.id.banner_pos_key, realPosition);
            holder.setViewData(realPosition, position);

        } else {
            // Only the first payload Bundle is read, and keys other than 'refreshLastPag' are
            // ignored.
            for (String key : ((Bundle) payloads.get(0)).keySet()) {
                if ("refreshLastPag".equals(key)) {
                    holder.updateSelect();
                }
            }
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvGiftList;
        GiftNormalAdapter giftAdapter;

        public BannerViewHolder(View itemView) {
            super(itemView);


            rvGiftList = itemView.findViewById(R.id.rv_giftList);
            rvGiftList.setHasFixedSize(true);
            rvGiftList.setLayoutManager(new GridLayoutManager(mContext, 4));
            giftAdapter = new GiftNormalAdapter();
            rvGiftList.setAdapter(giftAdapter);

            // Removing before adding keeps this listener registered once on the grid.
            rvGiftList.removeOnChildAttachStateChangeListener(listener);
            rvGiftList.addOnChildAttachStateChangeListener(listener);
        }

        /**
         * Each GiftNorVH stores itself as its view's tag, which lets a child view be mapped back
         * to its holder and gift. Only selected gifts are reported to the listener, while coverFl
         * is tagged 'attach' for every cell on screen and untagged when it leaves.
         */
        private RecyclerView.OnChildAttachStateChangeListener listener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                GiftNormalAdapter.GiftNorVH giftHolder = (GiftNormalAdapter.GiftNorVH) view.getTag();
                if (giftHolder != null) {
                    Gift gift = giftHolder.currentGift;
                    if (gift.isSelected()) {
                        KLog.e("addOnChildAttachStateChangeListener attach -> " + gift.getName() + " hasTransientState->" + view.hasTransientState());

                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onViewAttachedStatus(giftHolder, true);
                        }
                    }

                    giftHolder.coverFl.setTag("attach");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                GiftNormalAdapter.GiftNorVH giftHolder = (GiftNormalAdapter.GiftNorVH) view.getTag();
                if (giftHolder != null) {
                    Gift gift = giftHolder.currentGift;
                    if (gift.isSelected()) {
                        KLog.e("addOnChildAttachStateChangeListener deAttach -> " + gift.getName() + " hasTransientState->" + view.hasTransientState());

                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onViewAttachedStatus(giftHolder, false);
                        }
                    }

                    giftHolder.coverFl.setTag(null);
                }
            }
        };

        /**
         * The click listener captures this page's real index and banner position, moves the grid
         * highlight, reports page index, item index and 0, and saves the banner position for
         * notifyItemPos.
         */
        public void setViewData(final int realPosition, final int position) {
            List<Gift> gifts = mDatas.get(realPosition);
            giftAdapter.setNewData(gifts);
            giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                    giftAdapter.notifyItemPos(itemPosition);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onResult(realPosition, itemPosition, 0, view);
                    }
                    lastPos = position;
                }
            });
        }

        /**
         * Clears only the gift at the page adapter's lastPos.
         */
        public void updateSelect() {
            giftAdapter.clearLastSelectStatus();
        }
    }
}
