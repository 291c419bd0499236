/*
 * Declares the Retrofit calls that read, create and update an account's template replies, each
 * returning the raw response body; create and update take the reply as an already serialized JSON
 * string.
 */
package com.dravoria.form.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ReplyService {

    /**
     * The leading slash makes Retrofit resolve these GET paths from the host root, while the POST
     * and PUT paths below are relative to the base URL.
     */
    @GET("/api/v1/{accountUID}/replies/{replyId}")
    @Headers("Content-Type: application/json")
    fun getTemplateReplyByReplyID(@Path("accountUID") accountUID: String, @Path("replyId") replyId: String): Call<ResponseBody>

    @GET("/api/v1/{accountUID}/replies/entities/REPAIR_ORDER/{jobServiceNumber}")
    @Headers("Content-Type: application/json")
    fun getTemplateReplyByEntity(@Path("accountUID") accountUID: String, @Path("jobServiceNumber") jobServiceNumber: String): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("api/v1/{accountUID}/replies")
    fun saveTemplateReply(@Path("accountUID") accountUID: String, @Body data: String): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @PUT("api/v1/{accountUID}/replies/{templateUID}")
    fun updateTemplateReply(@Path("accountUID") accountUID: String, @Path("templateUID") templateId: String, @Body data: String): Call<ResponseBody>

}
