/*
 * Extends BaseStatusResponse with one public data list of ChatMessage items, and has no logic of
 * its own.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;

import java.util.ArrayList;

public class WordMsgBean extends BaseStatusResponse {

    public ArrayList<ChatMessage> data;
    
}
