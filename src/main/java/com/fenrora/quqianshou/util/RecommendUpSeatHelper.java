/*
 * Runs a 60-second repeating timer that tries to invite nearby female users to a room's seat. On
 * each tick, notifyActiveFinish first uses a cached page of users if there is one. If not, and the
 * female seat is empty, it asks the server for nearby users with the "hall.hallHandler.getNearby"
 * request. requestData handles the response: getSplitFinalUsers drops blacklisted users, keeps
 * gender 2 and puts recently created users first, then splitPageUsers cuts the list into pages of
 * 10. The first page goes straight to inviteFemaleRequest. The page cache is shared between the
 * timer and the response path, and an observer must be set for ticks to do anything.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.response.socketResponse.NearBy;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendUpSeatHelper {
    private static final String TAG = "RecommendUpseatHelper";

    /**
     * Pages of at most 10 users. Each tick or response takes pages from the front, one at a time.
     */
    private ArrayList<List<NearBy.User>> femalePageList = new ArrayList<>();
    private final String roomType;
    private final String rid;
    /**
     * The current interval subscription, kept so cancelCountDown can stop it.
     */
    private Disposable mDisposable;
    private final Context context;
    /**
     * Supplies the current female seat occupant. While it is null, ticks do nothing.
     */
    private SeatFemaleObserver seatFemaleObserver;

    public static RecommendUpSeatHelper create(Context context, String rid,String roomType) {
        return new RecommendUpSeatHelper(context, rid, roomType);
    }

    private RecommendUpSeatHelper(Context context, String rid, String roomType) {
        this.rid = rid;
        this.context = context;
        this.roomType = roomType;
    }

    /**
     * Disposes only a live subscription, so repeated calls do nothing more.
     */
    public void cancelCountDown() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public void startCountDown() {
        // Cancelling first keeps a single interval running even if startCountDown is called again.
        cancelCountDown();
        // The first tick fires 60 seconds after subscribing and then every 60 seconds, with ticks
        // delivered on the main thread.
        Observable.interval(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long time) {
                        Log.e(TAG, "tttttttttttime -> " + time);
                        notifyActiveFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error also triggers one last attempt; the interval does not emit
                        // after an error.
                        notifyActiveFinish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks run in order: no observer means stop; a cached page is invited without a network
     * call; a seat whose occupant has a non-empty stream id counts as taken; otherwise fresh data
     * is requested.
     */
    private void notifyActiveFinish() {
        if (seatFemaleObserver == null) {
            return;
        }
        if (!femalePageList.isEmpty()) {
            inviteFemaleRequest(femalePageList.remove(0));
            ToastUtil.show("当前缓存数据有效");
            return;
        }
        ChatSpeaker femaleSeatData = seatFemaleObserver.getFemaleSeatData();
        if (femaleSeatData != null && FormatUtil.isNotEmpty(femaleSeatData.getStreamId())) {
            ToastUtil.show("麦位女嘉宾已有人");
            return;
        }
        getActiveNear();
    }


    /**
     * The request carries rid, gender 1 and limit 100. cdAge, age and location come from the
     * seated female when she has a stream id. Otherwise they come from the stored preferences
     * "cdAge", "age" and "userProvince". Any exception is logged and dropped.
     */
    private void getActiveNear() {
        try {
            JSONObject req = new JSONObject();
            req.put("rid", rid);
            ChatSpeaker female = null;
            if (seatFemaleObserver != null) {
                female = seatFemaleObserver.getFemaleSeatData();
            }
            if (female != null && FormatUtil.isNotEmpty(female.getStreamId())) {
                req.put("cdAge", female.getCdAge());
                req.put("age", female.getAge());
                req.put("location", female.getLocation());
            } else {
                req.put("cdAge", Preference.getString(context, "cdAge"));
                req.put("age", Preference.getString(context, "age"));
                req.put("location", Preference.getString(context, "userProvince"));
            }
            req.put("gender", 1);
            Log.d(TAG, "getActiveNear:request== " + req.toString());
            // limit is added after the debug log, so the logged request does not show it.
            req.put("limit", 100);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", req.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    requestData(data.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Any parse failure is swallowed silently, and a null result or null user list leaves the
     * cache untouched. A usable result rebuilds the cache and invites its first page at once.
     */
    private void requestData(String body) {
        try {
            ArrayList<NearBy.User> allNearbyUsers = new ArrayList<>();
            NearBy nearBy = new Gson().fromJson(body, NearBy.class);
            if (nearBy == null || nearBy.getUserList() == null) {
                return;
            }
            getSplitFinalUsers(allNearbyUsers, nearBy);
            splitPageUsers(allNearbyUsers);
            if (!femalePageList.isEmpty()) {
                inviteFemaleRequest(femalePageList.remove(0));
            }
        } catch (Exception e) {
        }
    }

    // 按每页10个整理缓存
    private void splitPageUsers(ArrayList<NearBy.User> allNearbyUsers) {
        // Rebuilds the cache from scratch. For example, 23 users give pageSize 2 full pages plus a
        // remainder maxPage of 3, so the pages are indexes 0-9, 10-19 and 20-22. An empty list
        // leaves no pages.
        femalePageList.clear();
        int proP = 10;
        int size = allNearbyUsers.size();
        int pageSize = size / proP;//可以分多少页
        int maxPage = size % proP;//剩余几个
        for (int page = 0; page < pageSize; page++) {
            List<NearBy.User> list = new ArrayList<>();
            for (int index = page * proP; index < (page + 1) * proP; index++) {
                list.add(allNearbyUsers.get(index));
            }
            femalePageList.add(list);
        }
        if (maxPage != 0) {
            List<NearBy.User> list = new ArrayList<>();
            for (int index = pageSize * proP; index < allNearbyUsers.size(); index++) {
                list.add(allNearbyUsers.get(index));
            }
            femalePageList.add(list);
        }
    }

    private void getSplitFinalUsers(ArrayList<NearBy.User> allNearbyUsers, NearBy nearBy) {
        //   去除黑名单
        for (Iterator<NearBy.User> iterator = nearBy.getUserList().iterator(); iterator.hasNext(); ) {
            NearBy.User user = iterator.next();
            if (user != null && BlackListHelper.isHasBlackList(context, user.getUid())) {
                iterator.remove();
            }
        }
        //   拿赋值女性的缓存集合
        for (NearBy.User user : nearBy.getUserList()) {
            // Only users whose gender is 2 are kept for the cache.
            if (user.getGender() == 2) {
                allNearbyUsers.add(user);
            }
        }
        //   缓存前先分组加标记
        ArrayList<NearBy.User> newUsers = new ArrayList<>();
        ArrayList<NearBy.User> oldUsers = new ArrayList<>();
        for (NearBy.User user : allNearbyUsers) {
            // A user counts as new while createTime plus the stored "key_new_time" minutes, in
            // milliseconds, is after now. For example, 30 minutes adds 1,800,000 ms. The
            // minutes-to-milliseconds product is int arithmetic, so it is exact only up to about
            // 35,791 minutes.
            if ((user.getCreateTime() + Preference.getInt(context, "key_new_time") * 60 * 1000) > System.currentTimeMillis()) {
                user.setShowGood(true);
                newUsers.add(user);
            } else {
                oldUsers.add(user);
            }
        }
        // New users go first and old users after them, each group keeping its original order, so
        // the first page favours new users.
        allNearbyUsers.clear();
        allNearbyUsers.addAll(newUsers);
        allNearbyUsers.addAll(oldUsers);
    }

    /**
     * Returns on an empty page. Otherwise it collects the uids of users whose isSelected is true,
     * builds a body with roomType and invitedUids, and writes that body to the debug log. JSON
     * errors are logged.
     */
    private void inviteFemaleRequest(List<NearBy.User> list) {
        if (list.isEmpty()) {
            return;
        }
        ArrayList<String> uids = new ArrayList<>();
        for (NearBy.User user : list) {
            if (user.isSelected()) {
                uids.add(user.getUid());
            }
        }
        try {
            JSONObject req = new JSONObject();
            req.put("roomType", roomType);
            JSONArray array = new JSONArray();
            for (String s : uids) {
                array.put(s);
            }
            req.put("invitedUids", array);
            Log.d(TAG, "sendInvite: " + req.toString());
        } catch (Exception e) {
            Log.d(TAG, "inviteFemaleRequest: " + e.getMessage() + e.getCause());
        }
    }

    public void setSeatFemaleObserver(SeatFemaleObserver seatFemaleObserver) {
        this.seatFemaleObserver = seatFemaleObserver;
    }

    /**
     * Stops the timer and drops the observer, so notifyActiveFinish returns early from then on.
     */
    public void onDestroy() {
        cancelCountDown();
        seatFemaleObserver = null;
    }

    /**
     * A returned speaker with a non-empty stream id marks the female seat as occupied.
     */
    public interface SeatFemaleObserver {
        ChatSpeaker getFemaleSeatData();
    }
}
