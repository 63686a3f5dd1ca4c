/*
 * Holds the topic list in memory and fills it from the UserService topicList endpoint. The request
 * runs on the io scheduler and its result arrives on the main thread. fetchData serves the cache
 * when it is non-empty and otherwise requests. fetchRefreshData always requests and falls back to
 * the cache on failure. The id lookups read only the cache and return null until a fetch succeeds.
 */
package com.fenrora.quqianshou.util

import com.fenrora.commonlibrary.bean.BaseBean
import com.fenrora.quqianshou.net.DisposeObservable
import com.fenrora.quqianshou.net.RetrofitHelper
import com.fenrora.quqianshou.net.service.UserService
import com.fenrora.quqianshou.response.socketResponse.TopicItemBean
import com.fenrora.quqianshou.util.extension.toRequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TopicManager {

    var topicList: List<TopicItemBean>? = null


    fun fetchRefreshData(callBack: CallBack<List<TopicItemBean>>? = null) {
        val o =
            RetrofitHelper.getInstance().create(UserService::class.java)
                .topicList(emptyMap<String, Any>().toRequestBody())?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())

        o?.subscribe(object : DisposeObservable<BaseBean<TopicItemBean>?>() {
            override fun onNext(t: BaseBean<TopicItemBean>) {
                // A non-zero error leaves the cache unchanged and gives no callback.
                if (t.error == 0) {
                    topicList = t.list
                    callBack?.onCall(t.list)

                }
            }

            override fun onFaile(e: Throwable) {
                super.onFaile(e)
                val list = topicList
                // On failure the callback gets the old cache only when it has items; otherwise it
                // is never called.
                if (!list.isNullOrEmpty()) {
                    callBack?.onCall(list)
                }
            }
        })
    }

    fun fetchData(callBack: CallBack<List<TopicItemBean>>? = null) {
        if (topicList.isNullOrEmpty()) {
            val o =
                RetrofitHelper.getInstance().create(UserService::class.java)
                    .topicList(emptyMap<String, Any>().toRequestBody())?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())

            o?.subscribe(object : DisposeObservable<BaseBean<TopicItemBean>?>() {
                override fun onNext(t: BaseBean<TopicItemBean>) {
                    if (t.error == 0) {
                        topicList = t.list
                        callBack?.onCall(t.list)

                    }
                }

                // A failed first load gives no callback, so callers waiting on it get no result.
                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                }
            })
        } else {
            // Runs synchronously on the caller's thread, unlike the network path.
            callBack?.onCall(topicList)
        }
    }

    fun getTopicBeanById(id: Int): TopicItemBean? {
        return topicList?.firstOrNull {
            id == it.topicId
        }
    }

    fun getTopicTitleById(id: Int): String? {
        return topicList?.firstOrNull {
            id == it.topicId
        }?.title
    }


}
