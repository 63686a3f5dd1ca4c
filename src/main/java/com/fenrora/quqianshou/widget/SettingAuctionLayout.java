/*
 * A bottom-sheet style overlay for starting an auction: the user picks one relation, one duration
 * and one gift, then confirms to send a start request over the socket client. bindData fills the
 * three grids from the config, registers single-choice click listeners and makes the overlay
 * visible, so it must run before the confirm button is used. The item lists are shared between
 * bindData's listeners and onClick, which scans them for the selected entry. Choosing a relation
 * swaps the duration list for the durations that relation allows. A successful server reply hides
 * the overlay again.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AuctionDurationAdapter;
import com.fenrora.quqianshou.adapter.AuctionGiftAdapter;
import com.fenrora.quqianshou.adapter.AuctionRelationAdapter;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.AuctionBean;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.GridSpacingItemDecoration;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SettingAuctionLayout extends ConstraintLayout implements View.OnClickListener {
    private Context mContext;

    /**
     * Relation and duration use a 4-column grid with 8dp spacing; gifts scroll in a single
     * horizontal row.
     */
    private RecyclerView mRvRelation, mRvDuration, mRvGift;
    private AuctionRelationAdapter mRelationAdapter;
    private AuctionDurationAdapter mDurationAdapter;
    private AuctionGiftAdapter     mGiftAdapter;

    /**
     * Selection state lives in each bean's select flag, so these lists are the source of truth
     * that onClick reads back when confirming.
     */
    private List<AuctionBean> mRelations = new ArrayList<>();
    private List<AuctionBean> mTimes = new ArrayList<>();
    /**
     * Stays null until bindData runs, and onClick iterates it without a null check.
     */
    private List<Gift>        mGifts;

    public SettingAuctionLayout(Context context) {
        super(context);
        initView(context);
    }

    public SettingAuctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingAuctionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Semi-transparent black fill that dims whatever sits behind the overlay.
        setBackgroundColor(Color.parseColor("#66000000"));
        LayoutInflater.from(context).inflate(R.layout.layout_setting_auction_view, this);
        findViewById(R.id.iv_settingAuction_close).setOnClickListener(this);
        // Both the close icon and the dimmed area hide the overlay without sending anything.
        findViewById(R.id.view_settingAuction_dismiss).setOnClickListener(this);
        findViewById(R.id.tv_settingAuction_confirm).setOnClickListener(this);

        mRvRelation = findViewById(R.id.rv_settingAuction_relation);
        GridLayoutManager relationLayoutManager = new GridLayoutManager(mContext, 4);
        mRvRelation.setLayoutManager(relationLayoutManager);
        mRvRelation.addItemDecoration(new GridSpacingItemDecoration(4, FormatUtil.dip2Pixel(8), true));
        mRelationAdapter = new AuctionRelationAdapter();
        mRvRelation.setAdapter(mRelationAdapter);

        mRvDuration = findViewById(R.id.rv_settingAuction_duration);
        GridLayoutManager durationLayoutManager = new GridLayoutManager(mContext, 4);
        mRvDuration.setLayoutManager(durationLayoutManager);
        mRvDuration.addItemDecoration(new GridSpacingItemDecoration(4, FormatUtil.dip2Pixel(8), true));
        mDurationAdapter = new AuctionDurationAdapter();
        mRvDuration.setAdapter(mDurationAdapter);

        mRvGift = findViewById(R.id.rv_settingAuction_gift);
        mRvGift.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mGiftAdapter = new AuctionGiftAdapter();
        mRvGift.setAdapter(mGiftAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_settingAuction_dismiss:
            case R.id.iv_settingAuction_close:
                setVisibility(GONE);
                break;
            case R.id.tv_settingAuction_confirm:
                // An id of 0 marks "nothing selected", so a real entry whose id is 0 would be
                // treated as unselected too.
                int relationId = 0;
                // Takes the first selected bean; the click listeners keep at most one selected per
                // list.
                for (AuctionBean relation : mRelations) {
                    if (relation.isSelect()) {
                        relationId = relation.getId();
                        break;
                    }
                }
                if (relationId == 0) {
                    // Each missing choice shows a toast and returns, so the request is sent only
                    // when all three ids are nonzero.
                    ToastUtil.show("请选择拍卖关系");
                    return;
                }
                int timeId = 0;
                for (AuctionBean time : mTimes) {
                    if (time.isSelect()) {
                        timeId = time.getId();
                        break;
                    }
                }
                if (timeId == 0) {
                    ToastUtil.show("请选择拍卖时长");
                    return;
                }
                int giftId = 0;
                for (Gift gift : mGifts) {
                    if (gift.isSelect()) {
                        giftId = gift.getId();
                        break;
                    }
                }
                if (giftId == 0) {
                    ToastUtil.show("请选择拍卖礼物");
                    return;
                }
                startAuction(giftId, relationId, timeId);
                break;
            default:
                break;
        }
    }

    /**
     * Each call rebuilds the lists and listeners from the given config and shows the overlay;
     * earlier selections are dropped because new beans start unselected.
     */
    public void bindData(AuctionConfigBean auctionConfig) {
        setVisibility(VISIBLE);

        List<AuctionConfigBean.AuctionRelationBean> auctionRelation = auctionConfig.getAuctionRelation();
        List<AuctionConfigBean.AuctionTimeBean> auctionTime = auctionConfig.getAuctionTime();

        // On an empty or null relation list the previous mRelations and adapter data are kept.
        if (!CommonHelper.isEmpty(auctionRelation)) {
            mRelations = new ArrayList<>();
            for (AuctionConfigBean.AuctionRelationBean bean : auctionRelation) {
                mRelations.add(new AuctionBean(bean.getId(), bean.getRelation(), false));
            }
            mRelationAdapter.setNewData(mRelations);
        }
        // The listener reads the fields rather than the local lists, so it always sees the latest
        // data from the newest bindData call.
        mRelationAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clears every flag and sets only the tapped position, giving single selection.
            for (int i = 0; i < mRelations.size(); i++) {
                mRelations.get(i).setSelect(false);
                if (i == position) {
                    mRelations.get(i).setSelect(true);
                }
            }
            // Index i in mRelations matches index i in auctionRelation because mRelations was
            // built from it in the same order, which is what lets auctionRelation.get(i) find the
            // tapped relation's allowed time ids.
            for (int i = 0; i < mRelations.size(); i++) {
                if (mRelations.get(i).isSelect()) {
                    mTimes.clear();
                    // The rebuilt durations are new unselected beans, so any duration chosen
                    // before switching relation is lost.
                    mTimes.addAll(getTimeByRelationId(auctionRelation.get(i).getTime(), auctionTime));
                    mDurationAdapter.setNewData(mTimes);
                    break;
                }
            }
            mRelationAdapter.notifyDataSetChanged();
        });

        if (!CommonHelper.isEmpty(auctionTime)) {
            mTimes = new ArrayList<>();
            for (AuctionConfigBean.AuctionTimeBean bean : auctionTime) {
                // Durations are in seconds and integer-divided into one unit: 1800 gives 30 with
                // the minute suffix, 7200 gives 2 hours, 5400 truncates to 1 hour, and 172800
                // gives 2 days.
                if (bean.getDuration() < 3600) {
                    mTimes.add(new AuctionBean(bean.getId(), String.format("%d分", bean.getDuration() / 60), false));
                } else if (bean.getDuration() < 3600 * 24) {
                    mTimes.add(new AuctionBean(bean.getId(), String.format("%d小时", bean.getDuration() / 3600), false));
                } else {
                    mTimes.add(new AuctionBean(bean.getId(), String.format("%d天", bean.getDuration() / (3600 * 24)), false));
                }
            }
            // Reverses the config order for the first display; lists rebuilt after a relation tap
            // are not reversed and follow the relation's own id order.
            Collections.reverse(mTimes);
            mDurationAdapter.setNewData(mTimes);
        }
        mDurationAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < mTimes.size(); i++) {
                mTimes.get(i).setSelect(false);
                if (i == position) {
                    mTimes.get(i).setSelect(true);
                }
            }
            mDurationAdapter.notifyDataSetChanged();
        });

        // Gifts are reloaded from the local gift data on every call, not from the auction config.
        mGifts = new ArrayList<>();
        List<Gift> gifts = DataUtil.parseAllGiftData(mContext);
        for (Gift gift : gifts) {
            // Keeps only gift ids from 1000 through 1999 inclusive.
            if (gift.getId() >= 1000 && gift.getId() < 2000) {
                mGifts.add(gift);
            }
        }
        // Ascending by diamond price, cheapest gift first.
        Collections.sort(mGifts, (o1, o2) -> o1.getDiamond() - o2.getDiamond());
        mGiftAdapter.setNewData(mGifts);
        mGiftAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < mGifts.size(); i++) {
                mGifts.get(i).setSelect(false);
                if (i == position) {
                    mGifts.get(i).setSelect(true);
                }
            }
            mGiftAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Maps each allowed time id, in the order given, to a labelled bean using the same
     * second-to-unit rules as bindData; ids with no matching time produce nothing and a repeated
     * id produces a repeated entry.
     */
    private List<AuctionBean> getTimeByRelationId(List<Integer> integers, List<AuctionConfigBean.AuctionTimeBean> times) {
        List<AuctionBean> timeBeans = new ArrayList<>();
        // Either list empty or null yields an empty, non-null result, which leaves the duration
        // grid blank.
        if (CommonHelper.isEmpty(integers)) {
            return timeBeans;
        }
        if (CommonHelper.isEmpty(times)) {
            return timeBeans;
        }
        for (int i = 0; i < integers.size(); i++) {
            for (AuctionConfigBean.AuctionTimeBean bean : times) {
                if (integers.get(i) == bean.getId()) {
                    if (bean.getDuration() < 3600) {
                        timeBeans.add(new AuctionBean(bean.getId(), String.format("%d分", bean.getDuration() / 60), false));
                    } else if (bean.getDuration() < 3600 * 24) {
                        timeBeans.add(new AuctionBean(bean.getId(), String.format("%d小时", bean.getDuration() / 3600), false));
                    } else {
                        timeBeans.add(new AuctionBean(bean.getId(), String.format("%d天", bean.getDuration() / (3600 * 24)), false));
                    }
                }
            }
        }
        return timeBeans;
    }

    /**
     * Builds a JSON body with the three chosen ids and sends it to the auction-start route; JSON
     * or client errors are caught and only printed.
     */
    private void startAuction(int giftId, int relationId, int timeId) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("giftId", giftId);
            msg.put("relationId", relationId);
            msg.put("timeId", timeId);

            QQSApplication.getClient().request("chat.chatHandler.auctionStart", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The reply arrives off the UI thread, so it is handled only when the context
                    // is an Activity that can post back; otherwise the reply is ignored.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseStatusResponse statusResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseStatusResponse.class);
                                // An error code of 0 means success and hides the overlay; any
                                // other code is mapped to a message for the toast.
                                if (statusResponse.getError() == 0) {
                                    ToastUtil.show("设置成功");
                                    setVisibility(GONE);
                                } else {
                                    ToastUtil.show(ParseErrorUtil.parseError(statusResponse.getError()));
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
