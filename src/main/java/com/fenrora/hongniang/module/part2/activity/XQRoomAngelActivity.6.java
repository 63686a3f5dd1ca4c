/*
 * Runs part of a voice chat room screen with numbered seats: it sends gifts, toggles microphones,
 * clears seats and invites users onto a free seat from one of four tabs. Each gift send checks the
 * locally cached diamond balance, sends a Pomelo request, then on success updates that cached
 * balance or the cached bag counts and posts a CustomEvent over EventBus. Seat state lives in
 * chatSpeakerList, where entry 0 is the local user and later entries are the seats. Tab handlers
 * set TITLETAG first, and the confirm button then reads it to decide which selected-user list to
 * invite from.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.PomeloResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView{

    private View backView;
    private boolean isOwner;
    private String gid;//群ID

    //邀请标签 0.在线 1.附近 2.密友 3.群成员
    private int TITLETAG = 0;
    /**
     * Tab TextViews indexed by tab position, so TITLETAG can be used directly as an index into
     * this list.
     */
    private ArrayList<TextView> titleList;
    /**
     * Both lists carry the selection flag the adapters render, and the success handler of sendGift
     * looks gifts up by id in them to find prices and bag entries.
     */
    private ArrayList<Gift> giftList,giftPackageList;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    /**
     * Entry 0 is the local user; entries 1 and up are the seats, which is why seat lookups and
     * hasPlacePosition start at 1.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    //私信邀请界面
    private ArrayList<ChatMessage> onlineList;
    /**
     * Invite panel shown together with backView when an empty seat is tapped.
     */
    private View layout_online;
    private View layout_all_invite;
    private RecyclerView online_recycler;
    private ChatInvitePart1Adapter part1Adapter;
    //邀请连麦弹窗
    private ImageView btn_all_invite;
    //位置
    private int invitedPos;
    //是否点击全选
    private boolean allSelected;
    /**
     * Marks when the screen became visible (used for stayTime) and keeps the display awake while
     * the room is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Time since the last resume, e.g. resumed at 1000 ms and stopped at 61000 ms gives 60000.
        stayTime = System.currentTimeMillis() - resumeTime;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //附近
    private ArrayList<NearBy.User> nearbyUserList;
    //密友
    private ArrayList<Familiar.User> familiarUserList;
    //群成员
    private ArrayList<Familiar.User> groupUserList;

    /**
     * Sends one unit of a gift to receiverId; isPackage picks between buying with diamonds and
     * spending an item from the bag. Local caches are only changed in the response handler after
     * the server answers with code 200.
     */
    private void sendGift(Gift gift, String receiverId, boolean isPackage) {
        if (!isPackage) {
            // Only purchases check the cached balance, and they compare against the full price,
            // not the discount price.
            int diamond = Preference.getInt(this, "diamond");
            if (diamond < gift.getDiamond()) {
                // 跳转到充值界面
                goToCharge();
                return;
            }
        }
        try {

            JSONObject obj = new JSONObject();
            if (isPackage) {
                // Marks the request as a bag item; purchases omit this key.
                obj.put("giftItem", 1);
            }
            obj.put("receiverId", receiverId);
            obj.put("giftId", gift.getId());
            obj.put("giftAmount", 1);
            obj.put("giftCurType", "diamond");
            Log.d("XQRoomAngelActivity==", "sendGift: " + obj.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendGift", obj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Only code 200 changes local state; any other code is turned into a readable
                    // message and posted as event 15002.
                    if (baseResponse.getCode() == 200) {
                        // Gift ids 100 and 99 always take exactly one diamond from the cached
                        // balance, whatever their listed price, and post no success event.
                        if (gift.getId() == 100 || gift.getId() == 99) {
                            int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - 1);
                        } else {
                            if (!isPackage) {
                                // The price is read from the matching giftList entry, not from the
                                // passed gift; if no id matches, the balance is left as it is but
                                // the 16004 event is still posted.
                                for (Gift g : giftList) {
                                    if (g.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                                        if (FormatUtil.isNotEmpty(g.getDiscountEnd()) && FormatUtil.isNotEmpty(g.getDiscountStart())) {
                                            long end = Long.parseLong(g.getDiscountEnd());
                                            long start = Long.parseLong(g.getDiscountStart());
                                            // The discount applies when now lies inside [start,
                                            // end], both ends inclusive, with both bounds parsed
                                            // as epoch milliseconds. Example: balance 50, price
                                            // 20, discount price 10, now inside the window gives
                                            // 40; outside it gives 30.
                                            if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                                Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - g.getDiscountDiamond());
                                            } else {
                                                Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - g.getDiamond());
                                            }
                                        } else {
                                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - g.getDiamond());
                                        }
                                        break;
                                    }
                                }
                                EventBus.getDefault().post(new CustomEvent(16004, message));
                            } else {
                                try {
                                    // key_bags holds a JSON object that maps a gift id (as a
                                    // string) to its remaining count.
                                    JSONObject giftSet = new JSONObject(Preference.getString(XQRoomAngelActivity.this, "key_bags"));
                                    for (Gift g : giftPackageList) {
                                        if (g.getId() == gift.getId()) {
                                            int sum = giftSet.optInt(String.format("%s", g.getId()));
                                            // A count above one is lowered by one and stored back
                                            // as a string, e.g. 3 becomes "2"; a count of exactly
                                            // one drops the key so the gift leaves the bag.
                                            if (sum != 1) {
                                                giftSet.put(String.format("%s", g.getId()), String.format("%s", sum - 1));
                                            } else {
                                                giftSet.remove(String.format("%s", g.getId()));
                                            }
                                            break;
                                        }
                                    }
                                    // Writes the bag back, whether or not a matching gift was
                                    // found.
                                    Preference.saveString(XQRoomAngelActivity.this, "key_bags", giftSet.toString());
                                } catch (Exception e) {
                                }

                                // Posted even when updating the bag threw, because that exception
                                // is swallowed above.
                                EventBus.getDefault().post(new CustomEvent(16022, message));
                            }
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        }catch (Exception e){
            // Errors while building or sending the request are only logged; no event is posted.
            Log.d("XQRoomAngelActivity==", "sendGift: " + e.getMessage()+e.getCause());
        }
    }

    /**
     * Single selection: only the entry at position is marked. A position outside the list leaves
     * every gift unselected. The whole list is then pushed back to the adapter.
     */
    private void onGiftChoose(int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    private void onGiftPackageChoose(int position) {
        for (int i = 0; i < giftPackageList.size(); i++) {
            if (i != position) {
                giftPackageList.get(i).setSelected(false);
            } else {
                giftPackageList.get(position).setSelected(true);
            }
        }
        giftPackageAdapter.setData(giftPackageList);
    }

    /**
     * The view id decides the seat, not the index argument. View N clears seat N-1 and passes the
     * uid of chatSpeakerList entry N, e.g. view3 calls speakerOff(2, uid of entry 3), so the list
     * needs at least seven entries for view6.
     */
    private void initSpeakerOffClickEvent(View viewFace, final int index) {
        viewFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                    case R.id.anchor_speaker_off_view5:
                        speakerOff(4, chatSpeakerList.get(5).getUid());
                        break;
                    case R.id.anchor_speaker_off_view6:
                        speakerOff(5, chatSpeakerList.get(6).getUid());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * True when any seat from index 1 upward has an empty streamId, i.e. a free seat. Entry 0 (the
     * local user) is never counted. A list of one entry or fewer gives false.
     */
    private boolean hasPlacePosition() {
        boolean flag = true;
        int pos = -1;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            if (FormatUtil.isEmpty(streamId)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    private void initConfirmClickEvent(View btn_confirm_invite) {
        btn_confirm_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 (online) has no case here, so confirming on that tab does nothing. The
                // other tabs invite only if a seat is free and otherwise show a toast.
                switch (TITLETAG) {
                    case 1:
                        if (hasPlacePosition())
                            inviteActive();
                        else
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        break;
                    case 2:
                        if (hasPlacePosition())
                            inviteFamiliar();
                        else
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        break;
                    case 3:
                        if (hasPlacePosition())
                            inviteGroupMember();
                        else
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 邀请附近
     */
    private void inviteActive() {
        // Collects the uids the user ticked on the nearby tab; nothing is sent when none are
        // selected.
        ArrayList<String> roleIdList = new ArrayList<>();
        for (NearBy.User u : nearbyUserList) {
            if (u.isSelected())
                roleIdList.add(u.getUid());
        }
        Log.d("XQRoomAngelActivity==", "inviteActive: " + roleIdList.toString());
        if (roleIdList.size() > 0) {
            sendInviteFromOutSide(roleIdList);
        }
    }

    /**
     * 邀请密友
     */
    private void inviteFamiliar() {
        // Same as inviteActive but over the familiar-user list.
        ArrayList<String> roleIdList = new ArrayList<>();
        for (Familiar.User u : familiarUserList) {
            if (u.isSelected())
                roleIdList.add(u.getUid());
        }
        if (roleIdList.size() > 0) {
            sendInviteFromOutSide(roleIdList);
        }
    }

    /**
     * 邀请群成员
     */
    private void inviteGroupMember() {
        // Same as inviteActive but over the group-member list.
        ArrayList<String> roleIdList = new ArrayList<>();
        for (Familiar.User u : groupUserList) {
            if (u.isSelected())
                roleIdList.add(u.getUid());
        }
        if (roleIdList.size() > 0) {
            sendInviteFromOutSide(roleIdList);
        }
    }

    /**
     * Switching tabs clears the select-all state and hides both lists first, so no content from
     * the old tab stays visible while the new data loads.
     */
    private void initTitleClickEvent(final TextView textView, final int pos) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                // 设置背景
                switch (pos) {
                    // Corner backgrounds follow the tab's place in the row: tab 0 is the left end,
                    // tab 1 the middle, and tab 3 the right end.
                    case 0:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    case 2:
                        // Tab 2 is the right end only when there is no group id; with a gid the
                        // group tab follows it, so it takes the middle shape.
                        if (FormatUtil.isNotEmpty(gid))
                            titleList.get(pos).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        else
                            titleList.get(pos).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                    case 3:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                    default:
                        break;
                }
                titleList.get(pos).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // Clears the old tab's background while TITLETAG still holds the old index, so
                // this must run before TITLETAG is reassigned.
                if (TITLETAG != pos)
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                TITLETAG = pos;
                updateInviteData();
            }
        });
    }

    private void updateInviteData() {
        // Non-owners get no invite data at all.
        if (!isOwner) return;
        switch (TITLETAG) {
            case 0:
                // The online tab uses the list already held in memory; the other tabs request
                // their data from the server.
                part1Adapter.setData(onlineList);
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
            default:
                break;
        }
    }

    private void getGroupMember() {
        //群成员
        userPresenter.getRoomGroupMember(0,10052);
    }

    private void inviteClickEvent(final View viewFace, final int pos) {
        viewFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which empty seat was tapped so a later invite can refer to it.
                invitedPos = pos;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // performClick runs the full tab handler, so each opening of the panel resets
                // selection and reloads the online list.
                titleList.get(0).performClick();//默认选中第一个标签
            }
        });
    }

    private void micClickEvent(final ImageView imageView, final int pos) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(imageView, pos);
            }
        });
    }

    /**
     * Engine handle used only to switch the local microphone on or off.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Flips the stored mute flag first, then acts on it. Position 0 is the local user and switches
     * the device mic and its icon. Any other position asks the server to mute seat position - 1,
     * e.g. position 3 sends index 2, and leaves the icon unchanged here.
     */
    private void changeMicStatus(ImageView imageView, final int position) {
        boolean isMute = !chatSpeakerList.get(position).isSpeakerMute();
        chatSpeakerList.get(position).setSpeakerMute(isMute);
        if (position != 0)
            muteMic(position - 1, isMute);
        else {
            zegoLiveRoom.enableMic(!isMute);
            //自己
            if (!isMute) {
                imageView.setImageResource(R.drawable.ic_room_mic_on);
            } else {
                imageView.setImageResource(R.drawable.ic_room_mic_off);
            }
        }
    }

    /**
     * Sends a zero-based seat index with the new mute state. The response is only logged, so the
     * flag already flipped in chatSpeakerList stays as set whatever the server answers.
     */
    private void muteMic(int pos, boolean isMute) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("index", pos);
            obj.put("mute", isMute);
            XQApplication.getClient(this).request("chat.chatHandler.speakerMute", obj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    /**
     * Delivered on the main thread; a response of type 2 makes the room disconnect, and other
     * types are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse pomeloResponse) {
        Log.d("XQRoomAngelActivity==", "onEvent: " + pomeloResponse.getType());
        if (pomeloResponse.getType() == 2) {
            disconnect();
        }
    }

    /**
     * Set in onResume and read in onStop to compute stayTime.
     */
    private long resumeTime;
    private long stayTime;
    /**
     * Presenter used for server lookups such as group members; results come back through the
     * UserView callbacks.
     */
    private UserPresenter userPresenter;

}
