/*
 * Shows a paged list of diamond records in a white panel with rounded top corners, fetched through
 * UserPresenter and treating any page of fewer than ten records as the last one. initView attaches
 * the presenter, wires the RecyclerView and adapter, and requests page 1; every load-more request
 * from the adapter raises mIndex and asks for the next page. Results come back through success(),
 * which fills the adapter or shows the empty image, while failed() steps the page number back.
 * Tapping the top area or the close icon finishes the screen with a close animation.
 */
package com.fenrora.quqianshou.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ConsumptionAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.DiamondRecord;

public class ConsumptionRecordActivity extends BaseActivity implements View.OnClickListener, UserView, BaseQuickAdapter.RequestLoadMoreListener {

    private UserPresenter mUserPresenter;
    /**
     * 1-based number of the last page requested; raised before each load-more request and lowered
     * again if that request fails.
     */
    private int mIndex = 1;
    /**
     * Page-size threshold: a page with fewer than this many records is taken as the last one.
     */
    private static final int DEFAULT_SIZE = 10;
    private RecyclerView mRvRecord;
    private ConsumptionAdapter mAdapter;
    private ImageView mIvEmpty;

    /**
     * Opens the screen with the open animation and no exit animation for the caller; the
     * overridden finish() plays the matching close animation.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ConsumptionRecordActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_consumption_record;
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        findViewById(R.id.view_top_empty).setOnClickListener(this);
        findViewById(R.id.iv_recordConsumption_close).setOnClickListener(this);

        ConstraintLayout constraintLayout = findViewById(R.id.cl_record_container);
        constraintLayout.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setLeftTopDp(FormatUtil.Dp2Px(this, 20))
                .setRightTopDp(FormatUtil.Dp2Px(this, 20))
                .build());

        mRvRecord = findViewById(R.id.rv_consumption_record);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mIvEmpty = findViewById(R.id.iv_noRecord);

        mAdapter = new ConsumptionAdapter();
        mRvRecord.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvRecord);
        mAdapter.disableLoadMoreIfNotFullPage();

        // Requests the first page; later pages are requested only from onLoadMoreRequested.
        mUserPresenter.queryDiamondRecord(0, mIndex);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_empty || id == R.id.iv_recordConsumption_close) {
            finish();
        }
    }

    @Override
    public void success(int code, Object response) {
        switch (code) {

            case UserView.DIAMOND_RECORD: {
                DiamondRecord record = ((DiamondRecord) response);
                // A missing body or list on any page, or an empty first page, switches to the
                // empty image and stops further load-more requests.
                if (record == null || record.records == null
                        || (mIndex == 1 && record.records.size() == 0)) {

                    mIvEmpty.setVisibility(View.VISIBLE);
                    mRvRecord.setVisibility(View.GONE);

                    mAdapter.loadMoreEnd();
                    return;
                }
                if (mIndex == 1) {
                    mIvEmpty.setVisibility(View.GONE);
                    mRvRecord.setVisibility(View.VISIBLE);
                }
                mAdapter.addData(record.records);
                mAdapter.loadMoreComplete();
                // Example: a page of 7 records is below 10, so loading ends, with true hiding the
                // end footer; a full page of 10 leaves load-more active.
                if (record.records.size() < DEFAULT_SIZE) {
                    mAdapter.loadMoreEnd(true);
                }

            }
            break;

            default: break;
        }
    }

    @Override
    public void failed(String error) {
        // Only load-more failures are undone: a failed request for page 3 sets mIndex back to 2,
        // so the next load-more asks for page 3 again. A failed first page changes nothing.
        if (mIndex > 1) {
            mIndex = mIndex - 1;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex = mIndex + 1;
        mUserPresenter.queryDiamondRecord(0, mIndex);
    }

    @Override
    protected void onDestroy() {
        if (null != mUserPresenter) {
            mUserPresenter.detachView();
        }
        super.onDestroy();
    }
}
