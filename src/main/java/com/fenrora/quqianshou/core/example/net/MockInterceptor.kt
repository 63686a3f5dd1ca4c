/*
 * Answers each request locally and never calls chain.proceed. A URL ending in "mock" gets a fixed
 * JSON body with two identical articles, and any other URL gets an empty body, both with status
 * 200.
 */
package com.fenrora.quqianshou.core.example.net

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class MockInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val uri = chain.request().url.toUri().toString()
        // The test is on the whole URL string, so a query string or fragment after "mock" makes it
        // fail and yields the empty body.
        val responseString = if (uri.endsWith("mock")) {
            """
{
  "articles": [
    {
      "title": "Title",
      "description": "Description",
      "imageUrl": "imageUrl"
    },
    {
      "title": "Title",
      "description": "Description",
      "imageUrl": "imageUrl"
    }
  ]
}"""
        } else {
            ""
        }
        // The JSON text doubles as the HTTP status message, and the empty case still reports 200
        // with an application/json type.
        return Response.Builder()
            .request(chain.request())
            .code(200)
            .protocol(Protocol.HTTP_2)
            .message(responseString)
            .body(ResponseBody.create("application/json".toMediaTypeOrNull(), responseString.toByteArray()))
            .addHeader("content-type", "application/json")
            .build()
    }
}
