/*
 * Wraps UserService endpoints as callback-style calls for payment, profile pages, the trend feed
 * and its comments, rewards, world chat, skill comparison, voice upload, nonage checks and room
 * entrances. Each method builds a parameter map, converts it with toRequestBody, runs the request
 * on the RxJava IO scheduler and delivers the result on the Android main thread. Most chains hand
 * their Disposable to addDispose in doOnSubscribe, so the base view model can hold it; traceLog
 * and uploadVoice do not. Callers get results only through the lambdas they pass in, usually only
 * when the response's error is 0, and sometimes only when status is also "success". Other outcomes
 * become toasts here, and a few methods also call a fail lambda.
 */
package com.fenrora.quqianshou.util.helper.viewmodel

import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.BannerRoomActive
import com.fenrora.commonlibrary.bean.BaseBean
import com.fenrora.commonlibrary.bean.BaseStatusResponse
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.bean.SkillItemBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.net.BaseViewModel
import com.fenrora.quqianshou.net.DisposeObservable
import com.fenrora.quqianshou.net.service.UserService
import com.fenrora.quqianshou.response.ActiviteAllData
import com.fenrora.quqianshou.response.basicResponse.OldUserPrizeBean
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse
import com.fenrora.quqianshou.response.basicResponse.RelationListBean
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse
import com.fenrora.quqianshou.response.basicResponse.UploadResponse
import com.fenrora.quqianshou.response.basicResponse.WordMsgBean
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.TopicItemBean
import com.fenrora.quqianshou.util.isOther
import com.fenrora.quqianshou.util.isOwner
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.extension.showErrorMsg
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.extension.toRequestBody
import com.fenrora.quqianshou.util.pay.PayUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Holds no state of its own: every method reads the inherited mService through a safe call, so
 * when it is null the whole chain is skipped and neither a success nor a fail lambda ever runs.
 */
class UserViewModel : BaseViewModel<UserService>() {

    /**
     * Fire-and-forget: there is no observer, no main-thread switch and no addDispose, so the
     * response is dropped. Under RxJava 2, a subscribe() with no error consumer sends any failure
     * to the global RxJavaPlugins error handler.
     */
    fun traceLog(map: Map<String, Any>) {
        mService?.traceAll(map.toRequestBody())?.subscribeOn(Schedulers.io())?.subscribe()
    }

    /**
     * isWx only picks the endpoint; both branches send the same one-key body holding orderId, and
     * both must emit OrderPayedResponse for the shared subscriber below.
     */
    fun getPayedResult(orderId: String?, isWx: Boolean, paySuccess: (OrderPayedResponse) -> Unit) {
        val eventObservable = if (isWx) {
            mService?.getPayedResult(
                mutableMapOf(
                    "orderId" to orderId
                ).toRequestBody()
            )
        } else {
            mService?.getAliPayedResult(
                mutableMapOf(
                    "orderId" to orderId
                ).toRequestBody()
            )
        }

        // doOnSubscribe sits ahead of subscribeOn, so the Disposable is registered as soon as
        // subscription starts and the request can be cancelled while it is still running.
        eventObservable?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<OrderPayedResponse>() {
                override fun onNext(t: OrderPayedResponse) {
                    // Payment counts as confirmed only when error is 0 and status is exactly
                    // "success". With error 0 and any other status, a fixed toast is shown instead
                    // and paySuccess is not called.
                    if (t.error == 0) {
                        if (t.status == "success")
                            paySuccess.invoke(t)
                        else {
                            "支付信息异常".showToastMsg()
                        }
                    } else {
                        // A non-zero error code goes to the showErrorMsg extension, and the
                        // caller's lambda is not told.
                        t.error.showErrorMsg()
                    }
                }

                // Covers network and parsing failures. The base handling runs first, then the
                // exception message is shown; e may be null here, and then null is passed to
                // ToastUtil.show.
                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * The caller's map is sent unchanged, so the caller owns the key names. success receives the
     * whole response only when error is 0.
     */
    fun createAliOrder(map: Map<String, Any?>, success: (OrderCreateAliResponse) -> Unit) {
        mService?.createAliOrder(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<OrderCreateAliResponse>() {
                override fun onNext(t: OrderCreateAliResponse) {
                    if (t.error == 0) {
                        success.invoke(t)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Same flow as createAliOrder, with one extra branch on jumpMini.
     */
    fun createWxOrder(map: Map<String, Any?>, success: (OrderCreateResponse) -> Unit) {
        mService?.createOrder(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<OrderCreateResponse>() {
                override fun onNext(t: OrderCreateResponse) {
                    if (t.error == 0) {
                        // When the server sets jumpMini to 1, payment is handed to
                        // PayUtils.jumpMiniPay with the original request map and the returned
                        // price. success is then never called, so callers must not wait on it in
                        // that case.
                        if (t.jumpMini == 1) {
                            PayUtils.jumpMiniPay(map, t.price.toLong())
                        } else {
                            success.invoke(t)
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }


    /**
     * isNotSend defaults to false, and that default adds simple=1. For example, getMainPage("42")
     * sends {uid: "42", simple: 1}, while getMainPage("42", true) sends only {uid: "42"}.
     */
    fun getMainPage(
        uid: String?,
        isNotSend: Boolean = false,
        success: (MainPageResponse) -> Unit
    ) {
        val map = mutableMapOf<String, Any?>(
            "uid" to uid
        )
        if (!isNotSend) {
            map["simple"] = 1
        }
        mService?.getMainPage(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<MainPageResponse>() {
                override fun onNext(t: MainPageResponse) {
                    if (t.error == 0) {
                        success.invoke(t)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Unlike its neighbours, this method does not check the error field: success receives every
     * parsed response, and failures only produce a toast.
     */
    fun auctionRelationList(
        uid: String?,
        success: (RelationListBean) -> Unit
    ) {
        val map = mutableMapOf(
            "uid" to uid
        )
        mService?.auctionRelationList(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<RelationListBean>() {
                override fun onNext(t: RelationListBean) {
                    success.invoke(t)
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Sends an empty body. success receives t.list, which can be null, so callers must handle a
     * null list as well as an empty one.
     */
    fun getTopicList(
        success: (List<TopicItemBean>?) -> Unit
    ) {
        val map = emptyMap<String, Any>()
        mService?.topicList(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<TopicItemBean>>() {
                // The generic BaseBean carries the payload in list here; the single-item methods
                // below read data instead.
                override fun onNext(t: BaseBean<TopicItemBean>) {
                    if (t.error == 0) {
                        success.invoke(t.list)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * location may be null and is still put in the map, so the map's value type is String?.
     * success gets t.data, which can also be null.
     */
    fun postTrendComment(
        trendId: String,
        content: String,
        location: String?,
        success: (TrendListResponse.Comment?) -> Unit
    ) {
        val map =
            mutableMapOf(
                "trendId" to trendId,
                "content" to content,
                "location" to location
            )
        mService?.postTrendComment(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<TrendListResponse.Comment>>() {
                override fun onNext(t: BaseBean<TrendListResponse.Comment>) {
                    // Two gates, as in getPayedResult: error 0 first, then status "success". A
                    // status mismatch shows a fixed failure toast and does not call the error-code
                    // path.
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke(t.data)
                        } else {
                            "回复失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Mirrors postTrendComment, with the target comment and an optional replyUid added. replyUid
     * stays null when the reply is not aimed at a specific user.
     */
    fun postTrendReply(
        commentId: String,
        content: String,
        location: String?,
        replyUid: String?,
        success: (TrendListResponse.Reply?) -> Unit
    ) {
        val map =
            mutableMapOf(
                "commentId" to commentId,
                "content" to content,
                "location" to location,
                "replyUid" to replyUid
            )
        mService?.postTrendReply(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<TrendListResponse.Reply>>() {
                override fun onNext(t: BaseBean<TrendListResponse.Reply>) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke(t.data)
                        } else {
                            "回复失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Pages by timestamp with a fixed page size of 10. The caller passes the cursor time,
     * presumably taken from the last loaded comment.
     */
    fun trendCommentList(
        trendId: String,
        time: Long,
        success: (List<TrendListResponse.Comment>) -> Unit,
        fail: () -> Unit
    ) {
        val map = mutableMapOf(
            "trendId" to trendId,
            "time" to time,
            "limit" to 10
        )
        mService?.trendCommentList(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<TrendListResponse.Comment>>() {
                override fun onNext(t: BaseBean<TrendListResponse.Comment>) {
                    if (t.error == 0) {
                        // success receives t.list directly. Its declared non-null type relies on
                        // BaseBean's typing; no null check is made here.
                        success.invoke(t.list)
                    } else {
                        t.error.showErrorMsg()
                        // fail is called on a server error and also on an exception (below), so
                        // the caller can reset loading state either way.
                        fail.invoke()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                    fail.invoke()
                }
            })
    }

    /**
     * Same paging shape as trendCommentList, but there is no fail lambda: on an error or exception
     * the caller receives nothing and only a toast appears.
     */
    fun replyList(
        trendId: String?,
        commentId: String?,
        time: Long,
        success: (MutableList<TrendListResponse.Reply>) -> Unit
    ) {
        val map = mutableMapOf(
            "trendId" to trendId,
            "commentId" to commentId,
            "time" to time,
            "limit" to 10
        )
        mService?.replyList(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<TrendListResponse.Reply>>() {
                override fun onNext(t: BaseBean<TrendListResponse.Reply>) {
                    if (t.error == 0) {
                        success.invoke(t.list)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }


    /**
     * Builds the map step by step because three keys are optional. For example, time=5, topicId=3
     * with the admin flag set sends {limit: 10, time: 5, topicId: 3, superAdmin: 1}. time=0,
     * topicId=null with the flag unset sends only {limit: 10}.
     */
    fun getTrendList(
        time: Long,
        topicId: Int?,
        success: (MutableList<TrendListResponse.TrendBean>) -> Unit,
        fail: () -> Unit
    ) {
        val map = hashMapOf<String, Any>();
        map.put("limit", 10)

        // A time of zero or less leaves time out of the request, which is how the first page is
        // asked for.
        if (time > 0) {
            map.put("time", time);
        }

        if (topicId != null) {
            map["topicId"] = topicId;
        }

        // The admin flag is read from preferences on every call, so changing the stored boolean
        // affects the next request without reconstructing the view model.
        if (Preference.getBoolean(BaseApplication.getInstance(), "key_trend_admin")) {
            map.put("superAdmin", 1)
        }

        mService?.getTrendList(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<TrendListResponse>() {
                override fun onNext(t: TrendListResponse) {
                    if (t.error == 0) {
                        success.invoke(t.trendList)
                    } else {
                        t.error.showErrorMsg()
                        fail.invoke()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                    fail.invoke()
                }
            })
    }

    /**
     * Checks, deletes, likes and dislikes below all share one shape: send {trendId}, call the
     * no-arg success only on error 0 with status "success", and otherwise toast.
     */
    fun postTrendCheck(
        trendId: String?,
        success: () -> Unit
    ) {
        val map =
            mutableMapOf(
                "trendId" to trendId
            )
        mService?.postTrendCheck(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "审核失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * success tells the caller only that the server accepted the request; any list updates after
     * it are the caller's job.
     */
    fun postTrendDel(
        trendId: String?,
        success: () -> Unit
    ) {
        val map =
            mutableMapOf(
                "trendId" to trendId
            )
        mService?.postTrendDel(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "删除失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Each tap sends one request. Nothing here guards against repeated taps.
     */
    fun postTrendLike(
        trendId: String?,
        success: () -> Unit
    ) {
        val map =
            mutableMapOf(
                "trendId" to trendId
            )
        mService?.postTrendLike(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "点赞失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Same request shape as postTrendLike, aimed at the dislike endpoint, with the same failure
     * toast text.
     */
    fun postTrendDislike(
        trendId: String?,
        success: () -> Unit
    ) {
        val map =
            mutableMapOf(
                "trendId" to trendId
            )
        mService?.postTrendDislike(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "点赞失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Has no callback: on error 0 a fixed confirmation toast is shown. A non-zero error is
     * ignored, and failures get only DisposeObservable's default onFaile because it is not
     * overridden.
     */
    fun acceptReward(type: String?) {
        val map = mutableMapOf(
            "type" to type
        )
        mService?.acceptReward(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseStatusResponse>() {
                override fun onNext(t: BaseStatusResponse) {
                    if (t.error == 0) {
                        "领取成功，请在我的装扮中查看".showToastMsg()
                    }
                }
            })
    }

    /**
     * Silent on every failure path. success runs only when error is 0 and data.isHomeReward()
     * returns true, so a caller that hears nothing cannot tell "no reward" apart from an error.
     */
    fun getHomeReward(success: (OldUserPrizeBean) -> Unit) {
        val map = emptyMap<String, Any>()
        mService?.getHomeReward(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<OldUserPrizeBean>>() {
                override fun onNext(t: BaseBean<OldUserPrizeBean>) {
                    if (t.error == 0) {
                        if (t.data.isHomeReward()) {
                            success.invoke(t.data)
                        }
                    }
                }
            })
    }

    /**
     * Pages world messages by index with a fixed limit of 30. It uses a plain Observer rather than
     * DisposeObservable, so none of that base class's handling applies here.
     */
    fun getWordList(
        index: Int, success: (ArrayList<ChatMessage>) -> Unit, fail: () -> Unit
    ) {
        val map = mutableMapOf(
            "index" to index, "limit" to 30
        )
        mService?.msgWorldMsg(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<WordMsgBean> {
                // Left empty because doOnSubscribe above has already registered the Disposable
                // with addDispose.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: WordMsgBean) {
                    // No error check is made; success receives t.data from every response that
                    // parses.
                    success.invoke(t.data)
                }

                // Any exception ends in fail without a toast, unlike the other methods.
                override fun onError(e: Throwable) {
                    fail.invoke()
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Sends the other user's uid and an optional skillId. success runs only on error 0 and gets
     * t.data, which can be null. A non-zero error is dropped without a message.
     */
    fun skillCompare(
        targetUid: String?,
        skillId: Int?,
        success: (List<SkillItemBean>?) -> Unit
    ) {
        val map = mutableMapOf(
            "targetUid" to targetUid,
            "skillId" to skillId
        )
        mService?.skillCompare(map.toRequestBody())
            ?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseBean<MutableList<SkillItemBean>>>() {
                override fun onNext(t: BaseBean<MutableList<SkillItemBean>>) {
                    if (t.error == 0) {
                        success.invoke(t.data)
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    //上传语音
    fun uploadVoice(
        filePath: String,
        success: (UploadResponse) -> Unit,
        complete: () -> Unit
    ) {
        // The file is not checked here. asRequestBody reads it only when OkHttp writes the
        // request, so a missing or unreadable file shows up later through onFaile.
        val file = File(filePath)
        val requestFile = file.asRequestBody("multipart/form-data".toMediaType())
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Adds a single form part named "voice" that carries the file's own name. Only the built
        // parts list is passed to the service, not the MultipartBody itself.
        builder.addFormDataPart("voice", file.name, requestFile)
        // This chain has no doOnSubscribe, so the upload is not registered through addDispose and
        // keeps running after the view model clears.
        mService?.uploadVoice(
            builder.build().parts
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<UploadResponse>() {
                override fun onNext(response: UploadResponse) {
                    if (response.error == 0) {
                        if (response.status == "success") {
                            success.invoke(response)
                        } else {
                            "发送失败".showToastMsg()
                        }
                    } else {
                        // A non-zero error is translated by ParseErrorUtil. When that returns
                        // null, no toast is shown.
                        val errTip = ParseErrorUtil.parseError(response.error)
                        errTip?.let { it.showToastMsg() }
                    }

                    // complete runs at the end of onNext whatever the outcome, so callers can end
                    // progress UI there. The failure path below does not call complete.
                    complete.invoke()
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

                // Also calls complete when the stream finishes, after calling the base onComplete.
                override fun onComplete() {
                    super.onComplete()
                    complete.invoke()
                }
            })
    }

    /**
     * Sends an empty body and calls success only on error 0. With no onFaile override, a network
     * failure reaches only DisposeObservable's default handling.
     */
    fun nonageCode(success: () -> Unit) {
        val map: Map<String, Any> = emptyMap()
        mService?.nonageCode(map.toRequestBody())
            ?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        success.invoke()
                    } else {
                        t.error.showErrorMsg()
                    }
                }
            })
    }

    /**
     * The caller's map is sent unchanged. Error handling matches nonageCode: a server error is
     * shown by code, and a failure gets no extra toast.
     */
    fun userNonage(map: MutableMap<String, Any?>, success: () -> Unit) {
        mService?.userNonage(map.toRequestBody())
            ?.doOnSubscribe { addDispose(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        success.invoke()
                    } else {
                        t.error.showErrorMsg()
                    }
                }
            })
    }

    /**
     * Returns only the entrances that fit now and fit the viewer. Entries of type "redPacketRain"
     * are skipped, and so is anything outside its time window. Role filtering follows: an entry
     * with no displayRole goes to everyone, and an entry with a role is kept only when
     * isOwner(role) matches for owners or isOther(role) matches for everyone else.
     */
    fun queryEntrance(
        isOwner: Boolean, roomType: String,
        success: (ArrayList<BannerRoomActive>) -> Unit
    ) {
        val map = mutableMapOf(
            "roomType" to roomType
        )
        mService?.queryEntrance(map.toRequestBody())
            ?.doOnSubscribe {
                addDispose(it)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : DisposeObservable<ActiviteAllData>() {
                override fun onNext(t: ActiviteAllData) {
                    if (t.error == 0) {
                        // A new list is built for each response. If entrance is null, forEach is
                        // skipped and success still receives an empty list; it is skipped entirely
                        // only when error is non-zero.
                        val temp = ArrayList<BannerRoomActive>()
                        t.entrance?.forEach { v ->

                            if ("redPacketRain" == v.type) return@forEach
                            // Both bounds are strict and compared against one clock reading each,
                            // after FormatUtil.getRealTime converts them. For example, with
                            // now=100, an entry with start=50 and end=200 is kept, while one with
                            // start=100 is dropped because 100 > 100 is false.
                            if (FormatUtil.getRealTime(v.endTime) > System.currentTimeMillis() && System.currentTimeMillis() > FormatUtil.getRealTime(
                                    v.startTime
                                )
                            ) {
                                //按展示角色区分房主和其他人
                                if (!FormatUtil.isNotEmpty(v.displayRole)) {
                                    temp.add(v)
                                } else {
                                    if (isOwner) {
                                        // The isOwner parameter shadows the imported function only
                                        // as a value. Called with an argument, isOwner(...) still
                                        // resolves to the helper from util, so the two are not
                                        // confused.
                                        if (isOwner(v.displayRole)) {
                                            temp.add(v)
                                        }
                                    } else {
                                        if (isOther(v.displayRole)) {
                                            temp.add(v)
                                        }

                                    }
                                }
                            }
                        }


                        success.invoke(temp)
                    }
                }
            })
    }
}
