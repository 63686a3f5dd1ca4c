/*
 * Shows a 150 dp wide, full-height panel on the start edge that lists rooms and lets the user
 * switch to one through ChangeRoomClickListener. onViewCreated registers the fragment on the
 * default EventBus and requests up to 10 rooms from the hall.hallHandler.getRoomList route.
 * GetRoomListHandler receives the reply and reposts it as a CustomEvent. onEvent then parses it on
 * the main thread into xqRoomList and refreshes the adapter. The registration is undone in
 * onDestroy.
 */
package com.fenrora.quqianshou.module.part2.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.XQRoomListAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.CustomEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RecommendRoomDialogFragment extends DialogFragment {
    private final static String TAG = "RecommendRoomDialog";
    private ChangeRoomClickListener changeRoomClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_recommend_room, container);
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
            params.width = AutoSizeUtils.dp2px(getContext(), 150);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.START;
            window.setAttributes(params);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before getRoomList below, so the fragment is subscribed before the
        // reply event can be posted.
        EventBus.getDefault().register(this);
        xqRoomList = new ArrayList<>();
        if (getArguments() != null) {
            // rid identifies the current room and is compared with the rid of each tapped room.
            rid = getArguments().getString("rid");
        }
        RecyclerView otherRecyclerView = view.findViewById(R.id.otherRecyclerView);
        xqRoomListAdapter = new XQRoomListAdapter(getContext(), xqRoomList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (xqRoomList != null && position < xqRoomList.size()) {
                    XQList.RoomList chatRoom = xqRoomList.get(position);
                    // Tapping the room the user is already in only shows a toast, and any other
                    // room is passed to the listener. The panel is dismissed in every case,
                    // including for an out-of-range position.
                    if (rid.equals(chatRoom.getRid())) {
                        ToastUtil.show("您正在当前房间中");
                    } else {
                        if (changeRoomClickListener != null) {
                            changeRoomClickListener.changeRoomClick(chatRoom);
                        }
                    }
                }
                dismiss();
            }
        });
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        otherRecyclerView.setAdapter(xqRoomListAdapter);
        getRoomList();
    }

    /**
     * These fields are created in onViewCreated. After that, onEvent refills the list in place
     * rather than replacing it.
     */
    private String rid;
    private XQRoomListAdapter xqRoomListAdapter;
    private ArrayList<XQList.RoomList> xqRoomList;

    public void setChangeRoomClickListener(ChangeRoomClickListener changeRoomClickListener) {
        this.changeRoomClickListener = changeRoomClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onViewCreated. Without it, the global bus would
        // keep a reference to the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * The handler is static and holds only a weak reference, so a pending request does not keep
     * the fragment alive. It forwards the reply over EventBus instead of touching views here.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<RecommendRoomDialogFragment> weakReference;

        private GetRoomListHandler(RecommendRoomDialogFragment header) {
            weakReference = new WeakReference<>(header);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // The event is posted only while the fragment is still reachable and not detached;
            // otherwise the reply is dropped.
            if (weakReference.get() != null && !weakReference.get().isDetached()) {
                EventBus.getDefault()
                        .post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_XQ_LIST, message));
            }
        }
    }

    private void getRoomList() {
        try {
            // The request body has type room, limit as the string 10 and isCacheRid true, and is
            // sent to the client as a JSON string.
            JSONObject object = new JSONObject();
            object.put("type", "room");
            object.put("limit", "10");
            object.put("isCacheRid", true);
            QQSApplication.getClient()
                    .request("hall.hallHandler.getRoomList", object.toString(), new GetRoomListHandler(this));
        } catch (Exception e) {
            // Building the request and calling the client are wrapped together. A failure is only
            // logged, and the list stays empty.
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // The default bus delivers every CustomEvent here, so other event types are filtered out.
        // A list event posted by any sender refreshes this panel.
        if (event.getType() == CustomEvent.EVENT_CAHT_ROOM_XQ_LIST) {
            Gson gson = new Gson();
            XQList successData = gson
                    .fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
            // The list is cleared before the status check, so a reply with a non-zero code or
            // error empties the panel instead of keeping the earlier rooms.
            xqRoomList.clear();
            if (successData.getCode() == 0 && successData.getError() == 0) {
                Log.d(TAG, "onData: " + successData.getRoomList());
                for (XQList.RoomList room : successData.getRoomList()) {
                    xqRoomList.add(room);
                }
            }
            xqRoomListAdapter.setData(xqRoomList);
        }
    }

    public interface ChangeRoomClickListener {
        void changeRoomClick(XQList.RoomList room);
    }
}
