/*
 * Provides extension helpers for JSON request bodies, toasts and ViewModel lookup. ViewModels come
 * from ViewModelProvider, either through the room factories or through NewInstanceFactory. JvmName
 * exposes these functions to Java as static methods of ViewOperate.
 */
@file:JvmName("ViewOperate")

package com.fenrora.quqianshou.util.extension

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.net.BaseViewModel
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.ParseErrorUtil
import java.lang.ref.SoftReference
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

const val REQUEST_SUCCESS_CODE = 0

private val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

/**
 * Serializes the map with JsonUtil and sends it as a UTF-8 JSON body.
 */
fun Map<String, Any?>.toRequestBody(): RequestBody {
    val json = JsonUtil.toJson(this)
    return json.toRequestBody(MEDIA_TYPE)
}

fun String.showToastMsg() {
    // Posting through MainThreadExecutor lets this be called from background threads.
    MainThreadExecutor.post { ToastUtil.show(this) }
}

fun Int.showErrorMsg() {
    // Unlike showToastMsg, this calls ToastUtil on the calling thread.
    ToastUtil.show(ParseErrorUtil.parseError(this))
}

inline fun <reified T : ViewModel> ViewModelStoreOwner.getRoomHelperViewModel(context: SoftReference<AppCompatActivity>, rid: String?, roomType: String?): T {
    // ViewModelProvider keeps one instance per owner and class, so rid and roomType only take
    // effect when that instance is first created.
    return ViewModelProvider(this, RoomHelperFactory(context, rid, roomType)).get(T::class.java)
}

inline fun <reified T : ViewModel> ViewModelStoreOwner.getRoomPkHelperViewModel(context: SoftReference<AppCompatActivity>, rid: String?, roomType: String?): T {
    return ViewModelProvider(this, PkRoomHelperFactory(context, rid, roomType)).get(T::class.java)
}

fun <T : BaseViewModel<*>> getViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T {
    // NewInstanceFactory builds the instance reflectively, so modelClass needs a public
    // no-argument constructor.
    return ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(modelClass)
}

fun getViewModelStoreOwner(context: Context): ViewModelStoreOwner? {
    if (context is FragmentActivity) {
        return context
    }
    else if (context is ViewModelStoreOwner) {
        return context
    }
    // Any context that is not a store owner, such as the application context, yields null.
    return null
}

inline fun <reified T:ViewModel> Context.getViewModel():T?{
    val vmStoreOwner = getViewModelStoreOwner(this)
    // Returns null instead of throwing when the context has no ViewModelStoreOwner.
    vmStoreOwner?:return null
    return ViewModelProvider(vmStoreOwner,ViewModelProvider.NewInstanceFactory()).get(T::class.java)
}
