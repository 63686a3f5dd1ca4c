package com.fenrora.quqianshou.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private View backView;
    private View layout_online;
    private View layout_fun2, btn_close;
    private View online_empty;
    private ChatInvitePart1NewAdapter part1Adapter;
    private RecommendHandler recommendHandler;
    private UserPresenter userPresenter;

    private boolean isOwner;
    private int INVITEGENDER;
    private long resumeTime, stayTime;

    private static class RecommendHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQArgoRoomActivity activity = reference.get();
            // Messages can still arrive after the activity is gone, so the weak reference and the
            // destroyed check keep changeType from touching a dead activity.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Each code moves on to the next one, and the last code repeats itself. The sequence
            // therefore advances twice and then stays on the final code until onStop clears the
            // queue.
            switch (msg.what) {
                case 0x0000EA60:
                    activity.changeType(0x000493E0);
                    break;
                case 0x000493E0:
                    activity.changeType(0x000927C0);
                    break;
                case 0x000927C0:
                    activity.changeType(0x000927C0);
                    break;
            }
        }
    }

    private String gid;

    private ArrayList<TextView> titleList;
    private int TITLETAG;

    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;
    private String roomType = "";
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private RecyclerView online_recycler;
    private GiftBoxLayout mGiftBoxLayout;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvGiftVoiceSwitch;

    private final LifecycleHandler mLifeHandler;

    private boolean mIsExitAutoClickApp = false;
    private int mClickSendCount = 0;
    private Map<String, Long> timeMap = new HashMap<>();
    private boolean mIsRefreshActive = false;

    /**
     * 检测作弊
     */
    private void checkClickEvent() {
        // The threshold is read on every round, so a new value takes effect at the next check.
        // onResume only starts the rounds when it is above zero.
        int clickCheat = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if (mClickSendCount >= clickCheat) {
            String isExit = mIsExitAutoClickApp ? "1" : "0";
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1033000000000",
                    "拉人作弊", null,
                    null, isExit,
                    String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("XQArgoRoomActivity", "存在作弊行为");
            }
        } else {
            Log.e("XQArgoRoomActivity", "不存在作弊行为");
        }
        // 重置数据
        mClickSendCount = 0;
        // 下一轮
        mLifeHandler.sendEmptyMessageDelayed(0x0000006F, 60 * 1000);
    }

    private void inviteClickEvent(View view, int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is stored as the side being invited: 1 is the female list and anything
                // else is the male list.
                INVITEGENDER = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Clearing this flag lets the first refresh of tab 1 after opening the panel go to
                // the server again.
                mIsRefreshActive = false;
                // Tapping the first title runs its click handler as if the user had chosen that
                // tab.
                titleList.get(0).performClick();
            }
        });
    }


    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMicStatus(imageView, index);
            }
        });
    }

    private void changeMicStatus(ImageView imageView, int index) {
        ChatSpeaker speaker = chatSpeakerList.get(index);
        boolean mute = !speaker.isSpeakerMute();
        speaker.setSpeakerMute(mute);
        LogUtils.log("XQArgoRoomActivity", "changeMicStatus---uid--->" + speaker.getUid() + "--index-->" + index);
        chatSpeakerList.set(index, speaker);
        switch (index) {
            // Seat 0 is this device, so it is muted directly in the engine and the icon is updated
            // here. Seats 1 and 2 are sent to the server as its seat indexes 0 and 1.
            case 0:
                rtcEngine().muteLocalAudioStream(mute);
                if (mute) {
                    imageView.setImageResource(R.mipmap.ic_room_mic_off);
                } else {
                    imageView.setImageResource(R.mipmap.ic_room_mic_on);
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
     * 禁言
     * {"index":0,"mute":true}
     */
    private void muteMic(int index, boolean mute) {
        // Rapid repeated taps are dropped before any request is sent.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("mute", mute);
            QQSApplication.getClient().request("chat.chatHandler.speakerMute", object.toString(), new MuteHandler(this));
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    /**
     * This holds the activity weakly so a pending server reply does not keep it alive. Apart from
     * the guard, the reply is ignored.
     */
    private static class MuteHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private MuteHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            XQArgoRoomActivity activity = weakReference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
        }
    }

    private void updateInviteData() {
        // Only the room owner can invite, so for everyone else the panel is never refreshed.
        if (!isOwner)
            return;
        // Tabs 1 to 3 load from the server and return. Only tab 0 falls through to rebuild the
        // list from the cached male and female lists.
        switch (TITLETAG) {
            case 0:
                break;
            case 1:
                if ("2".equals(roomType)) {
                    boolean isUpdate = false;
                    // This is an interval in seconds since the last recorded time for that side.
                    // For example, with an interval of 30 and a last time 45 s ago, 45 > 30 and
                    // the list is refreshed.
                    int time = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    if (INVITEGENDER == 1) {
                        long right = timeMap.get("right");
                        if ((System.currentTimeMillis() - right) / 1000L > time) {
                            isUpdate = true;
                        }
                    } else {
                        long rlet = timeMap.get("left");
                        if ((System.currentTimeMillis() - rlet) / 1000L > time) {
                            isUpdate = true;
                        }
                    }
                    // At most one server fetch happens per opening of the panel. Every other case
                    // reuses the cached data.
                    if (!mIsRefreshActive && isUpdate) {
                        mIsRefreshActive = true;
                        getActiveNear();
                    } else {
                        activeUserData();
                    }
                } else {
                    getActiveNear();
                }
                return;
            case 2:
                getFamiliar();
                return;
            case 3:
                getGroupMember();
                return;
            default:
                return;
        }
        // 找女时刷新女方列表，否则刷新男方列表
        if (INVITEGENDER == 1) {
            ArrayList<ChatMessage> lnewList = new ArrayList<>();
            ArrayList<ChatMessage> lRemarks = new ArrayList<>();
            for (ChatMessage chatMessage : femaleList) {
                // key_new_time is in minutes and is multiplied as an int, so it is exact only up
                // to 35791. For example, with 10, an entry created 5 minutes ago goes to the front
                // with the "good" mark.
                if (chatMessage.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    chatMessage.setShowGood(true);
                    lnewList.add(chatMessage);
                } else {
                    lRemarks.add(chatMessage);
                }
            }
            // New entries come first and older ones after, each group keeping its previous order.
            femaleList.clear();
            femaleList.addAll(lnewList);
            femaleList.addAll(lRemarks);
            // Users on the block list are removed from the shared list itself, not just from the
            // view. Null entries are kept.
            Iterator<ChatMessage> iterator = femaleList.iterator();
            while (iterator.hasNext()) {
                ChatMessage message = iterator.next();
                if (message == null) {
                    continue;
                }
                if (BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, message.getUid())) {
                    iterator.remove();
                }
            }
            part1Adapter = new ChatInvitePart1NewAdapter(this, femaleList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {//找女
                        // Seat INVITEGENDER + 1 is the seat being filled. A stream id there means
                        // it is occupied, so no invite is sent.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        // The list can change after the adapter was built, so the position is
                        // checked against the current size.
                        if (position < femaleList.size()) {
                            // Room type "2" invites through the outside path with a single-uid
                            // list. Other rooms use the seat invite, where 1 means female and 0
                            // means male.
                            if ("2".equals(roomType)) {
                                ArrayList<String> idList = new ArrayList<>();
                                idList.add(femaleList.get(position).getUid());
                                sendInviteFromOutSide(idList);
                            } else {
                                if (position < femaleList.size()) {
                                    sendInvite(1, position, femaleList.get(position).getUid(), femaleList.get(position).isSpeakerApply());
                                }
                            }
                        }
                    } else {//找男
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        if (position < maleList.size()) {
                            if ("2".equals(roomType)) {
                                ArrayList<String> idList = new ArrayList<>();
                                idList.add(maleList.get(position).getUid());
                                sendInviteFromOutSide(idList);
                            } else {
                                if (position < maleList.size()) {
                                    sendInvite(0, position, maleList.get(position).getUid(), maleList.get(position).isSpeakerApply());
                                }
                            }
                        }
                    }
                }

            });
        } else {
            ArrayList<ChatMessage> lnewList = new ArrayList<>();
            ArrayList<ChatMessage> lRemarks = new ArrayList<>();
            for (ChatMessage chatMessage : maleList) {
                if (chatMessage.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    chatMessage.setShowGood(true);
                    lnewList.add(chatMessage);
                } else {
                    lRemarks.add(chatMessage);
                }
            }
            maleList.clear();
            maleList.addAll(lnewList);
            maleList.addAll(lRemarks);
            Iterator<ChatMessage> iterator = maleList.iterator();
            while (iterator.hasNext()) {
                ChatMessage message = iterator.next();
                if (message == null) {
                    continue;
                }
                if (BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, message.getUid())) {
                    iterator.remove();
                }
            }
            // The click handler reads whichever list INVITEGENDER selects at tap time, not
            // necessarily the list this adapter shows.
            part1Adapter = new ChatInvitePart1NewAdapter(this, maleList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {//找女
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        if ("2".equals(roomType)) {
                            ArrayList<String> idList = new ArrayList<>();
                            if (position < femaleList.size()) {
                                idList.add(femaleList.get(position).getUid());
                            }
                            sendInviteFromOutSide(idList);
                        } else {
                            if (position < femaleList.size()) {
                                sendInvite(1, position, femaleList.get(position).getUid(), femaleList.get(position).isSpeakerApply());
                            }
                        }
                    } else {//找男
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        if ("2".equals(roomType)) {
                            ArrayList<String> idList = new ArrayList<>();
                            if (position < maleList.size()) {
                                idList.add(maleList.get(position).getUid());
                            }
                            sendInviteFromOutSide(idList);
                        } else {
                            if (position < maleList.size()) {
                                sendInvite(0, position, maleList.get(position).getUid(), maleList.get(position).isSpeakerApply());
                            }
                        }
                    }
                }

            });
        }

        online_recycler.setAdapter(part1Adapter);
        // The empty placeholder replaces the list when nothing is left after filtering.
        if (part1Adapter.getItemCount() > 0) {
            online_recycler.setVisibility(View.VISIBLE);
            online_empty.setVisibility(View.GONE);
        } else {
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.VISIBLE);
        }
        layout_fun2.setVisibility(View.GONE);
        btn_close.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("XQArgoRoomActivity", "onResume");
        mGiftBoxLayout.setScene(0);
        int clickCheat = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // The click check runs only for an owner of a type "2" room with a positive threshold. The
        // count restarts on each resume.
        if ("2".equals(roomType) && isOwner && clickCheat > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015100000000",
                    "直播间页面",
                    "页面加载",
                    String.format("%s", Preference.getInt(this, "userGender")), null));
        }

        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        mPreprocessor.setRenderEnable(true);
        // This is the start of the visible period that onStop measures.
        resumeTime = System.currentTimeMillis();
        // The screen stays on while the room is in the foreground. onStop clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("XQArgoRoomActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("XQArgoRoomActivity", "onStop");
        // stayTime covers only the latest resume-to-stop span, not the total time spent in the
        // room.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            // Pending recommend messages are dropped so the sequence does not run while the room
            // is hidden.
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * @param bool 使用标志，true:进入， false:退出
     */
    private void updateJoin(boolean bool) {
        try {
            // key_gids holds a JSON array of numeric room ids. If the stored value cannot be
            // parsed, the exception below leaves it unchanged.
            String key_gids = Preference.getString(XQArgoRoomActivity.this, "key_gids");
            JSONArray array = new JSONArray(key_gids);
            if (bool) {
                boolean hasGid = false;
                for (int i = 0; i < array.length(); i++) {
                    // getString returns a stored number in string form, so the match only works
                    // when gid is written exactly that way.
                    if (!array.getString(i).equals(gid)) {
                        continue;
                    }
                    hasGid = true;
                    break;
                }
                if (!hasGid) {
                    // gid is stored as a number. A non-numeric gid throws, and nothing is saved.
                    array.put(Integer.parseInt(gid));
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + array.toString());
                Preference.saveString(XQArgoRoomActivity.this, "key_gids", array.toString());
            } else {
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    String value = array.getString(i);
                    // Every matching entry is dropped. The others are rewritten as ints, so one
                    // non-integer entry aborts the whole update.
                    if (value.equals(gid)) {
                        continue;
                    }
                    newArray.put(Integer.parseInt(value));
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + newArray.toString());
                Preference.saveString(XQArgoRoomActivity.this, "key_gids", newArray.toString());
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQArgoRoomActivity", "onEvent: " + response.getType());
        switch (response.getType()) {
            case 2:
                disconnectRtc();
                break;
        }
    }


}
