/*
 * Declares Retrofit POST endpoints for a KTV room: song search, hot songs, adding, pinning and
 * deleting queued songs, loading one user's song list, and the room gift list. Each call takes a
 * ready-made RequestBody and returns an RxJava Observable of a BaseBean wrapper, so callers build
 * the body and its content type themselves.
 */
package com.fenrora.quqianshou.net.service

import com.fenrora.commonlibrary.bean.BaseBean
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.SongAddBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * topMusic and delMusic return BaseBean<Any>, so callers get no typed payload from them.
 */
interface KtvService {
    //查询歌曲
    @POST("center-api-qqs/musicLibrary/search")
    fun search(@Body body: RequestBody): Observable<BaseBean<List<SongAddBean>>>

    //获取热门点歌列表
    @POST("center-api-qqs/musicLibrary/hot")
    fun getMusicHot(@Body body: RequestBody): Observable<BaseBean<List<SongAddBean>>>

    //点歌
    @POST("center-api-qqs/musicMenu/addMusic")
    fun addMusic(@Body body: RequestBody): Observable<BaseBean<SongAddBean>>

    //点歌-置顶
    @POST("center-api-qqs/musicMenu/topMusic")
    fun topMusic(@Body body: RequestBody): Observable<BaseBean<Any>>

    //点歌-删除
    @POST("center-api-qqs/musicMenu/delMusic")
    fun delMusic(@Body body: RequestBody): Observable<BaseBean<Any>>

    //主持人点歌
    @POST("center-api-qqs/musicMenu/getMusic")
    fun getMusicByUid(@Body body: RequestBody): Observable<BaseBean<List<SongAddBean>>>

    //房间礼物列表
    @POST("center-api-qqs/ktv/getGiftList")
    fun getGiftList(@Body body: RequestBody): Observable<BaseBean<List<Gift>>>
}
