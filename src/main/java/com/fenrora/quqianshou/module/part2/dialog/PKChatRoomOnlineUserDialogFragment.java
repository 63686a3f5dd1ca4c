/*
 * Shows the room's online users as a list in a bottom sheet 600 dp tall, filled from the
 * serialized onlineList argument, with a header that shows the count. Tapping a user passes that
 * user's uid to the CallBack set through setCallBack and dismisses the sheet. setOnlineList can
 * replace the list while the sheet is open. The click handler reads the field at tap time, so
 * later taps map to the newest list.
 */
package com.fenrora.quqianshou.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.OnlineUserAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PKChatRoomOnlineUserDialogFragment extends DialogFragment {
    private final static String TAG = "RoomOnlineUserDialog";
    /**
     * The adapter and the click handler share this list, and setOnlineList replaces it as a whole
     * rather than changing its contents.
     */
    private ArrayList<ChatMessage> onlineList;
    private OnlineUserAdapter allAdapter;
    private String rid;
    private TextView item_tag1;
    private CallBack<String> callBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_room_online_user, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 600 dp is converted to pixels for the current screen density before it is used as
            // the window height.
            params.height = AutoSizeUtils.dp2px(getContext(), 600);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            // The cast is unchecked: whatever Serializable the caller stored under onlineList is
            // assumed to be an ArrayList of ChatMessage.
            onlineList = (ArrayList<ChatMessage>) getArguments().getSerializable("onlineList");
        }
        View item_close_online_all = view.findViewById(R.id.item_close_online_all);
        item_tag1 = view.findViewById(R.id.item_tag1);

        // A null list leaves the header at its layout text; with 12 users it reads 在线人数(12).
        if (onlineList != null) {
            item_tag1.setText("在线人数(" + onlineList.size() + ")");
        }
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        RecyclerView allRecyclerView = view.findViewById(R.id.allRecyclerView);
        allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        allAdapter = new OnlineUserAdapter(getContext(), onlineList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // A position at or past the current list size, which can occur after setOnlineList
                // swaps in a shorter list, is ignored and the sheet stays open.
                if (position < onlineList.size()) {
                    if (callBack != null) {
                        callBack.onCall(onlineList.get(position).getUid());
                    }
                    dismissAllowingStateLoss();
                }
            }
        });
        allRecyclerView.setAdapter(allAdapter);
    }

    public void setOnlineList(ArrayList<ChatMessage> onlineList) {
        this.onlineList = onlineList;
        // 更新显示
        if (allAdapter != null && isVisible()) {
            allAdapter.setData(onlineList);
        }
        // The header count updates whenever the view exists, even when the sheet is not visible.
        if (onlineList != null && item_tag1 != null) {
            item_tag1.setText("在线人数(" + onlineList.size() + ")");
        }
    }

    public void setCallBack(CallBack<String> callBack) {
        this.callBack = callBack;
    }

}
