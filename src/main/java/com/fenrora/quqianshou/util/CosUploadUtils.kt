/*
 * Uploads local files one at a time and reports the results once all have finished. Images go as a
 * multipart form through UserService and yield the server's file name. Videos are sent by HTTP PUT
 * to the COS host in TrendUploadData and yield its cosKey. Each per-file Observable emits at most
 * one string and then completes, including after a failure, so concat moves on to the next file.
 * successList and onFilterSuccess belong to the object, so a new call clears the list and replaces
 * the listener of any call still running.
 */
package com.fenrora.quqianshou.util

import com.socks.library.KLog
import com.fenrora.quqianshou.net.BaseObservable
import com.fenrora.quqianshou.net.RetrofitHelper
import com.fenrora.quqianshou.net.service.UserService
import com.fenrora.quqianshou.response.basicResponse.UploadResponse
import com.fenrora.quqianshou.response.socketResponse.TrendUploadData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

object CosUploadUtils {
    private val mOkHttpClient = OkHttpClient()
    /**
     * Filled in upload order by the observer in uploadSingleObserver and handed to the listener as
     * it is.
     */
    internal val successList: MutableList<String?> = mutableListOf()
    internal var onFilterSuccess: UploadFileListener? = null

    interface UploadFileListener {
        fun onUploadSuccess(imgList: List<String?>?)
    }

    /**
     * 依次上传文件，全部完成后回调上传成功的结果
     */
    fun uploadSingleObserver(
        trendUploadData: TrendUploadData?,
        imagePath: List<String>,
        isVideo:Boolean,
        success: UploadFileListener?
    ) {
        onFilterSuccess = success
        // Clearing here means results from an earlier batch never mix into this one.
        successList.clear()
        var observables = mutableListOf<Observable<String>>()
        // The same flag applies to the whole batch; there is no per-file choice.
        if(isVideo){
            imagePath.forEach {
                observables.add(getUploadDataObserver(it, trendUploadData))
            }
        }else{
            imagePath.forEach {
                observables.add(getUploadImgDataObserver(it))
            }
        }

        //按顺序逐个执行上传
        Observable.concat(observables)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(localMedia: String) {
                    successList.add(localMedia)
                }

                override fun onError(e: Throwable) {
                }

                // The list holds only files that succeeded. For example, three files where the
                // second fails give a two-item list.
                override fun onComplete() {
                    onFilterSuccess?.onUploadSuccess(successList)
                }

            })
    }

    private fun getUploadImgDataObserver(imageData: String): Observable<String> {
        return Observable.create<String> {
            try {
                val file = File(imageData)
                val fileBody = file.asRequestBody("multipart/form-data".toMediaType())
                val part = MultipartBody.Builder()
                part.setType(MultipartBody.FORM)
                // Every image is sent under the form field "avatar".
                part.addFormDataPart("avatar", file.name, fileBody)
                val parts = part.build().parts
                val service = RetrofitHelper.getInstance().create(
                    UserService::class.java
                )
                service.uploadPic(parts)
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : BaseObservable<UploadResponse>() {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(response: UploadResponse) {
                            // Only error 0 together with status "success" emits the returned name;
                            // every other reply completes with no value.
                            if (response.error == 0) {
                                if (response.status == "success") {
                                    it.onNext(response.name)
                                    it.onComplete()
                                } else {
                                    it.onComplete()
                                }
                            } else {
                                it.onComplete()
                            }
                        }

                        // A network failure also just completes, so the batch carries on.
                        override fun onFaile(e: Throwable) {
                            it.onComplete()
                        }

                        override fun onComplete() {
                        }
                    })
            } catch (e: Exception) {
                // If building the request throws, the local path itself is emitted and ends up in
                // successList.
                it.onNext(imageData)
                it.onComplete()
                KLog.e("detect face = " + e.message)
            }
        }.subscribeOn(Schedulers.io())

    }

    private fun getUploadDataObserver(imageData: String, trendUploadData: TrendUploadData?): Observable<String> {
        return Observable.create<String> {
            try {
                val putImageCall =
                    createPutImageCall(trendUploadData, File(imageData))
                putImageCall.enqueue(object : Callback {
                    override fun onFailure(c: Call, e: IOException) {
                        it.onComplete()
                    }

                    @Throws(IOException::class)
                    override fun onResponse(c: Call, response: Response) {
                        response.body?.let { body ->
                            if (response.code == 200) {
                                it.onNext(trendUploadData?.cosKey ?: "")
                                it.onComplete()
                            } else {
                                it.onComplete()
                            }
                            body.close()
                        }
                    }
                })
            } catch (e: Exception) {
                // As with images, an exception emits the local path in place of a key.
                it.onNext(imageData)
                it.onComplete()
                KLog.e("detect face = " + e.message)
            }
        }.subscribeOn(Schedulers.io())

    }

    private fun createPutImageCall(
        trendUploadData: TrendUploadData?,
        imageFile: File
    ): Call {
        val url = String.format(
            "https://%s%s",
            trendUploadData?.cosHost ?: "",
            trendUploadData?.cosKey ?: ""
        )
        MultipartBody.Builder().setType(MultipartBody.MIXED)
        val imageRequestBody = imageFile.asRequestBody("application/octet-stream".toMediaType())

        // The Authorization and security-token headers come from TrendUploadData; file-size is the
        // file's length in bytes.
        val request: Request = Request.Builder()
            .header("Authorization", trendUploadData?.authorization ?: "")
            .header("x-cos-security-token", trendUploadData?.securityToken ?: "")
            .header("Host", trendUploadData?.cosHost ?: "")
            .header("Content-Type", "application/octet-stream")
            .header("file-size", imageFile.length().toString())
            .url(url)
            .put(imageRequestBody)
            .build()
        // newBuilder shares the base client's connection pool and adds a 20-second write timeout
        // for large files.
        val httpClient = mOkHttpClient.newBuilder()
            .writeTimeout(20000L, TimeUnit.MILLISECONDS)
            .build()
        return httpClient.newCall(request)
    }

}
