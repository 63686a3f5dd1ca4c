package com.fenrora.quqianshou.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Every socket or message callback is a static nested class that holds the activity through a
 * WeakReference. A pending response then does not keep a closed room alive. Each callback checks
 * that the reference is not cleared and the activity is not destroyed before touching it, so
 * responses that arrive late are dropped.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView,
        View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them. It starts at 1, and the handlers below overwrite it only when a failure's parsed error
     * text equals one fixed string: 102 for going on or applying for the mic and for a speaker
     * going off, 402 for invites sent from outside the room, and 1 for reward and forbid changes.
     * The last such failure decides the value.
     */
    private static int mMoneyType = 1;

    /**
     * Starts empty. In the handlers shown, only the value "2" changes behaviour: a failed mic
     * request then closes the room.
     */
    private String roomType = "";

    /**
     * 兴趣弹窗 显示/隐藏
     */
    private static class InterestHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private InterestHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                switch (msg.what) {
                    case 0:
                        activityRef.get().showInterestDialog();
                        break;
                    case 1:
                        activityRef.get().hideInterestDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 禁言
     */
    private static class MuteHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private MuteHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null) {
                activityRef.get().isDestroyed();
            }
        }
    }

    /**
     * 不感兴趣，返回结果不做处理
     */
    private static class NotInterestHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private NotInterestHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
        }
    }

    /**
     * 轮询送礼列表
     */
    private static class QRHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private QRHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                activityRef.get().checkQRList();
            }
        }
    }

    /**
     * 用户进入房间
     */
    private static class EnterRoomHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private EnterRoomHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                activityRef.get().parseEnterRoom(data);
                // parseEnterRoom runs before the event is posted, so subscribers to 16094 see the
                // activity after it has handled the entry.
                EventBus.getDefault().post(new CustomEvent(16094, data));
            }
        }
    }

    /**
     * 用户离开房间
     */
    private static class LeaveHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private LeaveHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null) {
                activityRef.get().isDestroyed();
            }
        }
    }

    /**
     * 用户到麦上
     */
    private static class GoToSpeakerHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private GoToSpeakerHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                // The body is turned back into a string and parsed with a new Gson on every
                // response.
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Success here means code 200. Other handlers use other rules: the rank request
                // expects code 0, and the online reward, exclusive, forbid and kick requests check
                // getError() == 0 instead of the code.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(14000));
                } else {
                    // The error text is compared as a whole string, so any change to the server's
                    // wording stops mMoneyType from being set. The branch below runs either way.
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        mMoneyType = 102;
                    }
                    // When roomType is "2", a failed request finishes the activity and posts no
                    // error event. Every other room type posts the error text as event 15002 and
                    // stays open.
                    if ("2".equals(activityRef.get().roomType)) {
                        activityRef.get().finish();
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            }
        }
    }

    /**
     * 房内邀请上麦
     */
    private static class SendInviteHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;
        /**
         * index, position and noTip are captured when the invite is sent and handed back with the
         * response. The response body alone does not carry them.
         */
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(XQArgoRoomActivity activity, int index, int position, boolean noTip) {
            this.activityRef = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                activityRef.get().parseSendInvite(data, index, position, noTip);
            }
        }
    }

    /**
     * 主播下麦
     */
    private static class SpeakerOffHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private SpeakerOffHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() != 200) {
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 获取周边活人
     */
    private static class GetActiveNearHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private GetActiveNearHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                // Logs the whole response body before passing it on unparsed as event 11002.
                Log.d("XQArgoRoomActivity", "onNear: " + data.getBodyJson());
                EventBus.getDefault().post(new CustomEvent(11002, data));
            }
        }
    }

    /**
     * 申请上麦
     */
    private static class ApplySpeakerHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private ApplySpeakerHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16001));
                } else {
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 房间外发送邀请
     */
    private static class SendInviteFromOutSideHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private SendInviteFromOutSideHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16000));
                } else {
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        // A shortfall on an invite from outside the room sets 402, unlike the 102
                        // used by the in-room mic handlers.
                        mMoneyType = 402;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 偏好礼物
     */
    private static class SendPreferGiftHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;
        /**
         * The gift id and amount are taken at send time, so the result can be matched to the gift
         * that was sent.
         */
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(XQArgoRoomActivity activity, int giftId, int giftAmount) {
            this.activityRef = new WeakReference<>(activity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                activityRef.get().parseSendPreferGift(data, giftId, giftAmount);
            }
        }
    }

    /**
     * 主播排行榜
     */
    private static class GetSpeakerRankHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;
        private int roomRankType;

        private GetSpeakerRankHandler(XQArgoRoomActivity activity, int roomRankType) {
            this.activityRef = new WeakReference<>(activity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                SpeakerRankResponse response = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
                // Rank success is code 0, not 200. The event id is roomRankType, passed in by the
                // caller, so one handler class can feed different rank lists.
                if (response.getCode() == 0) {
                    EventBus.getDefault().post(new CustomEvent(roomRankType, data));
                } else {
                    // This is the only failure path that shows a toast directly. It posts to the
                    // UI thread; the other handlers leave display to EventBus subscribers.
                    activityRef.get().runOnUiThread(() -> {
                        ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                    });
                }
            }
        }
    }

    /**
     * 获取房间列表
     */
    private static class GetRoomListHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private GetRoomListHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                // The room list is forwarded unparsed as event 13002. Parsing is left to
                // subscribers.
                EventBus.getDefault().post(new CustomEvent(13002, data));
            }
        }
    }

    /**
     * 监测在线奖励
     */
    private static class CheckOnlineRewardHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private CheckOnlineRewardHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                OnlineInfoResponse response = new Gson().fromJson(data.getBodyJson().toString(), OnlineInfoResponse.class);
                // Success is judged by getError() == 0. The code field is not checked.
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(16013, data));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 领取在线奖励
     */
    private static class GetRewardHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private GetRewardHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16014));
                } else {
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        // A shortfall when claiming the online reward resets mMoneyType to 1, the
                        // starting value.
                        mMoneyType = 1;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 领取冻结奖励
     */
    private static class GetFreezeRewardHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private GetFreezeRewardHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16030));
                } else {
                    // Unlike the other reward path, a failed freeze reward never touches
                    // mMoneyType.
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 专属请求
     */
    private static class ExclusiveHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private ExclusiveHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Only failures produce an event, and they use 20007 rather than the shared 15002.
                // A successful exclusive request is silent.
                if (response.getError() != 0) {
                    EventBus.getDefault().post(new CustomEvent(20007, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 修改主播禁止状态
     */
    private static class ChangeSpeakerForbidHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;
        /**
         * forbidId is posted in event 20014 in place of the response body, so subscribers learn
         * which user changed.
         */
        private String forbidId;

        private ChangeSpeakerForbidHandler(XQArgoRoomActivity activity, String forbidId) {
            this.activityRef = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(20014, forbidId));
                } else {
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        // A shortfall here also sets 1.
                        mMoneyType = 1;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 房间踢出用户
     */
    private static class KickCustomerHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;
        /**
         * On success only forbidId reaches subscribers, in event 20015. The response body is not
         * forwarded.
         */
        private String forbidId;

        private KickCustomerHandler(XQArgoRoomActivity activity, String forbidId) {
            this.activityRef = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(20015, forbidId));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 情侣匹配
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private LoverMatchHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    // Success posts 50003 with no data.
                    EventBus.getDefault().post(new CustomEvent(50003));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 房间内发送消息
     */
    private static class SendMessageHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private SendMessageHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    // On success the raw message travels with event 16002. Failures post only the
                    // parsed error text.
                    EventBus.getDefault().post(new CustomEvent(16002, data));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }
}
