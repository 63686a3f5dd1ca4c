package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.push.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.adapter.MessageNewAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.message.SubscribeExtensionKt;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.message.entity.DatabaseUser;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class StrangerMessageListActivity extends BaseActivity {
    private static final String TAG = "StrangerMessageActivity";
    private MessageNewAdapter adapter;
    private ArrayList<DatabaseUser> mList;
    private View layout_empty;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, StrangerMessageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        View back = findViewById(R.id.back);
        TextView header_title = findViewById(R.id.header_title);
        layout_empty = findViewById(com.fenrora.quqianshou.R.id.layout_empty);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("陌生人消息");

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new MessageNewAdapter();
        adapter.setOnItemDeleteClickHandler(new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (CommonHelper.isEmpty(adapter.getData())) {
                    return;
                }
                if (position >= adapter.getData().size()) {
                    return;
                }
                DatabaseUser bean = adapter.getData().get(position);
                if (bean == null) return;
                ZYThreadPools.getInstance().execute(() -> {
                    List<Message> list = SQLite.select()
                            .from(Message.class)
                            .where(Message_Table.uid.eq(Preference.getString(StrangerMessageListActivity.this, "userId")))
                            .and(Message_Table.otherId.eq(bean.getUserId()))
                            .queryList();
                    for (Message message : list) {
                        message.delete();
                    }

                    if (mBaseUserPresenter != null) {
                        mBaseUserPresenter.clearMessageTalk(bean.getUserId());
                    }

                    bean.setLastMessageTime(0L);
                    bean.setLastMessageContent("");
                    MessageDatabaseManager.INSTANCE.clearBubbleCount(bean.getUserId());
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().messageDao().deleteAllMessageByUid(bean.getUserId()));
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().userDao().deleteUserByUid(bean.getUserId()));
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().bubbleDao().deleteBubbleByUid(bean.getUserId()));

                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.getData().remove(bean);
                            adapter.notifyItemRemoved(position);
                            if (adapter.getData().isEmpty()) {
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                });
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == com.fenrora.quqianshou.R.id.item_icon) {
                    DatabaseUser user = mList.get(i);
                    UserDetailPageActivity.startActivity(StrangerMessageListActivity.this, user.getUserId());
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DatabaseUser user = mList.get(i);
                ChatRoomNewActivity.startActivity(StrangerMessageListActivity.this,
                        user.getUserId(),
                        user.getUserName(),
                        user.getUserAvatar(),
                        user.getUserGender());
            }
        });
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mList.clear();

        SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().userDao().queryFriendUserList(false), new Function1<List<DatabaseUser>, Unit>() {
            @Override
            public Unit invoke(List<DatabaseUser> databaseUsers) {
                mList.addAll(databaseUsers);
                parseList(databaseUsers);
                if (mList.isEmpty()) {
                    layout_empty.setVisibility(View.VISIBLE);
                } else {
                    layout_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(mList);
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                return null;
            }
        });
    }

    private void parseList(List<DatabaseUser> list) {
        if (list == null) return;
        Iterator<DatabaseUser> iterator = mList.iterator();
        List<DatabaseUser> remove = new ArrayList<>();
        while (iterator.hasNext()) {
            DatabaseUser next = iterator.next();
            if (next != null && (BlackListHelper.isHasBlackList(StrangerMessageListActivity.this, next.getUserId()) || next.getUserId().equals(Preference.getString(StrangerMessageListActivity.this, "userId"))) || "10000".equals(next.getUserId())) {
                remove.add(next);
            }
        }
        mList.removeAll(remove);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_message_list;
    }
}
