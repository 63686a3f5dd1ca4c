/*
 * Helpers for locally stored chat messages. One builds a Message entity from raw fields. The other
 * deletes the current user's stored messages of type 1002 whose text matches a filter string. That
 * pass is skipped when the same filter string was already applied successfully for the user, which
 * is tracked by two preference entries, and its database work runs on a pool thread.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.RegularUtils;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;

import java.util.List;

public class DBFlowHelper {

    private static final String TAG = "DBFlowHelper";

    public static Message getMessageData(String uid, String otherId, int msgType, String avatar, String name, String content, int gender, long millis) {
        final Message message = new Message();
        message.setUid(uid);
        message.setSendId(otherId);
        message.setOtherId(otherId);
        message.setMsgType(msgType);
        message.setAvatar(avatar);
        message.setContent(content);
        message.setNickName(name);
        message.setGender(gender);
        message.setTime(millis);
        return message;
    }

    public static void filterMessageAndDelete(Context context,String currentData) {
        String uid = Preference.getString(context, "userId");
        if (FormatUtil.isEmpty(uid) || FormatUtil.isEmpty(currentData)) {
            return;
        }
        // The last applied filter string is stored globally while the success flag is kept per
        // user, so a different user with the same string still triggers a pass.
        boolean isSameData = currentData.equals(Preference.getString(context, "KEY_REGULAR_MATCHES_DATA"));
        boolean isSuccess = Preference.getBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, false);
        if (isSameData && isSuccess) {
            return;
        }
        ZYThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared first and set again only at the end, so a pass that stops
                // midway is repeated on the next call.
                Preference.saveBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, false);
                List<Message> list = SQLite.select().from(Message.class).where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(uid)).queryList();
                if (!CommonHelper.isEmpty(list)) {
                    for (Message message : list) {
                        String msgContent = message.getContent();
                        if (FormatUtil.isNotEmpty(msgContent)) {
                            // Content is lower-cased and passed through RegularUtils.getNoSpaceStr
                            // before matching, so the filter string is compared against that
                            // normalised form.
                            String lowerData = msgContent.toLowerCase();
                            String noSpaceStr = RegularUtils.getNoSpaceStr(lowerData);
                            if (RegularUtils.isCorrectResult(currentData,noSpaceStr)) {
                                message.delete();
                            }
                        }
                    }
                }
                Preference.saveString(context, "KEY_REGULAR_MATCHES_DATA", currentData);
                Preference.saveBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, true);
            }
        });
    }



}
