/*
 * Shows a paged, pull-to-refresh list of the members of the group given by the gid extra, and
 * opens a member's detail page on tap. initView attaches a UserPresenter and starts the first
 * load. getData asks the presenter for page ++index, and the presenter answers through the
 * UserView callbacks success and failed. The refresh listener, the scroll listener and both
 * callbacks share the fields index, loading and canLoad, which together decide when another page
 * may be requested.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.push.R;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.GroupMemberAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GroupMembers;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class GroupMemberActivity extends BaseActivity implements UserView{

    private UserPresenter userPresenter;
    private GroupMemberAdapter adapter;

    /**
     * True only when the last page held 20 or more members, so reaching the end of the list may
     * fetch another page. It starts false and becomes false after a short, empty or null page.
     */
    private boolean canLoad;
    //列表
    private ArrayList<GroupMembers.Members> mList;

    private String gid;
    /**
     * Last requested page number. It is 0 before any request, so the first getData asks for page
     * 1.
     */
    private int index;

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
    }

    /**
     * Puts gid under the same "gid" key that parseIntent reads back.
     */
    public static void startActivity(Context context,String gid){
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("gid",gid);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_group_member;
    }

    @Override
    protected void setFitsSystemWindows(boolean systemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View back = findViewById(R.id.iv_back);
        TextView headerTitle = findViewById(R.id.header_title);
        back.setOnClickListener(view -> onBackPressed());
        headerTitle.setText("成员列表");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> {
            // Resetting index to 0 makes getData request page 1, and success clears the old rows
            // when index is 1.
            index = 0;
            getData();
        });
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        adapter = new GroupMemberAdapter(this,mList,new OnItemChildClickHandler(){
            @Override
            public void onItemClick(int position,String value) {
                UserDetailPageActivity.startActivity(GroupMemberActivity.this,value);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof WrapContentLinearLayoutManager){
                        int lastVisibleItemPosition = ((WrapContentLinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // Loads more only when scrolling has stopped, the last row is visible, no
                        // request is pending and the previous page was full. For example, with 20
                        // rows loaded and row 19 visible, page 2 is requested.
                        if (lastVisibleItemPosition == mList.size() - 1 && mList.size() > 0 && !loading){
                            if (canLoad) {
                                getData();
                            }
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // First load: index goes from 0 to 1.
        getData();
    }
    private boolean loading;

    private void getData(){
        // Stays true until success or failed clears it, so the scroll listener cannot send a
        // second request while one is pending.
        loading = true;
        userPresenter.getGroupMembers(++index,gid);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int tag, Object response) {
        // Stops the refresh spinner for every tag, whether the load came from a pull, a scroll or
        // initView.
        refreshLayout.setRefreshing(false);
        switch (tag){
            case UserView.GET_GROUP_MEMBERS:
                if (response instanceof GroupMembers){
                    GroupMembers groupMembers = (GroupMembers)response;
                    loading = false;
                    // Page 1 replaces the rows instead of appending to them, so a refresh does not
                    // duplicate members.
                    if(index == 1){
                        mList.clear();
                    }
                    if (groupMembers.getMembers() != null){
                        // Fewer than 20 members marks the last page. For example, 12 members turns
                        // further loads off, while 20 keeps them on.
                        if (groupMembers.getMembers().size() < 20){
                            canLoad = false;
                        }else {
                            canLoad = true;
                        }
                        mList.addAll(groupMembers.getMembers());
                    }else {
                        canLoad = false;
                    }
                    adapter.setData(mList);
                }
                break;
            default:break;
        }
    }

    @Override
    public void failed(String err) {
        refreshLayout.setRefreshing(false);
        loading = false;
        // Rolls index back so the next request asks for the same page again. For example, a failed
        // page 3 leaves index at 2, and the next getData sends 3.
        index--;
        ToastUtil.show(err);
    }
}
