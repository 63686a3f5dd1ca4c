package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.XQRecordAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.XQRecordResponse;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XQRecordActivity extends BaseActivity implements UserView {

    private XQRecordAdapter adapter;
    private ArrayList<XQRecordResponse.XQRecord> mList;
    private int index;
    private UserPresenter userPresenter;
    private boolean loading;
    private boolean canLoad;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, XQRecordActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View back = findViewById(R.id.back);
        TextView header_title = findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText(ConfigManager.getAppFieldNameByKey("im", "派对记录"));

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new XQRecordAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQRecordResponse.XQRecord xqRecord = mList.get(position);
                UserDetailPageActivity.startActivity(XQRecordActivity.this, xqRecord.getOwnerUid());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQRecordResponse.XQRecord xqRecord = mList.get(position);
                UserDetailPageActivity.startActivity(XQRecordActivity.this, xqRecord.getMiaiUid());
            }
        });
        mRecyclerView.setAdapter(adapter);
        // 滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof WrapContentLinearLayoutManager) {
                        WrapContentLinearLayoutManager mLinearLayoutManager = (WrapContentLinearLayoutManager) layoutManager;
                        int lastCompletelyVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                        if (lastCompletelyVisibleItemPosition == mList.size() - 1 && mList.size() > 0 && !loading && canLoad) {
                            getData();
                        }
                    }
                }
            }
        });
        getData();
    }

    private void getData() {
        loading = true;
        userPresenter.getXQRecord(index++);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_record_xq;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void success(int requestCode, Object data) {
        if (requestCode == UserView.GET_XQ_RECORD && data instanceof XQRecordResponse) {
            loading = false;
            XQRecordResponse response = (XQRecordResponse) data;
            if (index == 1) {
                mList.clear();
            }
            canLoad = false;
            if (response.getRecords() != null) {
                if (response.getRecords().size() == 10) {
                    canLoad = true;
                }
                Iterator<XQRecordResponse.XQRecord> iterator = response.getRecords().iterator();
                while (iterator.hasNext()) {
                    XQRecordResponse.XQRecord next = iterator.next();
                    if (next != null && (BlackListHelper.isHasBlackList(XQRecordActivity.this, next.getMiaiUid()) || BlackListHelper.isHasBlackList(XQRecordActivity.this, next.getOwnerUid()))) {
                        iterator.remove();
                    }
                }
                mList.addAll(response.getRecords());
            }
            adapter.setData(mList);
            if (index == 1 && mList.size() > 0) {
                XQRecordResponse.XQRecord xqRecord = mList.get(0);
                Preference.saveString(this, "key_record_name", xqRecord.getMiaiNickName());
                Preference.saveLong(this, "key_record_time", xqRecord.getCreateTime());
            }
        }
    }

    @Override
    public void failed(String msg) {
        index--;
        loading = false;
        ToastUtil.show(msg);
    }

    /**
     * 事件接受
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_BLOCK_REFRESH_STATE) {
            getData();
        }
    }

}
