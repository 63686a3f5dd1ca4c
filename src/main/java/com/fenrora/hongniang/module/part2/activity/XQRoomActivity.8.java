/*
 * Runs a live-room screen's seat panel: per-seat microphone mute, removing a speaker, and inviting
 * users onto a seat from one of four tabbed candidate lists. An invite button stores which seat
 * side is being filled in INVITEGENDER and clicks the first tab, whose handler restyles the tabs,
 * records the choice in TITLETAG and calls updateInviteData to fill the list. Each invite path
 * shown here first checks that seat INVITEGENDER + 1 in chatSpeakerList has no stream id, then
 * calls sendInvite or sendInviteFromOutSide. onResume and onStop keep the screen awake only while
 * visible and reschedule a delayed recommendation message from the last visible span; updateJoin
 * keeps the stored group id list in preferences.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.PomeloResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Serves both as the message code and as the upper bound in milliseconds for the delay posted
     * to recommendHandler in onResume.
     */
    private int CURRENT_TYPE;
    /**
     * Either 1 or 0, set by inviteClickEvent; 1 selects the female-named lists and seat 2 of
     * chatSpeakerList, 0 the male-named lists and seat 1.
     */
    private int INVITEGENDER;
    /**
     * Index 0 to 3 of the selected invite tab in titleList; starts at 0 and is changed only by the
     * tab click handler.
     */
    private int TITLETAG = 0;
    private boolean allSelected;
    private View backView;
    private ImageView btn_all_invite;
    /**
     * Seats by position: index 0 is muted locally through zegoLiveRoom, while indexes 1 and 2 are
     * the seats checked before inviting and muted through the server.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<NearBy.User> femaleUserList;
    private String gid;
    private boolean isOwner = false;
    private View layout_all_invite;
    private View layout_online;
    private ArrayList<Familiar.User> mailGroupUserList;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<NearBy.User> maleUserList;
    private RecyclerView online_recycler;
    private ChatInvitePart1NewAdapter part1Adapter;
    private RecommendHandler recommendHandler;
    /**
     * stayTime holds the length of the most recent visible span, measured in onStop from
     * resumeTime; it is overwritten each time, not summed.
     */
    private long stayTime, resumeTime;
    private String roomType;
    private ArrayList<TextView> titleList;
    private UserPresenter userPresenter;
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Static nested class holding only a weak reference, so a pending mute request does not keep a
     * finished activity in memory.
     */
    private static class MuteHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private MuteHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            XQRoomActivity activity = weakReference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
        }
    }

    /**
     * The click at position index targets seat index + 1, skipping seat 0; a seat with an empty
     * uid is ignored.
     */
    private void initSpeakerOffClickEvent(View view, int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(index + 1);
                if (!FormatUtil.isNotEmpty(chatSpeaker.getUid()))
                    return;
                speakerOff(index, chatSpeaker.getUid());
            }
        });
    }

    /**
     * Acts only on tabs 1 to 3; tab 0 has no case here because its list invites directly from item
     * clicks in updateInviteData.
     */
    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (TITLETAG) {
                    case 1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                            return;
                        }
                        inviteActive();
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                            return;
                        }
                        inviteFamiliar();
                        break;
                    case 3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                            return;
                        }
                        inviteGroup();
                        break;
                }
            }
        });
    }

    /**
     * Collects the uids of every checked entry in the list picked by INVITEGENDER and sends them
     * as one batch; with nothing checked no request goes out.
     */
    private void inviteActive() {
        ArrayList<String> users = new ArrayList<>();
        String uid = "";
        if (INVITEGENDER == 1) {
            for (NearBy.User toUic : femaleUserList) {
                if (toUic.isSelected()) {
                    uid = toUic.getUid();
                    users.add(uid);
                }
            }
        } else {
            for (NearBy.User toUic : maleUserList) {
                if (toUic.isSelected()) {
                    uid = toUic.getUid();
                    users.add(uid);
                }
            }
        }
        Log.d("XQRoomActivity===", "inviteActive: " + users.toString());
        if (users.size() > 0)
            sendInviteFromOutSide(users);
    }

    /**
     * Same gather-and-send pattern as inviteActive, applied to the group member lists.
     */
    private void inviteGroup() {
        ArrayList<String> users = new ArrayList<>();
        String uid = "";
        if (INVITEGENDER == 1) {
            for (Familiar.User toUic : femailGroupUserList) {
                if (toUic.isSelected()) {
                    uid = toUic.getUid();
                    users.add(uid);
                }
            }
        } else {
            for (Familiar.User toUic : mailGroupUserList) {
                if (toUic.isSelected()) {
                    uid = toUic.getUid();
                    users.add(uid);
                }
            }
        }
        if (users.size() > 0)
            sendInviteFromOutSide(users);
    }

    /**
     * Same gather-and-send pattern as inviteActive, applied to the familiar user lists.
     */
    private void inviteFamiliar() {
        ArrayList<String> users = new ArrayList<>();
        String uid = "";
        if (INVITEGENDER == 1) {
            for (Familiar.User toUic : familiarFemaleUserList) {
                if (toUic.isSelected()) {
                    uid = toUic.getUid();
                    users.add(uid);
                }
            }
        } else {
            for (Familiar.User toUic : familiarMaleUserList) {
                if (toUic.isSelected()) {
                    uid = toUic.getUid();
                    users.add(uid);
                }
            }
        }
        if (users.size() > 0)
            sendInviteFromOutSide(users);
    }

    private void initTitleClickEvent(TextView textView, final int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs clears the select-all state and hides the list until
                // updateInviteData shows new data.
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));

                }
                // Rounded corners follow the tab's place in the row: index 0 gets the left corner,
                // index 3 the right, and index 2 gets the right corner only when gid is empty,
                // otherwise the middle style.
                switch (index) {
                    case 0:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(gid)) {
                            titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        } else {
                            titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        }
                        break;
                    case 3:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                }
                titleList.get(index).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // TITLETAG still holds the previous tab here, so its background must be cleared
                // before it is overwritten below.
                if (TITLETAG != index) {
                    TextView tvLast = titleList.get(TITLETAG);
                    tvLast.setBackgroundColor(0);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    /**
     * Non-owners get no list at all; for tabs 1 to 3 loading is handed to getActiveNear,
     * getFamiliar and getGroupMember.
     */
    private void updateInviteData() {
        if (!isOwner) return;
        switch (TITLETAG) {
            case 0:
                if (INVITEGENDER == 1) {
                    // recent messages first, marked as new
                    ArrayList<ChatMessage> chatMessagesGood1 = new ArrayList<>();
                    ArrayList<ChatMessage> chatMessages1 = new ArrayList<>();
                    for (ChatMessage chatMessage : femaleList) {
                        // The preference gives the window in minutes; with key_new_time 10 the
                        // window is 600000 ms, so a message created 5 minutes ago is flagged and
                        // moved ahead, one created 15 minutes ago is not. Each group keeps its
                        // original order.
                        if (chatMessage.getCreateTime() + Preference.getInt(XQRoomActivity.this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                            chatMessage.setShowGood(true);
                            chatMessagesGood1.add(chatMessage);
                        } else {
                            chatMessages1.add(chatMessage);
                        }
                    }
                    // The list is refilled in place rather than replaced, so the adapter built
                    // next reads the reordered contents.
                    femaleList.clear();
                    femaleList.addAll(chatMessagesGood1);
                    femaleList.addAll(chatMessages1);
                    part1Adapter = new ChatInvitePart1NewAdapter(XQRoomActivity.this,
                            femaleList,
                            new OnItemClickHandler() {
                                @Override
                                public void onItemClick(int position) {
                                    if (INVITEGENDER == 1) {
                                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                                            return;
                                        }
                                        // Room type "2" sends a one-element batch through
                                        // sendInviteFromOutSide; any other type calls sendInvite
                                        // with the side, the row position and whether that user
                                        // applied to speak.
                                        if (position < femaleList.size()) {
                                            if ("2".equals(roomType)) {
                                                ArrayList<String> users = new ArrayList<>();
                                                users.add(femaleList.get(position).getUid());
                                                sendInviteFromOutSide(users);
                                            } else {
                                                sendInvite(1, position, femaleList.get(position).getUid(), femaleList.get(position).isSpeakerApply());
                                            }
                                        }
                                    } else {
                                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                                            return;
                                        }
                                        if (position < maleList.size()) {
                                            if ("2".equals(roomType)) {
                                                ArrayList<String> users = new ArrayList<>();
                                                users.add(maleList.get(position).getUid());
                                                sendInviteFromOutSide(users);
                                            } else {
                                                sendInvite(0, position, maleList.get(position).getUid(), maleList.get(position).isSpeakerApply());
                                            }
                                        }
                                    }
                                }
                            }
                    );
                } else {
                    ArrayList<ChatMessage> chatMessagesGood2 = new ArrayList<>();
                    ArrayList<ChatMessage> chatMessages2 = new ArrayList<>();
                    for (ChatMessage chatMessage : maleList) {
                        if (chatMessage.getCreateTime() + Preference.getInt(XQRoomActivity.this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                            chatMessage.setShowGood(true);
                            chatMessagesGood2.add(chatMessage);
                        } else {
                            chatMessages2.add(chatMessage);
                        }
                    }
                    // Same recency split as the branch above, applied to maleList when
                    // INVITEGENDER is 0.
                    maleList.clear();
                    maleList.addAll(chatMessagesGood2);
                    maleList.addAll(chatMessages2);
                    part1Adapter = new ChatInvitePart1NewAdapter(XQRoomActivity.this,
                            maleList,
                            new OnItemClickHandler() {
                                @Override
                                public void onItemClick(int position) {
                                    if (INVITEGENDER == 1) {
                                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                                            return;
                                        }
                                        if ("2".equals(roomType)) {
                                            ArrayList<String> users = new ArrayList<>();
                                            users.add(femaleList.get(position).getUid());
                                            sendInviteFromOutSide(users);
                                        } else {
                                            sendInvite(1, position, femaleList.get(position).getUid(), femaleList.get(position).isSpeakerApply());
                                        }
                                    } else {
                                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                                            return;
                                        }
                                        if ("2".equals(roomType)) {
                                            ArrayList<String> users = new ArrayList<>();
                                            users.add(maleList.get(position).getUid());
                                            sendInviteFromOutSide(users);
                                        } else {
                                            sendInvite(0, position, maleList.get(position).getUid(), maleList.get(position).isSpeakerApply());
                                        }
                                    }
                                }
                            }
                    );
                }
                // The adapter is rebuilt on every visit to tab 0, so the recency flags are
                // recomputed against the current time.
                online_recycler.setAdapter(part1Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 1:
                getActiveNear();
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    /**
     * INVITEGENDER is set before performClick, because the tab handler reads it through
     * updateInviteData to choose the list and the seat.
     */
    private void inviteClickEvent(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                INVITEGENDER = position;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(ImageView view, int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(view, index);
            }
        });
    }

    /**
     * Flips the stored mute flag of the seat first, then applies it: seat 0 locally, seats 1 and 2
     * by server request with index shifted down by one, so a tap on seat 2 sends index 1.
     */
    private void changeMicStatus(ImageView view, int index) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        boolean mute = !chatSpeaker.isSpeakerMute();
        chatSpeaker.setSpeakerMute(mute);
        chatSpeakerList.set(index, chatSpeaker);
        switch (index) {
            case 0:
                // The inverse of the toggled flag is passed to enableMic, and the icon shows
                // mic_off when that flag is true.
                zegoLiveRoom.enableMic(!mute);
                if (mute) {
                    view.setImageResource(R.drawable.ic_room_mic_off);
                } else {
                    view.setImageResource(R.drawable.ic_room_mic_on);
                }
                break;
            case 1:
                muteMic(0, mute);
                break;
            case 2:
                muteMic(1, mute);
                break;
        }
    }

    /**
     * Sends a body such as {"index":1,"mute":true} on route chat.chatHandler.speakerMute; a
     * failure while building or sending is only logged, and the seat's local flag stays toggled.
     */
    private void muteMic(int index, boolean mute) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", mute);
            XQApplication.getClient(XQRoomActivity.this).request("chat.chatHandler.speakerMute", jsonObject.toString(), new MuteHandler(XQRoomActivity.this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-load tracking is sent only once the presenter exists, tagged with the stored user
        // gender.
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015100000000",
                    "直播间页面", "页面加载", String.format("%s", Preference.getInt(this, "userGender")), null));
        }
        // Rescheduling happens only after a first onStop has measured a span. The delay is the
        // time left up to CURRENT_TYPE but never under 60000 ms: with CURRENT_TYPE 300000, a
        // 100000 ms span gives 200000, a 280000 ms span gives 60000, and a span of 300000 or more
        // also gives 60000.
        if (stayTime > 0) {
            if (stayTime < CURRENT_TYPE) {
                if (CURRENT_TYPE - stayTime < 60000) {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000);
                    }
                } else {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
                    }
                }
            } else {
                if (recommendHandler != null) {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000);
                }
            }
        }
        // Stamps the start of this visible span for onStop to measure.
        resumeTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending recommendation messages are all dropped so none fire while the screen is hidden;
        // onResume posts a new one.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps key_gids as a JSON array of group ids: joining appends gid as an integer if no entry
     * equals it, leaving removes every matching entry. With "[3,7]" and gid "7", leaving stores
     * "[3]"; joining with gid "9" stores "[3,7,9]".
     */
    private void updateJoin(boolean join) {
        try {
            String gids = Preference.getString(XQRoomActivity.this, "key_gids");
            JSONArray jsonArray = new JSONArray(gids);
            // Entries are compared to gid as strings, but gid is stored as a parsed integer, so a
            // non-numeric gid throws and nothing is saved.
            if (join) {
                int pos = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equals(gid)) {
                        pos = i;
                        break;
                    }
                }
                if (pos == -1) {
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("XQRoomActivity===", "updateJoin: " + jsonArray.toString());
                Preference.saveString(XQRoomActivity.this, "key_gids", jsonArray.toString());
            } else {
                // Leaving builds a fresh array instead of removing in place, which also drops
                // duplicate entries of the same gid.
                JSONArray newJson = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonString = jsonArray.getString(i);
                    if (!jsonString.equals(gid)) {
                        newJson.put(Integer.parseInt(jsonString));
                    }
                }
                Log.d("XQRoomActivity===", "updateJoin: " + newJson.toString());
                Preference.saveString(XQRoomActivity.this, "key_gids", newJson.toString());
            }
        } catch (Exception e) {

        }


    }

    /**
     * Delivered on the main thread by EventBus; a response of type 2 calls disconnect, other types
     * are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQRoomActivity===", "onEvent: " + response.getType());
        if (response.getType() == 2) {
            disconnect();
        }
    }
}
