/*
 * Lists the auction relations of the user given by PARAMS_UID. parseIntent reads that id and the
 * signed-in id from the preference "userId". initView uses both to choose the title and whether
 * the header-right toggle is visible, then requests the list. success splits the entries by
 * sendUid into mSendList and mDefaultList. On one's own page the toggle switches between those two
 * lists, while on another user's page the unsplit list is shown.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.UserRelationAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RelationListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的拍卖关系
 */
@Deprecated
public class UserRelationActivity extends BaseActivity implements UserView, View.OnClickListener {

    private static final String PARAMS_UID = "PARAMS_UID";
    private int mUid;//用户id
    /**
     * Stays 0 when no userId is stored. Since mUid also defaults to 0, a missing extra plus no
     * stored id is treated as the user's own page.
     */
    private int mMyUid;//当前登录用户id
    private UserRelationAdapter mUserRelationAdapter;
    /**
     * True while mSendList is on screen. onClick flips it, and each success resets it to false.
     */
    private boolean mIsChangeRelation = false;
    private ImageView mIvHeaderRight;
    private UserPresenter mUserPresenter;
    private List<RelationListBean.AuctionList> mDefaultList;
    private List<RelationListBean.AuctionList> mSendList;
    private TextView header_title;

    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, UserRelationActivity.class);
        intent.putExtra(PARAMS_UID, uid);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_user_relation;
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        findViewById(com.fenrora.commonlibrary.R.id.header_back).setOnClickListener(this);
        header_title = findViewById(R.id.header_title);
        mIvHeaderRight = findViewById(com.fenrora.quqianshou.R.id.header_right);
        mIvHeaderRight.setImageResource(com.fenrora.quqianshou.R.mipmap.icon_user_relation_change);
        // Both ids come from parseIntent, so it must run before this comparison.
        if (mMyUid == mUid) {
            mIvHeaderRight.setVisibility(View.VISIBLE);
            header_title.setText("我的拍卖关系");
        } else {
            mIvHeaderRight.setVisibility(View.INVISIBLE);
            header_title.setText("Ta的拍卖关系");
        }
        mIvHeaderRight.setOnClickListener(this);
        RecyclerView mRvUserRelation = findViewById(com.fenrora.quqianshou.R.id.rv_userRelation);
        mRvUserRelation.setLayoutManager(new LinearLayoutManager(this));
        mUserRelationAdapter = new UserRelationAdapter();
        mRvUserRelation.setAdapter(mUserRelationAdapter);

        mDefaultList = new ArrayList<>();
        mSendList = new ArrayList<>();

        mUserPresenter.auctionRelationList(mUid);
    }

    @Override
    public void parseIntent() {
        mUid = getIntent().getIntExtra(PARAMS_UID, 0);
        String userId = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(userId)) {
            // A stored value that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            mMyUid = Integer.parseInt(userId);
        }
    }

    @Override
    public void success(int code, Object object) {
        switch (code) {
            case UserView.AUCTION_RELATION_LIST_STATE:
                RelationListBean relationListBean = (RelationListBean) object;
                if (relationListBean != null) {
                    mDefaultList.clear();
                    mSendList.clear();
                    if (!CommonHelper.isEmpty(relationListBean.getAuctionList())) {
                        for (RelationListBean.AuctionList auctionList : relationListBean.getAuctionList()) {
                            // Example: with mMyUid 7, an entry with sendUid 7 goes to mSendList
                            // and one with sendUid 3 goes to mDefaultList.
                            if (auctionList.getSendUid() == mMyUid) {
                                mSendList.add(auctionList);
                            } else {
                                mDefaultList.add(auctionList);
                            }
                        }
                    }
                    mIsChangeRelation = false;
                    // Only the own page shows the split lists, starting with mDefaultList. Other
                    // users' pages get the full list as returned.
                    if (mMyUid == mUid) {
                        mUserRelationAdapter.setNewData(mDefaultList);
                    } else {
                        mUserRelationAdapter.setNewData(relationListBean.getAuctionList());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached after the base teardown, and the null check covers the case
        // where initView never created it.
        super.onDestroy();
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.fenrora.commonlibrary.R.id.header_back) {
            finish();
        } else if (id == com.fenrora.quqianshou.R.id.header_right) {
            // Each tap swaps both the title and the list. The second tap restores mDefaultList and
            // the own-page title.
            if (!mIsChangeRelation) {
                mIsChangeRelation = true;
                header_title.setText("我拍卖的关系");
                mUserRelationAdapter.setNewData(mSendList);
            } else {
                mIsChangeRelation = false;
                header_title.setText("我的拍卖关系");
                mUserRelationAdapter.setNewData(mDefaultList);
            }
        }
    }
}
