/*
 * Provides helpers for the chat's gift and couple ("lover") features. String constants classify
 * lover message types, and per-user Preference flags control gift voice and a one-time warning
 * dialog. The builder methods create a local Message with msgType 1002, hand it to both
 * Message.insert (on an RxJava IO thread) and MessageDatabaseManager, then return it. The agree
 * and refuse methods send a Pomelo request through QQSApplication's client; on error code 0 they
 * store a status code (2 agreed, 3 refused), persist the message and post a CustomEvent on
 * EventBus, otherwise they show a toast or post an error event.
 */
package com.fenrora.quqianshou.module.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.message.SubscribeExtensionKt;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.message.entity.DatabaseMessage;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.LoverConfigManager;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.WarnDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds only static members, so there is no instance state shared between calls.
 */
public class LiveHelper {

    /*情侣消息类型**/
    public static final String LOVER_SEND_APPLY = "loverSendApply";//申请情侣
    public static final String LOVER_SEND_UNLOCK = "loverSendUnlock";//解除申请


    /*情侣消息类型**/
    public static final String LOVER_RECEIVE_APPLY = "loverReceiveApply";//申请情侣
    public static final String LOVER_RECEIVE_UNLOCK = "loverReceiveUnlock";//解除申请

    /**
     * The level-up types are not matched by any of the three classifiers below, so isLoverMessage
     * returns false for them.
     */
    public static final String LOVER_LEVEL_UP = "loverLevelUp";//情侣等级提升
    public static final String LOVER_RECEIVE_LEVEL_UP = "loverReceiveLevelUp";//情侣等级提升

    /**
     * Returns true for the four apply/unlock types, sent or received; input that
     * FormatUtil.isEmpty rejects returns false before any comparison.
     */
    public static boolean isLoverMessage(String type) {
        if (FormatUtil.isEmpty(type)) {
            return false;
        }
        if (LOVER_RECEIVE_APPLY.equals(type)
                || LOVER_SEND_APPLY.equals(type)
                || LOVER_SEND_UNLOCK.equals(type)
                || LOVER_RECEIVE_UNLOCK.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Narrower than isLoverMessage, it matches only the two apply types: "loverSendApply" gives
     * true, "loverSendUnlock" gives false.
     */
    public static boolean isLoverBindMessage(String type) {
        if (FormatUtil.isEmpty(type)) {
            return false;
        }
        if (LOVER_RECEIVE_APPLY.equals(type)
                || LOVER_SEND_APPLY.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Among the four lover types, only the two unlock types count here; apply types return false.
     */
    public static boolean isLoverDelMessage(String type) {
        if (FormatUtil.isEmpty(type)) {
            return false;
        }
        if ( LOVER_SEND_UNLOCK.equals(type)
                || LOVER_RECEIVE_UNLOCK.equals(type)) {
            return true;
        }
        return false;
    }

    /***判断是否开启礼物语音**/
    public static boolean isOpenGiftVoice(Context context){
        // The key ends with the stored userId, so each account on the device keeps its own
        // setting; with nothing saved yet the voice counts as on.
        boolean isOpen = Preference.getBoolean(context, "KEY_GIFT_VOICE_" + Preference.getString(context, "userId"), true);
        return isOpen;
    }

    /**
     * Writes the same per-user key that isOpenGiftVoice reads, then swaps the view's icon to
     * match; a null view only saves the flag.
     */
    public static void saveGiftVoice(Context context, boolean isOpen, ImageView iv_gift_voice) {
        Preference.saveBoolean(context, "KEY_GIFT_VOICE_" + Preference.getString(context, "userId"), isOpen);
        if (iv_gift_voice != null) {
            iv_gift_voice.setImageResource(isOpen ? R.mipmap.icon_gift_voice_open : R.mipmap.icon_gift_voice_close);
        }
    }

    public static void saveGiftVoice(Context context, boolean isOpen, ImageView iv_gift_voice,int type) {
        Preference.saveBoolean(context, "KEY_GIFT_VOICE_" + Preference.getString(context, "userId"), isOpen);
        if (iv_gift_voice != null) {
            // Type 5 picks the voice_open/voice_close icon pair; every other type uses the
            // gift-voice pair, as the three-argument overload does.
            if(type == 5){
                iv_gift_voice.setImageResource(isOpen ? R.mipmap.voice_open : R.mipmap.voice_close);
            }else{
                iv_gift_voice.setImageResource(isOpen ? R.mipmap.icon_gift_voice_open : R.mipmap.icon_gift_voice_close);
            }
        }
    }

    /***提示弹窗，每个用户只弹一次**/
    public static void showWarn(Context context) {
        // The per-user flag defaults to true, so a fresh account sees the dialog once; the dialog
        // also needs the global "new_bie" flag to be true.
        String userId = Preference.getString(context, "userId");
        boolean isShow = Preference.getBoolean(context, userId + "key_warn_img", true);
        boolean newBie = Preference.getBoolean(context, "new_bie");
        if (isShow && newBie) {
            WarnDialog warnDialog = new WarnDialog(context);
            warnDialog.showWarnDialog();
            // The flag is cleared right after the dialog is shown, not when it is dismissed, so a
            // single showing suppresses all later calls for this user.
            Preference.saveBoolean(context, userId + "key_warn_img", false);
        }
    }

    /***本地 插入 礼物消息**/
    public static Message insertGiftMessage(Context mContext, String otherId, long time,
                                            MainPageResponse response, Gift gift) {
        // Builds an outgoing gift message from the receiver's profile: nickName, headId, gender,
        // headType and vipType come from response, while sendId, otherNickName and otherAvatar
        // take the local user's stored values.
        Message message = new Message();
        message.setUid(Preference.getString(mContext, "userId"));
        message.setOtherId(otherId);
        message.setTime(time);
        message.setNickName(response.getNickName());
        // Uses the first entry of the avatar list, or "" when CommonHelper.isEmpty reports the
        // list as empty.
        message.setAvatar(CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0));
        // An empty gift amount falls back to "1".
        message.setGiftAmount(FormatUtil.isNotEmpty(gift.getGiftAmount()) ? gift.getGiftAmount() : "1");
        message.setGiftId(gift.getId());
        message.setHeadId(response.getHeadId());
        message.setSendId(Preference.getString(mContext, "userId"));
        // The diamond cost is stored as text, so 20 becomes "20".
        message.setCostAmount(gift.getDiamond() + "");
        message.setOtherNickName(Preference.getString(mContext, "userName"));
        message.setOtherAvatar(Preference.getString(mContext, "avatar"));
        message.setGender(response.getGender());
        message.setMsgType(1002);
        message.setHeadType(response.getHeadType());
        message.setVipType(response.getVipType());
        // The Observable never emits or completes; it only runs message.insert on an IO thread, so
        // this method returns before that write finishes, while MessageDatabaseManager is called
        // directly from the caller's thread.
        Observable.create(emitter -> {
            message.insert();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        MessageDatabaseManager.INSTANCE.insertMessage(message);
        return message;
    }


    /**
     * 本地插入 礼物消息
     *
     * @param chatSpeakers speaker
     * @param otherId      对方userid
     * @param sendTime     插入消息时间
     */
    public static Message insertGiftMessage(Context mContext, String otherId, long sendTime, Gift gift, ChatSpeaker chatSpeakers) {
        Message message = new Message();
        message.setUid(Preference.getString(mContext, "userId"));
        message.setOtherId(otherId);
        message.setTime(sendTime);
        message.setNickName(chatSpeakers.getStreamName());
        message.setAvatar(chatSpeakers.getStreamAvatar());
        message.setGiftAmount("1");
        // Age is stored only when its text is non-empty; Integer.parseInt throws
        // NumberFormatException for non-numeric text, and this method does not catch it.
        if (!TextUtils.isEmpty(chatSpeakers.getAge())) {
            message.setAge(Integer.parseInt(chatSpeakers.getAge()));
        }
        message.setLocation(chatSpeakers.getLocation());
        message.setHeadId(chatSpeakers.getHeadId());
        message.setGiftId(gift.getId());
        message.setSendId(Preference.getString(mContext, "userId"));
        message.setCostAmount(gift.getDiamond() + "");
        message.setOtherNickName(Preference.getString(mContext, "userName"));
        message.setOtherAvatar(Preference.getString(mContext, "avatar"));
        message.setGender(chatSpeakers.getGender());
        message.setMsgType(1002);
        Observable.create(emitter -> {
            message.insert();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        MessageDatabaseManager.INSTANCE.insertMessage(message);
        return message;
    }


    /*本地插入情侣绑定消息*/
    public static Message insertLoverMessage(Context mContext, long time, String type,
                                             String otherId,
                                             String giftName,
                                             String avatar, String nickName, int gender, MainPageResponse response, BaseResponse baseResponse) {
        // Builds a lover apply or unlock notice. Peer nickname, avatar and gender come from the
        // arguments; headId, location and age come from response and the lover title and config id
        // from baseResponse, each only when that object is non-null.
        Message message = new Message();
        message.setUid(Preference.getString(mContext, "userId"));
        message.setOtherId(otherId);
        // The stored time is one more than the given time, so 1000 becomes 1001; refuseLoverBind
        // subtracts 1 from a message's time when it builds the privateMsgId.
        message.setTime(time + 1);
        message.setType(type);
        // The gift name is copied into ext7, just as loverStatus is copied into ext8 as text
        // below, so each value is also kept in a string field.
        if (FormatUtil.isNotEmpty(giftName)) {
            message.setGiftName(giftName);
            message.setExt7(giftName);
        }

        // Only sent types get a status: send apply gives 1 and send unlock gives 5, while received
        // types leave loverStatus unset.
        if (LOVER_SEND_APPLY.equals(type)) {
            message.setLoverStatus(1);
            message.setExt8(1 + "");
        } else if (LOVER_SEND_UNLOCK.equals(type)) {
            message.setLoverStatus(5);
            message.setExt8(5 + "");
        }

        if (baseResponse != null) {
            message.setLoverName(LoverConfigManager.getLoverTitleById(baseResponse.getLoverConfigId()));
            message.setLoverConfigId(baseResponse.getLoverConfigId());
        }

        message.setSendId(Preference.getString(mContext, "userId"));
        message.setNickName(nickName);
        message.setAvatar(avatar);
        message.setOtherNickName(Preference.getString(mContext, "userName"));
        message.setOtherAvatar(Preference.getString(mContext, "avatar"));
        message.setGender(gender);
        if (response != null) {
            message.setHeadId(response.getHeadId());

            message.setLocation(response.getLocation());
            // The same parse rule as the speaker overload applies: non-empty, non-numeric age text
            // throws.
            if (!TextUtils.isEmpty(response.getAge())) {
                message.setAge(Integer.parseInt(response.getAge()));
            }
        }

        message.setMsgType(1002);

        // The same fire-and-forget IO insert plus direct MessageDatabaseManager call as in the
        // gift builders.
        Observable.create(emitter -> {
            message.insert();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        MessageDatabaseManager.INSTANCE.insertMessage(message);
        return message;
    }


    /***同意申请情侣**/
    public static void agreeLoverBind(Context context, Message bean) {
        // Accepts a pending apply carried by a Message. If the current user's stored block-list
        // text contains the other id anywhere as a substring, it toasts and returns without
        // sending a request.
        try {
            String blackJson = Preference.getString(context, "KEY_BLACK_MY_LIST_DATA" + Preference.getString(context, "userId"));
            if (!TextUtils.isEmpty(blackJson) && blackJson.contains(bean.getOtherId())) {
                ToastUtil.show("绑定情侣失败，你已被对方拉黑");
                return;
            }
            Observable.create(emitter -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sendUid", bean.getOtherId());
                // Sends a Pomelo request with body {"sendUid": otherId}; onData runs when the
                // server replies.
                QQSApplication.getClient().request("hall.hallHandler.loverBind", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        BaseStatusResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseStatusResponse.class);
                        // On error 0, status 2 (agreed) goes into both loverStatus and ext8 and
                        // the row is updated before EVENT_CHAT_AGREE_LOVER carries the bean to
                        // subscribers.
                        if (0 == response.getError()) {
                            bean.setLoverStatus(2);
                            bean.setExt8(2 + "");
                            bean.update();
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_AGREE_LOVER, bean));
                        } else {
                            ((Activity) context).runOnUiThread(() -> {
                                ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                            });
                        }
                    }
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***拒绝申请情侣**/
    public static void refuseLoverBind(Context context, Message bean) {
        // Refuses without a block-list check. The privateMsgId is otherId_uid_(time − 1): otherId
        // "A", uid "B" and time 1001 give "A_B_1000".
        try {
            Observable.create(emitter -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("privateMsgId", bean.getOtherId() + "_" + bean.getUid() + "_" + (bean.getTime() - 1));
                QQSApplication.getClient().request("hall.hallHandler.loverRefuse", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        BaseStatusResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseStatusResponse.class);
                        // On success, status 3 (refused) is written to loverStatus and ext8 and
                        // saved, then EVENT_CHAT_REFUSE_LOVER is posted; on failure it toasts on
                        // the Activity as agreeLoverBind does.
                        if (0 == response.getError()) {
                            bean.setLoverStatus(3);
                            bean.setExt8(3 + "");
                            bean.update();
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_REFUSE_LOVER, bean));
                        } else {
                            ((Activity) context).runOnUiThread(() -> {
                                ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                            });
                        }
                    }
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***同意申请情侣**/
    public static void agreeLoverBind(Context context, DatabaseMessage bean) {
        // Follows the same flow as the Message overload but for DatabaseMessage rows: a block-list
        // check, the loverBind request, then messageExt4 set to "2" on success.
        try {
            String blackJson = Preference.getString(context, "KEY_BLACK_MY_LIST_DATA" + Preference.getString(context, "userId"));
            if (!TextUtils.isEmpty(blackJson) && blackJson.contains(bean.getOtherUserId())) {
                ToastUtil.show("绑定情侣失败，你已被对方拉黑");
                return;
            }
            Observable.create(emitter -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sendUid", bean.getOtherUserId());
                QQSApplication.getClient().request("hall.hallHandler.loverBind", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        BaseStatusResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseStatusResponse.class);
                        if (0 == response.getError()) {
                            bean.setMessageExt4(2+"");
                            // Persists through messageDao's updateMessageBean, handed to
                            // subscribeDbResult, instead of calling update on the bean.
                            SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().messageDao().updateMessageBean(bean));
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_AGREE_LOVER, bean));
                        } else {
                            ((Activity) context).runOnUiThread(() -> {
                                ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                            });
                        }
                    }
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***拒绝申请情侣**/
    public static void refuseLoverBind(Context context, DatabaseMessage bean) {
        // The uid part is read from Preference with the application instance rather than from the
        // bean, giving otherUserId_userId_(sendTime − 1).
        try {
            Observable.create(emitter -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("privateMsgId", bean.getOtherUserId() + "_" + Preference.getString(BaseApplication.getInstance(), "userId") + "_" + (bean.getMessageSendTime() - 1));
                QQSApplication.getClient().request("hall.hallHandler.loverRefuse", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        BaseStatusResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseStatusResponse.class);
                        if (0 == response.getError()) {
                            // On success, the refused status "3" goes into messageExt4 and is
                            // persisted through the DAO before the refuse event is posted.
                            bean.setMessageExt4(3+"");
                            SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().messageDao().updateMessageBean(bean));
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_REFUSE_LOVER, bean));
                        } else {
                            ((Activity) context).runOnUiThread(() -> {
                                ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                            });
                        }
                    }
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*拒绝申请情侣*/
    public static void refuseLoverBind(String privateMsgId) {
        // Takes a ready-built privateMsgId and changes no local message. Only failure is reported,
        // as EVENT_ERROR_ON_SOCKET with the parsed error text, so no Activity is needed; success
        // produces nothing visible.
        try {
            Observable.create(emitter -> {
                JSONObject object = new JSONObject();
                object.put("privateMsgId", privateMsgId);
                QQSApplication.getClient().request("hall.hallHandler.loverRefuse", object.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message data) {
                        BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                        if (0 != response.getError()) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                        }
                    }
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
