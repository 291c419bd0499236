package com.dravoria.form.api

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.dravoria.RepairVideoMainApplication
import com.dravoria.form.model.Reply
import com.dravoria.form.model.Template
import com.dravoria.form.model.response.Response
import com.dravoria.messaging.application.SessionManager
import com.dravoria.utils.SharedPreferencesUtils

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of the checklist API. Paths carry the account UID of the session; the stored
 * X-Authorization-DravoRia token goes with each call, and TokenAuthenticator gets a new one when
 * the server answers 401.
 * The client is rebuilt when the app's base URL changes.
 */
object ApiFacade {
    private const val TAG = "form.ApiFacade"

    private val plainClient = OkHttpClient()
    private var baseUrl: String? = null
    private lateinit var retrofit: Retrofit

    @Synchronized
    private fun retrofit(): Retrofit {
        val url = RepairVideoMainApplication.getInstance().getBaseUrl() + "/"
        if (url != baseUrl) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(plainClient.newBuilder().addInterceptor(StoredTokenInterceptor).authenticator(TokenAuthenticator()).build())
                // Callbacks touch views: deliver them on the main thread, as Retrofit does on Android.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(JsonStringConverterFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            baseUrl = url
        }
        return retrofit
    }

    private fun templateService() = retrofit().create(TemplateService::class.java)

    private fun replyService() = retrofit().create(ReplyService::class.java)

    // Without the authenticator, so a refused exchange cannot ask for another exchange.
    private fun authService() = retrofit().newBuilder().client(plainClient).build().create(AuthService::class.java)

    private fun accountUID() = SessionManager.getInstance().accountUID.orEmpty()

    fun getAllTemplates(callback: Callback<ResponseBody>) {
        templateService().getAllTemplatesByFilter(accountUID()).enqueue(callback)
    }

    fun getTemplateByUID(templateUID: String, callback: Callback<ResponseBody>) {
        templateService().getTemplateByID(accountUID(), templateUID).enqueue(callback)
    }

    fun getTemplateReplyByEntity(jobServiceNumber: String, callback: Callback<ResponseBody>) {
        replyService().getTemplateReplyByEntity(accountUID(), jobServiceNumber).enqueue(callback)
    }

    /**
     * Posts a new reply, in progress, for the template's repair order and returns its createdAt.
     */
    fun createTemplateReply(template: Template, responses: MutableMap<String, Response?>, callback: Callback<ResponseBody>): String? {
        val createdAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())
        val body = replyJson(template, responses, Reply.Status.IN_PROGRESS.name).put("createdAt", createdAt)
        replyService().saveTemplateReply(accountUID(), body.toString()).enqueue(callback)
        return createdAt
    }

    fun submitTemplateReply(template: Template, reply: Reply?, responses: MutableMap<String, Response?>, callback: Callback<ResponseBody>) {
        updateTemplateReply(template, reply, responses, Reply.Status.SUBMITTED, callback)
    }

    /**
     * Puts the reply's answers, all of them, with the given status.
     */
    fun updateTemplateReply(template: Template, reply: Reply?, responses: MutableMap<String, Response?>, status: Reply.Status, callback: Callback<ResponseBody>) {
        val body = replyJson(template, responses, status.name).put("uid", reply?.uid)
        replyService().updateTemplateReply(accountUID(), reply?.uid.orEmpty(), body.toString()).enqueue(callback)
    }

    private fun replyJson(template: Template, responses: Map<String, Response?>, status: String): JSONObject {
        val replies = JSONArray()
        responses.values.forEach { response -> response?.let { replies.put(it.toJson()) } }
        return JSONObject()
            .put("templateUID", template.uid)
            .put("templateVersion", template.version)
            .put("entityType", "REPAIR_ORDER")
            .put("entityUID", template.jobServiceNumber)
            .put("replyStatus", status)
            .put("replies", replies)
    }

    /**
     * Exchanges the login token for a new v3 token (blocking; OkHttp calls it off the main
     * thread) and stores it. Null when the exchange fails.
     */
    fun refreshToken(): String? {
        val app = RepairVideoMainApplication.getInstance()
        val prefs = SharedPreferencesUtils.getInstance()
        val basicAuth = Credentials.basic(app.getConsumerKey(), prefs.getValueString(SharedPreferencesUtils.TCE_OAUTH_TOKEN).orEmpty())
        val data = hashMapOf("deviceId" to app.getDeviceId_2().orEmpty())
        return try {
            val response = authService().exchange(basicAuth, accountUID(), data).execute()
            val json = JSONObject(response.body()?.string() ?: "{}")
            val token = if (json.isNull("token")) null else json.getString("token")
            if (token != null) prefs.setValueString(SharedPreferencesUtils.TOKEN_V3, token)
            else Log.w(TAG, "refreshToken: no token, HTTP ${response.code()}")
            token
        } catch (e: Exception) {
            Log.w(TAG, "refreshToken: $e")
            null
        }
    }

    /** Sends the stored v3 token with each call; TokenAuthenticator replaces it when refused. */
    private object StoredTokenInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val token = SharedPreferencesUtils.getInstance().getValueString(SharedPreferencesUtils.TOKEN_V3)
                ?: return chain.proceed(chain.request())
            return chain.proceed(chain.request().newBuilder().header("X-Authorization-DravoRia", token).build())
        }
    }

    /** Sends String bodies as they are (they already hold JSON) instead of as a JSON string. */
    private object JsonStringConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == String::class.java) Converter<String, RequestBody> { it.toRequestBody("application/json".toMediaType()) } else null
    }
}
