/*
 * Shows a bottom dialog for picking users to invite onto one speaker seat of a chat room, with
 * tabs for online, nearby, familiar and, optionally, group users. Arguments supply the room id,
 * the online users, the seat list, the target seat index and filters. A tab click sets TITLETAG
 * and calls updateInviteData, which either filters the local online list or requests data from
 * UserPresenter or the socket client. Presenter results arrive in success, while socket replies
 * are posted through EventBus and handled in onEvent on the main thread, which rebuilds the
 * adapter or dismisses the dialog. Tab 0 invites on a row tap; tabs 1–3 collect checked rows and
 * send them on confirm.
 */
package com.fenrora.quqianshou.module.part2.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView: success handles the familiar and group result types requested by
 * getFamiliar and getGroupMember, and failed shows the message as a toast.
 */
public class RoomInviteSpeakerDialogFragment extends DialogFragment implements UserView {
    private static final String TAG = "RoomOnlineUserDialog";

    /**
     * layout_fun2 and btn_close are toggled as a pair by every loader: a non-empty multi-select
     * list shows layout_fun2 and hides btn_close, and any other state does the reverse.
     */
    private View btn_close, layout_all_invite, layout_fun2;

    private View online_empty;
    private RecyclerView online_recycler;
    private UserPresenter userPresenter;
    private ArrayList<TextView> titleList;
    private TextView btn_title4;
    /**
     * Index of the active tab: 0 online, 1 nearby, 2 familiar, 3 group. It matches the position in
     * titleList and drives updateInviteData, the select-all click and the confirm click.
     */
    private int TITLETAG;

    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    /**
     * part3Adapter serves the familiar tab and part4Adapter the group tab; both use the same
     * adapter class and are rebuilt on every successful load.
     */
    private ChatInvitePart3Adapter part3Adapter, part4Adapter;

    /**
     * Seats of the room; a seat whose uid is non-empty is occupied. Used to drop users who already
     * have a seat and to check the target seat before inviting.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Online users from the arguments. Tab 0 filters and reorders this list in place, so later
     * visits to the tab start from the filtered result.
     */
    private ArrayList<ChatMessage> onlineUserList;
    /**
     * Lists for the nearby, familiar and group tabs. Each is cleared and refilled on load, and
     * each row carries a selected flag that the confirm button reads.
     */
    private ArrayList<NearBy.User> nearByUserList = new ArrayList<>();
    private ArrayList<Familiar.User> familiarUserList = new ArrayList<>();
    private ArrayList<Familiar.User> groupUserList = new ArrayList<>();
    /**
     * Gender from the arguments, -1 when absent. In three-person rooms it filters online and
     * nearby users and picks the request variants.
     */
    private int gender;
    private boolean isThreeRoom;
    private String roomType = "";
    private String rid;
    private boolean inviteHasGroup;
    /**
     * Index into chatSpeakerList of the seat being filled. The field default of -1 is replaced by
     * the argument, which itself defaults to 1.
     */
    private int speakerIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_room_speaker_invite, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog style before the dialog is created; onStart then resizes
        // the window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog or context the window can't be sized, so the default layout is kept.
        if (getDialog() == null || getContext() == null) {
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, a fixed 438 dp height and bottom gravity place the dialog as a sheet over
        // the room; AutoSizeUtils converts the dp value to pixels for this device.
        lp.height = AutoSizeUtils.dp2px(getContext(), 438);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registering here and unregistering in onDestroy keeps onEvent receiving invite results
        // and nearby data for the whole life of the dialog.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            onlineUserList  = (ArrayList<ChatMessage>) getArguments().getSerializable("onlineUserList");
            // The list read from the arguments is rebuilt from its JSON form through JsonUtil
            // before any filtering; the null checks below still cover a missing list.
            onlineUserList  = (ArrayList<ChatMessage>) JsonUtil.fromJson(JsonUtil.toJson(onlineUserList ), new TypeToken<List<ChatMessage>>(){}.getType());
            chatSpeakerList = (ArrayList<ChatSpeaker>) getArguments().getSerializable("chatSpeakerList");
            gender = getArguments().getInt("gender" ,-1);
            isThreeRoom = getArguments().getBoolean("isThreeRoom", false);
            // Falls back to 1 when the argument is missing, so chatSpeakerList.get(speakerIndex)
            // then reads the second seat.
            speakerIndex = getArguments().getInt("speaker_index", 1);
            roomType = getArguments().getString("roomType");
            inviteHasGroup = getArguments().getBoolean("inviteHasGroup", false);
        }
        // Missing arguments leave both lists null, so they are replaced with empty lists that the
        // later loops and size checks can read.
        if(onlineUserList == null){
            onlineUserList = new ArrayList<>();
        }
        if(chatSpeakerList == null){
            chatSpeakerList = new ArrayList<>();
        }
        online_recycler = view.findViewById(R.id.online_recycler);
        online_empty = view.findViewById(R.id.online_empty);
        layout_fun2 = view.findViewById(R.id.layout_fun2);
        btn_close = view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Confirm acts only on the multi-select tabs; see initConfirmClickEvent.
        initConfirmClickEvent(view.findViewById(R.id.btn_confirm));
        // 初始化标题
        TextView btn_title1_online = view.findViewById(R.id.btn_title1);
        TextView btn_title2_near = view.findViewById(R.id.btn_title2);
        TextView btn_title3_family = view.findViewById(R.id.btn_title3);
        btn_title4 = view.findViewById(R.id.btn_title4);

        // The group tab is hidden unless the caller enables it, but it still sits at index 3 of
        // titleList.
        if (inviteHasGroup) {
            btn_title4.setVisibility(View.VISIBLE);
        } else {
            btn_title4.setVisibility(View.GONE);
        }
        titleList = new ArrayList<>();
        titleList.add(btn_title1_online);
        titleList.add(btn_title2_near);
        titleList.add(btn_title3_family);
        titleList.add(btn_title4);
        // 默认
        titleList.get(0).setBackgroundColor(Color.parseColor("#FF545B"));

        titleList.get(0).setTextColor(getResources().getColor(R.color.color_new_main_white));
        TITLETAG = 0;
        updateInviteData();
        initTitleClickEvent(btn_title1_online, 0);
        initTitleClickEvent(btn_title2_near, 1);
        initTitleClickEvent(btn_title3_family, 2);
        initTitleClickEvent(btn_title4, 3);

        online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        layout_all_invite = view.findViewById(R.id.layout_all_invite);
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all flips one shared allSelected flag and applies it to at most the first
                // 10 rows of the current tab. For example, with 15 nearby users rows 0–9 change
                // and rows 10–14 keep their state. Tab 0 has no case, so the click does nothing
                // there.
                switch (TITLETAG) {
                    case 1:
                        allSelected = !allSelected;
                        int len1 = Math.min(nearByUserList.size(), 10);
                        for (int i = 0; i < len1; i++) {
                            nearByUserList.get(i).setSelected(allSelected);
                        }
                        if (part2Adapter != null) {
                            part2Adapter.setData(nearByUserList);
                        }
                        break;
                    case 2:
                        allSelected = !allSelected;
                        int len2 = Math.min(familiarUserList.size(), 10);
                        for (int i = 0; i < len2; i++) {
                            familiarUserList.get(i).setSelected(allSelected);
                        }
                        if (part3Adapter != null) {
                            part3Adapter.setData(familiarUserList);
                        }

                        break;
                    case 3:
                        allSelected = !allSelected;
                        int len3 = Math.min(groupUserList.size(), 10);
                        for (int i = 0; i < len3; i++) {
                            groupUserList.get(i).setSelected(allSelected);
                        }
                        if (part4Adapter != null) {
                            part4Adapter.setData(groupUserList);
                        }
                        break;

                }
            }
        });
    }

    /**
     * Only tabs 1–3 act on confirm; tab 0 invites directly from a row tap. Each case first checks
     * the target seat and shows a toast instead of inviting when the seat's uid is non-empty.
     */
    private void initConfirmClickEvent(View btn_confirm) {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (TITLETAG) {
                    case 1:
                        if(!FormatUtil.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())){
                            inviteActive();
                        }else{
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    case 2:
                        if(!FormatUtil.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())){
                            inviteFamiliar();
                        }else{
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    case 3:
                        if(!FormatUtil.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())){
                            inviteGroup();
                        }else{
                            ToastUtil.show("麦上有人");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Collects the uids of checked nearby rows; when nothing is checked the dialog simply closes.
     */
    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (NearBy.User user : nearByUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + inviteList.toString());

        if (inviteList.size() > 0) {
            // In roomType "2", invites are throttled by KEY_EXCLUSIVE_INVITE_INTERVAL, in seconds,
            // measured from inviteTime.
            if ("2".equals(roomType)) {
                int inivteStep = Preference.getInt(getContext(), "KEY_EXCLUSIVE_INVITE_INTERVAL");
                try{
                    // The elapsed time is cut to whole seconds by integer division. With an
                    // interval of 30 and the last send 12 500 ms ago, 12 > 30 is false, so no
                    // request goes out and the dialog closes with the success toast. inviteTime
                    // starts at 0, so the first send passes.
                    boolean b = (System.currentTimeMillis() - inviteTime) / 1000 > inivteStep;
                    if (b) {
                        inviteTime = System.currentTimeMillis();
                        sendInviteFromOutSide(inviteList);
                    } else {
                        dismissAllowingStateLoss();
                        ToastUtil.show("邀请已发送成功");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    sendInviteFromOutSide(inviteList);
                }
            } else {
                sendInviteFromOutSide(inviteList);
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Same flow as inviteActive for the familiar tab, but without the interval throttle.
     */
    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Group counterpart of inviteFamiliar: the checked uids go out in one request, and an empty
     * selection only closes the dialog.
     */
    private void inviteGroup() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);

        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Binds a tab title to index i. A click resets select all and hides the list, the empty view,
     * the function bar and the close button until the loader for the new tab shows the right ones.
     */
    private void initTitleClickEvent(TextView tv, int i) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);
                // Every title goes back to the unselected text color, then only the clicked one
                // gets the highlight. The old tab's background is cleared only when it differs, so
                // clicking the current tab reloads it and keeps its highlight.
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                titleList.get(i).setBackgroundColor(Color.parseColor("#FF545B"));
                titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_white));
                if (TITLETAG != i) {
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                }
                TITLETAG = i;
                updateInviteData();
            }
        });
    }

    /**
     * Time of the last sent invite in roomType "2"; read in inviteActive and in the nearby tab to
     * decide whether to refetch.
     */
    private long inviteTime;
    /**
     * Current select-all state, shared by tabs 1–3 and reset to false on every tab click.
     */
    private boolean allSelected;

    /**
     * Loads the tab named by TITLETAG. Tab 0 is built from the local list at once, tabs 2 and 3
     * ask UserPresenter and finish in success, and tab 1 either reuses nearByUserList or requests
     * fresh data that returns through onEvent.
     */
    public void updateInviteData() {
        switch (TITLETAG) {
            case 0:
                if (!onlineUserList.isEmpty()) {
                    ArrayList<ChatMessage> newUserList = new ArrayList<>();
                    ArrayList<ChatMessage> tempList = new ArrayList<>();
                    ArrayList<ChatMessage> genderList = new ArrayList<>();
                    // 三人房只保留同性别的用户
                    if (isThreeRoom) {
                        for (ChatMessage chatMessage : onlineUserList) {
                            if (chatMessage.getGender() == gender) {
                                genderList.add(chatMessage);
                            }
                        }
                        onlineUserList.clear();
                        onlineUserList.addAll(genderList);
                    }
                    // Drops blacklisted users and splits the rest. Users created within the last
                    // key_new_time minutes are flagged with setShowGood and put first: with
                    // key_new_time 5, a createTime 3 minutes ago gives createTime + 300000 > now
                    // and moves to the front, while one 10 minutes ago goes after.
                    for (ChatMessage chatMessage : onlineUserList) {
                        if (!BlackListHelper.isHasBlackList(getContext(), chatMessage.getUid())) {
                            if (chatMessage.getCreateTime() + Preference.getInt(getContext(), "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                                chatMessage.setShowGood(true);
                                newUserList.add(chatMessage);
                            } else {
                                tempList.add(chatMessage);
                            }
                        }
                    }
                    // Writing the two groups back keeps the original order within each group.
                    onlineUserList.clear();
                    onlineUserList.addAll(newUserList);
                    onlineUserList.addAll(tempList);
                    // 去掉已经在麦上的用户
                    ArrayList<ChatMessage> speakerUserList = new ArrayList<>();
                    for (ChatMessage chatMessage : onlineUserList) {
                        for (ChatSpeaker chatSpeaker : chatSpeakerList) {
                            if (!TextUtils.isEmpty(chatMessage.getUid()) && chatMessage.getUid().equals(chatSpeaker.getUid())) {
                                speakerUserList.add(chatMessage);
                            }
                        }
                    }
                    onlineUserList.removeAll(speakerUserList);
                }
                // A row tap invites that one user at once. roomType "2" goes through chooseInvite;
                // other rooms go through sendInvite to the target seat with the row's speakerApply
                // flag.
                part1Adapter = new ChatInvitePart1NewAdapter(getContext(), onlineUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        // The seat is checked again on every tap, and pos is checked against the
                        // list size before use.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())) {
                            ToastUtil.show("麦上有人");
                        } else if (pos < onlineUserList.size()) {
                            if ("2".equals(roomType)) {
                                ArrayList<String> inviteList = new ArrayList<>();
                                inviteList.add(onlineUserList.get(pos).getUid());
                                sendInviteFromOutSide(inviteList);
                            } else {
                                sendInvite(speakerIndex, pos, onlineUserList.get(pos).getUid(),
                                        onlineUserList.get(pos).isSpeakerApply());
                            }
                        }
                    }
                });
                online_recycler.setAdapter(part1Adapter);
                // Tab 0 never shows the function bar; the close button is always visible here.
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            case 1:
                // For roomType "2", nearby data is refetched only when the invite interval has
                // passed since inviteTime and no refresh has started; otherwise the cached
                // nearByUserList is shown again. mIsRefreshActive is set here and never cleared in
                // this class, so later visits after the first refetch reuse the cached list.
                if ("2".equals(roomType)) {
                    int inivteStep = Preference.getInt(getContext(), "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    boolean b = (System.currentTimeMillis() - inviteTime) / 1000 > inivteStep;
                    if (b && !mIsRefreshActive) {
                        mIsRefreshActive = true;
                        getActiveNear();
                    } else {
                        activeUserData();
                    }
                } else {
                    getActiveNear();
                }
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    private boolean mIsRefreshActive;

    /**
     * Puts recently created nearby users first (same key_new_time rule as tab 0), builds a new
     * adapter whose row taps toggle selection, and shows either the list with the function bar or
     * the empty view with the close button.
     */
    private void activeUserData() {
        ArrayList<NearBy.User> newUserList = new ArrayList<>();
        ArrayList<NearBy.User> tempList = new ArrayList<>();
        for (NearBy.User user : nearByUserList) {
            if (user.getCreateTime() + Preference.getInt(getContext(), "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                user.setShowGood(true);
                newUserList.add(user);
            } else {
                tempList.add(user);
            }
        }
        nearByUserList.clear();
        nearByUserList.addAll(newUserList);
        nearByUserList.addAll(tempList);
        part2Adapter = new ChatInvitePart2Adapter(getContext(), nearByUserList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Toggles the tapped row and hands the whole list back to the adapter.
                nearByUserList.get(pos).setSelected(!nearByUserList.get(pos).isSelected());
                part2Adapter.setData(nearByUserList);
            }
        });
        online_recycler.setAdapter(part2Adapter);
        if (part2Adapter.getItemCount() > 0) {
            online_recycler.setVisibility(View.VISIBLE);
            online_empty.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.GONE);
        } else {
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.GONE);
            btn_close.setVisibility(View.VISIBLE);
            //如果空=隐藏布局，展示close 发现空 为了展示文字
        }
    }

    /**
     * Sends a single-seat invite for tab 0. The fast-click guard and the check against every
     * seated uid both return early without a request. The request carries index - 1, so
     * speakerIndex 1 is sent as 0.
     */
    private void sendInvite(int index, int position, String id, boolean isApply) {
        if (isFastDoubleClick()) {
            return;
        }
        for (ChatSpeaker chatSpeaker : chatSpeakerList) {
            if (id.equals(chatSpeaker.getUid())) {
                ToastUtil.show("该用户已经在麦上");
                return;
            }
        }
        try {
            JSONObject params = new JSONObject();
            params.put("index", index - 1);
            params.put("speakerId", id);
            // The reply comes back through SendInviteHandler, which keeps the seat index, the row
            // position and the apply flag for parseSendInvite.
            QQSApplication.getClient().request("chat.chatHandler.speakerOne", params.toString(), new SendInviteHandler(this, index, position, isApply));

        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    @Override
    public void success(int type, Object data) {
        // Handles presenter results for the group and familiar tabs; any other type, or data that
        // isn't Familiar, is ignored. Each branch replaces its list, builds a new adapter and sets
        // the list, empty view, function bar and close button by item count.
        if (type == UserView.GET_GROUP_MEMBER_IN_CHATROOM || type == UserView.GET_GROUP_MEMBER_IN_CHATROOM_FEMAIL || type == UserView.GET_GROUP_MEMBER_IN_CHATROOM_MAIL) {
            if (data instanceof Familiar) {
                groupUserList.clear();
                Log.d(TAG, "success:group " + data.toString());

                Familiar familiar = (Familiar) data;
                if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                    groupUserList.addAll(familiar.getUserList());
                }
                // A row tap flips the selected flag on the stored user and hands the list back to
                // the adapter.
                part4Adapter = new ChatInvitePart3Adapter(getContext(), groupUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        Familiar.User user = groupUserList.get(pos);
                        user.setSelected(!groupUserList.get(pos).isSelected());
                        groupUserList.set(pos, user);
                        part4Adapter.setData(groupUserList);
                    }
                });
                online_recycler.setAdapter(part4Adapter);

                if (part4Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                    //如果空=隐藏布局，展示close 发现空 为了展示文字

                }
            }

        } else if (type == UserView.GET_FAMILIAR_MAIL || type == UserView.GET_FAMILIAR_FEMAIL || type == UserView.GET_FAMILIAR) {
            if (data instanceof Familiar) {
                familiarUserList.clear();
                Log.d(TAG, "success:familiar " + data.toString());

                Familiar familiar = (Familiar) data;
                if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                    familiarUserList.addAll(familiar.getUserList());
                }
                part3Adapter = new ChatInvitePart3Adapter(getContext(), familiarUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        // Returns without change when CommonHelper.isEmpty reports the list empty.
                        if (CommonHelper.isEmpty(familiarUserList)) return;
                        Familiar.User user = familiarUserList.get(pos);
                        user.setSelected(!familiarUserList.get(pos).isSelected());
                        familiarUserList.set(pos, user);
                        part3Adapter.setData(familiarUserList);
                    }
                });
                online_recycler.setAdapter(part3Adapter);

                if (part3Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                    //如果空=隐藏布局，展示close 发现空 为了展示文字

                }
            }

        }
    }

    @Override
    public void failed(String message) {
        // Presenter errors are only shown as a toast; the lists and views stay as they were.
        ToastUtil.show(message);
    }

    /**
     * Parses a seat-invite reply. Code 200 posts EVENT_INVITE_SEND_NO_TIP when the row had applied
     * for the seat and EVENT_INVITE_SEND otherwise, which onEvent turns into a dismiss with or
     * without the toast, and clears that row's speakerApply flag. Any other code posts
     * EVENT_ERROR_ON_SOCKET with the parsed error text.
     */
    private void parseSendInvite(PomeloMessage.Message message, int index, int position, boolean isApply) {
        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (isApply) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
            }
            onlineUserList.get(position).setSpeakerApply(false);
        } else {
            // When the parsed error equals the fixed text checked here, EVENT_ERROR_1016_ON_SOCKET
            // is posted as well, carrying 102; the chooseInvite path sends 402 in the same case.
            if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, Integer.valueOf(102)));
            }
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }

    /**
     * Picks the familiar request type. Three-person rooms use the _FEMAIL variant when gender is 2
     * and the _MAIL variant for any other value; other rooms use GET_FAMILIAR. success accepts all
     * three.
     */
    private void getFamiliar() {
        if (isThreeRoom) {
            if (gender == 2) {
                userPresenter.getFamiliar(UserView.GET_FAMILIAR_FEMAIL);
            } else {
                userPresenter.getFamiliar(UserView.GET_FAMILIAR_MAIL);
            }
        } else {
            userPresenter.getFamiliar(UserView.GET_FAMILIAR);
        }
    }

    /**
     * Same split for group members, passing 2, 1 or 0 to getRoomGroupMember together with the
     * matching type.
     */
    private void getGroupMember() {
        if(isThreeRoom) {
            if (gender == 2) {
                userPresenter.getRoomGroupMember(2, UserView.GET_GROUP_MEMBER_IN_CHATROOM_FEMAIL);
            } else {
                userPresenter.getRoomGroupMember(1, UserView.GET_GROUP_MEMBER_IN_CHATROOM_MAIL);
            }
        } else {
            userPresenter.getRoomGroupMember(0, UserView.GET_GROUP_MEMBER_IN_CHATROOM);
        }
    }

    /**
     * Requests nearby users for the room over the socket; GetActiveNearHandler forwards the reply
     * as an EventBus event that onEvent handles. Age and location come from the target seat's
     * occupant when that seat has a uid, and from the stored local preferences otherwise.
     */
    private void getActiveNear() {
        try {
            final JSONObject params = new JSONObject();
            params.put("rid", rid);

            ChatSpeaker chatSpeaker = chatSpeakerList.get(speakerIndex);
            if(FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                params.put("cdAge", chatSpeaker.getCdAge());
                params.put("age", chatSpeaker.getAge());
                params.put("location", chatSpeaker.getLocation());
            }else {
                params.put("cdAge", Preference.getString(getContext(), "cdAge"));
                params.put("age", Preference.getString(getContext(), "age"));
                params.put("location", Preference.getString(getContext(), "userProvince"));
            }

            // In three-person rooms a gender filter is added: 1 when gender is 2, and 2 for any
            // other value, including -1.
            if (isThreeRoom) {
                if (gender == 2) {
                    params.put("gender", 1);
                } else {
                    params.put("gender", 2);
                }
            }
            Log.d(TAG, "getActiveNear:request== " + params.toString());
            // limit is added after the log line, so the logged params don't show it.
            params.put("limit", 50);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", params.toString(),
                    new GetActiveNearHandler(this));
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Sends all the uids in one chooseInvite request together with the room type. A call within
     * 500 ms of the last accepted one is dropped by isFastDoubleClick. Every caller here passes at
     * least one uid.
     */
    private void sendInviteFromOutSide(ArrayList<String> list) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            final JSONObject params = new JSONObject();
            params.put("roomType", roomType);
            JSONArray inviteList = new JSONArray();
            for (String id : list) {
                inviteList.put(id);
            }
            params.put("invitedUids", inviteList);
            Log.d(TAG, "sendInvite: " + params.toString());

            QQSApplication.getClient().request("chat.chatHandler.chooseInvite",
                    params.toString(), new SendInviteFromOutSideHandler(this));
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Minimum gap in milliseconds between two accepted invite sends.
     */
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so the gap is measured across every instance of this dialog in the process, not per
     * dialog.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejects only gaps strictly between 0 and 500 ms, and the timestamp moves only on
        // accepted calls. For calls at 1000, 1300 and 1600 ms, 1300 is rejected (gap 300) and 1600
        // is accepted (gap 600 from 1000). A gap of 0 or a negative gap counts as accepted.
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so socket replies forwarded as events can touch views and lists
     * safely from here. Both invite success events close the dialog, and only EVENT_INVITE_SEND
     * shows the toast. EventBus delivers to every registered subscriber, so these events also
     * reach this dialog when they are posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_INVITE_SEND) {
            dismissAllowingStateLoss();
            ToastUtil.show("邀请已发送成功");
        } else if (event.getType() == CustomEvent.EVENT_INVITE_SEND_NO_TIP) {
            dismissAllowingStateLoss();
        } else if (event.getType() == CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM) {
            // Rebuilds nearByUserList from the reply. Blacklisted users are dropped, three-person
            // rooms keep only users whose gender equals the gender argument, and users already on
            // a seat are removed. A null body or user list leaves the list empty, and
            // activeUserData then shows the empty view.
            NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
            nearByUserList.clear();
            if (nearBy != null && nearBy.getUserList() != null) {
                if (isThreeRoom) {
                    for (NearBy.User user : nearBy.getUserList()) {
                        if (user.getGender() == gender && !BlackListHelper.isHasBlackList(getContext(), user.getUid())) {
                            nearByUserList.add(user);
                        }
                    }
                } else {
                    for (NearBy.User user : nearBy.getUserList()) {
                        if (!BlackListHelper.isHasBlackList(getContext(), user.getUid())) {
                            nearByUserList.add(user);
                        }
                    }
                }

                ArrayList<NearBy.User> tempList = new ArrayList<>();
                for (NearBy.User user : nearByUserList) {
                    for (ChatSpeaker chatMessage : chatSpeakerList) {
                        if (!TextUtils.isEmpty(user.getUid()) && user.getUid().equals(chatMessage.getUid())) {
                            tempList.add(user);
                        }
                    }
                }
                nearByUserList.removeAll(tempList);
            }
            activeUserData();
        }
    }

    /**
     * Holds the fragment weakly so a pending socket reply doesn't keep a closed dialog in memory;
     * replies that arrive after it is collected or detached are dropped.
     */
    private static class SendInviteHandler implements OnDataHandler {
        private WeakReference<RoomInviteSpeakerDialogFragment> weakReference;
        private int index;
        private int position;
        private boolean isApply;

        private SendInviteHandler(RoomInviteSpeakerDialogFragment dialog, int index, int position, boolean isApply) {
            weakReference = new WeakReference<>(dialog);
            this.index = index;
            this.position = position;
            this.isApply = isApply;

        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (null == weakReference.get() || weakReference.get().isDetached()) {
                return;
            }
            weakReference.get().parseSendInvite(message, index, position, isApply);
        }
    }

    /**
     * Forwards the nearby reply as EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM instead of parsing it here, so
     * the list and view updates happen in onEvent on the main thread.
     */
    private static class GetActiveNearHandler implements OnDataHandler {
        private WeakReference<RoomInviteSpeakerDialogFragment> weakReference;

        private GetActiveNearHandler(RoomInviteSpeakerDialogFragment dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (null == weakReference.get() || weakReference.get().isDetached()) {
                return;
            }
            Log.d(TAG, "onNear: " + message.getBodyJson());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, message));
        }
    }

    /**
     * Handles chooseInvite replies for every multi-select send and for roomType "2" row taps.
     * Success posts EVENT_INVITE_SEND so onEvent closes the dialog with the toast; failures post
     * the same error events as parseSendInvite, but with 402 in place of 102.
     */
    private static class SendInviteFromOutSideHandler implements OnDataHandler {
        private WeakReference<RoomInviteSpeakerDialogFragment> weakReference;
        private SendInviteFromOutSideHandler(RoomInviteSpeakerDialogFragment dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (null == weakReference.get() || weakReference.get().isDetached()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(),
                    BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, Integer.valueOf(402)));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,
                        ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }
}
