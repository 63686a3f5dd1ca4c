/*
 * Loads PAG animations into a PAGView from assets, a local cache directory or a download, swaps
 * avatar images and text into them, and sets the result as the view's composition. playPag picks
 * the source in a fixed order: assets when the build says so, then a cached file named after the
 * URL's last segment, then a network fetch that also saves the bytes for next time. Each source
 * loads a PAGFile, which getCustomFAGFile can first fit to the screen width. It then runs
 * replaceAllData before assigning the composition and notifying the listener. Screen size is kept
 * in the object's fields once a nonzero value has been read.
 */
package com.fenrora.quqianshou.helper.pag

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.tencent.bugly.crashreport.CrashReport
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.FileHelper
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ZYThreadPools
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.handler.ImagePagListener
import com.fenrora.quqianshou.handler.OnPagPlayListener
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.net.RetrofitHelper
import com.fenrora.quqianshou.net.service.UserService
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.ImageUtil

import com.socks.library.KLog

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.InputStream

import okhttp3.ResponseBody

import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGText
import org.libpag.PAGView

object PagHelper {

    private const val TAG = "PagHelper"
    //加载pag的类型(1、assets 2、本地文件 3、网络文件)
    private  val LOAD_PAG_TYPE_ASSET = 1
    /**
     * These values are matched in getCustomFAGFile's when; playAssetPag passes the literal 1,
     * which equals LOAD_PAG_TYPE_ASSET.
     */
    private  val LOAD_PAG_TYPE_LOCAL = 2
    private  val LOAD_PAG_TYPE_NET = 3

    //屏幕的宽度
    private var mWindowWidth = 0
    //屏幕的高度
    private var mWindowHeight = 0

    /** PagView配置基本数据*/
    fun initPagView(pagView:PAGView?, playCount:Int = 1, type:Int = 0) {
        // A null view throws instead of returning, so callers see the RuntimeException directly.
        if (pagView == null) {
            throw  RuntimeException("PagView is null, must call bindBaseData()")
        }
        // Types 1, 5, 6 and 7 get scale mode 2; every other type, including the default 0, gets
        // scale mode 3.
        when (type) {
            1 -> pagView.setScaleMode(2); //防止变形
            5,
            6,
            7 -> pagView.setScaleMode(2)
            else -> pagView.setScaleMode(3)
        }

        pagView.setRepeatCount(playCount);
    }

    /**
     * Only changes the repeat count; the scale mode set by initPagView is left as it is.
     */
    fun setPlayCount (pagView:PAGView?, playCount:Int = 1) {
        if (pagView == null) {
            throw  RuntimeException("PagView is null, must call bindBaseData()")
        }
        pagView.setRepeatCount(playCount);
    }


    fun playPag(pagView:PAGView?, effectAnimBuild: EffectAnimBuild, onPagPlayListener: OnPagPlayListener?) {
        // The null check sits outside the try, so a null view reaches the caller as a
        // RuntimeException, while later failures are only logged here or reported through the
        // listener by the play methods.
        if (pagView == null) {
            throw  RuntimeException("PagView is null, must call bindBaseData()")
        }
        try {
            // The assets flag is checked first, so an asset build never looks at the cache or the
            // network.
            if (effectAnimBuild.isAssets) {
                //动画文件来自于assets目录
                playAssetPag(pagView, effectAnimBuild, onPagPlayListener)
                return
            }
            var netName = ""
            if (FormatUtil.isNotEmpty(effectAnimBuild.animAni)) {
                if (effectAnimBuild.animAni.endsWith(".pag")) {
                    val start = effectAnimBuild.animAni.lastIndexOf("/")
                    netName = effectAnimBuild.animAni.substring(start + 1, effectAnimBuild.animAni.length)
                }
            }
            // A non-empty path means an earlier download was saved under PAG_ANIM_FILE with this
            // name.
            val path = FileHelper.isExistsFile(FileHelper.PAG_ANIM_FILE, netName)
            if(FormatUtil.isNotEmpty(path)){
                //动画文件来自于本地
                playLocalPag(pagView, path, effectAnimBuild, onPagPlayListener)
                LogUtils.log(TAG, "playCache -----${path}")
                return
            }
             playNetPag(pagView, netName, effectAnimBuild, onPagPlayListener)
        } catch (exception:Exception) {
            exception.printStackTrace()
            LogUtils.log(TAG, "playPag exception--->${exception}")

        }
    }

    /**
     * Same source order as the three-argument playPag, but cache hits are not logged and the
     * network case goes through the deprecated playNetPag overload, which forwards to the same
     * download path without using userPresenter.
     */
    fun playPag(pagView:PAGView?, effectAnimBuild: EffectAnimBuild, userPresenter: UserPresenter?, onPagPlayListener: OnPagPlayListener?) {
        if (pagView == null) {
            throw  RuntimeException("PagView is null, must call bindBaseData()")
        }
        try {
            if (effectAnimBuild.isAssets) {
                //动画文件来自于assets目录
                playAssetPag(pagView, effectAnimBuild, onPagPlayListener)
                return
            }
            var netName = ""
            if (FormatUtil.isNotEmpty(effectAnimBuild.animAni)) {
                if (effectAnimBuild.animAni.endsWith(".pag")) {
                    val start = effectAnimBuild.animAni.lastIndexOf("/")
                    netName = effectAnimBuild.animAni.substring(start + 1, effectAnimBuild.animAni.length)
                }
            }

            val path = FileHelper.isExistsFile(FileHelper.PAG_ANIM_FILE, netName)
            if(FormatUtil.isNotEmpty(path)){
                //动画文件来自于本地
                playLocalPag(pagView, path, effectAnimBuild, onPagPlayListener)

                return
            }
            playNetPag(pagView, netName, effectAnimBuild, userPresenter, onPagPlayListener)

        } catch (exception:Exception) {
            exception.printStackTrace()
            LogUtils.log(TAG, "playPag exception--->${exception}")

        }
    }




    //加载本地pag
    private fun playLocalPag(pagView: PAGView?, localPath : String, effectAnimBuild: EffectAnimBuild, onPagPlayListener: OnPagPlayListener?) {

        try {
            // pagShowType 0 loads through getCustomFAGFile so the file is scaled to the screen
            // width; any other value loads the file untouched and leaves sizing to the view's
            // scale mode.
            val pagFile = if (effectAnimBuild.pagShowType == 0) {
                PagHelper.getCustomFAGFile(LOAD_PAG_TYPE_LOCAL, localPath, null, pagView)
            } else {
                PAGFile.Load(localPath)
            }
            //动态设置文本和图片
            PagHelper.replaceAllData(pagView, pagFile, effectAnimBuild)

            pagView?.flush()
            LogUtils.log(TAG, "playLocalPag ---pag已经就绪--${pagFile.path()}")

            // replaceAllData has already run, and onPlay follows only once the composition is set;
            // an exception while loading, replacing or assigning skips onPlay and calls onError
            // instead.
            pagView?.composition = pagFile;
            if (onPagPlayListener != null) {
                onPagPlayListener.onPlay()
            }
        } catch (e: Exception) {
            if (onPagPlayListener != null) {
                onPagPlayListener.onError()
            }
            LogUtils.log(TAG, "playLocalPag()--->${e}")
            e.printStackTrace()
        }
    }




    //加载内置的pag
    private fun playAssetPag(pagView: PAGView?, effectAnimBuild: EffectAnimBuild, onPagPlayListener: OnPagPlayListener?) {
        try {

            // Same steps as playLocalPag, except animAni is an asset name opened through the
            // application's AssetManager.
            val pagFile = if (effectAnimBuild.pagShowType == 0) {
                PagHelper.getCustomFAGFile(1, effectAnimBuild.animAni, null, pagView)
            } else {
                PAGFile.Load(BaseApplication.getInstance().assets, effectAnimBuild.animAni)
            }
            //动态设置文本和图片
            PagHelper.replaceAllData(pagView, pagFile, effectAnimBuild)
            pagView?.flush()
            LogUtils.log(TAG, "playAssetPag ---pag已经就绪--${pagFile.path()}")
            pagView?.composition = pagFile
            if (onPagPlayListener != null) {
                onPagPlayListener.onPlay()
            }
        } catch (e:Exception) {
            LogUtils.log(TAG, "playAssetPag()-----${e}")
            if (onPagPlayListener != null) {
                onPagPlayListener.onError()
            }
            e.printStackTrace()
        }
    }


    /** 通过地址下载对应的文件*/
    fun downloadFile(url:String, fileName:String,  success: (bytes: ByteArray?, path:String?) -> Unit, error: (e:Throwable?) -> Unit) {

        // The request is subscribed on the io scheduler and results are observed on the main
        // thread, so onNext, including reading the body and invoking success, runs on the main
        // thread.
        RetrofitHelper.getInstance().create(UserService::class.java)
                .dynamicDownLoadFile(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ResponseBody> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            // success receives the bytes with a null path and runs before the save
                            // is scheduled, so the caller can render at once while the cache file
                            // is written on a pool thread.
                            val byteArray = responseBody.bytes()
                            success.invoke(byteArray, null)
                            // Save results are only logged; a failed save never reaches error,
                            // because success has already been invoked by then.
                            ZYThreadPools.getInstance().execute {
                                FileHelper.saveNetBytesFile(byteArray, FileHelper.PAG_ANIM_FILE, fileName, object : FileHelper.OnFileSaveListener {
                                    override fun onSaveFinish(filePath: String?) {
                                        KLog.e(TAG, "download pag success ->${filePath}")

                                    }

                                    override fun onSaveError(e: Exception?) {
                                        KLog.e(TAG, "download pag fail ->${e?.message})")

                                    }
                                })
                            }

                        } catch (e:Exception) {
                            // Any exception from reading the body or thrown inside the success
                            // callback itself lands here and goes to error.
                            error.invoke(e)
                        }
                    }

                    // Network failures also go to error; onComplete and onSubscribe take no
                    // action.
                    override fun onError(e: Throwable) {
                        error.invoke(e)
                    }

                })

    }

    //下载网络pag
    private fun playNetPag(pagView:PAGView?, name:String, effectAnimBuild: EffectAnimBuild, onPagPlayListener: OnPagPlayListener?) {
        // name is the cache file name computed by playPag, while animUrl is the full address that
        // is downloaded.
        try {
            //需要下载的资源地址
            val animUrl = effectAnimBuild.animAni
            // Because success runs inside downloadFile's onNext try, an exception while loading or
            // replacing here is routed to the error lambda below and ends in onError; the outer
            // catch only sees failures while starting the request and is the only branch that
            // reports to CrashReport.
            PagHelper.downloadFile(animUrl, name, { bytes, path ->

                if (bytes != null) {
                    // Bytes go through the NET load type, so the empty name is ignored by
                    // getCustomFAGFile.
                    val pagFile = if (effectAnimBuild.pagShowType == 0) {
                        PagHelper.getCustomFAGFile(LOAD_PAG_TYPE_NET, "", bytes, pagView)
                    } else {
                        PAGFile.Load(bytes)
                    }
                    //动态设置文本和图片
                    PagHelper.replaceAllData(pagView, pagFile, effectAnimBuild)
                    pagView?.composition = pagFile
                    if (onPagPlayListener != null) {
                        onPagPlayListener.onPlay()
                    }
                } else {
                    // When bytes are missing, a non-empty path is read from disk and handled the
                    // same way; with neither, onError is called.
                    if (path != null && path.isNotEmpty()) {
                        val bytes = File(path).readBytes()
                        val pagFile = if (effectAnimBuild.pagShowType == 0) {
                            PagHelper.getCustomFAGFile(LOAD_PAG_TYPE_NET, "", bytes, pagView)
                        } else {
                            PAGFile.Load(bytes)
                        }
                        //动态设置文本和图片
                        PagHelper.replaceAllData(pagView, pagFile, effectAnimBuild)
                        pagView?.composition = pagFile
                        if (onPagPlayListener != null) {
                            onPagPlayListener.onPlay()
                        }
                    } else {
                        LogUtils.log(TAG, "playNetPag()--net-- byte、path not valid")
                        if (onPagPlayListener != null) {
                            onPagPlayListener.onError()
                        }
                    }
                }
            }, {
                LogUtils.log(TAG, "playNetPag()--net--onError${it?.message}")
                if (onPagPlayListener != null) {
                    onPagPlayListener.onError()
                }
            })
        } catch (exception:Exception) {
            LogUtils.log(TAG, "playNetPag()--exception--->${exception}")
            if (onPagPlayListener != null) {
                onPagPlayListener.onError()
            }
            CrashReport.postCatchedException (exception)
        }
    }

    //下载网络pag
    @Deprecated("废弃")
    private fun playNetPag(pagView:PAGView?, name:String, effectAnimBuild: EffectAnimBuild, userPresenter: UserPresenter?, onPagPlayListener: OnPagPlayListener?) {
        // Delegates to the four-argument playNetPag; userPresenter is not passed on.
        try {
            playNetPag(pagView, name, effectAnimBuild, onPagPlayListener)
        } catch (exception:Exception) {
            LogUtils.log(TAG, "playNetPag()--exception--->${exception}")
            if (onPagPlayListener != null) {
                onPagPlayListener.onError()
            }
            exception.printStackTrace()
        }

    }


    /**
     * Image replacement happens inside bitmap callbacks whose timing is decided by ImageUtil,
     * while texts are replaced synchronously, so text layers can change before image layers.
     */
    internal fun replaceAllData(pagView:PAGView?, pagFile:PAGFile?, effectAnimBuild: EffectAnimBuild) {
        replaceAllImage(pagView, pagFile, effectAnimBuild)
        replaceAllText(pagView, pagFile, effectAnimBuild)
    }



    private fun replaceAllText(pagView:PAGView?, pagFile:PAGFile?, effectAnimBuild: EffectAnimBuild) {
        // A non-empty replace-content list wins and the index-based fields below are ignored.
        if (effectAnimBuild.getReplaceContentList()!=null && effectAnimBuild.getReplaceContentList().isNotEmpty()) {
            //按配置列表替换文字
            effectAnimBuild.getReplaceContentList()?.forEach {  replaceContent ->
                replaceText(pagFile,  pagView, replaceContent.content, replaceContent.index)
            }
            return
        }
        // Text type 0 replaces nothing; 1 writes commonContent into the first index; any other
        // value writes name at index 0 and receiveName at index 1, each skipped when negative.
        // Example: replaceTextIndex [2, -1] with a type other than 0 or 1 changes only text layer
        // 2, to name.
        when(RoomHelper.getEffectLuxuryTextType(effectAnimBuild.replaceTextIndex)) {
            0 -> return
            1 -> {
                val firstTextIndex = effectAnimBuild.replaceTextIndex[0]
                if (firstTextIndex < 0) return
                replaceText(pagFile, pagView, effectAnimBuild.commonContent, firstTextIndex)
            }
            else -> {
                val firstTextIndex = effectAnimBuild.replaceTextIndex[0]
                if (firstTextIndex >= 0) {
                    replaceText(pagFile, pagView, effectAnimBuild.name, firstTextIndex)
                }

                val secondTextIndex = effectAnimBuild.replaceTextIndex[1]
                if (secondTextIndex >= 0) {
                    replaceText(pagFile, pagView, effectAnimBuild.receiveName, secondTextIndex)
                }
            }
        }
    }


    /** 替换PAG中的图片*/
    private fun replaceAllImage(pagView: PAGView?, pagFile: PAGFile?, effectAnimBuild: EffectAnimBuild) {
        // A non-empty avatar list wins; each entry supplies its own image source, circle flag and
        // target index.
        if (effectAnimBuild.getReplaceAvatars()!=null&&effectAnimBuild.getReplaceAvatars()!!.isNotEmpty()) {


            effectAnimBuild.getReplaceAvatars()?.forEach {
                // Entries with an empty avatar fall back to a bundled default chosen by gender: 1
                // gives default_boy, any other value default_girl.
                if (it.avatar != null && it.avatar.getNotEmpty()) {
                    ImageUtil.showPagImage(BaseApplication.getInstance(), RoomHelper.getAllAvatar(it.avatar), it.isCircle, object : ImagePagListener {
                        override fun onFinish(bitmap: Bitmap) {
                            if (bitmap != null) {
                                val pagImage = PAGImage.FromBitmap(bitmap);
                                replaceImage(pagFile, pagView, pagImage, it.index)

                            }
                        }
                    })
                } else {
                    val avatarRes = if (it.gender == 1) R.mipmap.default_boy else R.mipmap.default_girl
                    ImageUtil.showPagImage(BaseApplication.getInstance(), avatarRes, object : ImagePagListener {
                        override fun onFinish(bitmap: Bitmap) {
                            if (bitmap != null) {
                                val pagImage = PAGImage.FromBitmap(bitmap);
                                replaceImage( pagFile,pagView,  pagImage, it.index)
                            }
                        }
                    })
                }
            }
            return
        }
        // Fallback path: index 0 of replaceAvatarIndex takes the sender avatar and index 1 the
        // receiver avatar, both drawn as circles; an empty array stops here.
        val replaceAvatarIndex = effectAnimBuild.replaceAvatarIndex
        if (CommonHelper.isEmpty(replaceAvatarIndex)) return
        val firstAvatarIndex = replaceAvatarIndex[0]

        if (firstAvatarIndex >= 0) {
            val avatar = effectAnimBuild.avatar
            if (FormatUtil.isNotEmpty(avatar)) {
                ImageUtil.showPagImage(BaseApplication.getInstance(), avatar, true, object : ImagePagListener {
                    override fun onFinish(bitmap: Bitmap) {
                        if (bitmap != null) {
                            val pagImage = PAGImage.FromBitmap(bitmap);
                            replaceImage(pagFile, pagView, pagImage, firstAvatarIndex)
                        }

                    }
                })
            } else {
                val avatarRes = if (effectAnimBuild.gender==1) R.mipmap.default_boy else R.mipmap.default_girl
                ImageUtil.showPagImage(BaseApplication.getInstance(), avatarRes, object : ImagePagListener {
                    override fun onFinish(bitmap: Bitmap) {
                        if (bitmap != null) {
                            val pagImage = PAGImage.FromBitmap(bitmap);
                            replaceImage(pagFile, pagView, pagImage, firstAvatarIndex)
                        }
                    }
                })
            }
        }

        // The second slot is read only when the array has more than one element, so a
        // single-element array replaces just one image.
        if (replaceAvatarIndex.size > 1) {
            val secondAvatarIndex = replaceAvatarIndex[1]
            if (secondAvatarIndex >= 0) {
                val receiveAvatar = effectAnimBuild.receiveAvatar
                if (FormatUtil.isNotEmpty(receiveAvatar)) {
                    ImageUtil.showPagImage(BaseApplication.getInstance(), receiveAvatar, true, object : ImagePagListener {
                        override fun onFinish(bitmap: Bitmap) {
                            if (bitmap != null) {
                                val pagImage = PAGImage.FromBitmap(bitmap);
                                replaceImage(pagFile, pagView, pagImage, secondAvatarIndex)
                            }
                        }
                    })
                } else {
                    val avatarRes =if (effectAnimBuild.receiveGender==1) R.mipmap.default_boy else R.mipmap.default_girl
                    ImageUtil.showPagImage(BaseApplication.getInstance(), avatarRes, object : ImagePagListener {
                        override fun onFinish(bitmap: Bitmap) {
                            if (bitmap != null) {
                                val pagImage = PAGImage.FromBitmap(bitmap);
                                replaceImage(pagFile, pagView, pagImage, secondAvatarIndex)
                            }

                        }
                    })
                }
            }
        }
    }





    /**
     * Nothing happens when either object is null, the file has no image layers, or index is -1;
     * any other index is passed straight to PAGFile.replaceImage.
     */
    internal fun replaceImage(pagFile:PAGFile?, pagView:PAGView?, pagImage: PAGImage, index:Int = -1) {
        if (pagFile != null && pagView != null) {
            if (pagFile.numImages() > 0 && index!=-1) {
                pagFile.replaceImage(index, pagImage);
            }
        }
    }


    private fun replaceText(pagFile:PAGFile?, pagView:PAGView?, text:String, index:Int = -1) {
        if (pagFile != null && pagView != null) {
            // The existing text data at index is read and only its string is changed, so the
            // layer's other text settings are written back unchanged.
            if (pagFile.numTexts() > 0 && index != -1) {
                val textData:PAGText = pagFile.getTextData(index)
                textData.text = text
                pagFile.replaceText(index, textData)
            }
        }
    }

    // 获取PAGImage对象
    private fun createPAGImage(imageName: String?): PAGImage? {
        // Returns null for an empty name or when no bitmap is decoded; an IOException from opening
        // the asset is printed and leaves the stream null.
        if (FormatUtil.isEmpty(imageName)) return null
        val assets = BaseApplication.getInstance().assets
        val inputStream: InputStream? = try {
            assets.open(imageName!!)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val bitmap = BitmapFactory.decodeStream(inputStream) ?: return null
        return PAGImage.FromBitmap(bitmap)
    }

    /** 獲取PAG對象*/
    internal fun getCustomFAGFile(loadType:Int = LOAD_PAG_TYPE_LOCAL, name:String = "", byteArray:ByteArray? = null, pagView:PAGView?): PAGFile {
        // loadType picks the source: asset name, file path, or raw bytes; unknown values load name
        // as a file path.
        val pagFile = when(loadType) {
            LOAD_PAG_TYPE_ASSET -> PAGFile.Load(BaseApplication.getInstance().assets, name)
            LOAD_PAG_TYPE_LOCAL -> PAGFile.Load(name)
            LOAD_PAG_TYPE_NET -> PAGFile.Load(byteArray)
            else -> PAGFile.Load(name)
        }
        // Window size is read once and kept in the object's fields; a zero result is read again on
        // the next call.
        if (mWindowWidth == 0) {
            mWindowWidth = DeviceUtil.getWindowWidth(BaseApplication.getInstance())
        }
        if (mWindowHeight == 0) {
            mWindowHeight = DeviceUtil.getWindowHeight(BaseApplication.getInstance())
        }
        // Without a screen size the file is returned unscaled and the view is switched to scale
        // mode 2 instead.
        if (mWindowWidth == 0 || mWindowHeight == 0) {
            pagView?.setScaleMode(2)
            return pagFile
        }
        val width = pagFile.width()
        val height = pagFile.height()
        val matrix = Matrix()
        // Both axes are scaled by windowWidth / fileWidth around the file's center, then shifted
        // so the top-left lands at the origin. Example: window 1080 wide, file 720x1280, factor
        // 1.5; corner (0,0) first maps to (-180,-320) and the translate adds (180,320), while
        // (720,1280) ends at (1080,1920), so the animation fills the width and keeps its aspect
        // ratio.
        matrix.postScale(mWindowWidth * 1.0f  / width, mWindowWidth * 1.0f  / width, width / 2f, height / 2f);
        matrix.postTranslate((mWindowWidth - width) / 2f, (mWindowWidth * 1.0f  / width * height - height) / 2)
        pagFile.setMatrix(matrix)
        return pagFile
    }

}
