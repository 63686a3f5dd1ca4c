/*
 * Keeps two comma-joined lists of user ids in Preference, each keyed by the stored userId.
 * KEY_MY_BLACK_LIST_DATA is changed by saveMyBlackOtherData, saveMyBlockList and saveAllList;
 * KEY_BLACK_MY_LIST_DATA is changed by incoming BlockBean events and saveAllList. Lookups split
 * the stored string with getData and test membership. Single-id updates read the string, append or
 * remove the id, rejoin it with commas, write it back and flag the user in MessageDatabaseManager.
 * A new block from a BlockBean also deletes the local chat with that user in the background and
 * posts EventBus events. A confirm popup builder is included for callers.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;
import android.util.Log;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.BlockAllBean;
import com.fenrora.quqianshou.response.socketResponse.BlockBean;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.CustomEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BlackListHelper {

    /**
     * Both lists are always read, so an id found in either one makes this true.
     */
    public static boolean isHasBlackList(Context activity, String id) {
        boolean dataMe = isBlackMe(activity, id);
        boolean myDate = isMyBlack(activity, id);
        return dataMe  || myDate;
    }

    public static boolean isBlackMe(Context activity, String id) {
        String userId = Preference.getString(activity, "userId");
        String blackDataMe = Preference.getString(activity, "KEY_BLACK_MY_LIST_DATA" + userId);
        // An empty id gives false even when the stored list is non-empty.
        if (FormatUtil.isEmpty(id)) return false;

        if (FormatUtil.isEmpty(blackDataMe)) return false;

        List<String> list = getData(blackDataMe);

        if (CommonHelper.isEmpty(list)) return false;

        return list.contains(id);
    }

    public static boolean isMyBlack(Context activity, String id) {
        String userId = Preference.getString(activity, "userId");

        String blackData = Preference.getString(activity, "KEY_MY_BLACK_LIST_DATA" + userId);

        if (FormatUtil.isEmpty(id)) return false;

        if (FormatUtil.isEmpty(blackData)) return false;

        List<String> list = getData(blackData);

        // getData always returns a non-null list, so isEmpty can be called on it directly here.
        if (list.isEmpty()) return false;

        return list.contains(id);
    }

    /**
     * Example: "a,b,c" gives [a,b,c] and "a" gives [a]. String.split drops trailing empty entries,
     * so "a,b," gives [a,b], but ",a" keeps a leading "". Entries are not trimmed. The result is a
     * fresh ArrayList, so callers may remove from it.
     */
    private static List<String> getData(String data) {
        List<String> black = new ArrayList<>();
        if (FormatUtil.isEmpty(data)) return black;

        if (data.contains(",")) {
            String[] strings = data.split(",");
            black.addAll(Arrays.asList(strings));
        } else {
            black.add(data);
        }

        return black;
    }

    /**
     * blackType 1 adds the id; any other value removes it. Adding an id already present returns
     * before MessageDatabaseManager or Preference is touched.
     */
    public static void saveMyBlackOtherData(Context activity, String id, int blackType) {
        if (FormatUtil.isEmpty(id)) return;
        String userId = Preference.getString(activity, "userId");
        String blackData = Preference.getString(activity, "KEY_MY_BLACK_LIST_DATA" + userId);
        StringBuilder stringBuilder = new StringBuilder();
        if (blackType == 1) {
            if (FormatUtil.isEmpty(blackData)) {
                stringBuilder.append(id);
            } else {
                if (getData(blackData).contains(id)) return;

                stringBuilder.append(blackData);
                stringBuilder.append(",");
                stringBuilder.append(id);
            }
            MessageDatabaseManager.INSTANCE.blackFriendUser(id, true);
        } else {
            // List.remove(Object) drops only the first matching entry. Example: "a,b,c" with id b
            // rejoins as "a,c"; removing the last id leaves the builder empty, so "" is saved.
            List<String> list = getData(blackData);
            if (!CommonHelper.isEmpty(list)) {
                list.remove(id);
            }

            if (!CommonHelper.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        stringBuilder.append(list.get(i));
                    } else {
                        stringBuilder.append(list.get(i));
                        stringBuilder.append(",");
                    }
                }
            }
            MessageDatabaseManager.INSTANCE.blackFriendUser(id, false);
        }
        Log.e("TAG BLOCK", "KEY_MY_BLACK_LIST_DATA-111-->" + stringBuilder.toString());
        Preference.saveString(activity, "KEY_MY_BLACK_LIST_DATA" + userId, stringBuilder.toString());
    }

    /**
     * Type 1 adds the uid; any other type removes it. Unlike saveMyBlackOtherData, this method
     * writes Preference inside each branch.
     */
    public static void saveBlockData(Context activity, BlockBean it) {
        if (it == null) return;
        String userId = Preference.getString(activity, "userId");
        String blackDataMe = Preference.getString(activity, "KEY_BLACK_MY_LIST_DATA" + userId);
        StringBuilder stringBuilder = new StringBuilder();
        if (it.getType() == 1) {//新增
            if (FormatUtil.isEmpty(blackDataMe)) {
                stringBuilder.append(it.getUid());
            } else {
                // A uid already in the list returns early, so no chat deletion and no events
                // happen on a repeated add.
                if (getData(blackDataMe).contains(it.getUid())) return;
                stringBuilder.append(blackDataMe);
                stringBuilder.append(",");
                stringBuilder.append(it.getUid());
            }
            MessageDatabaseManager.INSTANCE.blackFriendUser(it.getUid(), true);
            Preference.saveString(activity, "KEY_BLACK_MY_LIST_DATA" + userId, stringBuilder.toString());

            // Runs asynchronously, so the saved list and posted events below can come before the
            // chat rows are gone.
            deleteSingleChat(userId, it.getUid());
            try {
                // An empty uid skips both events. Any exception thrown while posting is printed
                // and swallowed, leaving the list already saved.
                if (FormatUtil.isNotEmpty(it.getUid())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE, it.getUid()));
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_REFRESH_STATE));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {//解除
            List<String> list = getData(blackDataMe);
            if (!CommonHelper.isEmpty(list)) {
                list.remove(it.getUid());
            }

            MessageDatabaseManager.INSTANCE.blackFriendUser(it.getUid(), false);

            if (!CommonHelper.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        stringBuilder.append(list.get(i));
                    } else {
                        stringBuilder.append(list.get(i));
                        stringBuilder.append(",");
                    }
                }
            }
            Preference.saveString(activity, "KEY_BLACK_MY_LIST_DATA" + userId, stringBuilder.toString());
        }
        Log.e("TAG BLOCK", "KEY_BLACK_MY_LIST_DATA--->" + stringBuilder.toString());
    }

    /**
     * A null or empty list returns with the stored value unchanged, whereas saveAllList clears the
     * value in that case.
     */
    public static void saveMyBlockList(Context activity, List<BlockAllBean.BlockInfo> list) {
        if (CommonHelper.isEmpty(list)) return;
        String userId = Preference.getString(activity, "userId");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                stringBuilder.append(list.get(i).getUid());
            } else {
                stringBuilder.append(list.get(i).getUid());
                stringBuilder.append(",");
            }
        }
        Log.e("TAG BLOCK", "KEY_MY_BLACK_LIST_DATA--->" + stringBuilder.toString());
        Preference.saveString(activity, "KEY_MY_BLACK_LIST_DATA" + userId, stringBuilder.toString());
    }

    /**
     * Replaces both lists wholesale. A null or empty argument stores "" for that key, and each
     * list is written independently of the other.
     */
    public static void saveAllList(Context activity, List<String> myBlack, List<String> blackMe) {
        String userId = Preference.getString(activity, "userId");
        if (CommonHelper.isEmpty(myBlack)) {
            Log.e("TAG", "KEY_MY_BLACK_LIST_DATA 11111111111");
            Preference.saveString(activity, "KEY_MY_BLACK_LIST_DATA" + userId, "");
        } else {
            StringBuilder stringBuilder1 = new StringBuilder();
            for (int i = 0; i < myBlack.size(); i++) {
                if (i == myBlack.size() - 1) {
                    stringBuilder1.append(myBlack.get(i));
                } else {
                    stringBuilder1.append(myBlack.get(i));
                    stringBuilder1.append(",");
                }
            }
            Log.e("TAG", "KEY_MY_BLACK_LIST_DATA 222 --->" + stringBuilder1.toString());
            Preference.saveString(activity, "KEY_MY_BLACK_LIST_DATA" + userId, stringBuilder1.toString());
        }

        if (CommonHelper.isEmpty(blackMe)) {
            Log.e("TAG", "KEY_BLACK_MY_LIST_DATA 11111111111");
            Preference.saveString(activity, "KEY_BLACK_MY_LIST_DATA" + userId, "");

        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < blackMe.size(); i++) {
                if (i == blackMe.size() - 1) {
                    stringBuilder.append(blackMe.get(i));
                } else {
                    stringBuilder.append(blackMe.get(i));
                    stringBuilder.append(",");
                }
            }
            Log.e("TAG", "KEY_BLACK_MY_LIST_DATA 2222 ---> " + stringBuilder.toString());
            Preference.saveString(activity, "KEY_BLACK_MY_LIST_DATA" + userId, stringBuilder.toString());
        }
    }

    /**
     * Deletes every Message whose uid is self and otherId is who, on the io scheduler. It then
     * posts EVENT_GET_MESSAGE from that background thread. The observable never emits an item.
     */
    public static void deleteSingleChat(String self, String who) {
        Observable<Object> observable = Observable.create(emitter -> {

            List<Message> list_1 = SQLite.select().from(Message.class).where(Message_Table.uid.eq(self)).and(Message_Table.otherId.eq(who)).queryList();
            for (Message tipMessageInfo : list_1) {
                tipMessageInfo.delete();
                tipMessageInfo.update();
            }

            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));

        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Shows a confirm dialog at once with a fixed title and cancel/confirm labels. Only the
     * confirm listener is supplied, the cancel button stays visible, and the view is destroyed on
     * dismiss. It is returned so the caller can dismiss it.
     */
    public static BasePopupView blackPopupView(Context context, String content, OnConfirmListener listener) {
        BasePopupView basePopupView = new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asConfirm("提示", content, "取消", "确定", listener, null, false)
                .show();

        return basePopupView;
    }

}
