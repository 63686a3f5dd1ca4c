/*
 * Sends gifts to people in a room, keeps the locally stored rose ("diamond") balance and gift-bag
 * counts in step with the server, sets the label on the apply-to-speak button, and retries
 * camera/microphone actions once permission is granted. Click listeners set GIFTUSERINDEX and then
 * call showGiftChoose or sendGift. sendGift sends a "hall.hallHandler.sendGift" request whose
 * reply reaches parseSendGift through SendGiftHandler. parseSendGift then changes the "diamond" or
 * "key_bags" preferences and posts an EventBus event. GIFTUSERINDEX, chatSpeakerList and the
 * Preference keys are state shared by all of these, so the index must be set before each send.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {

    private boolean fromBD, isOwner;
    private String goodsPrice, roomType, receiverId;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EnterRoom enterRoom;
    private UserPresenter userPresenter;
    private UserPreferDialog userPreferDialog;

    /**
     * GIFTUSERINDEX values 0 to 2 pick the matching chatSpeakerList entry as gift receiver, and
     * any other value falls back to receiverId. formNewDialog equal to 4 makes checkApplyTag2
     * charge one rose.
     */
    private int GIFTUSERINDEX,formNewDialog;

    /**
     * goodsCount and goodsPrice are filled from the Charge picked in goToCharge just before an
     * order is created.
     */
    private int goodsCount;
    private ArrayList<Gift> giftList, giftPackageList;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2,avatar_rank_guest11,avatar_rank_guest21,avatar_rank_owner1;
    private TextView btn_apply,btn_apply_tag,btn_gift_and_package, btn_gift_all;
    private RecyclerView layout_gift_recycler, layout_gift_recycler_package;
    private Gift diamondGift;
    private View layout_apply;
    /**
     * Holds the activity only through a WeakReference, so a pending socket reply does not keep it
     * reachable. It also carries the gift and its source, so parseSendGift can tell which
     * deduction path to take.
     */
    private static class SendGiftHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private Gift gift;
        private boolean fromPackage;

        private SendGiftHandler(XQRoomActivity xqRoomActivity, Gift gift, boolean fromPackage) {
            weakReference = new WeakReference<>(xqRoomActivity);
            this.gift = gift;
            this.fromPackage = fromPackage;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // Replies that arrive after the activity is gone or destroyed are dropped, and no
            // balance change is made.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseSendGift(data, gift, fromPackage);
        }
    }

    /**
     * Only a 200 code changes local state. Gift ids 100 and 99 cost one rose each and post no
     * event. Shop gifts take their discounted or full price and post 16004. Bag gifts reduce their
     * stored count and post 16022. Any other code posts 15002 with the parsed error text.
     */
    private void parseSendGift(PomeloMessage.Message data, Gift gift, boolean fromPackage) {
        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
        if (200 == baseResponse.getCode()) {
            if (100 == gift.getId() || 99 == gift.getId()) {
                int diamond = Preference.getInt(this, "diamond");
                Preference.saveInt(this, "diamond", diamond - 1);
            } else if (!fromPackage) {
                for (Gift gift1 : giftList) {
                    if (gift1.getId() != gift.getId()) {
                        continue;
                    }
                    int diamond = Preference.getInt(this, "diamond");
                    // The discount applies only when both bounds are set and the current millis
                    // fall inside [start, end], ends included. Example: a balance of 50, a price
                    // of 10 and a discount price of 6 inside the window leave 44.
                    if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                        long end = Long.parseLong(gift1.getDiscountEnd());
                        if (Long.parseLong(gift1.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                            Preference.saveInt(this, "diamond", diamond - gift1.getDiscountDiamond());
                        } else {
                            Preference.saveInt(this, "diamond", diamond - gift1.getDiamond());
                        }
                    } else {
                        Preference.saveInt(this, "diamond", diamond - gift1.getDiamond());
                    }
                    // Only the first gift in giftList with a matching id is charged. With no
                    // match, nothing is deducted, but 16004 is still posted.
                    break;
                }
                EventBus.getDefault().post(new CustomEvent(16004, data));
            } else {
                try {
                    // "key_bags" holds a JSON object that maps gift-id text to a count. A JSON
                    // error is swallowed here, so the stored bags stay as they were while 16022 is
                    // still posted.
                    JSONObject giftPackageCount = new JSONObject(Preference.getString(this, "key_bags"));
                    for (Gift gift3 : giftPackageList) {
                        if (gift3.getId() != gift.getId()) {
                            continue;
                        }
                        String format = String.format("%s", gift3.getId());
                        int count = giftPackageCount.optInt(format);
                        // A count of 1 removes the key. Any other count is written back as text
                        // one lower, so "12":3 becomes "12":"2".
                        if (count != 1) {
                            giftPackageCount.put(format, String.format("%s", count - 1));
                        } else {
                            giftPackageCount.remove(format);
                        }
                        break;
                    }
                    Preference.saveString(this, "key_bags", giftPackageCount.toString());
                } catch (Exception e) {
                }
                EventBus.getDefault().post(new CustomEvent(16022, data));
            }
        }  else {
            String message = ParseErrorUtil.parseError(baseResponse.getError());
            EventBus.getDefault().post(new CustomEvent(15002, message));
        }
    }



    /**
     * When roomType is "2", nothing in the apply area is touched. Gender 2 gets a plain label with
     * no tag. The tag branch is skipped only for a gender-1 user inside the new-user time in a
     * type-"1" room.
     */
    private void checkApplyTag(boolean clearRed) {
        if(!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);

            if(Preference.getInt(this, "userGender") == 2) {
                btn_apply.setText("申请相亲");
                btn_apply_tag.setVisibility(View.GONE);
            }else if(Preference.getInt(this, "userGender") != 1
                    || System.currentTimeMillis() >= Preference.getLong(this, "key_new_user_time")
                    || !"1".equals(roomType)) {
                // When clearRed is true, a gender-1 user first uses one of the three free slots in
                // "speakerFree". Once those are used up, 20 roses are taken from the local
                // balance.
                if(clearRed && Preference.getInt(this, "userGender") == 1) {
                    if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        int freeCount = Preference.getInt(this, "speakerFree");
                        Preference.saveInt(this, "speakerFree", freeCount + 1);
                    } else {//扣除20朵玫瑰
                        int diamond = Preference.getInt(this, "diamond");
                        Preference.saveInt(this, "diamond", diamond - 20);
                    }
                }
                btn_apply_tag.setVisibility(View.VISIBLE);

                int diamond = Preference.getInt(this, "diamond");
                int allFreeCount = 3;
                int freeCount = Preference.getInt(this, "speakerFree");
                int maxShareCount = Preference.getInt(this, "key_speaker_share_count");//最大分享次数
                int shareCount = Preference.getInt(this, "speakerShare");
                int left = maxShareCount - shareCount;
                Log.d("XQRoomActivity===", "checkApplyTag: "+left);
                // Labels are chosen in order: free slots left out of 3, then remaining
                // share-earned uses, then the rose cost. Example: speakerFree 3, maximum 5 and
                // speakerShare 2 give "免费3/5次".
                if (allFreeCount - freeCount > 0) {
                    btn_apply.setText("申请相亲");
                    btn_apply_tag.setText(String.format("免费%s次", allFreeCount - freeCount));
                } else if(left>0){
                    btn_apply.setText("申请相亲");
                    btn_apply_tag.setText(String.format("免费%s/%s次", left, maxShareCount));
                } else {
                    btn_apply.setText("申请相亲");
                    btn_apply_tag.setText(String.format("玫瑰x20"));
                }
            }
        }

    }

    /**
     * Runs after the new-user speaking dialog is accepted. The last trace argument "2" marks the
     * formNewDialog==4 path that costs one rose, and "1" marks the other paths. formNewDialog is
     * then reset so the charge is not repeated, and the labels are refreshed with clearRed false
     * so no free slot or 20 roses are taken.
     */
    private void checkApplyTag2() {

        if(formNewDialog == 4) {
            Preference.saveInt(this,"diamond",Preference.getInt(this,"diamond")-1);
            if(userPresenter != null){
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000","新手上麦弹窗","接受",null,"2"));
            }
        }else{
            if(userPresenter != null){
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000","新手上麦弹窗","接受",null,"1"));
            }
        }

        formNewDialog = 0;
        checkApplyTag(false);
    }


    /**
     * Enters the room at once if both permissions are held. Otherwise it asks for them with code
     * 315, which onRequestPermissionsResult maps back to enterRoom.
     */
    private void request5() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            enterRoom();
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
            };
            ActivityCompat.requestPermissions(this, permissions, 315);
        }
    }

    /**
     * Each request code retries one action: 312 is setSpeakerOn, 313 applySpeaker, 314
     * goToSpeaker, 315 enterRoom and 316 goToSpeaker2. The permissions are checked again through
     * OSUtils rather than read from grantResults, so only the current state decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Code 312 does nothing when no ActionSpeakerOn has been stored, even if
                    // permission was granted.
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;

            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }

                break;
            case 315:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    enterRoom();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 316:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker2();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the balance text written by updateDiamond.
     */
    private TextView layout_gift_diamond_left;

    /**
     * Switches the panel to the full gift list and records the receiver index for the next
     * sendGift. It resets the gift selection through onGiftChoose(0). Indexes 0 to 2 read
     * chatSpeakerList, and any other index uses receiverId.
     */
    private void showGiftChoose(int i) {

        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015180000000","直播间页面","礼物",null,null));

        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);

        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));

        String error = null;
        String receiverUid = null;
        GIFTUSERINDEX = i;

        onGiftChoose(0);
        switch (i) {
            case 0:
            case 1:
            case 2:
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);

                // A speaker slot with an empty uid shows a toast, and neither the balance refresh
                // nor the page request happens.
                if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                    error = "1";
                } else {
                    receiverUid = chatSpeaker.getUid();
                }

                break;
            default:
                receiverUid = this.receiverId;
                break;
        }

        if (null != error) {
            ToastUtil.show(this, "该用户信息异常，请稍后重试");
        } else {
            updateDiamond();
            // 10004 tags this page request as coming from the gift panel, while the avatar clicks
            // use 10005.
            userPresenter.getMainPage(receiverUid, 10004);
        }
    }

    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        String cny;
        StringBuilder sb = new StringBuilder();
        // Balances above 10000 are shown in units of 万, rounded half-up to two decimals, so 12345
        // becomes "1.23万". Exactly 10000 is shown as "10000".
        if (diamond > 10000) {
            BigDecimal decimal = new BigDecimal(diamond / 10000F);
            sb.append(decimal.setScale(2, BigDecimal.ROUND_HALF_UP)).append("万");
        } else {
            sb.append(diamond);
        }
        cny = sb.toString();
        layout_gift_diamond_left.setText(cny);
    }

    /**
     * Sends only the first selected shop gift. If nothing is selected, nothing is sent.
     */
    private void sendGift() {
        for (Gift temp : giftList) {
            if (temp.isSelected()) {

                sendGift(temp,false);

                break;
            }
        }
    }

    /**
     * Does the same for the bag list, so no rose balance check is made and "giftItem" is added to
     * the request.
     */
    private void sendPackageGift() {
        for (Gift temp : giftPackageList) {
            if (temp.isSelected()) {

                sendGift(temp,true);

                break;
            }
        }
    }

    private void initDiamondClickEvent(View view) {

        // The listener is attached unless all three hold: a type-"2" room, a viewer who is not the
        // owner, and a "userHide" value of 2.
        if(!"2".equals(roomType) || isOwner || Preference.getInt(this, "userHide") != 2){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id sets the receiver: guest1 is 1, guest2 is 2, and every other
                    // view is 0, the owner slot. One diamondGift is then sent as a shop gift.
                    switch (v.getId()) {
                        case R.id.anchor_diamond_guest1:
                            GIFTUSERINDEX = 1;
                            break;
                        case R.id.anchor_diamond_guest2:
                            GIFTUSERINDEX = 2;
                            break;
                        default:
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    if (diamondGift != null) {
                        sendGift(diamondGift, false);
                    }
                }
            });
        }
    }

    /**
     * Shows the out-of-roses toast and opens the charge dialog. A confirmed Charge becomes a
     * "diamond" order.
     */
    private void goToCharge() {
        ToastUtil.show(this, "玫瑰不足");
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof Charge) {
                        Log.d("XQRoomActivity===", "onConfirm:Charge== "+ object.toString());
                        Charge charge = (Charge) object;
                        fromBD = false;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");

                        // chargeType 0 calls createOrder and 1 calls createAliOrder. Any other
                        // value creates no order, though the trace below is still sent.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(map);
                                break;
                            case 1://支付宝充值
                                userPresenter.createAliOrder(map);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000","直播间页面","玫瑰充值",null,null));
                    }
                }
            });
        }
    }

    //发送礼物
    private void sendGift(Gift gift, boolean fromPackage) {

        // Only shop gifts are checked against the balance, and against the full price even during
        // a discount. For example, a balance of 5 and a price of 10 open the charge flow and send
        // nothing.
        if(!fromPackage && Preference.getInt(this,"diamond")<gift.getDiamond()){
            goToCharge();
            return;
        }

        try {
            String senderId;
            // Uses the same index rule as showGiftChoose. The uid found here is sent as
            // "receiverId".
            switch (GIFTUSERINDEX) {
                case 0:
                case 1:
                case 2:
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(GIFTUSERINDEX);
                    senderId = chatSpeaker.getUid();
                    break;
                default:
                    senderId = this.receiverId;
                    break;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", senderId);// 接收人uid
            // "giftItem" marks a bag gift. The amount is always 1, which matches the single
            // deduction in parseSendGift.
            if(fromPackage){
                jsonObject.put("giftItem", 1);
            }
            jsonObject.put("giftId", gift.getId());// 礼物ID
            jsonObject.put("giftAmount", 1);// 礼物数量
            jsonObject.put("giftCurType", "diamond");// 礼物货币类型

            Log.d("XQRoomActivity===", "sendGift: " + jsonObject.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendGift", jsonObject.toString(), new SendGiftHandler(this, gift, fromPackage));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "sendGift: " + e.getMessage()+e.getCause());
        }
    }

    /**
     * Opens the page of the speaker at index 0, 1 or 2 with request code 10005, and ignores slots
     * with an empty uid. chatSpeakerList must hold at least three entries for the guest avatars.
     */
    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_avatar:
                        if(FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                }
            }
        });
    }

    private void initShowGiftChooseClickEvent(View view) {

        // Uses the same gate as initDiamondClickEvent. Both anchor_gift_input and anchor_gift open
        // the panel for the owner slot 0.
        if(!"2".equals(roomType) || isOwner || Preference.getInt(this, "userHide") != 2){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.anchor_gift_input:
                        case R.id.anchor_gift:
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                            showGiftChoose(2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each rank avatar passes the stream id of its speaker slot, with true, to
                // updateSpeakerRanks.
                switch (v.getId()) {
                    case R.id.avatar_rank_owner1:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(),true);
                        break;
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(),true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(),true);
                        break;
                }
            }
        });
    }

    /**
     * Kept so that permission code 312 can call setSpeakerOn again after the user grants camera
     * and audio.
     */
    private ActionSpeakerOn mActionSpeakerOn;
}
