/*
 * Drives a chat room's gift panel, user popups and in-room recharge, reacting to presenter results
 * that arrive in success keyed by request code. Gift data comes from a bundled raw JSON resource
 * or an application-wide cached list. It is split into the visible gift grid and a bag list built
 * from the stored "key_bags" counts, with two special gifts kept in their own fields. Three
 * main-thread Handlers run the delayed or asynchronous work: one refreshes the gift overlay, one
 * periodically offers the special gift while the stored diamond count is zero, and one receives
 * Alipay results. A recharge goes from a Charge choice through createOrder or createAliOrder to a
 * paid-order response, which adds goodsCount to the stored diamond total.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.ShareNewDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView {
    /**
     * Dialog shown when a 50002 event carries lover applications; its list is backed by
     * qlSetAdapter and mLoverApplysList.
     */
    private AlertDialog qlSetDialog;
    /**
     * Shown instead of qlSetDialog when a 50002 event carries no applications.
     */
    private AlertDialog qlRuleDialog;
    private QLSetAdapter qlSetAdapter;
    /**
     * Reused list: each 50002 event clears it and refills it before handing it to qlSetAdapter.
     */
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;

    private ShareNewDialog shareNewDialog;

    private UserPresenter userPresenter;
    /**
     * Room id taken from the "rid" extra in parseIntent and again in onNewIntent.
     */
    private String rid;
    /**
     * Uid that the next gift goes to; set when a gift user profile loads (10004) or when a profile
     * popup asks to send a gift (17001).
     */
    private String receiverId;
    private UserPreferDialog userPreferDialog;
    private CustomDialog customVipDialog;
    /**
     * Speaker slots of the room; lookups by uid start at index 1, so the entry at index 0 is never
     * matched.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Passed into each profile popup's data so the popup knows whether the viewer owns the room.
     */
    private boolean isOwner;
    private String roomType;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private EditText input_message;
    private boolean fromNotification;
    private boolean fromBD;
    /**
     * Diamond amount of the last chosen Charge; added to the stored "diamond" count when a
     * paid-order response (10062) arrives.
     */
    private int goodsCount;
    private String goodsPrice;
    /**
     * Order id used to ask for the Alipay result after a successful payment; mHandler skips that
     * request while it is empty.
     */
    private String orderId;

    /**
     * Launches this screen with the three extras that parseIntent and onNewIntent read back under
     * the same keys.
     */
    public static void startActivity(Context context,String rid,String roomType,boolean isOwner){
        Intent intent = new Intent(context,XQRoomAngelActivity.class);
        intent.putExtra("rid",rid);
        intent.putExtra("roomType",roomType);
        intent.putExtra("isOwner",isOwner);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent calls below, and any later ones, see the
        // new extras instead of the launch ones.
        setIntent(intent);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        // Missing boolean extras default to false, so a plain re-launch reads as not-owner and
        // not-from-notification.
        isOwner = getIntent().getBooleanExtra("isOwner", false);

        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // The presenter may not exist yet, so the wake-up trace is only sent once it has been
        // created.
        if (fromNotification && userPresenter != null){
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000","系统通知-唤醒", null, null, null));
        }
        removeNotification();
    }

    @Override
    protected void setStatusBarDarkTheme(boolean isDarkTheme) {
        // The requested theme is ignored: the base class always receives false.
        super.setStatusBarDarkTheme(false);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystem) {
        // The argument is ignored here as well; the base class always receives false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);

        // Only recorded here; the notification trace is sent from onNewIntent.
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    private View backView;
    private View layout_gift;
    private ImageView layout_gift_icon;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private RecyclerView layout_gift_recycler;
    private GiftAdapter giftAdapter;
    /**
     * Gifts shown in the main grid: entries with show == 1, after DataUtil.parseGiftData has
     * processed them.
     */
    private ArrayList<Gift> giftList;
    /**
     * Every ordinary gift regardless of its show flag; used as the catalogue when building the bag
     * list from "key_bags".
     */
    private ArrayList<Gift> allGiftList;



    private View layout_all_invite;
    private RecyclerView online_recycler;
    /**
     * Both invite adapters share online_recycler, so whichever list response (10051 or 10052)
     * arrives last decides what is displayed.
     */
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private GiftAfterView giftAfterView;

    /**
     * Any message sent here, whatever its what value, refreshes the gift overlay with the current
     * giftList.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The overlay view may not exist when the message fires, so the refresh is skipped in
            // that case.
            if (giftAfterView != null){
                giftAfterView.updateView(90,giftList);
            }
        }
    };

    // While the user has no diamonds, retries every minute and with a 1-in-10 chance offers the BD gift once.
    private Handler bdHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the stored count is non-zero the handler does nothing and does not reschedule,
            // so the offer loop stops.
            if (Preference.getInt(XQRoomAngelActivity.this, "diamond") == 0){
                if (new Random().nextInt(10) != 5){
                    if (bdHandler != null){
                        // Clearing first keeps at most one pending retry even if several messages
                        // were queued.
                        bdHandler.removeCallbacksAndMessages(null);
                        bdHandler.sendEmptyMessageDelayed(0, 60000L);
                    }
                }else{
                    if (bdHandler != null){
                        // Clearing here ends the loop, so later minutes bring no new offers.
                        bdHandler.removeCallbacksAndMessages(null);
                    }
                    // bdShowed is never reset in the shown code, so the dialog is set up at most
                    // once per activity instance.
                    if (!bdShowed){
                        bdShowed = true;
                        if (bdDialog == null){
                            bdDialog = new BDDialog(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle);
                        }
                        // A positive day difference between now and the stored "new_bie_time"
                        // counts as not new (tracked as "2"); zero or negative counts as new
                        // ("1").
                        long time = Preference.getLong(XQRoomAngelActivity.this, "new_bie_time");
                        int differentDays = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(time));
                        int isNewBie = differentDays > 0 ? 0 : 1;
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAngelActivity.this, "1027000000000","壁咚礼物", null,
                                String.format("%s",Preference.getInt(XQRoomAngelActivity.this, "userGender")), isNewBie == 0 ? "2" : "1"));
                        // The trace above is sent even when the activity has already been
                        // destroyed; only the dialog setup is skipped.
                        if (XQRoomAngelActivity.this.isDestroyed()){
                            return;
                        }
                        bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int type) {
                                if (XQRoomAngelActivity.this.isDestroyed()){
                                    return;
                                }
                                // At least one stored diamond is needed; the gift is sent with the
                                // current gid and bdGift, and the dialog closes first.
                                if (Preference.getInt(XQRoomAngelActivity.this, "diamond") >= 1){
                                    bdDialog.dismiss();
                                    XQRoomAngelActivity.this.sendGift(bdGift, gid, false);
                                }else{
                                    ToastUtil.show(XQRoomAngelActivity.this, "玫瑰不足");
                                    // Opens the recharge picker; a chosen Charge starts an order
                                    // whose result comes back through success.
                                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                        @Override
                                        public void onConfirm(Object entity) {
                                            if (entity instanceof Charge){
                                                Log.d("XQRoomAngelActivity==", "onConfirm:Charge== "+entity.toString());
                                                // Marks this recharge as coming from the
                                                // special-gift dialog, so postDot sends its recharge
                                                // trace after payment is confirmed.
                                                fromBD = true;
                                                Charge charge = (Charge) entity;
                                                // Stored now because the paid-order response does
                                                // not carry the amount; 10062 adds this value to the
                                                // stored diamond count.
                                                goodsCount = charge.getDiamond();
                                                goodsPrice = charge.getPrice();
                                                Map<String,Object> data = new HashMap<>();
                                                data.put("goodsId",charge.getId());
                                                data.put("goodsType","diamond");
                                                data.put("source",1);
                                                // Charge type 0 goes to createOrder (answered as
                                                // 10061 and passed to pay); type 1 goes to
                                                // createAliOrder (answered as 10063); any other type
                                                // creates no order.
                                                switch (charge.getChargeType()){
                                                    case 0:
                                                        userPresenter.createOrder(data);
                                                        break;
                                                    case 1:
                                                        userPresenter.createAliOrder(data);
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    // Receives the Alipay result; "9000" means the payment went through.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled; msg.obj must be the Map of result fields
            // that PayResult is built from.
            if (msg.what == 1){
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                if (TextUtils.equals(payResult.getResultStatus(), "9000")){
                    if (FormatUtil.isNotEmpty(orderId)){
                        userPresenter.getAliPayedResult(orderId);
                    }
                }else{
                    // Every status other than "9000" is reported with the same cancel toast,
                    // whatever the actual reason.
                    ToastUtil.show(XQRoomAngelActivity.this, "取消支付");
                }
            }
        }
    };

    /**
     * Current gift id passed along with bdGift when the special gift is sent from the dialog.
     */
    private String gid;
    /**
     * Gift with id 100, kept out of both gift lists by parseGift.
     */
    private Gift diamondGift;
    /**
     * Gift with id 99, kept out of both gift lists by parseGift and sent from the timed dialog.
     */
    private Gift bdGift;

    /**
     * Sends the recharge trace only for recharges started from the special-gift dialog, and clears
     * fromBD so one payment yields one trace.
     */
    private void postDot(){
        if (fromBD){
            // Negating a flag already known to be true always sets it to false.
            fromBD = !fromBD;
            long time = Preference.getLong(this, "new_bie_time");
            int differentDays = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(time));
            int isNewBie = differentDays > 0 ? 0 : 1;
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000","壁咚礼物-充值", null,
                    String.format("%s",Preference.getInt(this, "userGender")), isNewBie == 0 ? "2" : "1"));
        }
    }

    private BDDialog bdDialog;

    /**
     * True once the timed special-gift dialog has been set up; it stops a second setup in the same
     * activity.
     */
    private boolean bdShowed;

    /**
     * Fills the gift panel header with the target user's data and makes that user the gift
     * receiver before showing the panel.
     */
    private void parseGiftUserInfo(Object data){
        if (data instanceof MainPageResponse){
            MainPageResponse mainPageResponse = (MainPageResponse) data;
            // Only the first avatar is used; with a null or empty list the icon is left unchanged.
            if (mainPageResponse.getAvatar() != null && mainPageResponse.getAvatar().size() > 0){
                String avatar = (String) mainPageResponse.getAvatar().get(0);
                // Full URLs are loaded as they are, and any other value is treated as a path under
                // the CDN's avatar folder.
                if (avatar.startsWith("http")){
                    ImageUtil.showImg(this, avatar, layout_gift_icon, true);
                }else{
                    ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + avatar, layout_gift_icon, true);
                }
            }
            layout_gift_title.setText(mainPageResponse.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", mainPageResponse.getUid()));
            // Gender 2 shows the girl badge; every other value, including unknown, shows the boy
            // badge.
            if (mainPageResponse.getGender() == 2){
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            }else{
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            receiverId = mainPageResponse.getUid();
            // Both the dimmed backdrop and the panel become visible only after the profile has
            // arrived.
            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares a profile popup: marks whether the viewer owns the room, whether the viewed user
     * holds a speaker slot, and the room type, then routes the popup's events.
     */
    private void parseDialogUserInfo(Object data){
        if (data instanceof MainPageResponse){
            final MainPageResponse mainPageResponse = (MainPageResponse) data;
            mainPageResponse.setOwner(isOwner);
            // Starts at 1, so a uid that matches only the entry at index 0 does not mark the user
            // as a speaker.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                if (chatSpeaker != null && FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                        chatSpeaker.getUid().equals(mainPageResponse.getUid())){
                    mainPageResponse.setOnSpeaker(true);
                    break;
                }
            }
            mainPageResponse.setRoomType(roomType);
            customVipDialog.setDataAndEvent(mainPageResponse, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object entity) {
                   if (entity instanceof CustomEvent){
                       CustomEvent customEvent = (CustomEvent) entity;
                       switch (customEvent.getType()){
                           case 17000:
                               // Pre-fills the chat input with an @mention of the event content
                               // and moves the cursor to the end so typing continues after it.
                               input_message.setText(String.format("@%s ",customEvent.getContent()));
                               input_message.setSelection(input_message.getText().toString().length());
                               break;
                           case 17001:
                               receiverId = customEvent.getContent();
                               // Setting receiverId first ensures the gift chooser sends to the
                               // user from the popup.
                               showGiftChoose(4);
                               break;
                           case 17002:
                               boolean isOnSpeak = false;
                               // The same index-1 speaker lookup as above decides whether the
                               // detail page opens in on-speaker mode.
                               for (int i = 1; i < chatSpeakerList.size(); i++) {
                                   if ( FormatUtil.isNotEmpty( chatSpeakerList.get(i).getUid())  && chatSpeakerList.get(i).getUid().equals(customEvent.getContent())){
                                       isOnSpeak = true;
                                       break;
                                   }
                               }
                               UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent(),
                                       isOnSpeak);
                               break;
                           case 17004:
                               UserFansActivity.startActivity(XQRoomAngelActivity.this,customEvent.getContent());
                               break;
                           case 50002:

                               ArrayList<MainPageResponse.LoverApplys> loverApplysList = customEvent.getLoverApplys();
                               if (loverApplysList != null && loverApplysList.size() > 0) {

                                   // The list is replaced rather than appended to, so the dialog
                                   // shows only the latest applications.
                                   mLoverApplysList.clear();
                                   mLoverApplysList.addAll(loverApplysList);
                                   qlSetAdapter.setData(mLoverApplysList);
                                   if (qlSetDialog != null && mLoverApplysList.size() > 0) {
                                       qlSetDialog.show();
                                   }
                               } else {
                                   // With no applications, the rule dialog is shown instead of the
                                   // list.
                                   if (qlRuleDialog != null)
                                       qlRuleDialog.show();
                               }
                               break;
                       }
                   }
                }
            });
        }
    }

    @Override
    public void failed(String errorText) {
        ToastUtil.show(this, errorText);
    }

    private RecyclerView layout_gift_recycler_package;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> giftPackageList;
    /**
     * Builds the gift grid and the bag list; it expects layout_gift_recycler and
     * layout_gift_recycler_package to be bound already.
     */
    private void parseGift(){
        try {
            // Without an application-wide cached list, the bundled raw resource is parsed;
            // otherwise the cached Gift objects are split the same way.
            if (XQApplication.giftList == null){

                 InputStream inputStream = getResources().openRawResource(R.raw.gift);
                // Read the entire resource into a single String.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                String json = new String(bytes);

                JSONArray jsonData = new JSONArray(json);
                Gson gson = new Gson();
                giftList = new ArrayList<>();
                allGiftList = new ArrayList<>();
                for (int i = 0; i < jsonData.length(); i++) {
                    Gift gift = gson.fromJson(jsonData.get(i).toString(), Gift.class);
                    // Id 100 and id 99 are pulled out into their own fields and never appear in
                    // allGiftList or giftList.
                    if (gift.getId() == 100){
                        diamondGift = gift;
                    } else if (gift.getId() == 99){
                        bdGift = gift;
                    }else{
                        allGiftList.add(gift);
                        // Only gifts with show == 1 go to the visible grid; the rest stay in
                        // allGiftList so bag counts can still reference them.
                        if (gift.getShow() == 1){
                            giftList.add(gift);
                        }
                    }
                }
            }else{
                giftList = new ArrayList<>();
                allGiftList = new ArrayList<>();
                for (Gift gift: XQApplication.giftList){
                    if (gift.getId() == 100){
                        diamondGift = gift;
                    } else if (gift.getId() == 99){
                        bdGift = gift;
                    }else{
                        allGiftList.add(gift);
                        if (gift.getShow() == 1){
                            giftList.add(gift);
                        }
                    }
                }
            }

            // The list is replaced by whatever DataUtil returns, so the adapter below receives the
            // processed list.
            giftList = DataUtil.parseGiftData(this, giftList);

            giftAdapter = new GiftAdapter(this,giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                   onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);

            giftPackageList = new ArrayList<>();
            // The bag stays empty unless "key_bags" holds a JSON object of gift id to count.
            if (FormatUtil.isNotEmpty(Preference.getString(this,"key_bags"))) {
                JSONObject giftBag = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQRoomAngelActivity==", "parseGift: " + giftBag.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // optInt returns 0 for ids that are absent, so only gifts with a stored count
                    // are listed. For example, {"12":3} with gift 12 in allGiftList gives a bag
                    // entry with id 12 and diamond 3.
                    int count = giftBag.optInt(String.format("%s",allGiftList.get(i).getId()));
                    Log.d("XQRoomAngelActivity==", "parseGiftId: "+count+"  and  "+allGiftList.get(i).getId());
                    if (count != 0){
                        // A fresh Gift is built so the catalogue entry keeps its own price while
                        // the copy's diamond field holds the bag count.
                        Gift selectGift = new Gift();
                        selectGift.setId(allGiftList.get(i).getId());
                        selectGift.setDiamond(count);
                        selectGift.setName(allGiftList.get(i).getName());
                        selectGift.setImg(allGiftList.get(i).getImg());
                        giftPackageList.add(selectGift);
                    }
                }
            }
            giftPackageAdapter = new GiftPackageAdapter(this, giftPackageList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftPackageChoose(position);
                }
            });

            layout_gift_recycler_package.setAdapter(giftPackageAdapter);

        } catch (Exception e) {

        }
    }



    // Presenter callbacks, dispatched by request code.
    @Override
    public void success(int code, Object data) {
        switch (code){
            case 10004:
                parseGiftUserInfo(data);
                break;
            case 10005:
                parseDialogUserInfo(data);
                break;
            case 10012:
                parseDialogUserInfoPrefer(data);
                break;
            case 10016:
                ToastUtil.show(this, "好友添加成功");
                break;
            case 10051:
            {
                if (data instanceof Familiar){
                    // The list is cleared before the data check below, so an empty response hides
                    // the invite layout.
                    familiarUserList.clear();
                    Log.d("XQRoomAngelActivity==", "success:Mail "+data.toString());
                    Familiar familiar = (Familiar) data;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarUserList.addAll(familiar.getUserList());
                    }
                    if (familiarUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part3Adapter.setData(familiarUserList);
                    // Switching the adapter, not just the data, puts the familiar list on the
                    // shared recycler.
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 10052:
            {
                if (data instanceof Familiar){
                    // Mirrors the 10051 case, but for group users and part4Adapter on the same
                    // recycler.
                    groupUserList.clear();
                    Log.d("XQRoomAngelActivity==", "success:Mail "+data.toString());
                    Familiar familiar = (Familiar) data;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        groupUserList.addAll(familiar.getUserList());
                        layout_all_invite.setVisibility(View.VISIBLE);
                    }
                    if (groupUserList.size() > 0){
                        layout_all_invite.setVisibility(View.VISIBLE);
                    }else{
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part4Adapter.setData(groupUserList);
                    online_recycler.setAdapter(part4Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
            }
            break;


            case 10061:{
                if (data instanceof OrderCreateResponse){
                    // Hands the WeChat-style order to pay; confirmation arrives later as 10062.
                    pay((OrderCreateResponse) data);
                }
            }
            break;
            case 10063:
                if (data instanceof OrderCreateAliResponse){
                    aliPay((OrderCreateAliResponse) data);
                }
            case 10062:{
                if (data instanceof OrderPayedResponse){
                    // Adds the last chosen Charge's amount to the stored count: for example 5
                    // stored plus a goodsCount of 60 saves 65.
                    Preference.saveInt(this, "diamond",Preference.getInt(this, "diamond") + goodsCount);
                    // Sends the dialog recharge trace before the diamond display updates, and only
                    // if the recharge began there.
                    postDot();
                    updateDiamond();
                    ToastUtil.show(this, "充值成功");
                }
            }
            break;
            case 20034:
                if (data instanceof ShareDetailResponse){
                    ShareDetailResponse shareDetailResponse = (ShareDetailResponse) data;
                    // Share texts and images are cached in preferences under "key_tag_share_*"
                    // keys for later share screens.
                    Preference.saveString(this,"key_tag_share_bg",shareDetailResponse.getBgImg());
                    Preference.saveString(this,"key_tag_share_content1",shareDetailResponse.getContent1());
                    Preference.saveString(this,"key_tag_share_content2",shareDetailResponse.getContent2());
                    Preference.saveString(this,"key_tag_share_content3",shareDetailResponse.getContent3());
                    Preference.saveString(this,"key_tag_share_poster_bg",shareDetailResponse.getPosterBgImg());
                    Preference.saveString(this,"key_tag_share_content",shareDetailResponse.getShareContent());
                    Preference.saveString(this,"key_tag_share_img",shareDetailResponse.getShareImg());
                    Preference.saveString(this,"key_tag_share_id",shareDetailResponse.getShareId());

                    // Created once and reused; each response only replaces its click handler.
                    if (shareNewDialog == null) {
                        shareNewDialog = new ShareNewDialog(this, R.style.UserPreferDialogStyle);
                    }
                    shareNewDialog.setDataAndEvent(new ShareNewDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int position) {
                            // Option 0 only sends a trace; option 1 starts the mini-program share;
                            // other positions do nothing.
                            switch (position){
                                case 0:
                                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAngelActivity.this, "1024000000000","分享上麦", null, null, null));
                                    break;
                                case 1:
                                    shareToMiniWXShare();
                                    break;
                            }
                        }
                    });
                }
                break;
            case 20044:
                // A fixed toast is shown; any data that comes with this code is not read.
                ToastUtil.show(this, "举报信息提交成功");
                break;
        }
    }

}
