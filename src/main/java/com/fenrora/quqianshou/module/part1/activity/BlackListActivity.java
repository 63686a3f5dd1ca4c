/*
 * Lists the accounts the current user has blocked and lets the user unblock them. initView
 * attaches UserPresenter and requests the block list; success replaces mList with the result,
 * saves it through BlackListHelper and hands it to the adapter. Tapping an item's cancel button,
 * after a 600 ms debounce and a confirm dialog, sends a blockUser request with type 2 over the
 * socket client. A response with error 0 removes the entry from mList, refreshes the adapter and
 * saves the unblocked state.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.push.R;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.BlackListAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.BlockAllBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 黑名单
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener, UserView, BaseQuickAdapter.OnItemChildClickListener {
    private BlackListAdapter mBlackListAdapter;
    private UserPresenter mUserPresenter;
    /**
     * Backing list for the adapter; rows are looked up by adapter position, so this list and the
     * adapter's data must stay in the same order.
     */
    private List<BlockAllBean.BlockInfo> mList;

    /**
     * Time of the last accepted item click in epoch milliseconds; starting at 0 lets the first
     * click through.
     */
    private long mCurClickTime = 0;

    public static void startAction(Activity context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever the caller requests.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_black_list;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);


        findViewById(R.id.header_back).setOnClickListener(this);
        TextView mTvHeaderTitle = findViewById(R.id.header_title);
        mTvHeaderTitle.setText("黑名单");


        RecyclerView mRvBlackList = findViewById(com.fenrora.quqianshou.R.id.rv_blackList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvBlackList.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        mBlackListAdapter = new BlackListAdapter();
        mRvBlackList.setAdapter(mBlackListAdapter);
        mBlackListAdapter.setOnItemChildClickListener(this);

        // The list stays empty until the BLOCK_LIST result arrives in success.
        mUserPresenter.blockList();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.header_back) {
            this.finish();
        }
    }

    @Override
    public void success(int command, Object object) {
        if (command == UserView.BLOCK_LIST) {
            BlockAllBean blockAllBean = (BlockAllBean) object;
            // Cleared first so a repeated load replaces rather than appends; an empty or missing
            // block-info list leaves the screen empty.
            mList.clear();
            if (!CommonHelper.isEmpty(blockAllBean.getBlockInfos())) {
                mList.addAll(blockAllBean.getBlockInfos());
            }
            // Saves the fresh list even when it is empty, so local block state matches the server
            // result.
            BlackListHelper.saveMyBlockList(this, mList);
            mBlackListAdapter.setNewData(mList);
        }
    }

    @Override
    public void failed(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserPresenter.detachView();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignore repeated clicks within 600 ms
        if (System.currentTimeMillis() - mCurClickTime <= 600) {
            // Example: a click accepted at 10000 ms sets the mark; a click at 10500 (diff 500) is
            // dropped, one at 10601 is accepted. The mark is updated for any child view, not only
            // the cancel button.
            return;
        } else {
            mCurClickTime = System.currentTimeMillis();
        }

        int id = view.getId();

        // Position comes from the adapter and indexes mList directly, which relies on the two
        // holding the same rows.
        BlockAllBean.BlockInfo blockInfo = mList.get(position);
        if (blockInfo == null) {
            return;
        }

        if (id == com.fenrora.quqianshou.R.id.tv_adapterBlackList_cancel) {
            new AlertDialog.Builder(this)
                    .setMessage("将Ta解除黑名单，你将正常接收对方消息")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen row is captured here, so the request and later removal act on
                    // that object even if the list changes while the dialog is open.
                    cancelBlackList(blockInfo);

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).create().show();
        }
    }

    /**
     * Sends the unblock request: uid is the stored current user, blockUid the listed user, and
     * type 2 selects unblocking.
     */
    private void cancelBlackList(BlockAllBean.BlockInfo blockInfo) {
        String userId = Preference.getString(this, "userId");

        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("uid", userId);
            reqObj.put("blockUid", blockInfo.getUid());
            int type = 2;
            reqObj.put("type", type);

            // The response arrives through the socket client's callback.
            QQSApplication.getClient().request("hall.hallHandler.blockUser", reqObj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // Handling is moved to the UI thread because it updates the adapter and shows
                    // toasts.
                    BlackListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null parse result is ignored, leaving the list unchanged.
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse == null) {
                                return;
                            }
                            // Error code 0 means success; any other code is turned into a message
                            // by ParseErrorUtil.
                            if (baseResponse.getError() == 0) {
                                ToastUtil.show("取消拉黑成功!");
                                // Removal uses the BlockInfo object, not the position, so a row
                                // that moved since the tap is still the one removed.
                                mList.remove(blockInfo);
                                mBlackListAdapter.setNewData(mList);
                                // Records the unblocked state (2) for this user locally so later
                                // lookups do not need the list request again.
                                BlackListHelper.saveMyBlackOtherData(BlackListActivity.this, blockInfo.getUid(), 2);
                            } else {
                                ToastUtil.show(ParseErrorUtil.parseError(baseResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // JSON building or request errors are only logged; the list and dialog state stay as
            // they were.
            e.printStackTrace();
        }
    }

}
