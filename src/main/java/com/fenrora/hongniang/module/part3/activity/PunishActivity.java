/*
 * Lists team violation records, grouped so that a date header appears only where the day changes.
 * initView sets up the header and the RecyclerView and then calls getPunish. The response arrives
 * in success under action 20008, where each record's show-time flag is set before it is copied
 * into mList and handed to the adapter. Errors are shown as toasts, and the presenter is detached
 * on destroy.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PunishAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.PunishResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class PunishActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private ArrayList<PunishResponse.PunishInfo> mList;
    private PunishAdapter adapter;

    @Override
    public void success(int action, Object response) {
        switch (action) {
            // The flags are set on the response objects themselves, so the adapter reads showTime
            // from each item.
            case 20008:
                if (response instanceof PunishResponse) {
                    PunishResponse result = (PunishResponse) response;
                    // Clearing first makes every response replace the rows it shows.
                    mList.clear();
                    if (result.getPunishInfos() != null && result.getPunishInfos().size() > 0) {
                        ArrayList<PunishResponse.PunishInfo> list = result.getPunishInfos();
                        // show the time header only where the day changes from the previous item
                        for (int i = 0; i < list.size(); i++) {
                            PunishResponse.PunishInfo info = list.get(i);
                            // The first item always shows its time, because there is no earlier
                            // item to compare it with.
                            if (i == 0) {
                                info.setShowTime(true);
                            } else {
                                String lastTime = list.get(i - 1).getCreateTime();
                                String currentTime = info.getCreateTime();
                                // Only neighbouring items are compared, so the grouping depends on
                                // the server's order. For example, records from day A, day A and
                                // then day B get the flags true, false, true. Records from A, B
                                // and then A again get true, true, true.
                                if (FormatUtil.isSameDay(lastTime, currentTime)) {
                                    info.setShowTime(false);
                                } else {
                                    info.setShowTime(true);
                                }
                            }
                            mList.add(info);
                        }

                    }
                    // setData is called even when no records arrived, so the list is emptied on
                    // screen.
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
        return R.layout.activity_punish;
    }

    @Override
    public void parseIntent() {

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PunishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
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
                PunishActivity.this.onBackPressed();
            }
        });
        headerTitle.setText("团队违规查询");
        // The list is created before the adapter, which keeps a reference to it that success later
        // fills.
        mList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new PunishAdapter(this, mList);
        recyclerView.setAdapter(adapter);
        // The request is sent only after the adapter is attached.
        userPresenter.getPunish();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

}
