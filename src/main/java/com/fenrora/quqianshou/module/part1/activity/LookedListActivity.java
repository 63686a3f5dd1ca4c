/*
 * Lists locally stored messages of one msgType for the logged-in user, newest first, with
 * blacklisted users filtered out. startActivity passes msgType, parseIntent reads it, and initView
 * sets the title and tap behaviour from it. onResume reloads the list each time the screen becomes
 * visible. The DBFlow query runs on a ZYThreadPools worker, and the list and adapter are changed
 * only on the UI thread. onDestroy posts an unread-state update event.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.adapter.LookedListAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LookedListActivity extends BaseActivity{

    private static final String TAG = "MessageListActivity";

    //adapter
    private LookedListAdapter adapter;
    //列表
    private ArrayList<Message> mList;
    private int msgType;

    public static void startActivity(Context context, int msgType){
        Intent intent = new Intent(context,LookedListActivity.class);
        intent.putExtra("msgType",msgType);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_message_list;
    }

    @Override
    protected void setFitsSystemWindows(boolean systemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // Falls back to 1002 when the extra is missing.
        msgType = getIntent().getIntExtra("msgType",1002);
    }

    @Override
    public void initView() {
        View back = findViewById(R.id.iv_back);
        TextView headerTitle = findViewById(R.id.header_title);
        back.setOnClickListener(view -> onBackPressed());
        // A msgType of 1001 shows the 谁看过我 title; any other value shows 陌生人消息.
        headerTitle.setText(msgType == 1001 ? "谁看过我" : "陌生人消息");

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();

        adapter = new LookedListAdapter(this,mList,new OnItemClickHandler(){
            @Override
            public void onItemClick(int position) {
                // Guards against a tap arriving while the list is empty.
                if (mList != null && !mList.isEmpty()){
                    Message m = mList.get(position);
                    // For 1001 a tap opens the other user's profile. Any other type opens a chat
                    // with that user, passing the profile fields stored with the message.
                    if (msgType == 1001){
                        UserDetailPageActivity.startActivity(LookedListActivity.this,m.getOtherId());
                    }else {
                        ChatRoomActivity.startActivity(LookedListActivity.this,m.getOtherId(),m.getNickName(),m.getAvatar(),m.getGender(),m.getHeadType(),m.getVipType());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a profile or chat reloads the rows and applies
        // the current blacklist.
        ZYThreadPools.getInstance().execute(() -> {
            // Filters by msgType and the userId preference, and orders by time with ascending set
            // to false, so the newest messages come first.
            List<Message> queryList = SQLite.select().from(Message.class).where(Message_Table.msgType.eq(msgType))
                    .and(Message_Table.uid.eq(Preference.getString(LookedListActivity.this, "userId"))).orderBy(NameAlias.of("time"),false).queryList();
            // Switches back to the UI thread before touching mList and the adapter.
            runOnUiThread(() -> {
                mList.clear();
                mList.addAll(queryList);
                Iterator<Message> iterator = mList.iterator();
                // Blacklisted rows are collected first and removed afterwards, because removing
                // from mList during the loop without iterator.remove would throw
                // ConcurrentModificationException.
                ArrayList<Message> deleteList = new ArrayList<>();
                while (iterator.hasNext()){
                    Message next = iterator.next();
                    if (next != null){
                        if (BlackListHelper.isHasBlackList(LookedListActivity.this, next.getOtherId())) {
                            deleteList.add(next);
                        }
                    }
                }
                mList.removeAll(deleteList);
                adapter.setData(mList);
                // Records under key_look_time_ the time the list was last shown.
                Preference.saveLong(LookedListActivity.this,"key_look_time_",System.currentTimeMillis());
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Posts the unread-state update with "-1" before the activity is torn down.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UPDATE_MESSAGE_NO_READ_STATE,"-1",""));
        super.onDestroy();
    }
}
