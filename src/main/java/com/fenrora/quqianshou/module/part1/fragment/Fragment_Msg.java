/*
 * Builds the conversation list from the local SQLite message table through DBFlow, and refresh is
 * its single loading path. onResume, three events and deleteChat all call refresh. It queries on
 * ZYThreadPools, keeps the newest row for each other user, counts the messages newer than that
 * user's saved read time, and posts the rows and the total back to the main thread. openChat
 * writes that read time under "key_read_time_" plus otherId, which is how opening a chat clears
 * its unread count on the next refresh.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.MessageListAdapter;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab (older version): one row per private conversation kept on this phone, newest first, each with its
 * unread count. The total unread goes out as CustomEvent(CustomEvent.EVENT_UNREAD) for the tab's badge.
 */
public class Fragment_Msg extends Fragment {
    /**
     * Only rows of this message type are listed and counted; the same value is also given to the
     * adapter.
     */
    private static final int MSG_TYPE = 1002;
    /**
     * Rows whose otherId equals this value are left out of the list and so never add to the unread
     * total.
     */
    private static final String SYSTEM_ID = "10000";
    private Context activity;
    private final ArrayList<Message> mList = new ArrayList<>();
    private MessageListAdapter adapter;
    /**
     * Sits centered over the list; refresh shows it only when there are no conversations.
     */
    private ImageView emptyView;

    public static Fragment_Msg newInstance(Bundle bundle) {
        Fragment_Msg fragment = new Fragment_Msg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        FrameLayout root = new FrameLayout(activity);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // Each of the three callbacks receives a row position and checks it against mList before
        // using it, because the list can change under the adapter.
        adapter = new MessageListAdapter(activity, MSG_TYPE, mList, this::openChat,
                position -> {
                    if (position >= 0 && position < mList.size()) {
                        UserDetailPageActivity.startActivity(activity, mList.get(position).getOtherId());
                    }
                }, this::deleteChat);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new ImageView(activity);
        emptyView.setImageResource(R.mipmap.ic_empty_msg2);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back into view, so counts changed while it was hidden
        // show up.
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        // 11006: messages changed; 50020: a message arrived; 80001: a conversation was read.
        if (type == CustomEvent.EVENT_GET_MESSAGE || type == CustomEvent.EVENT_ROOM_CHAT_TAB0 || type == CustomEvent.EVENT_UPDATE_MESSAGE_NO_READ_STATE) {
            refresh();
        }
    }

    private void openChat(int position) {
        if (position < 0 || position >= mList.size()) return;
        Message message = mList.get(position);
        // A non-empty ext1 means the row had unread messages. Saving the current time marks
        // everything up to now as read, so the next refresh counts only later messages. Clearing
        // ext1 removes the badge at once.
        if (FormatUtil.isNotEmpty(message.getExt1())) {
            Preference.saveLong(activity, "key_read_time_" + message.getOtherId(), System.currentTimeMillis());
            message.setExt1("");
        }
        ChatRoomActivity.startActivity(activity, message.getOtherId(), message.getNickName(), message.getAvatar(), message.getGender(), message.getHeadType(), message.getVipType());
    }

    /**
     * Deletes every stored row between this user and the other user, of any message type, and then
     * reloads the list.
     */
    private void deleteChat(int position) {
        if (position < 0 || position >= mList.size()) return;
        Message bean = mList.get(position);
        // The user id is read on the calling thread, before the background task starts.
        String uid = Preference.getString(activity, "userId");
        ZYThreadPools.getInstance().execute(() -> {
            for (Message message : SQLite.select().from(Message.class).where(Message_Table.uid.eq(uid), Message_Table.otherId.eq(bean.getOtherId())).queryList()) {
                message.delete();
            }
            // The reload is started from the main thread after all the deletes have finished.
            MainThreadExecutor.post(this::refresh);
        });
    }

    /** Reads the conversations off the main thread, then shows them and posts the unread total. */
    private void refresh() {
        // Several refresh calls can overlap; each one posts its own result, and the last one
        // posted is what the page shows.
        String uid = Preference.getString(activity, "userId");
        ZYThreadPools.getInstance().execute(() -> {
            // Ordered by time, newest first, so the first row met for each other user is that
            // conversation's latest message.
            List<Message> all = SQLite.select().from(Message.class)
                    .where(Message_Table.msgType.eq(MSG_TYPE), Message_Table.otherId.notEq(SYSTEM_ID), Message_Table.uid.eq(uid))
                    .orderBy(NameAlias.of("time"), false).queryList();
            ArrayList<Message> latest = new ArrayList<>();
            ArrayList<String> seen = new ArrayList<>();
            long unread = 0;
            for (Message message : all) {
                String otherId = message.getOtherId();
                // Skips rows with no other user, rows whose other user is the current user, and
                // users already added, so each conversation appears once.
                if (otherId == null || otherId.equals(uid) || seen.contains(otherId)) continue;
                seen.add(otherId);
                // Messages with a time later than this saved value count as unread; openChat
                // writes it with System.currentTimeMillis.
                long readTime = Preference.getLong(activity, "key_read_time_" + otherId);
                // For example, if a user sent three messages after the saved read time, count is
                // 3, the row's ext1 becomes "3", and 3 is added to the total.
                long count = SQLite.selectCountOf().from(Message.class).where(Message_Table.msgType.eq(MSG_TYPE),
                        Message_Table.uid.eq(uid), Message_Table.otherId.eq(otherId), Message_Table.time.greaterThan(readTime)).count();
                // ext1 carries the unread count as text, and an empty string means none; openChat
                // checks this field.
                message.setExt1(count > 0 ? String.valueOf(count) : "");
                unread += count;
                latest.add(message);
            }
            // Copied into a final local so the main-thread lambda can use it.
            final long total = unread;
            MainThreadExecutor.post(() -> {
                // Returns early if no adapter has been built yet.
                if (adapter == null) return;
                mList.clear();
                mList.addAll(latest);
                adapter.setData(mList);
                emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                // Posted on every refresh, even when the total is 0, so the badge is also cleared.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UNREAD, total));
            });
        });
    }
}
