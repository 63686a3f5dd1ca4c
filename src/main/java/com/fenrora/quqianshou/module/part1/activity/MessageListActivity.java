package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.adapter.MessageListAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageListActivity extends BaseActivity {
    private static final String TAG = "MessageListActivity";
    private int msgType;
    private ArrayList<Message> mList;
    private MessageListAdapter adapter;

    public static void startActivity(Context context, int msgType) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("msgType", msgType);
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
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText(msgType == 1001 ? "谁看过我" : "陌生人消息");

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new MessageListAdapter(this, msgType, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (mList == null || mList.isEmpty() || position < 0 || position >= mList.size()) return;
                Message message = mList.get(position);
                if (message == null) return;
                if (msgType == 1001) {
                    UserDetailPageActivity.startActivity(MessageListActivity.this, message.getOtherId());
                } else {
                    if (FormatUtil.isNotEmpty(message.getExt1())) {
                        Preference.saveLong(MessageListActivity.this, "key_read_time_" + message.getOtherId(), System.currentTimeMillis());
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UPDATE_MESSAGE_NO_READ_STATE, "-2", message.getExt1()));
                        message.setExt1("");
                    }
                    ChatRoomActivity.startActivity(MessageListActivity.this, message.getOtherId(), message.getNickName(), message.getAvatar(), message.getGender(), message.getHeadType(), message.getVipType());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (mList == null || mList.isEmpty()) return;
                Message message = mList.get(position);
                if (message == null) return;
                UserDetailPageActivity.startActivity(MessageListActivity.this, message.getOtherId());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (mList == null || mList.isEmpty() || position < 0 || position >= mList.size())
                    return;
                Message bean = mList.get(position);
                if (bean == null) return;
                ZYThreadPools.getInstance().execute(() -> {
                    List<Message> list = SQLite.select()
                            .from(Message.class)
                            .where(Message_Table.uid.eq(Preference.getString(MessageListActivity.this, "userId")))
                            .and(Message_Table.otherId.eq(bean.getOtherId()))
                            .queryList();
                    for (Message message : list) {
                        message.delete();
                    }
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            mList.remove(bean);
                            adapter.notifyItemRemoved(position);
                        }
                    });
                });
            }
        });
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ZYThreadPools.getInstance().execute(() -> {
            List<Message> list = SQLite.select()
                    .from(Message.class)
                    .where(Message_Table.msgType.eq(msgType))
                    .and(Message_Table.uid.eq(Preference.getString(MessageListActivity.this, "userId")))
                    .and(Message_Table.otherId.notEq("10000"))
                    .orderBy(NameAlias.of("time"), false)
                    .queryList();
            Log.d(TAG, "onResume: " + list.size() + Thread.currentThread().getName());
            parseList(list);
            Log.d(TAG, "onResume: " + Thread.currentThread().getName() + mList.size());
            runOnUiThread(() -> {
                adapter.setData(mList);
            });
        });
    }

    private void parseList(List<Message> list) {
        if (list == null) return;
        ArrayList<String> userIds = new ArrayList<>();
        for (Message message : list) {
            if (!userIds.contains(message.getOtherId())) {
                userIds.add(message.getOtherId());
            }
        }
        Log.d(TAG, "parseList: " + userIds.toString());
        ArrayList<Message> mList = new ArrayList<>();

        String userId = Preference.getString(this, "userId");
        String black = Preference.getString(this, userId);
        Log.d(TAG, "parseList: " + black);
        List<String> blackList = new ArrayList<>();
        if (FormatUtil.isNotEmpty(black)) {
            if (black.contains(",")) {
                blackList.addAll(Arrays.asList(black.split(",")));
            } else {
                blackList.add(black);
            }
        }
        for (String _userId : userIds) {
            if (FormatUtil.isEmpty(_userId)) {
                continue;
            }
            for (Message message : list) {
                if (_userId.equals(message.getOtherId())) {
                    if (blackList.contains(_userId)) break;
                    long longTime = Preference.getLong(this, "key_read_time_" + _userId);
                    long count = SQLite.selectCountOf()
                            .from(Message.class)
                            .where(Message_Table.msgType.eq(1002))
                            .and(Message_Table.uid.eq(Preference.getString(this, "userId")))
                            .and(Message_Table.otherId.eq(message.getOtherId()))
                            .and(Message_Table.time.greaterThan(longTime))
                            .count();
                    Log.d(TAG, "parseList: " + count);
                    if (count > 0) {
                        message.setExt1(String.format("%s", count));
                    }
                    mList.add(message);
                    break;
                }
            }
        }

        Iterator<Message> iterator = mList.iterator();
        List<Message> remove = new ArrayList<>();
        while (iterator.hasNext()) {
            Message next = iterator.next();
            if (next != null && (BlackListHelper.isHasBlackList(MessageListActivity.this, next.getOtherId()) || next.getOtherId().equals(Preference.getString(MessageListActivity.this, "userId")))) {
                remove.add(next);
            }
        }
        mList.removeAll(remove);
        runOnUiThread(() -> {
            this.mList.clear();
            this.mList.addAll(mList);
            adapter.setData(this.mList);
        });
    }

    @Override
    public void parseIntent() {
        msgType = getIntent().getIntExtra("msgType", 1002);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_message_list;
    }
}
