/*
 * Wraps the KTV song and gift requests of KtvService in callback-style methods. Each method builds
 * a parameter map, turns it into a request body, runs the call on the io scheduler and delivers
 * the result on the Android main thread. Each subscription is handed to addDispose as soon as it
 * is subscribed, so the base view model can dispose it. The song-list and gift queries answer null
 * when a response is rejected or fails. Add, delete and top show the server's error message as a
 * toast and leave their callback uncalled. When mService is null, nothing is sent and no callback
 * runs.
 */
package com.fenrora.quqianshou.util.helper.viewmodel

import com.fenrora.commonlibrary.bean.BaseBean
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.quqianshou.net.BaseViewModel
import com.fenrora.quqianshou.net.DisposeObservable
import com.fenrora.quqianshou.net.service.KtvService
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.extension.toRequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class KtvServiceModel : BaseViewModel<KtvService>(){

  // skip is a 1-based page number, 20 songs per page
  fun getMusicHot(skip:Int = 1, success:(List<SongAddBean>?)->Unit){
        // The 1-based page is turned into a 0-based offset with a fixed limit: skip 1 sends skip
        // 0, and skip 3 sends skip 40.
        val map = mutableMapOf<String , Any?>("skip" to (skip -1) * 20, "limit" to 20)
    mService?.getMusicHot(map.toRequestBody())?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<List<SongAddBean>>>(){
                // A rejected response still calls success, with null, so the caller gets an answer
                // for data, server rejection and transport failure alike.
                override fun onNext(response: BaseBean<List<SongAddBean>>) {
                    if(response.isSuccess()){
                        success(response.data)
                    }else{
                        success(null)
                    }
                }

                // super.onFaile keeps the base observer's error handling before the caller is told
                // there is no data.
                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })

    }

    fun getMusicByUid(uid:String?, pageIndex:Int, success:(List<SongAddBean>?)->Unit) {
        // pageIndex is used as 0-based with a step of 10 and no limit sent: pageIndex 0 sends skip
        // 0, and pageIndex 2 sends skip 20.
        val map = mutableMapOf<String , Any?>("uid" to uid, "skip" to pageIndex * 10)
        mService?.getMusicByUid(map.toRequestBody())?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<List<SongAddBean>>>(){
                // Same reply handling as getMusicHot: data on success, null on rejection.
                override fun onNext(response: BaseBean<List<SongAddBean>>) {
                    if(response.isSuccess()){
                        success(response.data)
                    }else{
                        success(null)
                    }
                }

                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })
    }

    fun searchMusic(keyword:String?, success:(List<SongAddBean>?)->Unit) {
        val map = mutableMapOf<String , Any?>("keyword" to keyword)
        // Only the keyword is sent, with no paging parameters, and the reply is handled like the
        // other list queries.
        mService?.search(map.toRequestBody())?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<List<SongAddBean>>>(){
                override fun onNext(response: BaseBean<List<SongAddBean>>) {
                    if(response.isSuccess()){
                        success(response.data)
                    }else{
                        success(null)
                    }
                }

                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })
    }

    fun addMusic(songBean: SongAddBean?, success:(SongAddBean?)->Unit) {
        // Only these six fields of songBean are sent; a null songBean sends all six as null.
        val map = mutableMapOf<String , Any?>(
            "songCode" to songBean?.songCode,
            "musicName" to songBean?.musicName,
            "duration" to songBean?.duration,
            "poster" to songBean?.poster,
            "singer" to songBean?.singer,
            "isCustom" to songBean?.isCustom
        )
        mService?.addMusic(map.toRequestBody())?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<SongAddBean>>(){
                // Only a successful reply reaches the caller, with the server's copy of the song.
                // With no onFaile override here, transport errors go only to DisposeObservable's
                // default handling.
                override fun onNext(response: BaseBean<SongAddBean>) {
                    if(response.isSuccess()){
                        success(response.data)
                    }else{
                        response.errorMsg?.showToastMsg()
                    }
                }
            })
    }

    /**
     * The reply body is ignored; success takes no arguments and runs only when isSuccess is true.
     */
    fun deleteMusic(id:String?, success:()->Unit){
        val map = mutableMapOf<String , Any?>("id" to id)
        mService?.delMusic(map.toRequestBody())?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<Any>>(){
                override fun onNext(response: BaseBean<Any>) {
                    if(response.isSuccess()){
                        success()
                    }else{
                        response.errorMsg?.showToastMsg()
                    }
                }
            })
    }

    /**
     * Built the same way as deleteMusic: the id is the only parameter, and success runs with no
     * data.
     */
    fun topMusic(id:String?, success:()->Unit){
        val map = mutableMapOf<String , Any?>("id" to id)
        mService?.topMusic(map.toRequestBody())?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<Any>>(){
                override fun onNext(response: BaseBean<Any>) {
                    if(response.isSuccess()){
                        success()
                    }else{
                        response.errorMsg?.showToastMsg()
                    }
                }
            })

    }

    /**
     * type is passed through unchanged, null included, and the gift list is handled like the song
     * lists, null on rejection or failure.
     */
    fun getGiftList(type:Int?, success:(List<Gift>?)->Unit){
        val map = mutableMapOf<String , Any?>("type" to type)
        mService?.getGiftList(map.toRequestBody())?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<List<Gift>>>(){
                override fun onNext(response: BaseBean<List<Gift>>) {
                    if(response.isSuccess()){
                        success(response.data)
                    }else{
                        success(null)
                    }
                }

                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })
    }

    companion object{
        const val ORDER_TYPE = 1
        const val JUMP_PRICE_TYPE = 2
    }
}
