/*
 * Holds a free string answer for one form item and converts it to and from the shared reply JSON.
 * No option object is involved, so the item uid stands in for the option keys. Extra notes pass
 * through the Response base class.
 */
package com.dravoria.form.model.response

import android.util.Log
import com.dravoria.form.model.ExtraNote
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class SimpleResponse(
    val uid: String?,
    val value: String?,
    override val extraNotes: ArrayList<ExtraNote>?
) : Response(extraNotes) {

    override fun toJson(): JSONObject {
        val responseJson = JSONObject()
        responseJson.put("itemUID", uid)
        val replyItemValuesJson = JSONArray()
        val replyItemValueJson = JSONObject()
        // The item uid fills itemUID, optionGroupUID and optionUID alike.
        replyItemValueJson.put("optionGroupUID", uid)
        replyItemValueJson.put("optionUID", uid)
        replyItemValueJson.put("value", value)
        replyItemValuesJson.put(replyItemValueJson)
        responseJson.put("replyItemValues", replyItemValuesJson)
        return addExtraNote(responseJson)
    }

    override val hasValue: Boolean
        get() {
            // An empty string counts as unanswered, so both "" and null give false.
            return !value.isNullOrEmpty()
        }

    companion object {
        /**
         * Reads back only the first entry's value and ignores its option keys. A missing value or
         * itemUID, an empty array or bad notes raise JSONException, which is logged and returned
         * as null.
         */
        fun fromJson(responseJSONObject: JSONObject): SimpleResponse? {
            try {
                Log.d("fromJson", "responseJSONObject: $responseJSONObject")

                val uid = responseJSONObject.getString("itemUID")

                val rivsJsonArray = responseJSONObject.getJSONArray("replyItemValues")
                val valueJson = rivsJsonArray.getJSONObject(0)
                val value = valueJson.getString("value")

                val extraNotes = loadExtraNotes(responseJSONObject)

                return SimpleResponse(uid, value,extraNotes)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
