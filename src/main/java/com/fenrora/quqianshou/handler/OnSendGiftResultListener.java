/*
 * Two-method callback: onResult gets the response, gift, speaker and an all-send flag, while
 * onError gets only an int code.
 */
package com.fenrora.quqianshou.handler;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;

public interface OnSendGiftResultListener {
    void onResult(BaseResponse response, Gift gift, ChatSpeaker chatSpeaker,boolean isAllSend);

    void onError(int code);
}
