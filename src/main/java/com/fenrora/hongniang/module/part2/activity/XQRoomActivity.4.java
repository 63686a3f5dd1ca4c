/*
 * Runs the room screen: it sends room, egg and type-change requests over the XQApplication client
 * and turns their replies into EventBus CustomEvents, builds the gift shop and package lists, and
 * reads timed activity windows from stored JSON. Reply handlers are static classes holding a
 * WeakReference, and they drop a reply once the activity is gone or destroyed. Screenshots run in
 * two steps: screenShot draws the layout into bmp and posts event 20060, and onSaveEvent writes
 * bmp to a PNG and posts 20061 with the file path. Picked images come back through
 * onActivityResult and are compressed before they are handed to typeJBDialog.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the UserView for userPresenter, so presenter errors reach failed as a toast.
 */
public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Latest screenshot, written by screenShot on the main thread and read by onSaveEvent on an
     * EventBus background thread.
     */
    private Bitmap bmp;
    private View parentView;
    private AlertDialog jdDialog;
    private CustomDialog customVipDialog;
    private AlertDialog qlSetDialog;
    private AlertDialog qlRuleDialog;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private ImageView iv_a1;
    private ImageView iv_a2;
    private ImageView iv_a3;
    private QLSetAdapter qlSetAdapter;
    private String gid;
    private boolean isOwner;
    private String roomType;
    /**
     * Speaker seats; a seat counts as occupied by a user only when both its streamId and uid are
     * non-empty and the uid matches.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private UserPresenter userPresenter;
    /**
     * Must be non-null before a 50002 event arrives, since that branch clears and refills it in
     * place.
     */
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private TypeCJJLDialog typeCJJLDialog;
    private TypeJBDialog typeJBDialog;

    /**
     * Static with a WeakReference, so a pending socket reply does not keep a closed activity in
     * memory.
     */
    private static class JoinDataHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private JoinDataHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // Skips the reply if the activity was collected or already destroyed, so no events are
            // posted for a screen that no longer exists.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Success needs both error 0 and code 200; any other pair posts 15002 with the
                // text ParseErrorUtil gives for the error code.
                if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(20054));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    private static class HitEggHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private HitEggHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Unlike the join handler, only error 0 is checked here, and the whole raw message
                // goes out with event 40003 so a subscriber can read the egg result.
                if (baseResponse.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(40003, data));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15005, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    private static class ChangeRoomTypeHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {

        }
    }

    /**
     * Gift with id 100, kept apart from the lists by parseGift.
     */
    private Gift diamondGift;
    /**
     * Gift with id 99, also kept apart from the lists.
     */
    private Gift bdGift;
    /**
     * Every catalog gift except ids 100 and 99, whatever its show flag; used to name and picture
     * the package entries.
     */
    private ArrayList<Gift> allGiftList;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;
    private ArrayList<Gift> giftList;
    /**
     * Package entries built from the stored key_bags counts; each entry's diamond field holds the
     * owned count, not a price.
     */
    private ArrayList<Gift> giftPackageList;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    /**
     * Set by the 17001 dialog event just before the gift chooser opens.
     */
    private String receiverId;


    /**
     * Sends an empty JSON body; a failure while building or sending is only logged.
     */
    private void changeRoomType() {
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient(this).request("chat.chatHandler.change", jsonObject.toString(), new ChangeRoomTypeHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "changeRoomType: ");
        }
    }

    /**
     * Fills the shop and package lists and attaches their adapters; layout_gift_recycler and
     * layout_gift_recycler_package must already be set. Any exception skips every later step, so a
     * bad raw file or bad key_bags JSON can leave a recycler with no adapter.
     */
    private void parseGift() {
        try {
            // Prefers the catalog cached on XQApplication and reads the raw gift resource only
            // when that cache is null.
            if (XQApplication.giftList == null) {
                InputStream inputStream = getResources().openRawResource(R.raw.gift);
                int size = inputStream.available();
                byte[] bytes = new byte[size];
                inputStream.read(bytes);
                String content = new String(bytes);
                JSONArray jsonArray = new JSONArray(content);
                Gson gson = new Gson();
                giftList = new ArrayList<>();
                allGiftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    // Ids 100 and 99 go into their own fields and so never reach allGiftList,
                    // giftList or the package list.
                    if (gift.getId() == 100) {
                        diamondGift = gift;
                    } else if (gift.getId() == 99) {
                        bdGift = gift;
                    } else {
                        allGiftList.add(gift);
                        // Only gifts with show equal to 1 appear in the shop list, while
                        // allGiftList keeps the hidden ones for package lookup.
                        if (gift.getShow() == 1) {
                            giftList.add(gift);
                        }
                    }
                }
            } else {
                allGiftList = new ArrayList<>();
                giftList = new ArrayList<>();
                for (Gift gift : XQApplication.giftList) {
                    if (gift.getId() == 100) {
                        diamondGift = gift;
                    } else if (gift.getId() == 99) {
                        bdGift = gift;
                    } else {
                        allGiftList.add(gift);
                        if (gift.getShow() == 1) {
                            giftList.add(gift);
                        }
                    }
                }
            }
            // The shop list is replaced by what DataUtil.parseGiftData returns, and the adapter is
            // built on that result.
            giftList = DataUtil.parseGiftData(this, giftList);
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            giftPackageList = new ArrayList<>();
            // key_bags is a JSON object keyed by gift id as a string with the owned count as its
            // value; an empty preference leaves the package list empty.
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                JSONObject object = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQRoomActivity===", "parseGift: " + object.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // optInt returns 0 for an absent key, so a gift missing from key_bags is
                    // skipped just like one with a zero count. For example {"5":3} with gift 5 in
                    // allGiftList gives one entry with id 5 and diamond 3.
                    int number = object.optInt(String.format("%s", allGiftList.get(i).getId()));
                    Log.d("XQRoomActivity===", "parseGiftId: " + number + "  and  " + allGiftList.get(i).getId());
                    if (number != 0) {
                        Gift gift = new Gift();
                        gift.setId(allGiftList.get(i).getId());
                        gift.setDiamond(number);
                        gift.setName(allGiftList.get(i).getName());
                        gift.setImg(allGiftList.get(i).getImg());
                        giftPackageList.add(gift);
                    }
                }
            }
            giftPackageAdapter = new GiftPackageAdapter(this, giftPackageList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftPackageChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "parseGift: " + e.getMessage());
        }
    }

    /**
     * Single selection: marks only the item at position and clears all others. An out-of-range
     * position such as -1 clears every item, then the full list is pushed back to the adapter.
     */
    private void onGiftChoose(int position) {
        for (int i = 0; i < giftList.size(); i++) {
            Gift gift = giftList.get(i);
            if (i != position) {
                gift.setSelected(false);
                giftList.set(i, gift);
            } else {
                gift.setSelected(true);
                giftList.set(position, gift);
            }
        }
        if (giftAdapter != null) {
            giftAdapter.setData(giftList);
        }
    }

    /**
     * Same single-selection rule as onGiftChoose, applied to the package list and its adapter.
     */
    private void onGiftPackageChoose(int position) {
        for (int i = 0; i < giftPackageList.size(); i++) {
            Gift gift = giftPackageList.get(i);
            if (i != position) {
                gift.setSelected(false);
                giftPackageList.set(i, gift);
            } else {
                gift.setSelected(true);
                giftPackageList.set(position, gift);
            }
        }
        if (giftPackageAdapter != null) {
            giftPackageAdapter.setData(giftPackageList);
        }
    }

    /**
     * Names of the activities found running by checkActive.
     */
    private ArrayList<String> acList;
    /**
     * Link of the running eggNewYear activity, or null when its window is closed.
     */
    private String danUrl;

    //重置金蛋
    private void resetJdView() {
        // Checks the window again on each open, so the dialog is never shown after the eggNewYear
        // activity ends.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }
        try {
            ImageUtil.showImg(this, R.drawable.icon_jd_left_qq2, image_jd_left, false);
            ImageUtil.showImg(this, R.drawable.icon_jd_right_qq2, image_jd_right, false);
            jdDialog.show();
            if (jdDialog.getWindow() != null) {
                // -1 is MATCH_PARENT, so the dialog fills the screen in both directions.
                jdDialog.getWindow().setLayout(-1, -1);
            }
        } catch (Exception ignored) {
        }
    }

    //检查活动
    private void checkActive() {
        // key_active_content holds a JSON array of objects with type, startTime, endTime and, for
        // eggNewYear, url.
        String c = Preference.getString(this, "key_active_content");
        // The list is created before parsing, so text that is not a JSON array leaves it empty
        // rather than null.
        acList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(c);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    String a = object.optString("type");
                    if ("eggNewYear".equals(a)) {
                        long endTime = object.optLong("endTime");
                        long startTime = object.optLong("startTime");
                        // The window is open only when startTime < now < endTime. optLong gives 0
                        // for a missing field, so an entry with no endTime always counts as
                        // closed.
                        if (endTime > System.currentTimeMillis() && System.currentTimeMillis() > startTime) {
                            danUrl = object.optString("url");
                            acList.add("eggNewYear");
                        } else {
                            // A later closed eggNewYear entry resets danUrl to null even if an
                            // earlier one was open.
                            danUrl = null;
                        }
                    } else if ("slot".equals(a)) {
                        long endTime = object.optLong("endTime");
                        long startTime = object.optLong("startTime");
                        if (endTime > System.currentTimeMillis() && System.currentTimeMillis() > startTime) {
                            acList.add("slot");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    //检查金蛋活动
    private boolean checkEggActive() {
        String c = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(c);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    String a = object.optString("type");
                    if ("eggNewYear".equals(a)) {
                        long endTime = object.optLong("endTime");
                        long startTime = object.optLong("startTime");
                        return endTime > System.currentTimeMillis() && System.currentTimeMillis() > startTime;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    //检查圣诞节活动
    private boolean checkChristmasActive() {
        String c = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(c);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    String a = object.optString("type");
                    if ("chrismas".equals(a)) {
                        long endTime = object.optLong("endTime");
                        long startTime = object.optLong("startTime");
                        return endTime > System.currentTimeMillis() && System.currentTimeMillis() > startTime;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Sent as the amount field of the hitEgg request.
     */
    private int EggAmount;

    private void hitEgg() {
        try {
            JSONObject object = new JSONObject();
            object.put("amount", EggAmount);
            // HitEggHandler turns the reply into event 40003 or 15005; a failure while building
            // the request is swallowed.
            XQApplication.getClient(this).request("hall.hallHandler.hitEgg", object.toString(), new HitEggHandler(this));
        } catch (Exception e) {
        }
    }

    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private EditText input_message;

    /**
     * Only a MainPageResponse is handled. The response is tagged with the owner flag, room type
     * and speaker status before the user dialog shows it.
     */
    private void parseDialogUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse mainPageResponse = (MainPageResponse) object;
            mainPageResponse.setOwner(isOwner);
            boolean isOnSpeaker = false;
            // Scans seats for the user shown in the dialog, so the dialog can tell whether that
            // user is on a speaker seat.
            for (int index = 0; index < chatSpeakerList.size(); index++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(mainPageResponse.getUid())) {
                    isOnSpeaker = true;
                    break;
                }
            }
            mainPageResponse.setOnSpeaker(isOnSpeaker);
            mainPageResponse.setRoomType(roomType);
            customVipDialog.setDataAndEvent(mainPageResponse, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) object;
                        switch (customEvent.getType()) {
                            case 17000:
                                //  @功能
                                input_message.setText(String.format("@%s ", customEvent.getContent()));
                                // Moves the cursor to the end of the inserted mention so further
                                // typing follows it.
                                input_message.setSelection(input_message.getText().toString().length());
                                break;
                            case 17001:
                                //  送礼
                                receiverId = customEvent.getContent();
                                showGiftChoose(4);
                                break;
                            case 17002: {
                                // whether the user is currently on a speaker seat
                                boolean onSpeaker = false;
                                // Runs the seat scan again for the uid carried by the event, since
                                // it need not be the user the dialog was opened with.
                                for (int index = 0; index < chatSpeakerList.size(); index++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(customEvent.getContent())) {
                                        onSpeaker = true;
                                        break;
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent(), onSpeaker);
                                break;
                            }
                            case 17004:
                                UserFansActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                                break;
                            case 50002:
                                ArrayList<MainPageResponse.LoverApplys> loverApplysArrayList = customEvent.getLoverApplys();
                                // With applies present, the list is replaced in place and the set
                                // dialog is shown; with null or empty applies, the rule dialog is
                                // shown.
                                if (loverApplysArrayList != null && loverApplysArrayList.size() > 0) {
                                    mLoverApplysList.clear();
                                    mLoverApplysList.addAll(loverApplysArrayList);
                                    qlSetAdapter.setData(mLoverApplysList);
                                    if (qlSetDialog != null && mLoverApplysList.size() > 0) {
                                        qlSetDialog.show();
                                    }
                                } else {
                                    if (qlRuleDialog != null) {
                                        qlRuleDialog.show();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the ones for this
            // room.
            notificationManager.cancelAll();
        }
    }


    /**
     * Joins the group named by gid; JoinDataHandler posts 20054 on success and 15002 with the
     * error text otherwise.
     */
    private void groupJoin() {
        try {
            JSONObject body = new JSONObject();
            body.put("gid", gid);
            XQApplication.getClient(this).request("hall.hallHandler.groupJoin", body.toString(), new JoinDataHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "groupJoin: error");
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean b) {
        super.setStatusBarDarkTheme(false);
    }

    public void screenShot() {
        // parentView must already be measured: Bitmap.createBitmap throws when width or height is
        // 0.
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);

        // A draw into a software Canvas does not capture TextureView content, so the current video
        // frames are copied out and shown in iv_a1 to iv_a3 to be drawn instead.
        Bitmap lastFrame = anchor_view.getBitmap();
        Bitmap lastFrame2 = anchor_view_guest1.getBitmap();
        Bitmap lastFrame3 = anchor_view_guest2.getBitmap();

        Glide.with(this).load(lastFrame).into(iv_a1);
        Glide.with(this).load(lastFrame2).into(iv_a2);
        Glide.with(this).load(lastFrame3).into(iv_a3);

        iv_a1.setVisibility(View.VISIBLE);
        iv_a2.setVisibility(View.VISIBLE);
        iv_a3.setVisibility(View.VISIBLE);

        // The Handler is bound to the calling thread's Looper, so this must be called from the
        // main thread. The 100 ms delay gives Glide time to put the frame copies on screen before
        // the draw.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                parentView.draw(canvas);
                if (bmp != null) {
                    Log.d("XQRoomActivity===", "shareToWX: " + bmp.getByteCount());
                    ToastUtil.show(XQRoomActivity.this, "已自动截屏");
                    // Event 20060 is the handoff to onSaveEvent, which writes bmp to disk.
                    EventBus.getDefault().post(new CustomEvent(20060));
                }

                // Hides the frame copies again once they are drawn, so the live video shows as
                // before.
                iv_a1.setVisibility(View.GONE);
                iv_a2.setVisibility(View.GONE);
                iv_a3.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * ASYNC mode runs the file write on an EventBus background thread, away from the main thread
     * that posted 20060.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent customEvent) {
        if (customEvent.getType() == 20060 && bmp != null) {
            try {
                // Builds the target folder under external storage from fixed segments; mkdirs
                // creates any missing parents.
                String path = String.format("%s%s%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Named by the current time in milliseconds, so one screenshot per millisecond; a
                // file already at that name is deleted first.
                File file1 = new File(file.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                if (file1.exists()) {
                    file1.delete();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file1);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Posts the saved path as event 20061 for whoever shares or shows the image.
                EventBus.getDefault().post(new CustomEvent(20061, file1.getAbsolutePath()));
            } catch (Exception e) {
                Log.d("XQRoomActivity===", "onSaveEvent: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0x15 is request code 21; the picked path arrives in the image_Path extra, and a null
        // Intent is ignored.
        if (requestCode == 0x15 && data != null) {
            compress(data.getStringExtra("image_Path"));
        }
    }

    /**
     * An empty path or a missing file does nothing. Compression runs on the io scheduler, and the
     * result is delivered on the main thread so the dialog can be updated.
     */
    private void compress(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                Log.d("XQRoomActivity===", "compress: Before" + file.getAbsolutePath());
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQRoomActivity===", "compress: After" + file.length());
                                Log.d("XQRoomActivity===", "compress: After" + file.getAbsolutePath());
                                if (typeJBDialog != null) {
                                    // Passes the compressed file's path, not the original one, and
                                    // only when typeJBDialog exists.
                                    typeJBDialog.setPic(file.getAbsolutePath());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A compression failure is only printed, and the dialog keeps its
                                // previous picture.
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    private void showCJJL() {
        // Created once and reused, so later calls only refresh its gift list.
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        // Passes allGiftList, which holds hidden gifts but not ids 100 and 99; it must be filled
        // by parseGift first.
        typeCJJLDialog.setDataAndEvent(allGiftList);
        userPresenter.getCJJL(0L);
    }
}
