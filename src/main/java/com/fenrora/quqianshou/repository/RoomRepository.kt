/*
 * Lazily builds one shared repository and its Retrofit RoomService. traceAll turns a map into a
 * JSON body, posts it, and maps the reply to a PageState by its error code.
 */
package com.fenrora.quqianshou.repository

import com.google.gson.Gson
import com.fenrora.quqianshou.core.PageState
import com.fenrora.quqianshou.net.RetrofitHelper
import com.fenrora.quqianshou.net.service.RoomService
import com.fenrora.quqianshou.response.socketResponse.BaseResponse

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class RoomRepository {

    companion object {

        @Volatile
        private var instance: RoomRepository? = null
        private lateinit var roomService: RoomService
        /**
         * Double-checked locking: the outer read skips the lock once the instance is set, and the
         * inner check stops a second thread from creating another one.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: RoomRepository().also {
                instance = it
                roomService =
                    RetrofitHelper.getInstance().create(RoomService::class.java)
            }
        }
    }

    suspend fun traceAll(map: Map<String, Any>): PageState<BaseResponse> {
        val body: RequestBody = RequestBody.create(
            "application/json;charset=UTF-8".toMediaTypeOrNull(), Gson()
                .toJson(map)
        )
        val response = roomService.traceAll(body)
        // Only error 0 counts as success. Any other code gives an Error with a fixed message, and
        // network exceptions propagate to the caller.
        return if (response.error == 0)
            PageState.Success(response)
        else
            PageState.Error("Failed to traceAll")
    }

}
