/*
 * Keeps the state of one checklist reply in a process-wide singleton: the template, the reply,
 * item responses keyed by item uid, a marker for a pending create, and the activity as listener.
 * Storing a response updates the map and, by default, sends the whole map to the server, choosing
 * create or update from the reply's status string. A first save with no reply creates it, and a
 * success body with replyUID then builds an IN_PROGRESS reply so later saves update it. reset
 * clears this state between checklists.
 */
package com.dravoria.form.controller

import android.util.Log
import android.widget.Toast

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dravoria.form.activity.ChecklistActivity
import com.dravoria.form.api.ApiFacade
import com.dravoria.form.model.Reply
import com.dravoria.form.model.Template
import com.dravoria.form.model.item.Item
import com.dravoria.form.model.response.Response

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

object ChecklistController {
    private var currentItem: Item? = null
    var reply: Reply? = null
    var template: Template? = null
    /**
     * Keyed by item uid; a key mapped to null counts as absent in saveResponseIfNotExist.
     */
    private val RESPONSE_MAP = mutableMapOf<String, Response?>()
    /**
     * Non-null once a create was sent, so further creates are skipped until a failed create, while
     * reply is still null, clears it.
     */
    private var createdAt: String? = null

    private var listener: ChecklistActivity? = null

    /**
     * A null uid skips the map but still triggers the server save; with sendToServer false the
     * change stays local until a later save sends the map.
     */
    fun saveResponse(uid: String?, response: Response, sendToServer: Boolean = true) {
        uid?.let {
            RESPONSE_MAP[uid] = response
        }
        if (sendToServer) {
            saveOrUpdateResponse(reply?.status, listener)
        }
    }

    /**
     * Only fills gaps, so a generated passing value never overwrites an answer already in the map;
     * nothing is sent.
     */
    private fun saveResponseIfNotExist(uid: String?, response: Response?) {
        if (RESPONSE_MAP[uid] == null && response != null) {
            saveResponse(uid, response, false)
        }
    }

    fun saveFirstResponse(uid: String?, response: Response) {
        saveResponse(uid, response)
        listener?.onSingleValueSaved()
    }

    fun getResponse(uid: String?): Response? {
        return RESPONSE_MAP[uid]
    }

    fun getResponseSize(): Int {
        return RESPONSE_MAP.size
    }

    fun getCurrentItem(): Item? = currentItem

    fun setCurrentItem(item: Item?) {
        currentItem = item
    }

    // Creates the reply on the server only once; createdAt marks that it was requested
    private fun createResponse(callback: Callback<ResponseBody>, activity: ChecklistActivity?) {
        if (template != null) {
            if (createdAt == null)
                createdAt = ApiFacade.createTemplateReply(template as Template, RESPONSE_MAP, callback)
        } else {
            Toast.makeText(activity, "There was a problem saving the inspection. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateResponse(callback: Callback<ResponseBody>, activity: ChecklistActivity?) {
        if (template != null) {
            // Always passes IN_PROGRESS as the status, which is also where a RETURNED reply is
            // routed.
            ApiFacade.updateTemplateReply(template as Template, reply, RESPONSE_MAP, Reply.Status.IN_PROGRESS, callback)
        } else {
            Toast.makeText(activity, "There was a problem saving the inspection. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    fun submitResponse(callback: Callback<ResponseBody>, activity: ChecklistActivity) {
        if (template != null) {
            ApiFacade.submitTemplateReply(template as Template, reply, RESPONSE_MAP, callback)
        } else {
            Toast.makeText(activity, "There was a problem submitting the inspection. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Replaces reply and merges its responses into the map, overwriting entries with the same uid;
     * a malformed replies array leaves the map unchanged.
     */
    fun mapReply(replyJSONObject: JSONObject): Reply? {
        reply = Reply.fromJson(replyJSONObject)

        if (!replyJSONObject.isNull("replies")) {
            try {
                val responseMap = reply?.loadResponsesFromJson(replyJSONObject.getJSONArray("replies"))
                if (responseMap != null) RESPONSE_MAP.putAll(responseMap)
            } catch (e: JSONException) {
            }
        }
        return reply
    }

    fun reset() {
        template = null
        reply = null
        RESPONSE_MAP.clear()
        createdAt = null
    }

    /**
     * Fills every unanswered item with its passing response locally, then sends once; e.g. three
     * items with one answered add two entries and make one request. An empty section list sends
     * nothing.
     */
    fun savePassingValues() {
        template?.sectionList?.run {
            if (isNotEmpty()) {
                forEach { section ->
                    section.itemList?.run {
                        if (isNotEmpty()) {
                            forEach { item ->
                                item.generatePassingResponse()?.run {
                                    saveResponseIfNotExist(item.uid, this)
                                }
                            }
                        }
                    }
                }
                saveOrUpdateResponse(reply?.status, listener)
            }
        }
    }

    /**
     * Stores the item's passing response only if it has none and notifies the listener; unlike
     * savePassingValues, it sends nothing to the server.
     */
    fun savePassingValue(item: Item) {
        saveResponseIfNotExist(item.uid, item.generatePassingResponse())
        listener?.onSingleValueSaved()
    }

    fun setListener(listener: ChecklistActivity) {
        this.listener = listener
        // With no reply yet the status is null, so attaching the activity starts the create
        // request with whatever responses are already mapped.
        if (reply == null) saveOrUpdateResponse(reply?.status, this.listener)
    }

    fun clearListener() {
        listener = null
    }

    /**
     * On success the callback turns a create's replyUID into a local reply; after an error or
     * network failure with no reply, it clears createdAt so the next save retries the create.
     */
    private fun saveOrUpdateResponse(status: String?, checklistActivity: ChecklistActivity?) {
        val callback = object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        try {
                            val bodyString = response.body()?.string()
                            val json = if (bodyString.isNullOrEmpty()) JSONObject() else JSONObject(bodyString)
                            if (reply == null && !json.isNull("replyUID"))
                                // The new reply takes createdAt and IN_PROGRESS, so the next save
                                // takes the update path instead of creating again.
                                reply = Reply(json.getString("replyUID"), createdAt, Reply.Status.IN_PROGRESS.name)
                            Log.d("saveOrUpdateResponse", "onResponse: $bodyString")
                        } catch (e: JSONException) {
                            Log.d("saveOrUpdateResponse", "onResponse: Success")
                        }
                    } else Log.d("saveOrUpdateResponse", "response.body() == null!")
                } else {
                    Log.w("saveOrUpdateResponse", "Request Error :: ${response.errorBody()?.string()} - ${response.code()}")
                    if (reply == null) createdAt = null
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                FirebaseCrashlytics.getInstance().log("Network Error :: ${t.localizedMessage}")
                if (reply == null) createdAt = null
            }
        }

        // IN_PROGRESS and RETURNED update, NOT_STARTED and null create, and any other status
        // string sends nothing.
        when (status) {
            Reply.Status.IN_PROGRESS.name -> {
                saveOrUpdateResponse(Reply.Status.IN_PROGRESS.id, callback, checklistActivity)
            }
            Reply.Status.RETURNED.name -> {
                saveOrUpdateResponse(Reply.Status.IN_PROGRESS.id, callback, checklistActivity)
            }
            Reply.Status.NOT_STARTED.name -> {
                saveOrUpdateResponse(Reply.Status.NOT_STARTED.id, callback, checklistActivity)
            }
            null -> {
                saveOrUpdateResponse(null, callback, checklistActivity)
            }
        }
    }

    /**
     * A NOT_STARTED or null statusId creates the reply, IN_PROGRESS updates it; any other id
     * returns false and sends nothing.
     */
    fun saveOrUpdateResponse(statusId: Int?, callback: Callback<ResponseBody>, checklistActivity: ChecklistActivity?): Boolean {
        var success = true

        when (statusId) {
            Reply.Status.NOT_STARTED.id -> {
                createResponse(callback, checklistActivity)
            }
            null -> {
                createResponse(callback, checklistActivity)
            }
            Reply.Status.IN_PROGRESS.id -> {
                updateResponse(callback, checklistActivity)
            }
            else -> {
                success = false
            }
        }

        // True only means the id was recognised; createResponse may still send nothing when
        // createdAt is already set or template is null.
        return success
    }
}
