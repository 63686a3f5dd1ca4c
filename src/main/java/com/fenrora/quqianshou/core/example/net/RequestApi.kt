/*
 * Declares a Retrofit service whose one call fetches the article list. It is built on an OkHttp
 * client that routes every call through MockInterceptor, so the base URL's host is never
 * contacted.
 */
package com.fenrora.quqianshou.core.example.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface RequestApi {

    /**
     * "mock" resolves against BASE_URL to a URL ending in mock, the case MockInterceptor fills
     * with articles.
     */
    @GET("mock")
    suspend fun getLatestNews(): MockApiResponse

    companion object {
        private const val BASE_URL = "https://stage.api.example/"

        /**
         * Each call builds a fresh client and service.
         */
        fun create(): RequestApi {
            val client = OkHttpClient()
                .newBuilder()
                .addInterceptor(MockInterceptor())
                .build()
            return Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestApi::class.java)
        }
    }
}
