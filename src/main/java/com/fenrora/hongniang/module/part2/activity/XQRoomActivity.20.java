/*
 * Routes socket replies and Looper messages back into the room activity through static nested
 * callbacks. Each callback holds only a WeakReference to the activity, so a pending reply or
 * queued message does not keep a finished activity alive. Most OnDataHandler classes parse the
 * message's JSON body with Gson into BaseResponse or OnlineInfoResponse. They then post a
 * CustomEvent on the default EventBus, carrying either a success code or error code 15002 (15005
 * for HitEggHandler) with text from ParseErrorUtil. Some instead pass the raw message, plus values
 * captured at construction, to a parse method on the activity, while the Handler subclasses turn
 * each delivered message into one activity call.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.google.gson.Gson;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Nested handler classes that pass socket responses and timer ticks back to the activity.
 */
public class XQRoomActivity extends BaseActivity implements UserView {

    private static class MuteHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private MuteHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null) {
                this.weakReference.get().isDestroyed();
            }
        }
    }

    /**
     * Looper-bound callback that ends in resetMessageSend. handleMessage never reads message.what,
     * so any message sent or delayed on this handler triggers the reset once it is delivered to a
     * live activity.
     */
    private static class ForbidHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message message) {
            // The base Handler.handleMessage is empty, so calling it first changes nothing. The
            // activity check that follows is what decides whether any work runs.
            super.handleMessage(message);
            // A delayed message can arrive after onDestroy while the activity object is still
            // reachable. isDestroyed keeps the handler from touching a torn-down screen in that
            // window.
            if (this.reference.get() != null && !this.reference.get().isDestroyed()) {
                this.reference.get().resetMessageSend();
            }
        }

        /**
         * The no-argument Handler constructor binds to the Looper of the constructing thread, so
         * handleMessage runs on that thread. Building it on a thread without a Looper throws a
         * RuntimeException.
         */
        private ForbidHandler(XQRoomActivity xqRoomActivity) {
            this.reference = new WeakReference<>(xqRoomActivity);
        }
    }

    private static class ChangeRoomTypeHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
        }
    }

    /**
     * Join reply handler with the strictest success rule in the file: both error == 0 and code ==
     * 200 are required. For example, error 0 with code 500 falls to the else branch and posts
     * 15002 with the text ParseErrorUtil returns for error 0.
     */
    private static class JoinDataHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private JoinDataHandler(XQRoomActivity xqRoomActivity) {
            // Only a weak link is stored. If the socket layer still holds this callback after the
            // activity finishes, get() returns null and onData does nothing.
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Both conditions are checked before any parsing, so replies for a destroyed activity
            // are dropped without reading the body.
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // The body JSON is turned back into a string and re-parsed into BaseResponse. A
                // body Gson cannot map makes fromJson throw, and nothing in this method catches
                // it.
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                    // Posts 20054 without the message, so subscribers learn only that the join
                    // succeeded, not what the server sent.
                    EventBus.getDefault().post(new CustomEvent(20054));
                } else {
                    // Error replies share code 15002 with most other handlers here; the attached
                    // text comes from the error number, not from the reply body.
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Only the error field decides success here; the code field is never read. A successful reply
     * forwards the whole message under 40003, so the subscriber parses the body again itself.
     */
    private static class HitEggHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private HitEggHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(40003, message));
                } else {
                    // Failures use 15005 instead of the 15002 used by the other parsing handlers.
                    // A subscriber listening only for 15002 will not see them.
                    EventBus.getDefault().post(new CustomEvent(15005, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Success is decided by the error field alone, like HitEggHandler, but the body is read as
     * OnlineInfoResponse.
     */
    private static class CheckOnlineRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private CheckOnlineRewardHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // The parsed object is used only for its error value and then dropped. On success
                // the raw message goes out under 16013 for the subscriber to read.
                OnlineInfoResponse onlineInfoResponse = new Gson().fromJson(message.getBodyJson().toString(), OnlineInfoResponse.class);
                if (onlineInfoResponse.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(16013, message));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(onlineInfoResponse.getError())));
                }
            }
        }
    }

    /**
     * Success depends on code == 200 alone. A reply with code 200 and a nonzero error still posts
     * 16014, while any other code posts 15002 with the error text.
     */
    private static class GetRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetRewardHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // The error field is read only on the failure path, to build the message text.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16014));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Same shape as GetRewardHandler, posting 16030 on code 200; the two differ only in their
     * success event code.
     */
    private static class GetFreezeRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetFreezeRewardHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16030));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Tests error == 0 and forwards the full message under 50007, like HitEggHandler, but reports
     * failures as 15002.
     */
    private static class RedRainHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private RedRainHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(50007, message));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * No parsing or error check happens here. Every reply reaching a live activity is posted under
     * 13002, so the subscriber must cope with error bodies itself.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetRoomListHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                EventBus.getDefault().post(new CustomEvent(13002, message));
            }
        }
    }

    /**
     * The event code is not fixed but comes from the caller. A handler built with value N posts
     * CustomEvent(N, message), so one class can serve several rank requests, each reaching its own
     * subscriber.
     */
    private static class GetSpeakerRankHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        /**
         * Captured per request, so overlapping rank queries made with different values keep their
         * own event codes.
         */
        private int roomRankType;

        private GetSpeakerRankHandler(XQRoomActivity xqRoomActivity, int roomRankType) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // No body parsing or error check; the message is forwarded unchanged under the
                // stored code.
                EventBus.getDefault().post(new CustomEvent(this.roomRankType, message));
            }
        }
    }

    /**
     * Looper-bound trigger for updateTimeAndDiamond. It sends no messages itself, so how often the
     * update runs depends entirely on whoever sends to it.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The message contents are ignored; delivery alone causes the update.
            if (this.reference.get() != null && !this.reference.get().isDestroyed()) {
                this.reference.get().updateTimeAndDiamond();
            }
        }

        private TimeHandler(XQRoomActivity xqRoomActivity) {
            this.reference = new WeakReference<>(xqRoomActivity);
        }
    }

    /**
     * Code 200 posts 16001 with no payload; any other code posts 15002 with the error text.
     */
    private static class ApplySpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ApplySpeakerHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16001));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Success is silent here. Only a code other than 200 produces an event, the 15002 error, so
     * subscribers get no confirmation that the speaker was taken off.
     */
    private static class SpeakerOffHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerOffHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() != 200) {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * On code 200 it forwards the whole message under 16002, unlike ApplySpeakerHandler, which
     * posts no payload.
     */
    private static class SendMessageHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendMessageHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16002, message));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Carries the invite's index, position and noTip flag from the request to the reply. The
     * activity's parser receives those request-side values alongside the server message, and this
     * handler does no parsing or error check of its own.
     */
    private static class SendInviteHandler implements OnDataHandler {
        private boolean noTip;
        private int index;
        private int position;

        private SendInviteHandler(XQRoomActivity xqRoomActivity, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // All three captured values are passed through unchanged together with the raw
                // message.
                this.weakReference.get().parseSendInvite(message, this.index, this.position, this.noTip);
            }
        }

        /**
         * Declared after the methods but assigned in the constructor, before any onData call can
         * read it.
         */
        private WeakReference<XQRoomActivity> weakReference;
    }

    /**
     * Code 200 posts 16000 without a payload; other codes post 15002 with the error text.
     */
    private static class SendInviteFromOutSideHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendInviteFromOutSideHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16000));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Code 200 posts 14000 with no payload; any other code posts 15002 built from the error field.
     */
    private static class GoToSpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GoToSpeakerHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(14000));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Each delivered message makes the live activity run checkShortGiftList. message.what and its
     * contents are ignored.
     */
    private static class ShortGiftHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.reference.get() != null && !this.reference.get().isDestroyed()) {
                this.reference.get().checkShortGiftList();
            }
        }

        private ShortGiftHandler(XQRoomActivity xqRoomActivity) {
            this.reference = new WeakReference<>(xqRoomActivity);
        }
    }

    /**
     * Logs the raw body at debug level, then forwards the message under 11002 with no error check.
     */
    private static class GetActiveNearHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetActiveNearHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                Log.d("XQRoomActivity===", "onNear: " + message.getBodyJson());
                EventBus.getDefault().post(new CustomEvent(11002, message));
            }
        }
    }

    /**
     * Message-driven trigger for checkSendGiftList, following the same pattern as
     * ShortGiftHandler.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.reference.get() != null && !this.reference.get().isDestroyed()) {
                this.reference.get().checkSendGiftList();
            }
        }

        private GiftHandler(XQRoomActivity xqRoomActivity) {
            this.reference = new WeakReference<>(xqRoomActivity);
        }
    }

    /**
     * Keeps the sent Gift and whether it came from the package, so parseSendGift can match the
     * reply with what was sent. Only the activity is held weakly; the Gift is a normal reference.
     */
    private static class SendGiftHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private Gift gift;
        private boolean fromPackage;

        private SendGiftHandler(XQRoomActivity xqRoomActivity, Gift gift, boolean fromPackage) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
            this.gift = gift;
            this.fromPackage = fromPackage;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // The activity's parser receives the reply plus both captured values; no status
                // check happens here.
                this.weakReference.get().parseSendGift(message, this.gift, this.fromPackage);
            }
        }
    }

    /**
     * Holds the gift id and amount as plain ints captured when the request was made.
     */
    private static class SendPreferGiftHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(XQRoomActivity xqRoomActivity, int giftId, int giftAmount) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // Passes the reply together with the captured id and amount to
                // parseSendPreferGift, which does the status handling.
                this.weakReference.get().parseSendPreferGift(message, this.giftId, this.giftAmount);
            }
        }
    }

    /**
     * Each delivered message runs checkQRList on the live activity; the message contents are
     * ignored.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.reference.get() != null && !this.reference.get().isDestroyed()) {
                this.reference.get().checkQRList();
            }
        }

        private QRHandler(XQRoomActivity xqRoomActivity) {
            this.reference = new WeakReference<>(xqRoomActivity);
        }
    }

    private static class SpeakerHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The reference is read once, so the null check, the destroyed check and checkToDialog
            // all act on the same object.
            XQRoomActivity activity = this.weakReference.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.checkToDialog();
            }
        }

        private SpeakerHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }
    }

    /**
     * Each delivered message calls dismissCard on the live activity, whatever its what value.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                this.weakReference.get().dismissCard();
            }
        }

        private CardDismissHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }
    }

    /**
     * message.what selects the action: 0 shows the interest dialog, 1 hides it, and any other
     * value is dropped.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // Returning from each case ends handleMessage; no code follows the switch.
                switch (message.what) {
                    case 0:
                        this.weakReference.get().showInterestDialog();
                        return;
                    case 1:
                        this.weakReference.get().hideInterestDialog();
                        return;
                    default:
                        return;
                }
            }
        }

        private InterestHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }
    }

    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The negated or is equivalent to non-null and not destroyed, the same guard the other
            // handlers use.
            if (!(this.reference.get() == null || this.reference.get().isDestroyed())) {
                this.reference.get().hideCustomDialog();
            }
        }

        private DialogHandler(XQRoomActivity xqRoomActivity) {
            this.reference = new WeakReference<>(xqRoomActivity);
        }
    }

    /**
     * Steps through a fixed cycle of three values. The value in message.what selects the next one
     * passed to changeType: 60000 gives 300000, 300000 gives 600000, and 600000 wraps back to
     * 60000.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The reference is read once into a local, so the checks and the changeType call use
            // the same activity object.
            XQRoomActivity activity = this.reference.get();
            if (activity != null && !activity.isDestroyed()) {
                switch (message.what) {
                    // Only these three what values act; a message with any other what value leaves
                    // the type unchanged.
                    case 60000:
                        activity.changeType(300000);
                        return;
                    case 300000:
                        activity.changeType(600000);
                        return;
                    case 600000:
                        activity.changeType(60000);
                        return;
                    default:
                        return;
                }
            }
        }

        private RecommendHandler(XQRoomActivity xqRoomActivity) {
            this.reference = new WeakReference<>(xqRoomActivity);
        }
    }

    private static class NotInterestHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private NotInterestHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
        }
    }

    /**
     * Hands the reply straight to parseEnterRoom on the live activity, with no parsing or error
     * check here.
     */
    private static class EnterRoomHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private EnterRoomHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // Any status handling for entering the room happens inside parseEnterRoom, which
                // receives the untouched message.
                this.weakReference.get().parseEnterRoom(message);
            }
        }
    }

    private static class LeaveHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private LeaveHandler(XQRoomActivity xqRoomActivity) {
            this.weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null) {
                this.weakReference.get().isDestroyed();
            }
        }
    }
}
