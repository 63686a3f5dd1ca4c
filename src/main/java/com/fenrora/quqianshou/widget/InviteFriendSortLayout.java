/*
 * Builds an invite-friends ranking screen with notices in a marquee, the total invite count and
 * income, a ranked list, share entries and a reward-claim button. bindData stores an
 * InviteRankBean and resets the local claim flag. isCanGetReward combines the bean's reward
 * status, the current user's place in the records (matched by the uid saved in Preference), a
 * positive income and that flag, and onUiChange picks the button background from the result.
 * Tapping the claim button sends a socket request. On success it clears the flag, repaints the
 * button and opens ActiveDialog with the user's record; on failure it shows a toast. mType, set
 * through initData, decides whether web pages open in WebActivity or HalfWebActivity.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.InviteFriendSortAdapter;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.module.part3.activity.MyInviteFriendActivity;
import com.fenrora.quqianshou.response.basicResponse.InviteRankBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.ServiceConfigH5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InviteFriendSortLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Created in init; showGetDialog creates it again if it is null.
     */
    private ActiveDialog mActiveDialog;
    private InviteFriendSortAdapter mAdapter;
    private Context mContext;
    private MarqueeView mMarqueeView;
    private TextView mTvTotalInCome, mTvTotalPerson, mTvFastGetMoney;
    private InviteRankBean mInviteRankBean;

    /**
     * With 0, web pages open in WebActivity; any other value opens them in HalfWebActivity, which
     * casts the context to Activity.
     */
    private int mType = 0;

    /**
     * Only stores the type; it is read when a button is clicked, so it must be set before the rule
     * or guide buttons are tapped.
     */
    public void initData(int type) {
        mType = type;
    }

    /**
     * Local gate on claiming. bindData sets it to true and a successful claim sets it to false, so
     * the button stays in its dimmed state until the next bindData.
     */
    private boolean mIsGetAward = true;

    public InviteFriendSortLayout(Context context) {
        super(context);
        init(context);
    }

    public InviteFriendSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InviteFriendSortLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, loads the user's own
     * avatar, wires the click listeners and sets up the share bar toggling.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_invite_friend_view, this);
        setBackgroundColor(Color.parseColor("#FFAC41"));
        mActiveDialog = new ActiveDialog(mContext);

        mMarqueeView = findViewById(R.id.marqueeView_inviteFriend);
        ImageView ivMyHead = findViewById(R.id.iv_inviteFriend_myHead);
        // The avatar URL and gender come from the "avatar" and "userGender" Preference keys, not
        // from the bound bean.
        String headUrl = Preference.getString(mContext, "avatar");
        int gender = Preference.getInt(mContext, "userGender");
        ImageUtil.showCircleImage(mContext, ivMyHead, headUrl, gender);
        mTvFastGetMoney = findViewById(R.id.tv_inviteFriend_fastGetMoney);

        RecyclerView rvSort = findViewById(R.id.rv_inviteFriend_sort);
        rvSort.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new InviteFriendSortAdapter();
        rvSort.setAdapter(mAdapter);
        // Starts the list empty so nothing shows until bindData supplies records.
        mAdapter.setNewData(new ArrayList<>());

        mTvTotalInCome = findViewById(R.id.tv_inviteFriend_totalInCome);
        mTvTotalPerson = findViewById(R.id.tv_inviteFriend_totalPerson);

        findViewById(R.id.tv_inviteFriend_totalInComeContent).setOnClickListener(this);
        findViewById(R.id.tv_inviteFriend_totalPersonContent).setOnClickListener(this);
        findViewById(R.id.tv_inviteFriend_getMoneyGl).setOnClickListener(this);
        findViewById(R.id.tv_inviteFriend_rule).setOnClickListener(this);
        mTvFastGetMoney.setOnClickListener(this);

        NestedScrollView nsvInviteFriend = findViewById(R.id.nsv_inviteFriend);
        TextView tvInviteFriendShareHb = findViewById(R.id.tv_inviteFriend_shareHb);
        LinearLayout llInviteFriendShareContainer = findViewById(R.id.ll_inviteFriend_bottomShare);
        tvInviteFriendShareHb.setOnClickListener(this);
        llInviteFriendShareContainer.setOnClickListener(this);

        // On every scroll, hides the bottom share bar while CommonHelper.isShowView reports the
        // inline share button, and shows the bar otherwise, so only one share entry is offered at
        // a time.
        nsvInviteFriend.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (CommonHelper.isShowView(tvInviteFriendShareHb)) {
                    llInviteFriendShareContainer.setVisibility(GONE);
                } else {
                    llInviteFriendShareContainer.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * curRecord may be null when the user is not among the records; it is passed unchanged,
     * together with the constants 6 and 0, to ActiveDialog.setDataAndEvent.
     */
    public void showGetDialog(InviteRankBean.Record curRecord) {
        if (mActiveDialog == null) {
            mActiveDialog = new ActiveDialog(mContext);
        }
        mActiveDialog.setDataAndEvent(6, curRecord, 0);
    }

    /**
     * A null bean is ignored and the previous data stays on screen. A non-null bean re-enables
     * claiming by resetting mIsGetAward before onUiChange reads it.
     */
    public void bindData(InviteRankBean bean) {
        if (bean == null) {
            return;
        }
        mInviteRankBean = bean;
        mIsGetAward = true;

        List<String> infos = new ArrayList<>();
        // With no notices, the marquee is restarted with an empty list.
        if (!CommonHelper.isEmpty(mInviteRankBean.getNotice())) {
            infos.addAll(mInviteRankBean.getNotice());
        }
        mMarqueeView.startWithList(infos, R.anim.anim_bottom_in, R.anim.anim_top_out);
        mTvTotalPerson.setText(String.valueOf(mInviteRankBean.getInviteCount()));
        mTvTotalInCome.setText(FormatUtil.formatMoney(mInviteRankBean.getIncome(), "", false));
        onUiChange();

        // Rows are replaced only when records is non-empty; an empty or null list leaves the
        // earlier rows in the adapter.
        if (!CommonHelper.isEmpty(mInviteRankBean.getRecords())) {
            mAdapter.setNewData(mInviteRankBean.getRecords());
        }
    }

    /**
     * Must run after any change to the bean or to mIsGetAward. The full drawable marks the button
     * as claimable and the "_50" drawable marks it as not claimable.
     */
    private void onUiChange() {
        if (isCanGetReward()) {
            mTvFastGetMoney.setBackgroundResource(R.drawable.shape_fe726a_fe3331_35);
        } else {
            mTvFastGetMoney.setBackgroundResource(R.drawable.shape_fe726a_fe3331_35_50);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both summary entries open MyInviteFriendActivity with the formatted income; before
            // any bean is bound they do nothing.
            case R.id.tv_inviteFriend_totalInComeContent:
            case R.id.tv_inviteFriend_totalPersonContent:
                if (mInviteRankBean == null) {
                    return;
                }
                String totalMoney = FormatUtil.formatMoney(mInviteRankBean.getIncome(), "", false);
                MyInviteFriendActivity.start(mContext, totalMoney);
                break;
            case R.id.tv_inviteFriend_fastGetMoney:
                // The button stays clickable, but taps are ignored unless every condition in
                // isCanGetReward holds.
                if (isCanGetReward()) {
                    getQixiReward();
                }
                break;
            case R.id.tv_inviteFriend_getMoneyGl:
                if (mType == 0) {
                    WebActivity.startActivity(mContext, ServiceConfigH5.getInviteActivityTodo());
                } else {
                    HalfWebActivity.startActivity((Activity) mContext, ServiceConfigH5.getInviteActivityTodo());
                }
                break;
            case R.id.tv_inviteFriend_rule:
                // Without a bean, both times stay empty strings. With startTime 100 and endTime
                // 200, the URL becomes the rule address followed by "&startTime=100&endTime=200".
                String startTime = "";
                String endTime = "";
                if (mInviteRankBean != null) {
                    startTime = String.valueOf(mInviteRankBean.getStartTime());
                    endTime = String.valueOf(mInviteRankBean.getEndTime());
                }
                String rule = String.format("%s&startTime=%s&endTime=%s", ServiceConfigH5.getInviteActivityRule(), startTime, endTime);
                if (mType == 0) {
                    WebActivity.startActivity(mContext, rule);
                } else {
                    HalfWebActivity.startActivity((Activity) mContext, rule);
                }
                break;
            case R.id.tv_inviteFriend_shareHb:
            case R.id.ll_inviteFriend_bottomShare:
                // Sharing works only when the host is InviteFriendActivity; in any other host the
                // tap does nothing.
                if (mContext instanceof InviteFriendActivity) {
                    ((InviteFriendActivity) mContext).shareAndSaveBitmap();
                }
                break;
        }
    }

    /**
     * Sends an empty JSON object to the route and parses the reply body with Gson. A reply counts
     * as success only when error is 0 and code is 200. The UI updates are posted through
     * runOnUiThread, and exceptions thrown while building or sending the request are printed.
     */
    private void getQixiReward() {
        try {
            JSONObject msg = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.getQixiInviteReward", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message result) {
                    final BaseResponse bs = new Gson().fromJson(result.getBodyJson().toString(), BaseResponse.class);
                    if (bs.getError() == 0 && bs.getCode() == 200) {
                        // The record is looked up before the flag changes; getMyCurRecord also
                        // writes the user's rank into it.
                        final InviteRankBean.Record row = getMyCurRecord();
                        mIsGetAward = false;
                        Activity activity = (Activity) mContext;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                onUiChange();
                                showGetDialog(row);
                            }
                        });
                    } else {
                        Activity activity = (Activity) mContext;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.show(ParseErrorUtil.parseError(bs.getError()));
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the records in order for the uid equal to the "userId" Preference parsed as an int.
     * The first match gets a 1-based curSort, written into the bean's own record; for example, a
     * match at index 2 gets curSort 3. Returns null when no bean is bound, the records are empty
     * or nothing matches.
     */
    private InviteRankBean.Record getMyCurRecord() {
        if (mInviteRankBean == null) {
            return null;
        }
        ArrayList<InviteRankBean.Record> records = mInviteRankBean.getRecords();
        if (CommonHelper.isEmpty(records)) {
            return null;
        }
        InviteRankBean.Record ans = null;
        String userId = Preference.getString(mContext, "userId");
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getUid() == (Integer.parseInt(userId))) {
                ans = records.get(i);
                ans.setCurSort(i + 1);
                break;
            }
        }
        return ans;
    }

    /**
     * All of these must hold: a bean is bound, rewardStatus is 1, the user appears in the records,
     * income is above 0 and mIsGetAward is true. For example, rewardStatus 1 with the user ranked
     * but income 0 gives false.
     */
    private boolean isCanGetReward() {
        if (mInviteRankBean == null) {
            return false;
        }
        if (mInviteRankBean.getRewardStatus() != 1) {
            return false;
        }
        InviteRankBean.Record curRecord = getMyCurRecord();
        if (curRecord == null) {
            return false;
        }

        return mInviteRankBean.getIncome() > 0 && mIsGetAward;
    }
}
