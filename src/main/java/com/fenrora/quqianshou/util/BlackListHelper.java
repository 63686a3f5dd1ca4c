/*
 * Keeps two comma-separated uid lists in Preference under a fixed prefix plus the stored "userId",
 * so each account has its own pair. "KEY_MY_BLACK_LIST_DATA" holds the uids this user has blocked,
 * and "KEY_BLACK_MY_LIST_DATA" holds the uids that have blocked this user. The query methods read
 * a list, split it with getData and test whether it contains the uid. The save methods either add
 * or remove one uid, or overwrite a whole list from server data. When another user blocks this
 * one, saveBlockData also starts deleteSingleChat to drop the stored chat with that uid.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.BlockAllBean;
import com.fenrora.quqianshou.response.socketResponse.BlockBean;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BlackListHelper {

    /**
     * True when either direction of blocking holds; isMyBlack is only read when isBlackMe returns
     * false.
     */
    public static boolean isHasBlackList(Context context, String uid) {
        return isBlackMe(context, uid) || isMyBlack(context, uid);
    }

    /**
     * 别人把我拉黑
     */
    public static boolean      isBlackMe(Context context, String uid) {
        // The key depends on the current "userId", so another account reads another list; the read
        // happens before the uid check, even for an empty uid.
        String blackmeList = Preference.getString(context, "KEY_BLACK_MY_LIST_DATA" + Preference.getString(context, "userId"));
        if (FormatUtil.isEmpty(uid)) {
            return false;
        }

        if (FormatUtil.isEmpty(blackmeList)) {
            return false;
        }
        // Example: stored "a,b,c" gives [a, b, c] and uid "b" matches; matching is exact string
        // equality, so "b " with a space would not.
        List<String> strList = getData(blackmeList);
        if (CommonHelper.isEmpty(strList)) {
            return false;
        }
        return strList.contains(uid);
    }

    /**
     * 我拉黑别人
     */
    public static boolean      isMyBlack(Context context, String uid) {
        // Same lookup as isBlackMe, but against the uids this user has blocked.
        String blackMyList = Preference.getString(context, "KEY_MY_BLACK_LIST_DATA" + Preference.getString(context, "userId"));
        if (FormatUtil.isEmpty(uid)) {
            return false;
        }

        if (FormatUtil.isEmpty(blackMyList)) {
            return false;
        }
        List<String> strList = getData(blackMyList);
        // getData always returns a new list, never null, so isEmpty can be called directly.
        if (strList.isEmpty()) {
            return false;
        }
        return strList.contains(uid);
    }

    /**
     * Returns a new mutable ArrayList that callers may remove from, empty for empty input;
     * String.split drops trailing empty strings, so "a,b," gives [a, b], while ",a" keeps an empty
     * first entry.
     */
    private static List<String> getData(String data) {
        List<String> strList = new ArrayList<>();

        if (FormatUtil.isEmpty(data)) {
            return strList;
        }

        if (data.contains(",")) {
            strList.addAll(Arrays.asList(data.split(",")));
        } else {
            // Without a comma the whole string is taken as a single uid.
            strList.add(data);
        }
        return strList;
    }


    /**
     * 我拉黑别人的数据
     */
    public static void saveMyBlackOtherData(Context context, String uid, int type) {

        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        String ownUserId = Preference.getString(context, "userId");
        String blackMyList = Preference.getString(context, "KEY_MY_BLACK_LIST_DATA" + ownUserId);
        StringBuilder sbstr = new StringBuilder();

        // Type 1 adds the uid and any other value removes it; adding a uid that is already stored
        // returns before writing, so this path never stores it twice.
        if (type == 1) {//拉黑
            if (FormatUtil.isEmpty(blackMyList)) {
                sbstr.append(uid);
            } else {
                if (getData(blackMyList).contains(uid)) {
                    return;
                }
                // Example: stored "a,b" plus uid "c" writes "a,b,c".
                sbstr.append(blackMyList).append(",").append(uid);
            }
        } else {
            // List.remove(Object) drops only the first equal entry; example: stored "a,b,c" minus
            // "b" rebuilds "a,c", and removing the only uid writes "".
            List<String> list = getData(blackMyList);
            if (!CommonHelper.isEmpty(list)) {
                list.remove(uid);
            }
            if (!CommonHelper.isEmpty(list)) {
                // Joins with commas and puts none after the last element.
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        sbstr.append(list.get(i));
                    } else {
                        sbstr.append(list.get(i)).append(",");
                    }
                }
            }
        }
        Log.e("TAG BLOCK", "KEY_MY_BLACK_LIST_DATA-111-->" + sbstr.toString());
        // The whole stored string is overwritten, with "" when nothing is left.
        Preference.saveString(context, "KEY_MY_BLACK_LIST_DATA" + ownUserId, sbstr.toString());
    }

    /**
     * 别人拉黑我
     */
    public static void saveBlockData(Context context, BlockBean blockBean) {
        if (blockBean == null) {
            return;
        }
        String ownUserId = Preference.getString(context, "userId");
        String blackMyList = Preference.getString(context, "KEY_BLACK_MY_LIST_DATA" + ownUserId);
        StringBuilder sbstr = new StringBuilder();

        // Same add and remove logic as saveMyBlackOtherData, applied to the list of users who
        // blocked this one, with type and uid taken from the BlockBean.
        if (blockBean.getType() == 1) {//拉黑
            if (FormatUtil.isEmpty(blackMyList)) {
                sbstr.append(blockBean.getUid());
            } else {
                if (getData(blackMyList).contains(blockBean.getUid())) {
                    return;
                }
                sbstr.append(blackMyList).append(",").append(blockBean.getUid());
            }
            // Reached only for a uid not yet listed, since the duplicate case returned above; the
            // stored chat with the blocking user is then deleted in the background.
            deleteSingleChat(ownUserId, blockBean.getUid());
        } else {
            List<String> list = getData(blackMyList);

            if (!CommonHelper.isEmpty(list)) {
                list.remove(blockBean.getUid());
            }

            if (!CommonHelper.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        sbstr.append(list.get(i));
                    } else {
                        sbstr.append(list.get(i)).append(",");
                    }
                }
            }
        }
        Log.e("TAG BLOCK", "KEY_BLACK_MY_LIST_DATA--->" + sbstr.toString());
        Preference.saveString(context, "KEY_BLACK_MY_LIST_DATA" + ownUserId, sbstr.toString());
    }

    /**
     * Overwrites the own block list with the uids of the server list, in list order; when
     * CommonHelper.isEmpty reports the list empty nothing is written, so the old stored list
     * stays.
     */
    public static void saveMyBlockList(Context context, List<BlockAllBean.BlockInfo> list) {
        if (CommonHelper.isEmpty(list)) {
            return;
        }
        String ownUserId = Preference.getString(context, "userId");
        StringBuilder sbstr = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sbstr.append(list.get(i).getUid());
            } else {
                sbstr.append(list.get(i).getUid()).append(",");
            }
        }
        Log.e("TAG BLOCK", "KEY_MY_BLACK_LIST_DATA--->" + sbstr.toString());
        Preference.saveString(context, "KEY_MY_BLACK_LIST_DATA" + ownUserId, sbstr.toString());
    }

    /**
     * Overwrites both lists at once: list becomes the blocked-by-me string and black the
     * blocked-me string; unlike saveMyBlockList, an empty input clears the stored value to "".
     */
    public static void saveAllList(Context context, List<String> list, List<String> black) {
        String ownUserId = Preference.getString(context, "userId");
        if (CommonHelper.isEmpty(list)) {

            Log.e("TAG", "KEY_MY_BLACK_LIST_DATA 11111111111");
            Preference.saveString(context, "KEY_MY_BLACK_LIST_DATA" + ownUserId, "");
        } else {
            StringBuilder sbstr = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    sbstr.append(list.get(i));
                } else {
                    sbstr.append(list.get(i)).append(",");
                }
            }
            Log.e("TAG", "KEY_MY_BLACK_LIST_DATA 222 --->" + sbstr.toString());
            Preference.saveString(context, "KEY_MY_BLACK_LIST_DATA" + ownUserId, sbstr.toString());
        }

        if (CommonHelper.isEmpty(black)) {

            Log.e("TAG", "KEY_BLACK_MY_LIST_DATA 11111111111");
            Preference.saveString(context, "KEY_BLACK_MY_LIST_DATA" + ownUserId, "");
        } else {
            StringBuilder sbstr = new StringBuilder();
            for (int i = 0; i < black.size(); i++) {
                if (i == black.size() - 1) {
                    sbstr.append(black.get(i));
                } else {
                    sbstr.append(black.get(i)).append(",");
                }
            }
            Log.e("TAG", "KEY_BLACK_MY_LIST_DATA 2222 ---> " + sbstr.toString());
            Preference.saveString(context, "KEY_BLACK_MY_LIST_DATA" + ownUserId, sbstr.toString());
        }
    }

    /**
     * The query, the deletes and the CustomEvent(CustomEvent.EVENT_GET_MESSAGE) post all run on the io scheduler, not the
     * main thread. It matches messages whose uid is the own userId and whose otherId is the given
     * uid.
     */
    public static void deleteSingleChat(final String userId, final String uid) {

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                List<Message> messageList = SQLite.select().from(Message.class).where(Message_Table.uid.eq(userId), Message_Table.otherId.eq(uid)).queryList();
                // Each matching row is passed to delete and then to update, one message at a time.
                for (Message message1 : messageList) {
                    message1.delete();
                    message1.update();
                }
                // Posted once after the loop, whether or not any message matched.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }
}
