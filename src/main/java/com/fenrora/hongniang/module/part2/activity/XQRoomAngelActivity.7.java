/*
 * Dispatches the room screen's event-bus messages. A single main-thread subscriber switches on a
 * numeric event type and updates this activity's views, seat and heart lists, gift lists and
 * values stored through Preference. Event 13000 builds the room from the enterRoom field and ends
 * by calling initRoom. The gift and lottery events adjust the stored "diamond" balance before
 * showing their result dialogs. Two branches deliberately fall through: 15006 continues into
 * 15003, and 16022 continues into 16023.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AngelRankAdapter;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RewardDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Keeps the room state in fields that onEvent reads and rewrites; because onEvent runs on the main
 * thread, its view and list updates need no extra thread hand-off.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView{

    /**
     * Set to false by events 15005 and 40003.
     */
    private boolean isActive;
    /**
     * Set to true once event 16001 confirms that a seat application was sent.
     */
    private boolean applyed;
    /**
     * Set to true in event 13000 when either the room's forbid time or the stored
     * "key_forbid_time" lies in the future; that branch also disables input_message.
     */
    private boolean isForbidSpeak;

    private UserPresenter userPresenter;
    private RewardDialog rewardDialog;
    private AlertDialog jdDialog;

    /**
     * Holds the most recent lottery result and is replaced on every 40036 event before cj() runs.
     */
    private CJResponse cjResponse;

    //房间
    private boolean isOwner;
    /**
     * Reset to false when the user confirms a charge package from the recharge dialog.
     */
    private boolean fromBD;
    /**
     * Source for event 13000; when it is null, the room data steps are skipped, but the forbid
     * check and initRoom still run.
     */
    private EnterRoom enterRoom;

    private View backView;
    private ChatInvitePart1Adapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;

    private ImageView iv_cj5;
    /**
     * Seat list; the loops here start at index 1 and map indexes 1 to 6 onto the six guest heart
     * labels, so index 0 is never matched to a heart label.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EditText input_message;
    private UserPreferDialog userPreferDialog;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View layout_gift;

    //人员
    private TextView anchor_name;
    /**
     * Each label shows the totalAmount of the heartList entry whose uid equals the uid in the
     * matching seat (guest1 is seat 1, and so on up to guest6).
     */
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6_heart;

    //聊天
    private ArrayList<ChatMessage> onlineList;
    /**
     * Cleared and refilled on each 11002 event, then handed to part2Adapter.
     */
    private ArrayList<NearBy.User> nearbyUserList;
    private RecyclerView online_recycler;
    private ChatAllAdapter allAdapter;
    private View layout_online;

    private View layout_all_invite;

    private View layout_finish;
    private TextView text_in_finish;

    //礼物
    private ArrayList<Gift> allGiftList;
    /**
     * Rebuilt from the "key_bags" preference on events 16022 and 16023, using names and images
     * from allGiftList.
     */
    private ArrayList<Gift> giftPackageList;
    private GiftPackageAdapter giftPackageAdapter;
    private RedPacketView redPacketView;

    /**
     * Taken from the owner info on event 13000; a non-empty value makes btn_title4 visible for the
     * owner, and an empty one hides it.
     */
    private String gid;
    /**
     * Replaced with enterRoom's angel send list when that list is present; an empty list clears
     * it.
     */
    private ArrayList<AngelRankResponse> rankList;
    /**
     * One entry per uid key read from enterRoom's angel info; an existing entry for the same uid
     * is removed before the new one is added.
     */
    private ArrayList<SpeakerHeartResponse> heartList;
    private ImageView dialog_gift_state;
    private ImageView dialog_gift_iv;
    private TextView dialog_heart;
    private TextView dialog_gift_title;
    private View dialog_gift_back;
    private TextView dialog_gift_title_sub;
    private AlertDialog jdGiftDialog;

    /**
     * Checked on event 20004; the pay result is queried only when this is non-empty.
     */
    private String orderId;
    private View btn_angel_set;
    private TextView btn_title4;
    /**
     * Turntable slot chosen from the lottery reward id on event 40036; the mapped values run from
     * 0 to 7.
     */
    private int curIndex;

    private GiftHandler giftHandler;
    /**
     * Price of the charge package last confirmed in the recharge dialog.
     */
    private  String goodsPrice;
    /**
     * Diamond count of the charge package last confirmed in the recharge dialog.
     */
    private int goodsCount;

    /**
     * Subtracted from the stored "diamond" balance when the egg result (40003) arrives, before any
     * reward is added back.
     */
    private int EggAmount;

    private AngelRankAdapter angelRankAdapter;

    /**
     * Subscribed with ThreadMode.MAIN, so every branch may touch views directly; the event type
     * selects the branch, and unlisted types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 9997:
                // Shows alertDialog only if it is not already showing, so repeated 9997 events
                // don't call show again.
                if(!alertDialog.isShowing()){
                    alertDialog.show();
                }
                break;
            case 11002://附近用户列表
                // Parses the message body with Gson; a null result or an empty user list leaves
                // nearbyUserList empty, which hides the invite-all layout.
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                if(nearbyUserList.size() > 0){
                    layout_all_invite.setVisibility(View.VISIBLE);
                }else{
                    layout_all_invite.setVisibility(View.GONE);
                }
                // Swaps the shared online_recycler over to part2Adapter, while events 16000 and
                // 16003 update onlineList through part1Adapter.
                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 13000://根据进房数据初始化房间
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        // gid decides whether the owner sees btn_title4; non-owners and a null
                        // btn_title4 are left untouched in both branches.
                        gid = ownerInfo.getGid();
                        if(FormatUtil.isNotEmpty(gid)){
                            if(isOwner && btn_title4 != null){
                                btn_title4.setVisibility(View.VISIBLE);
                            }

                        }else{
                            if(isOwner && btn_title4 != null){
                                btn_title4.setVisibility(View.GONE);
                            }

                        }
                        // Gender 2 prefixes the nickname with "红娘"; every other value, including
                        // 0, uses "月老".
                        if (ownerInfo.getGender() == 2) {
                            setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "月老" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        // Rank avatar index 0 belongs to the owner; speakers use indexes 1 to 6.
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                        if (speakerList != null && speakerList.size() > 0) {
                            // Handles at most six speakers, and any further entries are ignored.
                            // setChatSpeaker gets the list position (0 to 5) while initRankAvatar
                            // gets that position plus one; for example, the speaker at position 2
                            // goes to setChatSpeaker(2, ...) and initRankAvatar(3, ...). A null
                            // entry skips only its own slot.
                            if (speakerList.size() > 0 && speakerList.get(0) != null) {
                                setChatSpeaker(0, speakerList.get(0));
                                setAvatarRank(speakerList.get(0).getUid(), speakerList.get(0).getRankAvatars());
                                initRankAvatar(1, speakerList.get(0).getRankAvatars());
                            }
                            if (1 < speakerList.size() && speakerList.get(1) != null) {
                                setChatSpeaker(1, speakerList.get(1));
                                setAvatarRank(speakerList.get(1).getUid(), speakerList.get(1).getRankAvatars());
                                initRankAvatar(2, speakerList.get(1).getRankAvatars());
                            }
                            if (2 < speakerList.size() && speakerList.get(2) != null) {
                                setChatSpeaker(2, speakerList.get(2));
                                setAvatarRank(speakerList.get(2).getUid(), speakerList.get(2).getRankAvatars());
                                initRankAvatar(3, speakerList.get(2).getRankAvatars());
                            }
                            if (3 < speakerList.size() && speakerList.get(3) != null) {
                                setChatSpeaker(3, speakerList.get(3));
                                setAvatarRank(speakerList.get(3).getUid(), speakerList.get(3).getRankAvatars());
                                initRankAvatar(4, speakerList.get(3).getRankAvatars());
                            }
                            if (4 < speakerList.size() && speakerList.get(4) != null) {
                                setChatSpeaker(4, speakerList.get(4));
                                setAvatarRank(speakerList.get(4).getUid(), speakerList.get(4).getRankAvatars());
                                initRankAvatar(5, speakerList.get(4).getRankAvatars());
                            }
                            if (5 < speakerList.size() && speakerList.get(5) != null) {
                                setChatSpeaker(5, speakerList.get(5));
                                setAvatarRank(speakerList.get(5).getUid(), speakerList.get(5).getRankAvatars());
                                initRankAvatar(6, speakerList.get(5).getRankAvatars());
                            }
                        }
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage message : enterRoom.getUsers()) {
                            // Users whose speakerHide is "2" are not added; all others go through
                            // addUser in list order.
                            if(!FormatUtil.isEmpty(message.getSpeakerHide())&&"2".equals(message.getSpeakerHide())){
                                continue;
                            }else {
                                addUser(message);
                            }
                        }
                    }
                }
                if (enterRoom != null){
                    if (enterRoom.getAngelInfos() != null) {
                        try {
                            // Re-parses angelInfos from its string form into a JSONObject whose
                            // keys are uids and whose values are objects holding topUid, nickName,
                            // avatar, gender and totalAmount.
                            JSONObject jsonObject = new JSONObject(enterRoom.getAngelInfos().toString());
                            Iterator<String> it = jsonObject.keys();
                            while (it.hasNext()) {// 遍历JSONObject
                                String key = it.next().toString();
                                // Skips empty keys and keys whose value is not a JSON object;
                                // missing fields fall back to the opt defaults ("" for strings, 0
                                // for ints).
                                if(FormatUtil.isNotEmpty(key) && jsonObject.optJSONObject(key) != null){
                                    JSONObject jsonObject1 = jsonObject.optJSONObject(key);
                                    SpeakerHeartResponse speakerHeartResponse = new SpeakerHeartResponse();
                                    speakerHeartResponse.setUid(key);
                                    speakerHeartResponse.setTopUid(jsonObject1.optString("topUid"));
                                    speakerHeartResponse.setNickName(jsonObject1.optString("nickName"));
                                    speakerHeartResponse.setAvatar(jsonObject1.optString("avatar"));
                                    speakerHeartResponse.setGender(jsonObject1.optInt("gender"));
                                    speakerHeartResponse.setTotalAmount(jsonObject1.optInt("totalAmount"));
                                    // Removes the old entry for the same uid, then appends the new
                                    // one, so a uid already in heartList ends up at its end with
                                    // fresh values.
                                    for (int i = 0; i < heartList.size(); i++) {
                                        SpeakerHeartResponse response = heartList.get(i);
                                        if (key.equals(response.getUid())) {
                                            heartList.remove(response);
                                            break;
                                        }
                                    }
                                    heartList.add(speakerHeartResponse);
                                }
                            }
                            // Seat 0 is skipped, and seats without a uid are left with their
                            // current heart label text.
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker speaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(speaker.getUid())) {
                                    for (int j = 0; j < heartList.size(); j++) {
                                        SpeakerHeartResponse response = heartList.get(j);
                                        if (FormatUtil.isNotEmpty(response.getUid()) && speaker.getUid().equals(response.getUid())) {
                                            // The seat index picks the label. For example, if seat
                                            // 2 holds uid "u1" and heartList has "u1" with
                                            // totalAmount 30, anchor_name_guest2_heart shows "30".
                                            switch (i) {
                                                case 1:
                                                    anchor_name_guest1_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 2:
                                                    anchor_name_guest2_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 3:
                                                    anchor_name_guest3_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 4:
                                                    anchor_name_guest4_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 5:
                                                    anchor_name_guest5_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 6:
                                                    anchor_name_guest6_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                            }
                                            // Stops at the first heartList entry with a matching
                                            // uid.
                                            break;
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                    }

                    // A null send list leaves rankList and the adapter as they were.
                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if(enterRoom.getAngelSends().size() > 0){
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        angelRankAdapter.setData(rankList);
                    }

                    // An empty status leaves btn_angel_set as it was; otherwise only the owner
                    // with status "2" sees it.
                    if (FormatUtil.isNotEmpty(enterRoom.getAngelStauts())) {
                        if(isOwner && "2".equals(enterRoom.getAngelStauts())){
                            btn_angel_set.setVisibility(View.VISIBLE);
                        }else{
                            btn_angel_set.setVisibility(View.GONE);
                        }
                    }
                }

                // Either time source can forbid chat: for example, a server forbidTime of 0 with a
                // stored "key_forbid_time" one hour ahead still disables input. This branch only
                // disables input and never re-enables it.
                long forbidTime = enterRoom != null ? enterRoom.getForbidTime() : 0;
                long forbidTimeP = Preference.getLong(this, "key_forbid_time");
                if (forbidTime > System.currentTimeMillis() || forbidTimeP > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }
                // Runs last, after the seats, users, hearts and ranks above have been applied, and
                // runs even when enterRoom is null.
                initRoom();
                break;
            case 13004://踢出房间
                layout_finish.setVisibility(View.VISIBLE);
                // Converts the event's end time into seconds remaining; min holds whole hours and
                // secon the leftover minutes. For example, 5,400 s gives min 1 and secon 30, so
                // the text reads 1小时30分.
                long time = (event.getTime() - System.currentTimeMillis()) / 1000;
                long min = time / 60 / 60;
                long secon = (time - min * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", min, secon));
                break;
            case 15000:
                if (event.getMessage() != null) {
                    // Shows the parsed server error only when the event carries a message.
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 15002:
                // The toast appears only while the activity is visible, but the recharge dialog
                // setup below runs either way.
                if (visiableToUser) {
                    ToastUtil.show(XQRoomAngelActivity.this, event.getContent());
                }
                // An exact match on "爱心不足" arms the recharge dialog; any other content only
                // toasts.
                if ("爱心不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            if (o instanceof Charge) {
                                Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + o.toString());
                                fromBD = false;
                                Charge charge = (Charge) o;
                                // The chosen package's diamond count and price are kept in fields
                                // before the order request is sent.
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 1);
                                // Charge type 0 calls createOrder and type 1 calls createAliOrder;
                                // any other type sends no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                            }
                        }
                    });
                }

                break;
            case 15006:
                try {
                    // Failures in leaveRoom are ignored, and the branch falls through into 15003,
                    // so the finished layout is shown either way.
                    leaveRoom();
                } catch (Exception e) {

                }
                // 离开房间后同样显示相亲结束
            case 15003:
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                break;
            // Shows the content as a toast and clears isActive.
            case 15005:
                ToastUtil.show(XQRoomAngelActivity.this, event.getContent());
                isActive = false;
                break;
            case 16000:
                try {
                    // The event's time value carries the row index into onlineList. An index out
                    // of range, or any other failure, is caught, and the panels are still hidden
                    // afterward.
                    int unreadCount = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(unreadCount);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(unreadCount, chatMessage);
                    part1Adapter.notifyItemChanged(unreadCount);
                } catch (Exception e) {
                }
                // Hides the invite panel and its backdrop whether or not the row update succeeded.
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;
            case 16001: //申请上麦
                // Marks the seat application as sent, switches the apply button to its applied
                // image and hides the apply tag.
                applyed = true;

                ImageUtil.showImg(this, R.drawable.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            case 16002:
                // Clears the chat input after event 16002.
                input_message.setText("");
                break;
            case 16003:
                try {
                    // Same row update as 16000, but without the success toast.
                    int unreadCount = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(unreadCount);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(unreadCount, chatMessage);
                    part1Adapter.notifyItemChanged(unreadCount);
                } catch (Exception e) {
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case 16004:
                // Refreshes the diamond display, then closes the gift panel and its backdrop.
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;
            case 16016:
                // Events 16016 and 16017 share parseSpeakerRank and differ only in the boolean
                // flag, which is true for 16016 and false for 16017.
                parseSpeakerRank(16016, event.getIndex(), event.getMessage(), true);
                break;
            case 16017:
                parseSpeakerRank(16017, event.getIndex(), event.getMessage(), false);
                break;
            case 16022:
                // Closes the gift panel and its backdrop, then falls through into 16023 to rebuild
                // the bag list.
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            case 16023: //根据背包数据刷新礼物列表
                try {
                    giftPackageList.clear();
                    // Starts from an empty list. If "key_bags" is empty or allGiftList is null or
                    // empty, the adapter receives that empty list.
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))&& allGiftList != null && allGiftList.size() > 0) {
                        JSONObject jsonObject = new JSONObject(Preference.getString(this, "key_bags"));
                        for (int i = 0; i < allGiftList.size(); i++) {
                            // "key_bags" maps gift ids, as strings, to counts; a gift absent from
                            // it yields 0 and is skipped. For example, {"12":3} with gift id 12
                            // produces one package entry showing 3.
                            int orlid = jsonObject.optInt(String.format("%s", allGiftList.get(i).getId()));
                            if (orlid != 0) {
                                Gift gift = new Gift();
                                gift.setId(allGiftList.get(i).getId());
                                // The bag count is stored in the diamond field of a new Gift, so
                                // allGiftList entries are not changed.
                                gift.setDiamond(orlid);
                                gift.setName(allGiftList.get(i).getName());
                                gift.setImg(allGiftList.get(i).getImg());
                                giftPackageList.add(gift);
                            }
                        }
                    }
                    giftPackageAdapter.setData(giftPackageList);
                } catch (Exception e) {
                }
                break;
            case 20000:
                // Dismisses alertDialog if it is showing before enterRoom is called.
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case 20003:
                // Finishes the activity only while it is visible; other 20003 events are ignored.
                if (visiableToUser) {
                    finish();
                }
                break;
            case 20004:
                // Queries the payment result only when an orderId has been recorded.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 20007:
                // Unlike 20003, this finishes regardless of visibility.
                ToastUtil.show(XQRoomAngelActivity.this, "您的玫瑰不足，已被移出房间");
                finish();
                break;
            case 20014:
                ToastUtil.show(XQRoomAngelActivity.this, "该用户已被禁言");
                break;
            case 20015:
                ToastUtil.show(XQRoomAngelActivity.this, "该用户已被踢出");
                for (int i = 0; i < onlineList.size(); i++) {
                    // The event content is compared with each onlineList uid; only the first match
                    // gets speakerForbidden set before the list is pushed to allAdapter.
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;
            case 20032:
                checkApplyTag(false);
                // The follow-up step runs only for users whose stored "userGender" is 1 and who
                // are not the owner.
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    // fc is the remaining free count out of 3. For example, a stored "speakerFree"
                    // of 1 gives fc 2, so request3 may run; a value of 3 gives 0, and nothing is
                    // requested.
                    int fc = 3 - Preference.getInt(this, "speakerFree");
                    // 自己已在嘉宾位上时不再提示
                    boolean isMyApply = false;
                    // Checks guest seats 1 and up for the user's own stored "userId".
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
                            isMyApply = true;
                            break;
                        }
                    }
                    if (fc > 0 && !isMyApply) {
                        request3();
                    }
                }

                break;
            case 31006:
                // Created once and reused for later 31006 events; confirming shares through
                // shareToMiniWX2.
                if (rewardDialog == null) {
                    rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                }
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object o) {
                        shareToMiniWX2();
                    }
                });
                break;
            case 31007:
                // Closes the reward dialog only if one has been created.
                if(rewardDialog!= null){
                    rewardDialog.dismiss();
                }

                break;
            case 40003: //砸蛋结果
                // Deducts the egg cost from the stored balance first. For example, a balance of
                // 100 and an EggAmount of 10 store 90; reward id 1 with amount 20 then stores 110.
                Preference.saveInt(this, "diamond", Preference.getInt(XQRoomAngelActivity.this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(XQRoomAngelActivity.this, "diamond")));
                isActive = false;
                // Closes the egg dialog before the result dialog is filled in.
                jdDialog.dismiss();
                PomeloMessage.Message message = event.getMessage();
                Log.d("XQRoomAngelActivity==", "onEvent: "+message.getBodyJson());
                try {
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    // Any failure while parsing or filling in the dialog is caught, and
                    // jdGiftDialog is then not shown; the balance deduction above has already been
                    // saved.
                    JdGiftResponse giftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    if (giftResponse.getRewardId() != 0) {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top);
                        // Reward id 0 takes the else branch below; non-zero ids use the winning
                        // background and choose their text by id.
                        switch (giftResponse.getRewardId()) {
                            case 1:
                                dialog_gift_title.setText(String.format("您获得%s玫瑰", giftResponse.getRewardAmount()));
                                // Only reward id 1 adds to the stored balance here; ids 2 and 3
                                // change the text alone.
                                Preference.saveInt(XQRoomAngelActivity.this, "diamond", Preference.getInt(this, "diamond") + giftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(XQRoomAngelActivity.this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金", giftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s", giftResponse.getDesc(), giftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 4:
                            // Ids 4 to 14 share one text built from the description and show the
                            // sub-title line.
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
                                dialog_gift_title.setText(String.format("您获得%s", giftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            case 20:
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");
                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                // The gift id picks one of six fragment images; ids outside 1 to 6
                                // set no image.
                                switch (giftResponse.getGiftId()) {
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
                            // Unknown non-zero ids keep the winning background but clear both text
                            // lines.
                            default:
                                dialog_gift_title.setText("");
                                dialog_gift_title_sub.setText("");
                                break;
                        }
                    } else {
                        // A zero reward id switches to the no-win background and top image.
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top_no);

                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                    }
                    jdGiftDialog.show();
                } catch (Exception e) {
                }
                break;
            case 40036: //抽奖结果
                // Plays the scale-down animation on iv_cj5, and its end listener starts the
                // scale-up animation on the same view.
                Animation anim = AnimationUtils.loadAnimation(XQRoomAngelActivity.this, R.anim.anim_btn_scale_down);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation anim = AnimationUtils.loadAnimation(XQRoomAngelActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(anim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_cj5.startAnimation(anim);

                    Gson gson=new Gson();
                     // Parsed after the animation starts; a null body or a failed parse here is
                     // not caught.
                     cjResponse = gson.fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // 奖品编号对应转盘位置
                switch (cjResponse.getRewardId()) {
                    case 1:
                        curIndex = 2;
                        // Reward id 1 also adds its amount to the stored balance; the other ids
                        // change only curIndex.
                        Preference.saveInt(XQRoomAngelActivity.this, "diamond", Preference.getInt(XQRoomAngelActivity.this, "diamond") + cjResponse.getRewardAmount());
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
                // cj() runs after curIndex and cjResponse have been set.
                cj();
                break;
            case 40045:
                if (userPresenter != null) {
                    // Forwards the event's time value to getCJJL, skipping the call when the
                    // presenter is null.
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            case 50006:
                // Hides the angel settings button.
                btn_angel_set.setVisibility(View.GONE);
                break;
            case 50007:
                // Shows the red packet reward from the message, then sends message 0 to
                // giftHandler if one exists.
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case 50008:
                // Calls the same sharing routine that the 31006 reward dialog uses on confirm.
                shareToMiniWX2();
                break;
        }
    }

}
