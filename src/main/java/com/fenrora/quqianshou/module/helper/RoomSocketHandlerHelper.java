/*
 * Wraps the app's Pomelo client requests for a chat room. Each public request method builds a JSON
 * body and sends it to a named server route through QQSApplication.getClient().request, passing a
 * matching OnDataHandler. Most of those handlers parse the reply with Gson and republish the
 * outcome on the default EventBus as a CustomEvent, so callers get results asynchronously by
 * subscribing to event types rather than from return values. Failures are mostly turned into text
 * by ParseErrorUtil and posted as an error event, though two handlers show a toast instead. The
 * android.os.Handler subclasses at the end send nothing over the socket; each turns a delivered
 * Message into an EventBus post.
 */
package com.fenrora.quqianshou.module.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RoomSocketHandlerHelper {

    /**
     * Log tag shared by the Log and LogUtils calls in this class; it is the plain class name.
     */
    private static String TAG = RoomSocketHandlerHelper.class.getSimpleName();

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only on the
     * first getInstance call. Class initialization runs once, so every caller gets the same object
     * without explicit locking.
     */
    private static final class SingleHolder {
        private static final RoomSocketHandlerHelper INSTANCE = new RoomSocketHandlerHelper();
    }

    /**
     * Private so that the holder is the only place an instance is made.
     */
    private RoomSocketHandlerHelper() {
    }

    public static RoomSocketHandlerHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 切换房间类型
     */
    public void roomChange() {
        // The body stays empty, so the catch only covers failures raised by the client request;
        // those are logged and no event reaches subscribers.
        try {
            JSONObject jsonObject = new JSONObject();
            // ChangeRoomTypeHandler has a private constructor, so only code inside this outer
            // class can create one.
            QQSApplication.getClient().request("chat.chatHandler.change", jsonObject.toString(), new ChangeRoomTypeHandler());
        } catch (Exception e) {
            Log.d(TAG, "changeRoomType: ");
        }
    }

    /**
     * 个人房间等级排行榜
     */
    public void getSpeakerRank(String uid, String type) {
        // An empty uid returns before any request is made, so no rank event or toast follows for
        // that call.
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speakerId", uid);
            // The type argument is not sent to the server. It travels in the handler and is
            // stamped onto the parsed reply as its rank name, which lets subscribers tell which
            // rank list a reply belongs to.
            QQSApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(), new GetSpeakerRankHandler(type));
        } catch (Exception e) {
        }
    }

    //获取房间总排行
    public void getRoomTotalRank() {
        // The body needs no put, so it is built outside the try, and the route receives an empty
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            QQSApplication.getClient().request("chat.chatHandler.receiveRank", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    // Success here means an error field of 0, not the code 200 that the
                    // BaseResponse handlers test.
                    ReceiveRankAngelBean roomTotalRankBean = new Gson().fromJson(data.getBodyJson().toString(), ReceiveRankAngelBean.class);
                    if (roomTotalRankBean.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_TOTAL_RANKS_RESPONSE, roomTotalRankBean));
                    } else {
                        // On failure the user sees a toast directly, and no event is posted for
                        // subscribers.
                        ToastUtil.show(ParseErrorUtil.parseError(roomTotalRankBean.getError()));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 加入工会
     */
    public void groupJoin(String groupId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The group id is sent under the key gid, and the reply is judged by JoinDataHandler,
            // which needs both error 0 and code 200.
            jsonObject.put("gid", groupId);
            QQSApplication.getClient().request("hall.hallHandler.groupJoin", jsonObject.toString(), new JoinDataHandler());
        } catch (Exception e) {
            // Exceptions are only logged, so a failure at this stage produces no event.
            Log.d(TAG, "groupJoin: error");
        }
    }

    /**
     * 离开房间
     */
    public void leaveRoomRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The LogUtils record marks that leaveRoom was invoked through this helper.
            LogUtils.log(TAG, "直接调用的leaveRoom()");
            // LeaveHandler discards the reply, so leaving a room posts no event from here.
            QQSApplication.getClient().request("connector.entryHandler.leaveRoom", jsonObject.toString(), new LeaveHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * Empty callback: request requires a handler, but the leave reply is not used.
     */
    public static class LeaveHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
        }
    }


    /**
     * 上麦请求
     */
    public void applySpeaker() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The empty body is sent. ApplySpeakerHandler posts EVENT_APPLY_SEND on code 200 and
            // error events otherwise.
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", jsonObject.toString(), new ApplySpeakerHandler());
        } catch (Exception e) {
        }
    }

    //接收上麦返回结果的handler，函数是在数据回来的时候运行
    public static class ApplySpeakerHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // On failure two posts can happen in order. First comes the 1016 event tagged 102, but
            // only when the parsed error text equals the fixed string; then the general error
            // event with the same text follows in every failure case.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, 102));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * 上麦请求
     */
    public void goToSpeaker() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Gender mapping: a stored userGender of 2 sends {"index":1}, and any other value, for
            // example 1, sends {"index":0}.
            if (Preference.getInt(BaseApplication.getInstance(), "userGender") != 2) {
                jsonObject.put("index", 0);
            } else {
                jsonObject.put("index", 1);
            }
            Log.d(TAG, "goToSpeaker: " + jsonObject.toString());
            // This shares the speaker route and GoToSpeakerHandler with goToSingRoomSpeaker, which
            // differs only in taking the index from its caller.
            QQSApplication.getClient().request("hall.hallHandler.speaker", jsonObject.toString(), new GoToSpeakerHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 上麦请求
     */
    public void goToSingRoomSpeaker(int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The caller's index is put as given, and no range check happens on this side.
            jsonObject.put("index", index);
            Log.d(TAG, "goToSpeaker: " + jsonObject.toString());
            QQSApplication.getClient().request("hall.hallHandler.speaker", jsonObject.toString(), new GoToSpeakerHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }


    //新手上麦接口
    public void goToSpeaker2(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same gender-to-index mapping as goToSpeaker, but it reads preferences through the
            // passed Context and targets the speakerNewbie route.
            if (Preference.getInt(context, "userGender") != 2) {
                jsonObject.put("index", 0);
            } else {
                jsonObject.put("index", 1);
            }
            Log.d(TAG, "goToSpeaker: " + jsonObject.toString());
            // The reply goes to GoToSpeakerHandler, so success on either route posts the same
            // EVENT_GO_SPEAKER, with nothing in it to tell the routes apart.
            QQSApplication.getClient().request("hall.hallHandler.speakerNewbie", jsonObject.toString(), new GoToSpeakerHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //上麦响应
    public static class GoToSpeakerHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Success posts EVENT_GO_SPEAKER with no payload. Failure follows the same pattern as
            // ApplySpeakerHandler: an optional 1016 event tagged 102, then the general error
            // event.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, 102));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    //主播抱下麦
    public void speakerOff(int index, String speakerUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Both the seat index and the speaker uid go in the body for the unspeakerOne route.
            jsonObject.put("index", index);
            jsonObject.put("speakerId", speakerUid);
            Log.d(TAG, "speakerOff: " + jsonObject.toString());
            QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", jsonObject.toString(), new SpeakerOffHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //接收抱下麦返回结果的handler，函数是在数据回来的时候运行
    public static class SpeakerOffHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Only failures produce events; a code of 200 ends the callback silently.
            if (baseResponse.getCode() != 200) {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, 102));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * 发送进入房间请求
     *
     * @param rid
     * @param typeAction
     */
    public void enterRoom(String rid, String typeAction) {
        try {
            JSONObject jsonObject = new JSONObject();
            // rid and roomType are put verbatim; typeAction's accepted values are decided by the
            // server.
            jsonObject.put("rid", rid);
            jsonObject.put("roomType", typeAction);
            Log.d(TAG, "enterRoom: " + rid + " " + typeAction);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", jsonObject.toString(), new EnterRoomHandler());
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 接收进入房间返回结果的handler，函数是在数据回来的时候运行
     */
    public static class EnterRoomHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            // Unlike most handlers here, the raw message is forwarded unparsed whether the server
            // reported success or error, so subscribers must inspect the body themselves.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ENTER, data));
        }
    }

    /**
     * 不感兴趣请求
     */
    public void postNotInterest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reply goes to NotInterestHandler, which ignores it, so no event follows.
            QQSApplication.getClient().request("chat.chatHandler.nofeeling", jsonObject.toString(), new NotInterestHandler());
        } catch (Exception e) {
        }
    }

    public static class NotInterestHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
        }
    }

    /**
     * 静音、开麦请求
     *
     * @param index 麦序
     * @param mute  true 静音
     *              false 开麦
     */
    public void muteMic(int index, boolean mute) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", mute);
            // MuteHandler only logs the reply and posts no event, so this helper gives the UI no
            // success or failure signal for mute changes.
            QQSApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new MuteHandler());
        } catch (Exception e) {
            Log.d(TAG, "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    public static class MuteHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            // The reply body is written at error level purely for logging.
            LogUtils.e(TAG, "开关声音--->" + data.getBodyJson().toString());
        }
    }


    /**
     * 查看在线信息请求
     */
    public void checkOnlineReward() {
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.onlineInfo", jsonObject.toString(), new CheckOnlineRewardHandler());
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 查看在线信息请求返回handler
     */
    public static class CheckOnlineRewardHandler implements OnDataHandler {

        @Override
        public void onData(PomeloMessage.Message data) {
            OnlineInfoResponse onlineInfoResponse = new Gson().fromJson(data.getBodyJson().toString(), OnlineInfoResponse.class);
            // The reply is parsed only to read its error field. The success event carries the raw
            // message rather than the parsed OnlineInfoResponse, so a subscriber has to decode it
            // again.
            if (onlineInfoResponse.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK, data));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(onlineInfoResponse.getError())));
            }
        }
    }


    /**
     * 领取收益请求
     */
    public void getReward(ArrayList<ChatSpeaker> mic) {
        // mic must hold at least one entry: get(0) runs outside the try, so an empty list throws
        // IndexOutOfBoundsException to the caller. An empty uid in the first seat stops the
        // request without any event.
        String ownerUid = mic.get(0).getUid();
        if (FormatUtil.isEmpty(ownerUid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The first seat's uid is what gets sent as ownerUid.
            jsonObject.put("ownerUid", ownerUid);
            QQSApplication.getClient().request("hall.hallHandler.onlineReward", jsonObject.toString(), new GetRewardHandler());
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 领取收益请求返回handler
     */
    public static class GetRewardHandler implements OnDataHandler {

        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    // Same failure pattern as the speaker handlers, but the 1016 event is tagged 1
                    // instead of 102.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, 1));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * 昨日收益请求
     */
    public void getFreezeReward(ArrayList<ChatSpeaker> mic, String yesterday) {
        // The first seat's uid only decides whether the request is sent; the body carries just the
        // date. An empty list throws here, before the try.
        String ownerUid = mic.get(0).getUid();
        if (FormatUtil.isEmpty(ownerUid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The date string goes out unchanged; its format is whatever the caller passes.
            jsonObject.put("date", yesterday);
            QQSApplication.getClient().request("chat.chatHandler.onlineRewardUnfreeze", jsonObject.toString(), new GetFreezeRewardHandler());
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 昨日收益请求handler
     */
    public static class GetFreezeRewardHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Success posts EVENT_ROOM_ONLINE_REWARD_FREEZE_GET with no payload, and failures go to
            // the shared 15002 error event.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    //申请专属房间
    public void exclusiveRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // ExclusiveHandler reacts only to failures; success posts nothing.
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusive", jsonObject.toString(), new ExclusiveHandler());
        } catch (Exception e) {
        }
    }

    public static class ExclusiveHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // This reply tests the error field rather than code 200. A failure goes to the
            // dedicated EVENT_EXCLUSIVE_ERROR instead of the shared error event.
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_EXCLUSIVE_ERROR, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * 点头像送礼请求
     *
     * @param giftAmount 送礼数量
     * @param giftTarget
     */
    public void sendPreferGiftRequest(String receiverId, int giftTarget, int giftAmount) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", receiverId);
            // giftTarget is sent under the key giftId, and the currency type is fixed to the
            // string diamond for every call.
            jsonObject.put("giftId", giftTarget);
            jsonObject.put("giftAmount", giftAmount);
            jsonObject.put("giftCurType", "diamond");
            Log.d(TAG, "sendPreferGift: " + jsonObject.toString());
            // The handler captures the gift id and amount so the posted event can carry them next
            // to the raw reply.
            QQSApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new SendPreferGiftHandler(giftTarget, giftAmount));
        } catch (Exception e) {
            // The logging sits in its own try, and anything thrown while building the message is
            // swallowed.
            try {
                Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
            } catch (Exception ex) {
            }
        }
    }

    //点头像赠送礼物请求回调
    public static class SendPreferGiftHandler implements OnDataHandler {

        /**
         * Set once by the constructor and read only when the reply arrives.
         */
        private int giftId;
        private int giftAmount;

        public SendPreferGiftHandler(int giftId, int giftAmount) {
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // No success check is made here. Every reply, success or error, is forwarded raw along
            // with the captured giftId and giftAmount.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_SEND_PREFER_GIFT, data, giftId, giftAmount));
        }
    }

    /**
     * 发消息请求
     *
     * @param content
     */
    public void sendMessageRequest(String content) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The text goes into the body as given; SendMessageHandler posts the raw reply on
            // success.
            jsonObject.put("content", content);
            Log.d(TAG, "sendMessage: " + jsonObject.toString());
            QQSApplication.getClient().request("chat.chatHandler.send", jsonObject.toString(), new SendMessageHandler());
        } catch (Exception e) {
        }
    }

    //发消息请求回调
    public static class SendMessageHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Success is code 200, and the event carries the raw message rather than the parsed
            // BaseResponse.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, data));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * 情侣绑定
     */
    public void loverBind(String sendUid) {
        // An empty sender uid is logged and the method returns without sending, so no bind event
        // or error follows.
        if (FormatUtil.isEmpty(sendUid)) {
            LogUtils.log(TAG, "loverBind---sendUid--->null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);
            QQSApplication.getClient().request("hall.hallHandler.loverBind", jsonObject.toString(), new LoverBindHandler());
        } catch (Exception e) {
            LogUtils.e(TAG, "绑定情侣异常--->" + e.getMessage());
        }
    }

    /**
     * 情侣绑定回调
     */
    public static class LoverBindHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Success posts EVENT_QL_BIND with no payload.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_BIND));
            } else {
                // When the parsed error matches the fixed string, the 1016 event is tagged 101
                // here, before the general error event.
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, 101));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * 情侣匹配
     *
     * @param sendUid
     * @param receiveUid
     */
    public void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Neither uid is checked before sending; both are put as given.
            jsonObject.put("sendUid", sendUid);
            jsonObject.put("receiveUid", receiveUid);
            QQSApplication.getClient().request("chat.chatHandler.loverMatch", jsonObject.toString(), new LoverMatchHandler());
        } catch (Exception e) {
        }
    }

    //情侣匹配回调
    public static class LoverMatchHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Success posts EVENT_QL_MATCH with no payload, and any other code posts the parsed
            // error text.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_MATCH));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * These Handler subclasses use the no-argument Handler constructor, which binds to the Looper
     * of the thread that creates them. They must be built on a thread that has a Looper, and
     * handleMessage then runs on that thread.
     */
    public static class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what and its data are ignored; every delivered message becomes one
            // EVENT_ROOM_DIALOG post.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_DIALOG));
        }
    }

    public static class RecommendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 每次触发时把下一次的推荐间隔一并发出
            switch (msg.what) {
                // Trace: a message with what 60000 posts 300000, 300000 posts 600000, and 600000
                // posts 60000 again, a loop of three values. Any other what value falls through
                // the switch and posts nothing.
                case 60000:
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECOMMEND_TIME, 300000));
                    break;
                case 300000:
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECOMMEND_TIME, 600000));
                    break;
                case 600000:
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECOMMEND_TIME, 60000));
                    break;
            }
        }
    }

    public static class InterestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 posts true and what 1 posts false; any other value posts nothing.
            switch (msg.what) {
                case 0:
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_INTEREST, true));
                    break;
                case 1:
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_INTEREST, false));
                    break;
            }
        }
    }

    public static class GiftContinueHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message posts EVENT_ROOM_GIFT_CONTINUE, whatever its what or data.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_GIFT_CONTINUE));
        }
    }

    public static class ShortGiftHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message posts EVENT_ROOM_GIFT_SHORT, regardless of its contents.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_GIFT_SHORT));
        }
    }

    public static class QRHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message posts EVENT_ROOM_QR, regardless of its contents.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_QR));
        }
    }

    public static class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message posts EVENT_ROOM_TIME with no payload.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_TIME));
        }
    }

    public static class GiftHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message posts EVENT_ROOM_GIFT with no payload.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_GIFT));
        }
    }

    public static class SpeakerExclusiveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message posts EVENT_ROOM_SPEAKER_EXCLUSIVE with no payload.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_SPEAKER_EXCLUSIVE));
        }
    }

    /**
     * 切换房间类型回调
     */
    public static class ChangeRoomTypeHandler implements OnDataHandler {

        /**
         * Private, so roomChange in the outer class is where instances come from.
         */
        private ChangeRoomTypeHandler() {
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Only a nonzero error field posts; a successful change ends the callback silently.
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * 个人房间等级排行
     */
    public static class GetSpeakerRankHandler implements OnDataHandler {

        /**
         * The rank name handed in by getSpeakerRank, kept until the reply arrives.
         */
        private String speakerRankName;

        public GetSpeakerRankHandler(String speakerRankName) {
            this.speakerRankName = speakerRankName;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            SpeakerRankResponse speakerRankResponse = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
            // This reply treats code 0 as success, unlike the BaseResponse handlers that expect
            // 200. The stored name is set on the response before it is posted.
            if (speakerRankResponse.getCode() == 0) {
                speakerRankResponse.setRankName(speakerRankName);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RANKS_RESPONSE, speakerRankResponse));
            } else {
                // Failure shows a toast instead of posting an event.
                ToastUtil.show(ParseErrorUtil.parseError(speakerRankResponse.getError()));
            }
        }
    }

    /**
     * 进入工会
     */
    public static class JoinDataHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Both checks must pass. For example, code 200 with error 5 takes the failure branch;
            // there the 1016 event is tagged 108 when the text matches, then the general error
            // event is posted.
            if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                //加入公会成功
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_ROOM));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_1016_ON_SOCKET, 108));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

}
