/*
 * Resolves an audio path to a local file, returning the cached copy when one exists and otherwise
 * downloading it from Config.CND_VOICE plus the path. downloadAudio checks the input and the
 * cache, then hands off to downloadFile. downloadFile fetches the bytes through UserService, saves
 * them to the audio cache on a ZYThreadPools worker, and posts the result back to the main thread.
 * Callers get either success with a path or the optional fail callback.
 */
package com.fenrora.quqianshou.util.audio

import com.socks.library.KLog
import com.fenrora.commonlibrary.utils.FileHelper
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ZYThreadPools
import com.fenrora.quqianshou.net.RetrofitHelper
import com.fenrora.quqianshou.net.service.UserService
import com.fenrora.quqianshou.util.Config
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

object AudioHelper {

    const val TAG = "AudioHelper"

    /**
     * Runs the request on the io scheduler and delivers onNext and onError on the main thread.
     * success gets the bytes and the saved cache path, or a null path when saving fails.
     */
    private fun downloadFile(url: String, fileName: String, success: (ByteArray?, String?) -> Unit, error: (Throwable) -> Unit) {
        RetrofitHelper.getInstance().create(UserService::class.java)
                .dynamicDownLoadFile(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ResponseBody> {

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // bytes() reads the whole response body into memory before anything is written
                    // to disk.
                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val byteArr = responseBody.bytes()
                            // Cache the downloaded bytes on a worker thread; success runs on the
                            // main thread once the save has finished.
                            ZYThreadPools.getInstance().execute { run { FileHelper.saveNetBytesFile(byteArr, FileHelper.AUDIO_CACHE_FILE, fileName, object : FileHelper.OnFileSaveListener {
                                override fun onSaveFinish(path: String?) {
                                    KLog.e(TAG, "download pag success ->${path}")
                                    AndroidSchedulers.mainThread().scheduleDirect { success(byteArr, path) }
                                }

                                override fun onSaveError(e: Exception?) {
                                    KLog.e(TAG, "download pag fail ->${e?.message})")
                                    // A failed save still reports the bytes through success, so
                                    // downloadAudio decides what a missing path means.
                                    AndroidSchedulers.mainThread().scheduleDirect { success(byteArr, null) }
                                }
                            }) } }

                        } catch (e: Exception) {
                            // Exceptions from reading the body or queueing the save are passed
                            // to error.
                            error(e)
                        }
                    }

                    override fun onError(t: Throwable) {
                        error(t)
                    }

                })
    }

    fun downloadAudio(audioPath: String?, success: (String) -> Unit, fail: (() -> Unit)? = null) {
        // A null or empty path calls fail, if one was given, and stops before any cache lookup or
        // network call.
        if (FormatUtil.isEmpty(audioPath)) {
            fail?.invoke()
            return
        }

        try {
            // The lookup uses the same directory and name that downloadFile saves under, so an
            // earlier completed download is found here on the next call.
            val localPath = FileHelper.isExistsFile(FileHelper.AUDIO_CACHE_FILE, audioPath)
            if (FormatUtil.isNotEmpty(localPath)) {
                success(localPath)
                return
            } else {
                try {
                    // The elvis only satisfies the non-null parameter type. The file is cached
                    // under the raw audioPath, so a path of "a/b.mp3" is looked up and saved under
                    // that same name.
                    downloadFile(Config.CND_VOICE + audioPath, audioPath
                            ?: "", { data, path ->
                        run {
                            when {
                                // This is the normal result: a non-empty path returned by the
                                // cache save.
                                path.isNullOrEmpty().not() -> success(path ?: "")
                                // Reached when the save gave no path but bytes arrived; success
                                // then receives localPath, the value from the earlier cache
                                // lookup.
                                data != null -> success(localPath)
                                else -> {
                                    fail?.invoke()
                                }
                            }
                        }
                    }, {
                        // Request failures and exceptions raised inside onNext arrive here and end
                        // in fail.
                        run {
                            KLog.e(TAG, "download fail ->${it.message})")
                            fail?.invoke()
                        }
                    })
                } catch (e: Exception) {
                    // This catches exceptions thrown while building or subscribing the request,
                    // before any callback runs.
                    fail?.invoke()
                    KLog.e(TAG, "download fail ->${e.message})")
                }
            }

        } catch (e: Exception) {
            // Exceptions from the cache lookup land here and are only logged; neither success nor
            // fail is called.
            e.printStackTrace()
            KLog.e(TAG, "download fail ->${e.message})")
        }
    }
}
