/*
 * Shows the point transfer record list, with the current balance point count from preferences at
 * the top. initView attaches a UserPresenter, builds an empty list that it shares with
 * PointRecordAdapter, and then requests the records. success refills that list on GET_POINT_RECORD
 * and hands it to the adapter again, and failed shows the reason as a toast.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.PointRecordAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.PointRecordResponse;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * 划拨记录
 *
 */

public class PointRecordActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    /**
     * The same instance is given to the adapter when the adapter is built; success clears and
     * refills it rather than replacing it.
     */
    private ArrayList<PointRecordResponse.PointRecord> mList;
    private PointRecordAdapter adapter;

    @Override
    public void success(int requestCode, Object object) {
        // Because of the instanceof check, a reply carrying any other object type is ignored.
        if(requestCode == UserView.GET_POINT_RECORD && object instanceof PointRecordResponse){
            PointRecordResponse response = (PointRecordResponse) object;
            // Clearing first means a null or empty records response leaves an empty list instead
            // of the rows from an earlier load.
            mList.clear();
            if(response.getRecords() != null && response.getRecords().size() > 0){
                mList.addAll(response.getRecords());
            }
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String reason) {
        ToastUtil.show(reason);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PointRecordActivity.class));
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_point_record;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean setFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View header = findViewById(R.id.layout_header);
        ImageView back = (ImageView) findViewById(R.id.rl_header_back);
        TextView mTitle = (TextView) findViewById(com.push.R.id.header_title);
        header.setBackgroundResource(R.drawable.bg_header_new);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setText("划拨记录");

        //用户账户余额
        TextView item_title =(TextView) findViewById(R.id.item_title);
        // The balance is read only once, when the screen is built, from "key_agent_point". The
        // font tag colours just the number, so a stored 120 shows the label followed by 120 in
        // #40A5ED.
        item_title.setText(Html.fromHtml("当前余额点数："+"<font color='#40A5ED'>"+Preference.getInt(this, "key_agent_point")+"</font>"));

        RecyclerView recyclerView = (RecyclerView) findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(PointRecordActivity.this));
        // The list and adapter are created before getPointRecord is called below, so success
        // always finds both non-null.
        mList = new ArrayList<>();
        adapter = new PointRecordAdapter(this, mList);
        recyclerView.setAdapter(adapter);

        userPresenter.getPointRecord();
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the base class finishes destruction.
        userPresenter.detachView();
        super.onDestroy();
    }
}
