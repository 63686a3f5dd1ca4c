/*
 * Leaderboard screen with three tabs: an income board and an invite board, which switch between
 * weekly and monthly, and a record list. Each tab button sets index, asks UserPresenter for its
 * data and swaps the header views. The presenter answers through the UserView callbacks success
 * and failed, and success refills mList and builds a new RankRecordAdapter. rankType and index are
 * the shared state: rankType selects week or month for the first two requests and for the adapter,
 * and index decides what the week/month toggle reloads and which reward table the tip dialog
 * shows. initView attaches the presenter and loads the weekly income board; onDestroy detaches it.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.RankRecordAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.Record;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class UserRankActivity extends BaseActivity implements UserView {

    /**
     * The four reward lines and the title inside the tip dialog, refilled each time the dialog is
     * opened.
     */
    private TextView text_reward1, text_reward2, text_reward3, text_reward4, tip_title;
    public final static int TYPE_WEEK = 0;
    /**
     * Holds TYPE_WEEK or TYPE_MONTH and starts at 0, which is TYPE_WEEK. Only layout_change flips
     * it. It is passed to the income and invite requests and to each new adapter.
     */
    private int rankType;
    public final static int TYPE_MONTH = 1;
    private static final String TAG = "UserRankActivity";
    private TextView text_title, text_change, text_rank_mine,text_week_month;
    private View image_tag1, image_tag2, image_tag3,layout_title_rank,layout_title_rank2,back_tag1,bottomCard,layout_title;
    private ImageView image_rank_tag;
    private RecyclerView recyclerView;
    private UserPresenter userPresenter;
    /**
     * One list reused for every response; success clears it before filling it.
     */
    private ArrayList<Record> mList;
    /**
     * Selected tab: 0 income, 1 invite, 2 record. It starts at 0, matching the first getRankIncome
     * call. success reads it when a response arrives, not when the request was sent.
     */
    private int index;
    private View layout_dialog;


    @Override
    public void success(int type, Object data) {
        // All three rank results are handled the same way: the list is replaced and a new adapter
        // is built.
        switch (type) {
            case UserView.GET_RANK_RECORD:
            case UserView.GET_RANK_INVITE:
            case UserView.GET_RANK_INCOME:
                // Cleared before the cast, so a failing response leaves an empty list instead of
                // the previous tab's rows, because the adapter below is still rebuilt.
                mList.clear();
                try {
                    @SuppressWarnings("unchecked")
                    ArrayList<Record> recordList = (ArrayList<Record>) data;
                    // On the record tab the "my rank" line is left untouched. Its bottom card is
                    // hidden there.
                    if (index != 2) {
                        text_rank_mine.setText(String.format("我的排名：%s", "暂无排名"));
                        // The rank is the 1-based position of the first record whose uid equals
                        // the stored userId. For example, a match at i = 4 shows 5. With no match,
                        // the "no rank" text set above remains.
                        for (int i = 0; i < recordList.size(); i++) {
                            Record record = recordList.get(i);
                            if (Preference.getString(this, "userId").equals(record.getUid())) {
                                text_rank_mine.setText(String.format("我的排名：%s", (i + 1)));
                                break;
                            }
                        }
                    }
                    mList.addAll(recordList);
                } catch (Exception e) {
                    Log.d(TAG, "success: error" + e.getMessage());
                }
                // A new adapter is built for every response and receives the current rankType.
                RankRecordAdapter adapter = new RankRecordAdapter(this, mList, rankType);
                recyclerView.setAdapter(adapter);
                break;

        }
    }

    @Override
    public void failed(String error) {
        // Only a toast is shown; the list and the rank text keep their previous content.
        ToastUtil.show(error);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserRankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_rank;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View ivBack = findViewById(R.id.header_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layout_dialog = findViewById(R.id.layout_dialog);
        // Setting even a null listener makes the overlay clickable, so taps on it are consumed and
        // do not reach the views underneath. Only dialog_close hides it.
        layout_dialog.setOnClickListener(null);
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_dialog.setVisibility(View.GONE);
            }
        });

        text_week_month = findViewById(R.id.text_week_month);
        tip_title = findViewById(R.id.tip_title);
        text_reward1 = findViewById(R.id.text_reward1);
        text_reward2 = findViewById(R.id.text_reward2);
        text_reward3 = findViewById(R.id.text_reward3);
        text_reward4 = findViewById(R.id.text_reward4);

        View layout_tip = findViewById(R.id.layout_tip);

        image_tag1 = findViewById(R.id.image_tag1);
        image_tag2 = findViewById(R.id.image_tag2);
        image_tag3 = findViewById(R.id.image_tag3);

        layout_title_rank = findViewById(R.id.layout_title_rank);
        layout_title_rank2 = findViewById(R.id.layout_title_rank2);
        back_tag1 = findViewById(R.id.back_tag1);
        bottomCard = findViewById(R.id.bottomCard);

        layout_title = findViewById(R.id.layout_title);

        image_rank_tag = findViewById(R.id.image_rank_tag);
        text_title = findViewById(R.id.text_title);
        text_change = findViewById(R.id.text_change);
        text_rank_mine = findViewById(R.id.text_rank_mine);

        View layout_change = findViewById(R.id.layout_change);
        View btn_part1 = findViewById(R.id.btn_part1);
        View btn_part2 = findViewById(R.id.btn_part2);
        View btn_part3 = findViewById(R.id.btn_part3);

        // Income tab: shows the bottom card and the first title row, and marks the first tag.
        btn_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 0;
               userPresenter.getRankIncome(rankType);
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
               // Invite tab: same layout as the income tab, with only the second tag marked.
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
              // The record request takes no rankType. This tab hides the bottom card and uses the
              // second title row.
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
                // Flips between week and month and restyles the title, the colours, the icon and
                // the payout note to match.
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
                // Only the income and invite tabs are reloaded. On the record tab (index 2)
                // nothing is requested, but the new rankType is used by the next adapter and the
                // next tab request.
                switch (index) {
                    case 0:
                        userPresenter.getRankIncome(rankType);
                        break;
                    case 1:
                        userPresenter.getRankInvite(rankType);
                        break;
                }
            }
        });

        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reward table depends on both index and rankType. For example, index 1 in
                // month mode shows the invite monthly amounts. index 2 has no case, so the dialog
                // keeps whatever was last written.
                switch (index) {
                    case 0:
                        if (rankType == TYPE_WEEK) {
                            tip_title.setText("主播周奖励");
                            FormatUtil.setSpanColor(text_reward1, "奖励300元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, "奖励250元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, "奖励50元", 2, getResources().getColor(R.color.rank_title_back_month));
                        } else {
                            tip_title.setText("主播月奖励");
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

                }
                layout_dialog.setVisibility(View.VISIBLE);
            }
        });

        // mList must exist before the first request, because success clears it.
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The presenter is created and attached before the first request so results can reach
        // success. The initial load is the weekly income board, matching index 0 and the default
        // rankType.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
       userPresenter.getRankIncome(rankType);
    }

    @Override
    protected void onDestroy() {
       // Pairs with attachView in initView.
       userPresenter.detachView();
        super.onDestroy();
    }

}
