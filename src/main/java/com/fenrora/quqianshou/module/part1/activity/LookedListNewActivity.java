/*
 * Shows the 谁看过我 list from seenDao, with blacklisted users removed, and opens a user's profile on
 * tap. initView also resets the bubble data stored for uid "10001". It clears it through
 * MessageDatabaseManager and also writes a zeroed, re-timestamped bubble row back through
 * bubbleDao. onResume reloads the seen list on every showing, toggles the empty layout and records
 * the view time. Each database call goes through SubscribeExtensionKt.subscribeDbResult with a
 * success and an error callback; both error callbacks here return without acting.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.adapter.LookedListNewAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.message.SubscribeExtensionKt;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.message.entity.DatabaseBubble;
import com.fenrora.quqianshou.message.entity.DatabaseSeen;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class LookedListNewActivity extends BaseActivity{

    //adapter
    private LookedListNewAdapter adapter;
    //列表
    private ArrayList<DatabaseSeen> mList;

    private View layout_empty;

    /**
     * Needs no extras, which is why parseIntent is empty.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, LookedListNewActivity.class);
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
    }

    private Disposable disposable;

    @Override
    public void initView() {
        View back = findViewById(com.push.R.id.iv_back);
        layout_empty = findViewById(com.fenrora.quqianshou.R.id.layout_empty);
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(view -> onBackPressed());
        headerTitle.setText("谁看过我");

        final RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();

        adapter = new LookedListNewAdapter(this,mList,new OnItemClickHandler(){
            @Override
            public void onItemClick(int position) {
                // Guards against a tap arriving while the list is empty.
                if (mList != null && !mList.isEmpty()){
                    DatabaseSeen m = mList.get(position);
                    UserDetailPageActivity.startActivity(LookedListNewActivity.this, m.getUserId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Queries bubble rows for uid "10001" with the argument 1. Only the first returned row is
        // updated, and an empty result changes nothing.
        SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().bubbleDao().queryBubbleByUid("10001",1), new Function1<List<DatabaseBubble>, Unit>() {
            @Override
            public Unit invoke(List<DatabaseBubble> list) {
                if (!list.isEmpty()){
                    DatabaseBubble databaseBubble = list.get(0);
                    // The row is zeroed and given the current time before updateBubbleBean writes
                    // it back. That write is subscribed without callbacks.
                    databaseBubble.setBubbleNum(0L);
                    MessageDatabaseManager.INSTANCE.clearBubbleCount("10001");
                    databaseBubble.setLastBubbleTime(System.currentTimeMillis());
                    SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().bubbleDao().updateBubbleBean(databaseBubble));
                }
                // A Kotlin Function1 returning Unit is satisfied from Java by returning null.
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // Query errors are dropped, and nothing is shown to the user.
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the query, so the callback fills the list fresh instead of appending to
        // the previous visit's rows.
        mList.clear();
        SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().seenDao().queryAllSeenList(), new Function1<List<DatabaseSeen>, Unit>() {
            @Override
            public Unit invoke(List<DatabaseSeen> list) {
                mList.addAll(list);
                Iterator<DatabaseSeen> iterator = mList.iterator();
                // Rows are collected and removed after the loop, because removing inside it
                // without iterator.remove would throw ConcurrentModificationException.
                ArrayList<DatabaseSeen> deleteList = new ArrayList<>();
                while (iterator.hasNext()){
                    DatabaseSeen next = iterator.next();
                    if (next != null){
                        if (BlackListHelper.isHasBlackList(LookedListNewActivity.this, next.getUserId())) {
                            deleteList.add(next);
                        }
                    }
                }
                mList.removeAll(deleteList);
                // Shows the empty layout whenever nothing is left after filtering, including when
                // every entry was blacklisted.
                if (mList.isEmpty()){
                    layout_empty.setVisibility(View.VISIBLE);
                }else {
                    layout_empty.setVisibility(View.GONE);
                }
                adapter.setData(mList);
                // Records under key_look_time_ the time the list was last shown.
                Preference.saveLong(LookedListNewActivity.this,"key_look_time_",System.currentTimeMillis());
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // Query errors are dropped, which leaves the list cleared and the empty layout in
                // its previous state.
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posts the unread-state update with "-1" before teardown.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UPDATE_MESSAGE_NO_READ_STATE,"-1",""));
        super.onDestroy();
        if (disposable != null){
            disposable.dispose();
        }
    }
}
