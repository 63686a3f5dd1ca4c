/*
 * Shows the account's point transfer records under a line with the current point balance. initView
 * attaches the presenter, builds the header, binds an adapter to the shared list mList and then
 * calls getPointRecord. The result comes back through success under action 11001 and replaces the
 * list's contents, while failed shows the message as a toast. The presenter is detached in
 * onDestroy.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PointRecordAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.PointRecordResponse;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class PointRecordActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private ArrayList<PointRecordResponse.PointRecord> mList;
    private PointRecordAdapter adapter;

    /**
     * Only action 11001 carrying a PointRecordResponse is handled, and any other action or
     * response type is ignored.
     */
    @Override
    public void success(int action, Object response) {
        switch (action) {
            case 11001:
                if (response instanceof PointRecordResponse) {
                    PointRecordResponse result = (PointRecordResponse) response;
                    // Clearing first means each response replaces the list rather than appending
                    // to it, so a repeated request never shows duplicate rows.
                    mList.clear();
                    // A null or empty record list still reaches setData, which leaves the adapter
                    // with an empty list.
                    if (result.getRecords() != null && result.getRecords().size() > 0) {
                        mList.addAll(result.getRecords());
                    }
                    adapter.setData(mList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_point_record;
    }

    @Override
    public void parseIntent() {

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PointRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        // The argument is ignored and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View headerLayout = findViewById(R.id.layout_header);
        ImageView headerBack = (ImageView) findViewById(R.id.header_back);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);

        headerLayout.setBackgroundResource(R.drawable.bg_header_new);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointRecordActivity.this.onBackPressed();
            }
        });
        headerTitle.setText("划拨记录");

        TextView tvPoint = (TextView) findViewById(R.id.item_title);

        // The balance is read once from the "key_agent_point" preference when the view is built,
        // so it does not change while the screen is open. The font tag colours only the number.
        tvPoint.setText(Html.fromHtml("当前余额点数：<font color='#40A5ED'>" + Preference.getInt(this, "key_agent_point") + "</font>"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list and adapter must exist before the request below, because success writes into
        // mList and calls adapter.setData.
        mList = new ArrayList<>();
        adapter = new PointRecordAdapter(this, mList);
        recyclerView.setAdapter(adapter);
        userPresenter.getPointRecord();
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy keeps later presenter callbacks from reaching this
        // finished activity.
        userPresenter.detachView();
        super.onDestroy();
    }
}
