/*
 * Shows chat messages in a RecyclerView and decides, for each message, whether its timestamp is
 * shown and which view holder draws it. Whole lists come in through setNewData or addData, and
 * single messages come in through appendData. Each path shows the time on a type-2 message only
 * when it is far enough from the last message that showed time, and that message is kept in
 * lastMsg across calls. The view type is each message's item type, and MsgViewHolderFactory builds
 * the matching holder, which receives the adapter's half, room type, owner and callback settings.
 * bindToRecyclerView must run before any holder is created, because it supplies the inflater.
 */
package com.fenrora.quqianshou.adapter.worldMsg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<ChatMessage, MsgBaseViewHolder> {

    /**
     * Largest gap between the getTime() values of two type-2 messages for the later one to share
     * the earlier one's timestamp; a bigger gap shows a new timestamp.
     */
    private static final long SUB_TIME = 180000;

    private OnMsgCallback callback;
    /**
     * The last type-2 message that showed its time. Gaps are measured from it, not from the
     * previous message, and it is never reset, so it carries across setNewData calls.
     */
    private ChatMessage lastMsg;
    /**
     * Owner, half and room type are copied into each holder only when it is created, so later
     * changes do not reach existing holders.
     */
    private boolean isOwner = false;
    private boolean isHalf = false;
    private String roomType;
    private LayoutInflater mLayoutInflater;

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setHalf(boolean half) {
        isHalf = half;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public MsgAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // The only source of the inflater used in onCreateDefViewHolder.
        mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    public boolean isLastMessageVisible() {
        if (getRecyclerView() == null) {
            return true;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        if (layoutManager == null) {
            return true;
        }
        // Counts as at the bottom when the last fully visible row is within the last five
        // positions. With 20 items, row 15 passes and row 14 does not. When no row is fully
        // visible the position is -1, which still passes when there are four items or fewer.
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        return !(lastVisibleItem < getBottomDataPosition());
    }

    /**
     * 通过判断消息中的uid来判断是否是自己的消息
     *
     * @param message 消息
     * @return 是否是自己的消息
     */
    public boolean isMyMsg(ChatMessage message) {
        return TextUtils.equals(message.getUid(), UserManager.getUid());
    }

    public int getBottomDataPosition() {
        return getItemCount() - 5;
    }

    public void scrollToBottom() {
        if (getRecyclerView() == null){
            return;
        }
        // Any exception while scrolling is logged and swallowed.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            if (layoutManager == null) {
                getRecyclerView().scrollToPosition(getItemCount() - 1);
            } else {
                layoutManager.scrollToPositionWithOffset(getItemCount() - 1, Integer.MIN_VALUE);
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * Unlike the bulk paths, this path only ever sets timeShow to true. A type-2 message within
     * SUB_TIME of lastMsg, and any message of another type, keeps whatever timeShow it already
     * carries, and the room-type check is not applied.
     */
    public void appendData(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getMessageType() == 2) {
            if (lastMsg == null || Math.abs(lastMsg.getTime() - msg.getTime()) > MsgAdapter.SUB_TIME) {
                msg.setTimeShow(true);
                lastMsg = msg;
            }
        }
        addData(msg);
    }

    @Override
    public void setNewData(List<ChatMessage> data) {
        // The flags are computed before the base adapter gets the data, so the first bind already
        // sees them.
        updateTimeShow(data);
        super.setNewData(data);
    }

    @Override
    public void addData(int position, Collection<? extends ChatMessage> newData) {
        updateTimeShow(newData);
        super.addData(position, newData);
    }

    /**
     * Example: with lastMsg at time 1000, a type-2 message at 100000 is 99000 apart and hides its
     * time. One at 200000 is 199000 apart, so it shows its time and becomes the new lastMsg.
     * Messages that are not type 2 always hide it.
     */
    private void updateTimeShow(Collection<? extends ChatMessage> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }

        // For room type "11" the bulk paths leave every timeShow flag as it came in. roomType must
        // be set before any data is added this way.
        if (roomType.equals("11")){
            return;
        }

        for (ChatMessage msg : newData) {
            if (msg.getMessageType() == 2) {
                if (lastMsg != null && Math.abs(lastMsg.getTime() - msg.getTime()) <= MsgAdapter.SUB_TIME) {
                    msg.setTimeShow(false);
                } else {
                    msg.setTimeShow(true);
                    lastMsg = msg;
                }
            } else {
                msg.setTimeShow(false);
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Positions past the data list, such as extra rows added by the base adapter, get -1, and
        // the factory has no holder for -1.
        if (position > getData().size() - 1) {
            return -1;
        }
        return getData().get(position).getItemType();
    }

    @Override
    protected MsgBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same base layout, and the holder chosen below fills it.
        // Tapping any row asks the callback to hide the keyboard.
        View itemView = mLayoutInflater.inflate(R.layout.list_item_msg_base_layout, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!=null){
                    callback.onHideKeyboard();
                }
            }
        });
        // The holder is null when the item type has no registered class or construction fails;
        // settings are applied only to a real holder.
        MsgBaseViewHolder viewHolder = MsgViewHolderFactory.getDefaultViewHolderByType(viewType, itemView, this);
        if (viewHolder != null) {
            viewHolder.setHalf(isHalf);
            viewHolder.setRoomType(roomType);
            viewHolder.setOwner(isOwner);
            viewHolder.setCallback(callback);
        }
        return viewHolder;
    }

    @Override
    protected void convert(MsgBaseViewHolder helper, ChatMessage item) {
        helper.setData(item);
    }

    public void onDestroy() {
        // Clears the backing list without notifying the RecyclerView and drops the callback, so
        // the row click listener then does nothing.
        mData.clear();
        callback = null;
    }

    /**
     * Only onHeadClick must be implemented; the other hooks do nothing by default.
     */
    public interface OnMsgCallback {

        void onHeadClick(ChatMessage item);

        default void share(Integer type,long roomId){}

        default void onHideKeyboard(){}

        default void showUserDialog(String uid){}
    }

    public void setCallback(OnMsgCallback callback) {
        this.callback = callback;
    }
}
