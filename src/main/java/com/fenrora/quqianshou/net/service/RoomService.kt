/*
 * A suspending Retrofit POST sends a prebuilt body to a tracing endpoint and returns BaseResponse.
 */
package com.fenrora.quqianshou.net.service

import com.fenrora.quqianshou.response.socketResponse.BaseResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface RoomService {
    @POST("center-api-traceqqs/traceAll/dot")
    suspend fun traceAll(@Body body: RequestBody): BaseResponse
}
