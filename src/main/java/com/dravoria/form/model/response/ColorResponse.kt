/*
 * Converts a color answer, a single chosen option for one form item, to and from the shared reply
 * JSON. The option uid goes out under optionUID and comes back from the same key. Extra notes are
 * attached and loaded by the Response base class.
 */
package com.dravoria.form.model.response

import android.util.Log
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.OptionColor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ColorResponse(
    val uid: String?,
    val option: OptionColor?,
    override val extraNotes: ArrayList<ExtraNote>?
) : Response(extraNotes) {

    override fun toJson(): JSONObject {
        val responseJson = JSONObject()
        responseJson.put("itemUID", uid)
        val replyItemValuesJson = JSONArray()
        val replyItemValueJson = JSONObject()
        // The same uid fills both keys. When option is null, put drops them and the single entry
        // is an empty object.
        replyItemValueJson.put("optionGroupUID", option?.uid)
        replyItemValueJson.put("optionUID", option?.uid)
        replyItemValuesJson.put(replyItemValueJson)
        responseJson.put("replyItemValues", replyItemValuesJson)
        return addExtraNote(responseJson)
    }
    /**
     * False only when no option object exists. The uid itself is not checked.
     */
    override val hasValue: Boolean
        get() {
            return option != null
        }

    companion object {
        /**
         * Only entry 0 of replyItemValues is read. Any missing key, an empty array or a malformed
         * replyExtraNote raises JSONException, which is printed and gives null.
         */
        fun fromJson(responseJSONObject: JSONObject): ColorResponse? {
            try {
                Log.d("fromJson", "responseJSONObject: $responseJSONObject")

                val uid = responseJSONObject.getString("itemUID")
                val option = OptionColor()

                val rivsJsonArray = responseJSONObject.getJSONArray("replyItemValues")
                val valueJson = rivsJsonArray.getJSONObject(0)
                option.uid = valueJson.getString("optionUID")

                val extraNotes = loadExtraNotes(responseJSONObject)

                return ColorResponse(uid, option,extraNotes)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
