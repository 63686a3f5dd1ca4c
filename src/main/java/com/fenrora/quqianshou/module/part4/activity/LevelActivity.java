/*
 * Shows the "achievement privileges" grid: seven level items with ids 1 to 7, laid out in two
 * columns. Tapping an item with an id below 6 opens the level explanation web page; ids 6 and 7
 * open the "inviteAgent" H5 page through CommonHelper. initView attaches a UserPresenter and
 * registers with EventBus, and onDestroy releases both, so initView must have run before
 * destruction. Presenter failures appear as a toast.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.LevelAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.LevelData;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ServiceConfigH5;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LevelActivity extends BaseActivity implements UserView {

    LevelAdapter adapter;

    ArrayList<LevelData> mList;

    UserPresenter userPresenter;

    public LevelActivity() {
    }

    @Override
    public void failed(String errorMessage) {
        // The presenter's error message is shown to the user unchanged.
        ToastUtil.show(errorMessage);

    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LevelActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false to the base class, whatever argument it receives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_level;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.push.R.id.header_title)).setText("成就特权");

        // The presenter is created and attached here, and EventBus registration happens in the
        // same place; onDestroy undoes both.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        mList = new ArrayList<>();
        // Runs for i = 1 through 7, giving seven items. Each item has only its id set, and the
        // adapter receives the items in id order.
        for (int i = 1; i < 8; i++) {
            LevelData levelData = new LevelData();
            levelData.setId(i);
            mList.add(levelData);
        }


        adapter = new LevelAdapter(LevelActivity.this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int i) {
                // The tapped position indexes mList, so position 0 has id 1. Ids 1 to 5 open the
                // level explanation URL, and ids 6 and 7 open "inviteAgent".
                if (mList.get(i).getId() < 6) {
                    WebActivity.startActivity(LevelActivity.this, ServiceConfigH5.getLevelExplain());
                } else {
                    CommonHelper.toHtmlUrl(LevelActivity.this, "inviteAgent");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A span count of 2 places the seven items in four rows, with the last row holding a
        // single item.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and unregisters from EventBus before the base teardown. Both
        // calls rely on initView having run, because userPresenter is created there.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        event.getType();
    }


    @Override
    public void success(int requestCode, Object entity) {

    }

}
