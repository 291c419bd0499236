/*
 * Converts one form item's chosen option to and from the reply JSON that all Response subclasses
 * share: an itemUID plus a one-element replyItemValues array. The Response base class appends and
 * parses the extra notes. toJson writes the option uid under optionUID, which is the key fromJson
 * reads back.
 */
package com.dravoria.form.model.response

import android.util.Log
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.OptionCheck
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class CheckResponse(
    val uid: String?,
    val option: OptionCheck?,
    override val extraNotes: ArrayList<ExtraNote>?
) : Response(extraNotes) {

    override fun toJson(): JSONObject {
        val responseJson = JSONObject()
        responseJson.put("itemUID", uid)
        val replyItemValuesJson = JSONArray()
        val replyItemValueJson = JSONObject()
        // Both keys get the option uid. If option is null, org.json's put removes the key, so the
        // array holds one empty object.
        replyItemValueJson.put("optionGroupUID", option?.uid)
        replyItemValueJson.put("optionUID", option?.uid)
        replyItemValuesJson.put(replyItemValueJson)
        responseJson.put("replyItemValues", replyItemValuesJson)
        return addExtraNote(responseJson)
    }

    /**
     * Counts as answered once any option is set, even one whose uid is null.
     */
    override val hasValue: Boolean
        get() {
            return option != null
        }

    companion object {
        /**
         * Reads only the first replyItemValues entry. A missing itemUID or optionUID, an empty
         * array or a non-array replyExtraNote throws JSONException, which is logged and turned
         * into a null result.
         */
        fun fromJson(responseJSONObject: JSONObject): CheckResponse? {
            try {
                Log.d("fromJson", "responseJSONObject: $responseJSONObject")

                val uid = responseJSONObject.getString("itemUID")
                val option = OptionCheck()

                val rivsJsonArray = responseJSONObject.getJSONArray("replyItemValues")
                val valueJson = rivsJsonArray.getJSONObject(0)
                option.uid = valueJson.getString("optionUID")

                val extraNotes = loadExtraNotes(responseJSONObject)

                return CheckResponse(uid, option,extraNotes)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
