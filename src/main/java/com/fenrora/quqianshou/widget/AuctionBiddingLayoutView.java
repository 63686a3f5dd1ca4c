/*
 * Popup for choosing how many of one gift to send in an auction bid. bindData shows the popup for
 * a gift, fills in its icon, name and price plus the user's stored diamond balance, and builds six
 * fixed quantity options with the first one selected. Tapping an option makes it the only selected
 * one and shows its title. The send button posts an EventBus event carrying the gift and the
 * selected amount. The other buttons open the recharge or wallet screens or post a main-page
 * event, and then hide the popup.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AuctionBiddingAdapter;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.part3.activity.UserWalletActivity;
import com.fenrora.quqianshou.response.basicResponse.AuctionBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 竞价赠送礼物弹窗
 */
public class AuctionBiddingLayoutView extends ConstraintLayout implements View.OnClickListener {

    private ImageView mIvGiftIcon;
    private TextView mTvGiftName;
    private Context mContext;
    /**
     * Holds the gift from the latest bindData call, which is the gift carried by the send event.
     */
    private Gift mCurGift;
    private TextView mTvGiftPrice;
    private TextView mTvBiddingNumber;
    private AuctionBiddingAdapter mBiddingAdapter;
    private TextView mTvBiddingCurCount;
    /**
     * Holds the quantity options shared with the adapter; it is null until bindData runs, and the
     * selected flag on these objects decides what send uses.
     */
    private List<AuctionBean> lists;

    public AuctionBiddingLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public AuctionBiddingLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionBiddingLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setBackgroundColor(Color.parseColor("#66000000"));
        LayoutInflater.from(mContext).inflate(R.layout.layout_auction_bidding_view, this);
        findViewById(R.id.iv_bidding_close).setOnClickListener(this);
        findViewById(R.id.view_bidding_dismiss).setOnClickListener(this);
        findViewById(R.id.tv_bidding_send).setOnClickListener(this);
        findViewById(R.id.tv_bidding_charge).setOnClickListener(this);
        findViewById(R.id.tv_bidding_card).setOnClickListener(this);
        View tvBiddingDuihuan = findViewById(R.id.tv_bidding_duihuan);
        tvBiddingDuihuan.setOnClickListener(this);
        // The exchange button is hidden for a live streamer and shown for everyone else.
        if (MemoryModel.getInstance().isLiveStreamer()) {
            tvBiddingDuihuan.setVisibility(GONE);
        } else {
            tvBiddingDuihuan.setVisibility(VISIBLE);
        }

        mIvGiftIcon = findViewById(R.id.iv_bidding_giftIcon);
        mTvGiftName = findViewById(R.id.tv_bidding_giftName);
        mTvGiftPrice = findViewById(R.id.tv_bidding_giftPrice);
        mTvBiddingCurCount = findViewById(R.id.tv_bidding_curNumber);

        RecyclerView rvBidding = findViewById(R.id.rv_bidding);
        // Three columns, so the six quantity options fill two rows.
        rvBidding.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvBidding.setAdapter(mBiddingAdapter = new AuctionBiddingAdapter());
        mTvBiddingNumber = findViewById(R.id.tv_bidding_meiguiNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bidding_close:
            case R.id.view_bidding_dismiss:
                setVisibility(GONE);
                break;
            case R.id.tv_bidding_send://赠送
                // Send does nothing, and the popup stays open, when bindData has never built the
                // options or none of them is selected.
                if (CommonHelper.isEmpty(lists)) return;
                AuctionBean selectBean = null;
                for (AuctionBean mData : lists) {
                    if (mData.isSelect()) {
                        selectBean = mData;
                        break;
                    }
                }
                if (selectBean == null) return;

                // Only the gift and the chosen amount leave this view; the actual sending is done
                // by whatever subscribes to this event.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AUCTION_GIFT_STATE, mCurGift, selectBean.getGiftAmount()));
                setVisibility(GONE);
                break;
            //调用充值
            case R.id.tv_bidding_charge:
                UserDiamondActivity.startActivity(mContext);
                setVisibility(GONE);
                break;
            case R.id.tv_bidding_card:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_USER_MAIN_PAGE));
                setVisibility(GONE);
                break;
            case R.id.tv_bidding_duihuan://兑换
                UserWalletActivity.startActivity(mContext);
                setVisibility(GONE);
                break;

        }
    }

    /**
     * A null gift leaves the popup and its previous contents unchanged.
     */
    public void bindData(Gift gift) {
        if (gift == null) return;
        setVisibility(VISIBLE);
        mCurGift = gift;
        if (FormatUtil.isNotEmpty(mCurGift.getImg())) {
            ImageUtil.showImg(mContext, Config.CND_GIFT + mCurGift.getImg(), mIvGiftIcon);
        }
        mTvGiftName.setText(mCurGift.getName());

        // The balance comes from the stored "diamond" preference, not from the gift.
        updateDiamond();
        int diamond = mCurGift.getDiamond();
        mTvGiftPrice.setText(String.valueOf(diamond));

        // A fresh list replaces the old one on each call, so any earlier selection is reset to x1.
        // Each title from x1 to x1314 is paired with the matching count from 1 to 1314, passed as
        // the last argument.
        lists = new ArrayList<>();
        int giftId = mCurGift.getId();
        lists.add(new AuctionBean(giftId, "x1", true, "", diamond, 1));
        lists.add(new AuctionBean(giftId, "x5", false, "", diamond, 5));
        lists.add(new AuctionBean(giftId, "x10", false, "", diamond, 10));
        lists.add(new AuctionBean(giftId, "x99", false, "", diamond, 99));
        lists.add(new AuctionBean(giftId, "x520", false, "", diamond, 520));
        lists.add(new AuctionBean(giftId, "x1314", false, "", diamond, 1314));
        mBiddingAdapter.setNewData(lists);
        mTvBiddingCurCount.setText("x1");
        // The listener is set again on every call. It reads the lists field at click time, so it
        // always works on the current options.
        mBiddingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag and then sets only the clicked position, keeping exactly one
                // option selected. For example, tapping position 3 selects x99 and shows "x99".
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).setSelect(false);
                    if (position == i) {
                        lists.get(i).setSelect(true);
                        mTvBiddingCurCount.setText(lists.get(i).getTitle());
                    }
                }
                // A full refresh redraws both the previously selected item and the newly selected
                // one.
                mBiddingAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * This method is public, so it can also be called apart from bindData to re-read the stored
     * balance into the label.
     */
    public void updateDiamond() {
        int diamond = Preference.getInt(mContext, "diamond");
        mTvBiddingNumber.setText(String.valueOf(diamond));
    }
}
