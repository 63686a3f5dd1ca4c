/*
 * Routes event-bus events, delivered on the main thread, to the blind-date room screen by their
 * integer type code, so one switch updates the on-stage seats, the invite list, the group-join
 * button, the gift bag, egg-smashing results and the lucky draw. The events share state through
 * this class's fields: chatSpeakerList keeps one entry per seat, and the local rose balance is
 * stored in Preference under "diamond" and adjusted here as rewards and charges arrive. Some
 * events depend on earlier ones: 9997 shows a dialog that 20000 later dismisses before re-entering
 * the room, and 13000 does nothing unless the enterRoom field is already set. Several cases fall
 * through on purpose so that they also do the next case's work.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.XQRoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RewardDialog;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

// Event handling of the blind-date room screen. It reacts to socket and bus events by
// updating speakers, invites, gifts, eggs and the lucky draw. Members used here that are
// declared elsewhere in this class:
//   private void cj()
//   private void checkApplyTag(boolean z)
//   private void updateDiamond()
//   private void updateJoin(boolean z)
//   private void setImage(ImageView view, ImageView view1, String s, String s1, String s2)
//   private void setContent(TextView view, String s)
//   private void addUser(ChatMessage message)
//   private void enterRoom()
//   private void leaveRoom()
//   private void request3(boolean z)
//   private void parseSpeakerRank(int i, PomeloMessage.Message message)
//   private void showImg(ImageView view, String s)
//   private void initRankAvatar(int i, ArrayList<String> list)
//   private void getRoomList()
//   private void checkOnlineReward()
//   private void parseOnlineRewardCheck(OnlineInfoResponse response)
//   public void shareToMiniWX2()
//   private static class GiftHandler extends Handler
public class XQRoomActivity extends BaseActivity implements UserView {
    /**
     * Becomes true only when event 16001 confirms that the blind-date apply request went out; the
     * same event also relabels the apply button.
     */
    private boolean applyed;
    private View backView;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_group_join;
    private TextView btn_title4;
    /**
     * Draw-board slot for the latest lucky-draw result, from 0 to 7 as mapped in case 40036; it is
     * written there just before cj() is called.
     */
    private int curIndex;
    private View dialog_gift_back;
    private ImageView dialog_gift_iv;
    private ImageView dialog_gift_state;
    private TextView dialog_gift_title;
    private TextView dialog_gift_title_sub;
    private TextView dialog_heart;
    private EnterRoom enterRoom;
    /**
     * Owner's gid from the enter-room payload. It is compared with the local "userId" to hide the
     * join button, and it is looked up in the "key_gids" list to tell whether the group is already
     * joined.
     */
    private String gid;
    /**
     * Together with goodsPrice, taken from the Charge the user confirms in the low-hearts top-up
     * prompt of case 15002.
     */
    private int goodsCount;
    private String goodsPrice;
    /**
     * When non-empty, case 20004 asks the presenter for the payment result of this order.
     */
    private String orderId;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private TextView header_title;
    private EditText input_message;
    private View layout_gift;
    private View layout_group1;
    private View layout_group2;
    private View layout_online;
    private ImageView iv_cj5;
    /**
     * Last lucky-draw response parsed in case 40036; its reward id picks curIndex.
     */
    private CJResponse cjResponse;
    /**
     * Cleared to false when a rose top-up is started from the low-hearts prompt in case 15002.
     */
    private boolean fromBD;
    private View layout_finish;
    private TextView text_in_finish;
    private View layout_other_room_tip;
    private View layout_other_room;
    private XQRoomListAdapter xqRoomListAdapter;
    /**
     * Refilled on each 13002. It is cleared first, so a failed response leaves the other-room list
     * empty rather than stale.
     */
    private ArrayList<XQList.RoomList> xqRoomList;
    private View layout_all_invite;
    private RecyclerView online_recycler;
    private ChatInvitePart2Adapter part2Adapter;
    /**
     * Online users whose gender is anything other than 2. femaleUserList holds the gender-2 users,
     * and both lists are rebuilt from scratch on every 11002.
     */
    private ArrayList<NearBy.User> maleUserList;
    private ArrayList<NearBy.User> femaleUserList;
    private String roomName;
    private int groupType;//群类型 2已加入 3没加入
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private ZegoLiveRoom zegoLiveRoom;
    /**
     * Set to false by case 15005 and by the egg result in case 40003.
     */
    private boolean isActive;
    private boolean isOwner;
    /**
     * Chooses which list is offered for invites: 1 shows femaleUserList, and any other value shows
     * maleUserList.
     */
    private int INVITEGENDER;
    /**
     * Roses subtracted from the local balance when an egg result (40003) arrives, whether or not a
     * prize was won.
     */
    private int EggAmount;
    /**
     * Gift catalogue used to name and picture the gifts counted in the "key_bags" preference when
     * the bag is rebuilt.
     */
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftPackageList;
    private GiftPackageAdapter giftPackageAdapter;
    private ChatAllAdapter allAdapter;
    /**
     * Indexed by seat: 0 is the owner, 1 the first guest and 2 the second guest. Entries are
     * changed in place through get and set, so the list must already hold at least three entries
     * before events 13000 or 14000 arrive.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Online users searched by uid in case 20015 to flag the kicked user.
     */
    private ArrayList<ChatMessage> onlineList;
    private GiftHandler giftHandler;
    private AlertDialog jdDialog;
    private AlertDialog jdGiftDialog;
    private RedPacketView redPacketView;
    private RewardDialog rewardDialog;
    private TypeJBDialog typeJBDialog;
    /**
     * Room id passed to startPublishing when this user's seat goes live in case 14000.
     */
    private String rid;


    /**
     * Runs on the main thread for every CustomEvent and switches on its type code. Most cases read
     * either the raw Pomelo message body, parsed with Gson, or the plain content and time fields.
     * Unknown codes fall off the switch and do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        switch (event.getType()) {
            // Shows the shared alertDialog unless it is already up; case 20000 dismisses it before
            // calling enterRoom().
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 11002: {
                //在线人数
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                maleUserList.clear();
                femaleUserList.clear();
                if(nearBy!=null&&nearBy.getUserList()!=null){
                    for (NearBy.User user : nearBy.getUserList()) {
                        // Only gender 2 goes to the female list; every other value, including an
                        // unset one, counts as male.
                        if (user.getGender() != 2) {
                            maleUserList.add(user);
                        } else {
                            femaleUserList.add(user);
                        }
                    }
                }

                // The invite panel is shown only when the list that is about to be offered has at
                // least one user.
                if (INVITEGENDER == 1) {
                    //邀请女生
                    if (femaleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }

                    ArrayList<NearBy.User> newUserList = new ArrayList<>();
                    ArrayList<NearBy.User> oldUserList = new ArrayList<>();
                    for (NearBy.User user : femaleUserList) {
                        // A user counts as new when joined within "key_new_time" minutes. For
                        // example, with key_new_time = 30 the window is 30 * 60 * 1000 = 1,800,000
                        // ms, so someone created 10 minutes ago is new and gets the showGood flag,
                        // while someone created 40 minutes ago is not.
                        if (user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                            user.setShowGood(true);
                            newUserList.add(user);
                        } else {
                            oldUserList.add(user);
                        }
                    }
                    // Reorders the list in place: new users first, then the rest, each group
                    // keeping its original order from the payload.
                    femaleUserList.clear();
                    femaleUserList.addAll(newUserList);
                    femaleUserList.addAll(oldUserList);
                    // A new adapter is built on every snapshot. Its click handler checks
                    // INVITEGENDER at click time and toggles selection in that list, then pushes
                    // the whole list back to the adapter so the tick redraws.
                    part2Adapter = new ChatInvitePart2Adapter(XQRoomActivity.this, femaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            if (INVITEGENDER == 1) {
                                femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                                part2Adapter.setData(femaleUserList);
                            } else {
                                maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                                part2Adapter.setData(maleUserList);
                            }
                        }
                    });

                } else {
                    // Same as the female branch, applied to maleUserList: show the panel, move new
                    // users to the front, and build the adapter over the male list.
                    if (maleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }

                    ArrayList<NearBy.User> newUserList = new ArrayList<>();
                    ArrayList<NearBy.User> oldUserList = new ArrayList<>();
                    for (NearBy.User user : maleUserList) {
                        if (user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                            user.setShowGood(true);
                            newUserList.add(user);
                        } else {
                            oldUserList.add(user);
                        }
                    }
                    maleUserList.clear();
                    maleUserList.addAll(newUserList);
                    maleUserList.addAll(oldUserList);
                    part2Adapter = new ChatInvitePart2Adapter(XQRoomActivity.this, maleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            if (INVITEGENDER == 1) {
                                femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                                part2Adapter.setData(femaleUserList);
                            } else {
                                maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                                part2Adapter.setData(maleUserList);
                            }
                        }
                    });
                }
                // Swaps the freshly built adapter into the recycler, which drops any selection
                // made on the earlier snapshot.
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
            }
            break;
            case 13002:
                //拉取其他房间列表
                XQList xqList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                xqRoomList.clear();
                // Rooms are added only when both code and error are 0; otherwise the adapter is
                // still refreshed, but with the emptied list.
                if (xqList.getCode() == 0 && xqList.getError() == 0) {
                    Log.d("XQRoomActivity===", "onData: " + xqList.getRoomList());
                    xqRoomList.addAll(xqList.getRoomList());
                }
                xqRoomListAdapter.setData(xqRoomList);
                break;
            case 13000:
                // Fills the whole screen from the enterRoom snapshot: title, owner, group-join
                // state, the two guest seats and the ordinary users.
                if (enterRoom == null) break;
                header_title.setText(enterRoom.getName());
                roomName = enterRoom.getName();
                //房主
                if (enterRoom.getOwnerInfo() != null) {
                    EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                    // The group button depends on gid. With a gid, the owner sees btn_title4 and
                    // visitors get a join button. With an empty gid, btn_title4 is hidden for the
                    // owner.
                    gid = ownerInfo.getGid();
                    if (FormatUtil.isNotEmpty(gid)) {
                        if (isOwner) {
                            if (btn_title4 != null) {
                                btn_title4.setVisibility(View.VISIBLE);
                            }
                        }
                        // The local user's own group needs no join button.
                        if (gid.equals(Preference.getString(XQRoomActivity.this, "userId"))) {
                            btn_group_join.setVisibility(View.GONE);
                        } else {
                            btn_group_join.setVisibility(View.VISIBLE);
                            try {
                                // "key_gids" is read as a JSON array of gid strings and scanned in
                                // order for this room's gid. If parsing fails, the exception is
                                // swallowed, so the button stays visible with whatever text and
                                // groupType it had before.
                                String local = Preference.getString(this, "key_gids");
                                JSONArray jsonArray = new JSONArray(local);

                                boolean selected = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String selectGid = jsonArray.getString(i);
                                    if (selectGid.equals(gid)) {
                                        selected = true;
                                        break;
                                    }
                                }
                                // Uses the same button text and groupType values (2 joined, 3 not
                                // joined) as cases 20041 and 20043, so every path agrees.
                                if (selected) {
                                    btn_group_join.setEnabled(false);
                                    btn_group_join.setText("已入群");
                                    groupType = 2;
                                } else {
                                    btn_group_join.setEnabled(true);
                                    btn_group_join.setText("加群");
                                    groupType = 3;
                                }
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        if (isOwner) {
                            if (btn_title4 != null) {
                                btn_title4.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The owner's title prefix depends on gender: 2 gets "红娘", and anything else
                    // gets "月老".
                    if (ownerInfo.getGender() == 2) {
                        setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                    } else {
                        setContent(anchor_name, "月老" + ownerInfo.getNickName());
                    }

                    //房主勋章
                    initRankAvatar(0, ownerInfo.getRankAvatars());

                }

                // Seat 0 is always filled as muted. Its stream id is the uid plus "xq", so uid
                // "1001" gives "1001xq", the same rule case 14000 uses for the local user. The
                // anchor name is then set again from streamName, which holds the same prefixed
                // text.
                if (enterRoom.getOwnerInfo() != null) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                    chatSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                    chatSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                    chatSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                    chatSpeaker.setSpeakerMute(true);
                    chatSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                    chatSpeaker.setUid(enterRoom.getOwnerInfo().getUid());
                    chatSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "xq");
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        chatSpeaker.setStreamName(String.format("%s%s", "红娘", enterRoom.getOwnerInfo().getNickName()));
                    } else {
                        chatSpeaker.setStreamName(String.format("%s%s", "月老", enterRoom.getOwnerInfo().getNickName()));
                    }
                    chatSpeakerList.set(0, chatSpeaker);

                    setImage(anchor_avatar, null, chatSpeaker.getStreamAvatar(), "", "");
                    setContent(anchor_name, chatSpeaker.getStreamName());
                }


                //主播
                if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                    ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                    EnterRoom.Speaker anchorFirst = null;
                    EnterRoom.Speaker anchorSec = null;

                    // Only a list of one or two speakers fills seats. Any other size leaves both
                    // anchors null, and seats for missing guests keep whatever they held before.
                    if (speakerList.size() == 2) {
                        anchorFirst = speakerList.get(0);
                        anchorSec = speakerList.get(1);
                    } else if (speakerList.size() == 1) {
                        anchorFirst = speakerList.get(0);
                    }

                    if (anchorFirst != null) {
                        setImage(anchor_avatar_guest1, null, anchorFirst.getAvatar(), anchorFirst.getHeadType(), anchorFirst.getHeadId());
                        setContent(anchor_name_guest1, anchorFirst.getNickName());
                        // Builds the guest info line and skips empty parts. For example, height
                        // "170", age "25" and location "Shanghai" give "170cm 25岁 Shanghai", and
                        // with no height it is "25岁 Shanghai".
                        StringBuilder stringBuilder = new StringBuilder();
                        if (FormatUtil.isNotEmpty(anchorFirst.getHeight())) {
                            stringBuilder.append(anchorFirst.getHeight()).append("cm ");
                        }
                        if (FormatUtil.isNotEmpty(anchorFirst.getAge())) {
                            stringBuilder.append(anchorFirst.getAge()).append("岁 ");
                        }
                        if (FormatUtil.isNotEmpty(anchorFirst.getLocation())) {
                            stringBuilder.append(anchorFirst.getLocation());
                        }
                        setContent(anchor_name_guest11, stringBuilder.toString());

                        //正在聊天佩戴勋章展示
                        initRankAvatar(1, anchorFirst.getRankAvatars());


                        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                        chatSpeaker.setAge(anchorFirst.getAge());
                        chatSpeaker.setGender(anchorFirst.getGender());
                        chatSpeaker.setLocation(anchorFirst.getLocation());
                        // Unlike the owner seat, a guest's mute flag comes from the payload.
                        chatSpeaker.setSpeakerMute(anchorFirst.isMute());
                        chatSpeaker.setStreamAvatar(anchorFirst.getAvatar());
                        chatSpeaker.setUid(anchorFirst.getUid());
                        chatSpeaker.setStreamId(anchorFirst.getUid() + "xq");
                        chatSpeaker.setStreamName(anchorFirst.getNickName());

                        chatSpeakerList.set(1, chatSpeaker);
                    }

                    if (anchorSec != null) {
                        setImage(anchor_avatar_guest2, null, anchorSec.getAvatar(), anchorSec.getHeadType(), anchorSec.getHeadId());
                        setContent(anchor_name_guest2, anchorSec.getNickName());
                        StringBuilder stringBuilder = new StringBuilder();
                        if (FormatUtil.isNotEmpty(anchorSec.getHeight())) {
                            stringBuilder.append(anchorSec.getHeight()).append("cm ");
                        }
                        if (FormatUtil.isNotEmpty(anchorSec.getAge())) {
                            stringBuilder.append(anchorSec.getAge()).append("岁 ");
                        }
                        if (FormatUtil.isNotEmpty(anchorSec.getLocation())) {
                            stringBuilder.append(anchorSec.getLocation());
                        }
                        setContent(anchor_name_guest22, stringBuilder.toString());

                        //正在聊天佩戴勋章展示
                        initRankAvatar(2, anchorSec.getRankAvatars());

                        // Seat 2 mirrors seat 1 for the second speaker, including the uid plus
                        // "xq" stream id.
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                        chatSpeaker.setAge(anchorSec.getAge());
                        chatSpeaker.setGender(anchorSec.getGender());
                        chatSpeaker.setLocation(anchorSec.getLocation());
                        chatSpeaker.setSpeakerMute(anchorSec.isMute());
                        chatSpeaker.setStreamAvatar(anchorSec.getAvatar());
                        chatSpeaker.setUid(anchorSec.getUid());
                        chatSpeaker.setStreamId(anchorSec.getUid() + "xq");
                        chatSpeaker.setStreamName(anchorSec.getNickName());

                        chatSpeakerList.set(2, chatSpeaker);
                    }
                }

                //普通人
                if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                    for (ChatMessage chatMessage : enterRoom.getUsers()) {

                        // Users whose speakerHide is "2" are not added to the list; every other
                        // value, or an empty one, is added.
                        if (!FormatUtil.isEmpty(chatMessage.getSpeakerHide()) && "2".equals(chatMessage.getSpeakerHide()))
                            continue;
                        addUser(chatMessage);
                    }
                }
                break;

            // The leave call is wrapped so that a failure still reaches the finished-room display.
            // The case then falls through to 15003.
            case 15006:
                try {
                    leaveRoom();
                } catch (Exception e) {

                }
                // fall through: show the finished state
            case 15003:
                // Shows the finished overlay and asks for other rooms; the reply comes back as
                // event 13002 and fills the room list.
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("相亲结束");
                getRoomList();
                layout_other_room.setVisibility(View.VISIBLE);
                break;

            case 20032:
                //更新主播麦次
                checkApplyTag(false);

                if (Preference.getInt(XQRoomActivity.this, "userGender") == 1 && !isOwner) {
                    // 男性用户
                    int curNum = 3 - Preference.getInt(XQRoomActivity.this, "speakerFree");
                    boolean hasOnSeat = false;
                    // Starts at 1 so that the owner's seat is not counted as the user being on a
                    // seat.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                            if (chatSpeaker.getUid().equals(Preference.getString(XQRoomActivity.this, "userId"))) {
                                hasOnSeat = true;
                                break;
                            }
                        }
                    }
                    if (curNum > 0 && !hasOnSeat) {
                        request3(false);
                    }
                }
                break;
            case 50007:
                // Shows the red-packet reward and, when the handler exists, sends it message 0.
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case 15000:
                if (event.getMessage() != null) {
                    // Shows the server error text parsed from the message; a null message shows
                    // nothing.
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 15002:
                // The toast is shown only while the screen is visible, but the top-up prompt below
                // opens whenever the content is the low-hearts text.
                if (visiableToUser) {
                    ToastUtil.show(this, event.getContent());
                }
                if ("爱心不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object extra) {
                            if (extra instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + extra.toString());

                                Charge charge = (Charge) extra;
                                // Records the chosen package before creating the order, so the
                                // amount and price are still known when the payment result comes
                                // back.
                                fromBD = false;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                // Charge type 0 goes through createOrder and 1 through
                                // createAliOrder. Any other type creates no order, but the trace
                                // below is still sent.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }

                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
                break;
            case 20014:
                ToastUtil.show(this, "该用户已被禁言");
                break;
            case 20015:
                ToastUtil.show(this, "该用户已被踢出");
                // Only the first entry with the kicked uid is flagged. If nothing matches, the
                // list is unchanged, but the adapter is still refreshed.
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;
            case 14000:
                //接通
                if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1f);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    // Local preview starts on the seat's TextureView before the seat entry is
                    // filled from stored profile values.
                    zegoLiveRoom.startPreview();

                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(Preference.getString(XQRoomActivity.this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(XQRoomActivity.this, "userId") + "xq");
                    chatSpeaker.setStreamName(Preference.getString(XQRoomActivity.this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(XQRoomActivity.this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(XQRoomActivity.this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(XQRoomActivity.this, "userProvince"));

                    chatSpeakerList.set(2, chatSpeaker);
                    // Publishes under the user id plus "xq" in room rid, the same stream id form
                    // that remote seats get in case 13000.
                    zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);

                } else {
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1f);
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(XQRoomActivity.this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(XQRoomActivity.this, "userId") + "xq");
                    chatSpeaker.setStreamName(Preference.getString(XQRoomActivity.this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(XQRoomActivity.this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(XQRoomActivity.this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(XQRoomActivity.this, "userProvince"));

                    chatSpeakerList.set(1, chatSpeaker);
                    zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
                }
                break;
            case 13004:
                layout_finish.setVisibility(View.VISIBLE);

                // Seconds left until the kick ends, split into whole hours and minutes. For
                // example, 5,400 s gives hour = 1 and minute = (5400 - 3600) / 60 = 30, so it
                // reads "1小时30分". Any leftover seconds are dropped.
                long time = (event.getTime() - System.currentTimeMillis()) / 1000;
                long hour = time / 60 / 60;
                long minute = (time - hour * 60 * 60) / 60;

                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute));

                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;
            case 16001:
                // Marks the apply as sent so that the button shows it and the apply tag is hidden.
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            case 50003:
                ToastUtil.show(this, "绑定消息发送成功");
                break;
            case 15005:
                ToastUtil.show(this, event.getContent());
                // Shows the server text and marks the screen inactive.
                isActive = false;
                break;
            case 50004:
                ToastUtil.show(this, "情侣关系绑定成功");
                break;
            case 20004:
                // Payment check: only when an order id has been recorded does it ask the presenter
                // for the result.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 50008:
                shareToMiniWX2();
                break;
            case 31006:
                //限时红包活动
                if (rewardDialog == null) {
                    rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                }
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object extra) {
                        shareToMiniWX2();
                    }
                });
                break;
            case 31007:
                // Closes the reward dialog only when it exists and is showing.
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
                break;
            case 40045:
                if (userPresenter != null) {
                    // Asks for the draw records, passing the event's time value.
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            case 20007:
                ToastUtil.show(this, "您的玫瑰不足，已被移出房间");
                finish();
                break;
            case 20000:
                // Dismisses the dialog opened by 9997, if it is up, and enters the room again.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case 20003:
                // Closes the screen only when it is visible.
                if (visiableToUser) {
                    finish();
                }
                break;
            case 40036:
                // Pulses the draw button: it scales down, and when that animation ends it scales
                // back up.
                Animation animation_scale_small = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                animation_scale_small.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation btn_amin_scale = AnimationUtils.loadAnimation(XQRoomActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(btn_amin_scale);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_cj5.startAnimation(animation_scale_small);

                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // map the reward to its slot on the draw board
                switch (cjResponse.getRewardId()) {
                    case 1:
                        curIndex = 2;
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + cjResponse.getRewardAmount());
                        break;
                    case 2:
                        curIndex = 4;
                        break;
                    case 3:
                        curIndex = 5;
                        break;
                    case 4:
                        curIndex = 1;
                        break;
                    case 5:
                        curIndex = 7;
                        break;
                    case 6:
                        curIndex = 6;
                        break;
                    case 7:
                        curIndex = 3;
                        break;
                    case 8:
                        curIndex = 0;
                        break;
                }

                // Called after curIndex is set, so the draw uses this result's slot.
                cj();
                break;
            case 16002:
                // Clears the chat input.
                input_message.setText("");
                break;
            case 16003:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case 16004:
                updateDiamond();
                // Reloads the rose balance and closes the gift panel and its backdrop.
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;
            case 16022:
                // Closes the gift panel, then falls through to 16023 to rebuild the bag.
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                // fall through: refresh the gift bag as well
            case 16023:
                try {
                    // Rebuilds the bag from "key_bags", a JSON object keyed by gift id. For
                    // example, bags {"12":3} with catalogue gift id 12 gives one bag entry, named
                    // and pictured like gift 12, whose diamond field holds the count 3.
                    giftPackageList.clear();
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags")) && allGiftList != null && allGiftList.size() > 0) {
                        JSONObject bags = new JSONObject(Preference.getString(this, "key_bags"));
                        for (int i = 0; i < allGiftList.size(); i++) {
                            int amount = bags.optInt(String.format("%s", allGiftList.get(i).getId()));
                            // optInt returns 0 for a missing key, so gifts not in the bag are
                            // skipped.
                            if (amount != 0) {
                                Gift gift = new Gift();
                                gift.setId(allGiftList.get(i).getId());
                                gift.setDiamond(amount);
                                gift.setName(allGiftList.get(i).getName());
                                gift.setImg(allGiftList.get(i).getImg());
                                giftPackageList.add(gift);
                            }
                        }
                        // The adapter is refreshed only when both the bag preference and the
                        // catalogue are present. Otherwise the list is emptied but the adapter
                        // keeps its old data, and any JSON error is swallowed.
                        giftPackageAdapter.setData(giftPackageList);
                    }
                } catch (Exception e) {

                }
                break;
            case 16000:
                // Closes the online panel after an invite is sent.
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;
            case 16013:
                //检查奖励
                parseOnlineRewardCheck(new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class));
                break;
            case 16014:
                //在线奖励领取成功
                ToastUtil.show(XQRoomActivity.this, "时长奖励已被领取，请到限时领取钱包中查看");
                // Checks the reward status again after a claim, so the view shows what is left to
                // claim.
                checkOnlineReward();
                break;
            case 16030:
                //冻结奖励领取成功
                ToastUtil.show(XQRoomActivity.this, "冻结奖励领取成功");
                checkOnlineReward();
                break;
            case 16007:
                // The event code is passed along so that one parser can handle all six rank
                // events, 16007 through 16012.
                parseSpeakerRank(16007, event.getMessage());
                break;
            case 16008:
                parseSpeakerRank(16008, event.getMessage());
                break;
            case 16009:
                parseSpeakerRank(16009, event.getMessage());
                break;
            case 16010:
                parseSpeakerRank(16010, event.getMessage());
                break;
            case 16011:
                parseSpeakerRank(16011, event.getMessage());
                break;
            case 16012:
                parseSpeakerRank(16012, event.getMessage());
                break;
            case 20061:
                // Updates the picture on the dialog only when content is non-empty and the dialog
                // exists.
                String extra = event.getContent();
                if (FormatUtil.isNotEmpty(extra)) {
                    if (typeJBDialog != null) {
                        typeJBDialog.setPic(extra);
                    }
                }
                break;
            case 20054:
                // A gender-1 user is charged 10 roses locally for joining. Every joiner then falls
                // through to 20041 to mark the group joined.
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 10);
                }
                updateJoin(true);
                ToastUtil.show(this, "成功加入群组");
                // fall through: mark the group as joined
            case 20041:
                // Joined state: the button is disabled and groupType becomes 2.
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                break;
            case 20043:
                // Not-joined state: the button is enabled again and groupType becomes 3.
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                break;

            case 40003:
                // The egg cost is taken off the local balance before the result is parsed. For
                // example, a balance of 100 with EggAmount 20 shows 80, and any rose prize is
                // added afterwards.
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                this.isActive = false;
                jdDialog.dismiss();

                PomeloMessage.Message message1 = event.getMessage();
                Log.d("XQRoomActivity===", "onEvent: Egg==" + message1.getBodyJson());

                try {
                    // The sub-line and prize image are hidden first; only the result types below
                    // that need them make them visible again.
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);

                    JdGiftResponse jdGiftResponse = new Gson().fromJson(message1.getBodyJson().toString(), JdGiftResponse.class);
                    // A reward id of 0 means no prize and goes to the else branch; any other id
                    // picks the prize layout.
                    if (jdGiftResponse.getRewardId() != 0) {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        ImageUtil.showImg(this, R.drawable.bg_jd_gift_top, dialog_gift_state, false);

                        switch (jdGiftResponse.getRewardId()) {
                            case 1:
                                // Roses are credited to the local balance straight away, and the
                                // balance text is updated to match.
                                dialog_gift_title.setText(String.format("您获得%s玫瑰", jdGiftResponse.getRewardAmount()));
                                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + jdGiftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金", jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s", jdGiftResponse.getDesc(), jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            // Ids 4 through 14 share one layout: the description plus a claim
                            // note, and only these make the sub-line visible.
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                dialog_gift_title.setText(String.format("您获得%s", jdGiftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            // A card fragment shows the image for gift ids 1 to 6. Other ids make
                            // the image view visible without loading a new picture.
                            case 20:
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");
                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                switch (jdGiftResponse.getGiftId()) {
                                    case 1:
                                        ImageUtil.showImg(this, R.drawable.ic_year_h, dialog_gift_iv, false);
                                        break;
                                    case 2:
                                        ImageUtil.showImg(this, R.drawable.ic_year_n, dialog_gift_iv, false);
                                        break;
                                    case 3:
                                        ImageUtil.showImg(this, R.drawable.ic_year_s, dialog_gift_iv, false);
                                        break;
                                    case 4:
                                        ImageUtil.showImg(this, R.drawable.ic_year_p, dialog_gift_iv, false);
                                        break;
                                    case 5:
                                        ImageUtil.showImg(this, R.drawable.ic_year_x, dialog_gift_iv, false);
                                        break;
                                    case 6:
                                        ImageUtil.showImg(this, R.drawable.ic_year_q, dialog_gift_iv, false);
                                        break;
                                }
                                break;
                            default:
                                // Unlisted reward ids show blank titles on the prize background.
                                dialog_gift_title.setText("");
                                dialog_gift_title_sub.setText("");
                                break;

                        }

                    } else {
                        // No-prize layout with the luck message.
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        ImageUtil.showImg(this, R.drawable.bg_jd_gift_top_no, dialog_gift_state, false);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                    }

                    // The result dialog opens only if parsing succeeded. If an exception is
                    // swallowed, no dialog appears, but the cost already taken off the balance
                    // stays.
                    jdGiftDialog.show();
                } catch (Exception e) {

                }
                break;
        }
    }

}
