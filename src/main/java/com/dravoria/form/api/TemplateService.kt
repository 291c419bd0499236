/*
 * Declares Retrofit reads of an account's templates: a fixed-filter list of published automotive
 * checklists and a single template by UID, both returned as raw bodies.
 */
package com.dravoria.form.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface TemplateService {
    @GET("api/v1/{accountUID}/templates?category=CHECKLIST&subCategory=AUTOMOTIVE&templateStatus=PUBLISHED")
    fun getAllTemplatesByFilter(@Path("accountUID") accID: String): Call<ResponseBody>

    @GET("api/v1/{accountUID}/templates/{templateUID}")
    fun getTemplateByID(@Path("accountUID") accID: String, @Path("templateUID") tmpID: String): Call<ResponseBody>
}
