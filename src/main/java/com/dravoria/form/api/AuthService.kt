/*
 * Declares the Retrofit call that posts a string map to an account's mobile exchange endpoint,
 * with a caller-supplied Authorization header, and returns the raw body for the caller to parse.
 */
package com.dravoria.form.api

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthService {

    @Headers("Content-Type: application/json")
    @POST("api/v3/{accountUID}/authentication/exchange/mobile")
    fun exchange(@Header("Authorization") basicAuth: String,
                 @Path("accountUID") accountUID: String,
                 @Body data: HashMap<String, String>): Call<ResponseBody>

}
