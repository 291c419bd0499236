/*
 * Maps a reply's JSON metadata onto a Reply, and turns a JSON array of responses into a map from
 * item uid to typed response by matching them against the items of the template held in
 * ChecklistController. Status converts a status name string into its numeric id.
 */
package com.dravoria.form.model

import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.response.CheckResponse
import com.dravoria.form.model.response.ColorMeasureResponse
import com.dravoria.form.model.response.ColorResponse
import com.dravoria.form.model.response.Response
import com.dravoria.form.model.response.SimpleResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class Reply(
    var uid: String? = null,
    var createdDate: String? = null,
    var status: String? = null,
    var visibleFor: String? = null
) {
    companion object {
        @JvmStatic
        fun fromJson(replyJSONObject: JSONObject) = Reply().apply {
            if (replyJSONObject.isNull("uid").not()) {
                uid = replyJSONObject.getString("uid")
            }

            if (replyJSONObject.isNull("createdAt").not()) {
                createdDate = replyJSONObject.getString("createdAt")
            }

            if (replyJSONObject.isNull("replyStatus").not()) {
                status = replyJSONObject.getString("replyStatus")
            }

            if (replyJSONObject.isNull("visibleFor").not()) {
                visibleFor = replyJSONObject.getString("visibleFor")
            }
        }
    }

    /**
     * Works in two passes. The first indexes the raw response objects by itemUID. The second walks
     * the template's sections and items in order, so each response is parsed by the type its item
     * declares. Responses whose item is not in the template are dropped, and the map comes back
     * empty when no template is loaded.
     */
    fun loadResponsesFromJson(responsesJSONArray: JSONArray): Map<String, Response> {
        val map = mutableMapOf<String, Response>()
        val auxMap = mutableMapOf<String, JSONObject>()

        for (index in 0 until responsesJSONArray.length()) {
            val responseJSONObject = responsesJSONArray.getJSONObject(index)
            try {
                // A response without an itemUID throws and is skipped. A later response with the
                // same itemUID replaces an earlier one.
                auxMap[responseJSONObject.getString("itemUID")] = responseJSONObject
            }catch (e: JSONException) {}
        }

        if (ChecklistController.template != null) {
            ChecklistController.template?.sectionList?.forEach { section ->
                if (section.itemList != null) {

                    section.itemList?.forEach { item ->
                        val responseJSONObject = auxMap[item.uid]
                        if (responseJSONObject != null && item.uid != null) {
                            // For example, an item with inputType COLOR and a matching response
                            // yields a ColorResponse. Any other input type gives null, and that
                            // item gets no entry.
                            val response = when (item.inputType) {
                                "MEASURE" -> SimpleResponse.fromJson(responseJSONObject)
                                "COLOR" -> ColorResponse.fromJson(responseJSONObject)
                                "CHECKBOX" -> CheckResponse.fromJson(responseJSONObject)
                                "COLOR_MEASURE" -> ColorMeasureResponse.fromJson(responseJSONObject)
                                else -> null
                            }

                            if (response != null) {
                                map[item.uid!!] = response
                            }
                        }
                    }

                }
            }
        }

        return map
    }

    enum class Status(var id: Int) {
        NOT_STARTED(0),
        IN_PROGRESS(1),
        SUBMITTED(2),
        RETURNED(3),
        PUBLISHED(4);

        companion object {
            /**
             * Matches the exact, case-sensitive enum name, so IN_PROGRESS gives 1, while null or
             * in_progress gives null.
             */
            fun calculateId(status: String?) = when {
                status == NOT_STARTED.name -> NOT_STARTED.id
                status == IN_PROGRESS.name -> IN_PROGRESS.id
                status == SUBMITTED.name -> SUBMITTED.id
                status == RETURNED.name -> RETURNED.id
                status == PUBLISHED.name -> PUBLISHED.id
                else -> null
            }
        }
    }

}
