/*
 * Shows a leaderboard screen with three tabs: an income ranking (`index` 0), an invite ranking
 * (`index` 1) and a record list (`index` 2). It also has a week/month toggle held in `rankType`.
 * Tab buttons and the toggle ask `UserPresenter` for data, and results come back through
 * `success`, which refills `mList`, finds the current user's place on tabs 0 and 1, and sets a new
 * `RankRecordAdapter`. The presenter is attached in `initView`, which also starts the weekly
 * income load, and detached in `onDestroy`. A tip button opens an overlay that lists reward
 * amounts for the current tab and period.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.RankRecordAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.Record;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * Implements `UserView` so the presenter can return results through `success` and `failed`.
 */
public class UserRankActivity extends BaseActivity implements UserView {
    private static final String TAG = "UserRankActivity";
    /**
     * One list reused across loads; each handled result clears it and refills it before it is
     * given to a fresh adapter.
     */
    private ArrayList<Record> mList;
    private RecyclerView recyclerView;

    private UserPresenter userPresenter;
    private View back_tag1, layout_dialog, layout_title_rank, layout_title_rank2, layout_title, image_tag1, image_tag2, image_tag3;
    private View bottomCard;
    private TextView text_week_month, text_title, tip_title, text_reward1, text_reward2, text_reward3, text_reward4, text_change, text_rank_mine;
    private ImageView image_rank_tag;

    /**
     * Values for `rankType`, passed to the income and invite requests and to the adapter; the
     * change button flips between them.
     */
    public static final int TYPE_WEEK = 0;
    public static final int TYPE_MONTH = 1;


    private int rankType = TYPE_WEEK;
    /**
     * The selected tab: 0 income, 1 invite, 2 records. It decides which request the week/month
     * toggle repeats, whether the user's own rank is looked up, and which rewards the tip dialog
     * lists.
     */
    private int index = 0;

    @Override
    public void success(int type, Object result) {
        // These three result codes are handled the same way; any other code leaves the list and
        // adapter unchanged.
        switch (type) {
            case 10022:
            case 10023:
            case 10024:
                // Cleared before the cast. If anything below throws before `addAll`, the list
                // stays empty and an empty adapter is still set.
                mList.clear();
                try {
                    ArrayList<Record> recordArrayList = (ArrayList<Record>) result;

                    // The own-rank line is only updated on the two ranking tabs; on tab 2 the
                    // bottom card holding it is hidden.
                    if (index != 2) {
                        // The text is first reset to the "no rank" wording, so a user missing from
                        // this result does not keep a rank from an earlier load.
                        String myRank = "暂无排名";
                        text_rank_mine.setText(String.format("我的排名：%s", myRank));
                        for (int i = 0; i < recordArrayList.size(); i++) {
                            Record record = recordArrayList.get(i);
                            if (Preference.getString(this, "userId").equals(record.getUid())) {
                                // The rank is the 1-based position of the first record whose uid
                                // equals the stored "userId". A match at index 4 shows 5.
                                myRank = i + 1 + "";
                                text_rank_mine.setText(String.format("我的排名：%s", myRank));
                                break;
                            }
                        }
                    }

                    // Records are added in the order the presenter returned them, which is the
                    // display order.
                    mList.addAll(recordArrayList);
                } catch (Exception e) {
                    // A failure here is only logged; execution carries on to set the adapter.
                    Log.d(TAG, "success: error" + e.getMessage());
                }
                // A new adapter is made on every load and given the current `rankType`.
                RankRecordAdapter recordAdapter = new RankRecordAdapter(UserRankActivity.this, mList, rankType);
                recyclerView.setAdapter(recordAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        // The presenter's message is shown as a toast; the list keeps whatever it showed before.
        ToastUtil.show(UserRankActivity.this, message);
    }

    /**
     * 启动入口
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserRankActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        // Passes false whatever flag is given, so this screen never fits system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_dialog = findViewById(R.id.layout_dialog);
        // Setting even a null listener makes the overlay clickable, so taps on it are used up
        // instead of reaching the views underneath.
        layout_dialog.setOnClickListener(null);
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the overlay; its reward texts stay set until the tip button
                // is pressed again.
                layout_dialog.setVisibility(View.GONE);
            }
        });

        text_week_month = (TextView) findViewById(R.id.text_week_month);
        tip_title = (TextView) findViewById(R.id.tip_title);
        text_reward1 = (TextView) findViewById(R.id.text_reward1);
        text_reward2 = (TextView) findViewById(R.id.text_reward2);
        text_reward3 = (TextView) findViewById(R.id.text_reward3);
        text_reward4 = (TextView) findViewById(R.id.text_reward4);

        View layout_tip = findViewById(R.id.layout_tip);

        image_tag1 = findViewById(R.id.image_tag1);
        image_tag2 = findViewById(R.id.image_tag2);
        image_tag3 = findViewById(R.id.image_tag3);

        layout_title_rank = findViewById(R.id.layout_title_rank);
        layout_title_rank2 = findViewById(R.id.layout_title_rank2);


        back_tag1 = findViewById(R.id.back_tag1);
        bottomCard = findViewById(R.id.bottomCard);
        layout_title = findViewById(R.id.layout_title);
        image_rank_tag = (ImageView) findViewById(R.id.image_rank_tag);
        text_title = (TextView) findViewById(R.id.text_title);
        text_change = (TextView) findViewById(R.id.text_change);
        text_rank_mine = (TextView) findViewById(R.id.text_rank_mine);

        View layout_change = findViewById(R.id.layout_change);

        View btn_part1 = findViewById(R.id.btn_part1);
        View btn_part2 = findViewById(R.id.btn_part2);
        View btn_part3 = findViewById(R.id.btn_part3);

        btn_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `index` is set before the request so that later toggles and the own-rank logic
                // in `success` see the new tab.
                index = 0;
                userPresenter.getRankIncome(rankType);
                // Tabs 0 and 1 show the bottom card and the first title row; each tab shows only
                // its own tag image.
                bottomCard.setVisibility(View.VISIBLE);
                layout_title_rank.setVisibility(View.VISIBLE);
                layout_title_rank2.setVisibility(View.GONE);
                image_tag1.setVisibility(View.VISIBLE);
                image_tag2.setVisibility(View.GONE);
                image_tag3.setVisibility(View.GONE);
            }
        });

        btn_part2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                userPresenter.getRankInvite(rankType);
                bottomCard.setVisibility(View.VISIBLE);
                layout_title_rank.setVisibility(View.VISIBLE);
                layout_title_rank2.setVisibility(View.GONE);
                image_tag1.setVisibility(View.GONE);
                image_tag2.setVisibility(View.VISIBLE);
                image_tag3.setVisibility(View.GONE);
            }
        });

        btn_part3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 2;
                // The record request takes no `rankType`, and this tab hides the bottom card and
                // swaps in the second title row.
                userPresenter.getRankRecord();
                bottomCard.setVisibility(View.GONE);
                layout_title_rank.setVisibility(View.GONE);
                layout_title_rank2.setVisibility(View.VISIBLE);
                image_tag1.setVisibility(View.GONE);
                image_tag2.setVisibility(View.GONE);
                image_tag3.setVisibility(View.VISIBLE);
            }
        });

        layout_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between week and month and restyles the header, colour, icon and payout
                // note to match.
                if (rankType == TYPE_WEEK) {
                    rankType = TYPE_MONTH;
                    text_change.setText("切换周榜");
                    text_title.setText(String.format("排行榜·%s", "月榜"));
                    back_tag1.setBackgroundResource(R.drawable.bg_month_rank_top);
                    layout_title.setBackgroundColor(getResources().getColor(R.color.rank_title_back_month));
                    image_rank_tag.setImageResource(R.mipmap.icon_rank_month);
                    text_week_month.setText("月榜奖励将在次月月初发放到您钱包里");
                } else {
                    rankType = TYPE_WEEK;
                    text_change.setText("切换月榜");
                    text_title.setText(String.format("排行榜·%s", "周榜"));
                    back_tag1.setBackgroundResource(R.drawable.bg_week_rank_top);
                    layout_title.setBackgroundColor(getResources().getColor(R.color.rank_title_back_week));
                    image_rank_tag.setImageResource(R.mipmap.icon_prode);
                    text_week_month.setText("周榜奖励将在每周一发放到您钱包里");
                }

                // Only the two ranking tabs reload for the new period. On tab 2 the header
                // changes, but the record list is not fetched again.
                switch (index) {
                    case 0:
                        userPresenter.getRankIncome(rankType);
                        break;
                    case 1:
                        userPresenter.getRankInvite(rankType);
                        break;
                    default:
                        break;
                }

            }
        });

        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reward texts are chosen by tab and period, as in 0 with `TYPE_MONTH` giving the
                // four monthly income amounts. On tab 2 nothing is set, so the dialog shows the
                // texts from the last time or the layout's own.
                switch (index) {
                    case 0:
                        if (rankType == TYPE_WEEK) {
                            tip_title.setText("红娘周奖励");
                            FormatUtil.setSpanColor(text_reward1, "奖励300元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, "奖励250元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, "奖励50元", 2, getResources().getColor(R.color.rank_title_back_month));
                        } else {
                            tip_title.setText("红娘月奖励");
                            FormatUtil.setSpanColor(text_reward1, "奖励1800元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, "奖励1000元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, "奖励600元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, "奖励300元", 2, getResources().getColor(R.color.rank_title_back_month));
                        }
                        break;
                    case 1:
                        if (rankType == TYPE_WEEK) {
                            tip_title.setText("邀请周奖励");
                            FormatUtil.setSpanColor(text_reward1, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, "奖励80元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, "奖励50元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, "奖励30元", 2, getResources().getColor(R.color.rank_title_back_month));

                        } else {
                            tip_title.setText("邀请月奖励");
                            FormatUtil.setSpanColor(text_reward1, "奖励500元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, "奖励300元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, "奖励200元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                        }
                        break;
                    default:
                        break;
                }
                // Shown after the texts are filled, so the overlay opens with the current values.
                layout_dialog.setVisibility(View.VISIBLE);
            }
        });

        // Created before the presenter is attached and the first request is made, because
        // `success` clears this list.
        mList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        userPresenter = new UserPresenter();
        // Attached before the first request so its result has a view to go to; the screen opens on
        // the weekly income ranking.
        userPresenter.attachView(this);
        userPresenter.getRankIncome(rankType);

    }

    @Override
    protected void onDestroy() {
        // Pairs with `attachView` in `initView`.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_rank;
    }


    @Override
    public void parseIntent() {

    }
}
