/*
 * Fetches one page of the group list. getGroupList turns a 1-based page number into an index and
 * limit, sends them as a JSON body through a GroupService that is created once and shared, and
 * hands the response or error to the caller's Observer. The request runs on an IO thread, and
 * results arrive on the Android main thread.
 */
package com.fenrora.hongniang.mvp.model;

import com.google.gson.Gson;
import com.fenrora.hongniang.net.RetrofitHelper;
import com.fenrora.hongniang.net.service.GroupService;
import com.fenrora.hongniang.response.shortResponse.GroupResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GroupModel {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built service.
     */
    private static volatile GroupService service;

    private static GroupService getInstance() {
        //单例模式
        if (service == null) {
            synchronized (GroupModel.class) {
                if (service == null) {
                    service = RetrofitHelper.getInstance().create(GroupService.class);
                }
            }
        }
        return service;
    }

    public void getGroupList(int pageNum, Observer<GroupResponse> observer){

        Map<String,Object> map=new HashMap<>();
        // Page 1 gives index 0 and limit 20, and page 3 gives index 40 and limit 60, since limit
        // is pageNum*20 rather than a fixed 20.
        map.put("index",(pageNum-1)*20);
        map.put("limit",pageNum*20);

        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),new Gson().toJson(map));

        getInstance().getGroupList(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

}
