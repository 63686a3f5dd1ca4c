/*
 * Retrofit endpoint that posts a single multipart part to the upload path and emits the parsed
 * UploadResponse as an RxJava Observable.
 */
package com.fenrora.quqianshou.net.service;

import com.fenrora.quqianshou.response.basicResponse.UploadResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface NoLogUserService {

    //开放个人上传日志
    @Multipart
    @POST("center-api-qqs/porn/uploadPrivate")
    Observable<UploadResponse> postLog(@Part MultipartBody.Part body);

}
