package com.fenrora.quqianshou.module.part2.activity;

import android.os.Message;
import android.view.View;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity
        implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {

    /**
     * Handles the lover-binding response from the socket and posts the result on the event bus.
     **/
    private static class LoverBindHandler implements OnDataHandler {
        /**
         * Held weakly so a pending socket callback does not keep a finished activity in memory.
         */
        private WeakReference<AuctionRoomActivity> weakReference;

        private LoverBindHandler(AuctionRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Drop the reply when the activity has been collected or destroyed, so no event is
            // posted for a screen that is gone.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            String contentValue = message.getBodyJson().toString();
            BaseResponse response = new Gson().fromJson(contentValue, BaseResponse.class);
            // Only code 200 counts as success; any other code posts event 15002 carrying the
            // parsed error text.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50004));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }
}
