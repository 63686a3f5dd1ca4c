/*
 * Lists the user's friends as selectable rows and deletes the selected ones in one batch request.
 * initView attaches a UserPresenter, wires the adapter's click handlers and then calls getData.
 * The presenter answers through success: GET_FRIEND_LIST refills mList, and POST_FRIENDS_DEL
 * clears the selection and reloads. mList carries each row's selected flag while delList carries
 * the uids of selected rows, and every toggle updates both together. Both delete controls lead to
 * the same confirmation dialog.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.Friends2Adapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FriendManagerActivity extends BaseActivity implements UserView {

    /**
     * Opens this screen with no extras, which is why parseIntent reads nothing.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FriendManagerActivity.class);
        context.startActivity(intent);
    }

    private UserPresenter userPresenter;
    private Friends2Adapter adapter;
    private ArrayList<User> mList;
    private ImageView layout_empty;

    /**
     * Uids of the rows currently marked selected. The contains checks keep out duplicates. The
     * list is passed to postDelBatch as it stands and is cleared after a successful delete.
     */
    private ArrayList<String> delList;

    @Override
    protected void setFitsSystemWindows(boolean isActive) {
        // Always passes false whatever isActive is, so the layout can extend under the status bar;
        // ImmersionBar then pads the title bar in initView.
        super.setFitsSystemWindows(false);
    }


    @Override
    public int layoutResId() {
        return R.layout.activity_friend_manager_layout;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        // titleBar shifts top_bar_view down by the status bar height, and statusBarDarkFont asks
        // for dark status bar icons.
        ImmersionBar.with(this).titleBar(findViewById(R.id.top_bar_view)).statusBarDarkFont(true, 0.2f).init();
        userPresenter = new UserPresenter();
        // Attach before getData runs at the end of initView, since results come back through
        // success and failed.
        userPresenter.attachView(this);

        findViewById(R.id.top_bar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView header_title = (TextView) findViewById(com.push.R.id.header_title);
        header_title.setText("好友管理");

        TextView header_right_text = (TextView) findViewById(R.id.header_right_text);
        // Opaque red in ARGB, marking the header text as the delete action.
        header_right_text.setTextColor(0XFFF53F3F);
        header_right_text.setText("删除");
        header_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del();
            }
        });

        // Created before the adapter so the selection handlers below always find a list.
        delList = new ArrayList<>();


        findViewById(R.id.layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del();
            }
        });

        layout_empty = (ImageView) findViewById(R.id.layout_empty);
        ImageUtil.showImg(this, R.mipmap.ic_empty_friend2, layout_empty, false);


        RecyclerView rlv = (RecyclerView) findViewById(R.id.rlv);
        rlv.setLayoutManager(new WrapContentLinearLayoutManager(this));

        mList = new ArrayList<>();


        // Five handlers are passed in order: the first and fifth toggle selection, the third opens
        // the friend's profile, and the second and fourth do nothing.
        rlv.setAdapter(adapter = new Friends2Adapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Positions at or past mList.size() are ignored, so a stale position never indexes
                // out of range.
                if (position < mList.size()) {
                    //选中
                    User user = mList.get(position);
                    if (user.isSelected()) {
                        user.setSelected(false);

                        // Deselecting removes the uid, and selecting below adds it once, so
                        // delList always matches the rows flagged selected.
                        if (delList.contains(user.getUid())) {
                            delList.remove(user.getUid());
                        }


                    } else {
                        user.setSelected(true);

                        if (!delList.contains(user.getUid())) {
                            delList.add(user.getUid());
                        }
                    }

                    // The same object is written back; notifyItemChanged rebinds only this row so
                    // its new selected state is redrawn.
                    mList.set(position, user);
                    adapter.notifyItemChanged(position);

                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    //查看好友

                    User user = mList.get(position);

                    // The profile screen receives only the uid.
                    UserDetailPageActivity.startActivity(FriendManagerActivity.this, user.getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }


        }, new OnItemClickHandler() {
            // Same toggle as the first handler, kept in step with delList the same way.
            @Override
            public void onItemClick(int position) {
                //选中栏位
                if (position < mList.size()) {
                    //选中
                    User user = mList.get(position);
                    if (user.isSelected()) {
                        user.setSelected(false);

                        if (delList.contains(user.getUid())) {
                            delList.remove(user.getUid());
                        }


                    } else {
                        user.setSelected(true);

                        if (!delList.contains(user.getUid())) {
                            delList.add(user.getUid());
                        }
                    }

                    mList.set(position, user);
                    adapter.notifyItemChanged(position);

                }
            }
        }));

        getData();
    }


    /**
     * Both the header text and layout_del route here.
     */
    private void del() {


        showDeleteFriendDialog();
    }


    /**
     * 显示删除好友的dialog
     */

    private void showDeleteFriendDialog() {

        // The selection is checked only when the listener fires; with nothing selected it shows a
        // toast instead of sending an empty batch.
        AlertDialogUtils.getInstance().show(this, "温馨提示", "是否删除好友", "删除", "取消", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (delList.size() == 0) {
                    ToastUtil.show("请选择要删除的好友");
                } else {
                    userPresenter.postDelBatch(delList);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the link to the presenter made in initView; the null check covers a screen
        // destroyed before initView ran.
        if (userPresenter != null) {
            userPresenter.detachView();
        }

    }

    @Override
    public void success(int type, Object data) {
        switch (type) {

            case UserView.GET_FRIEND_LIST:

                if (data instanceof FriendsResponse) {
                    FriendsResponse res = (FriendsResponse) data;

                    // The adapter is set editable on every list load.
                    adapter.setEditAble(true);

                    // The list the adapter was built with is emptied and refilled in place rather
                    // than replaced.
                    mList.clear();
                    mList.addAll(res.getFriendList());
                    adapter.setData(mList);

                    // The empty-state image shows only when the response holds no friends.
                    if (mList.size() > 0) {
                        layout_empty.setVisibility(View.GONE);
                    } else {
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                }
                break;


            case UserView.POST_FRIENDS_DEL:

                // Broadcast so any EventBus subscriber for this event can refresh after friends
                // are removed.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_REFRESH_STATE));

                ToastUtil.show("删除成功");



                // Cleared before reloading so uids of deleted friends are not sent again in a
                // later batch.
                delList.clear();
                getData();
                break;

        }

    }

    /**
     * Failures are ignored, and the list keeps whatever rows it already shows.
     */
    @Override
    public void failed(String msg) {
    }


    private void getData() {

        // When offline, only a toast is shown and no request is made, so the current rows stay.
        if (!DeviceUtil.isNetworkConnected(this)) {
            ToastUtil.show("当前网络不可用");
            return;
        }

        userPresenter.getFriendList();
    }


}
