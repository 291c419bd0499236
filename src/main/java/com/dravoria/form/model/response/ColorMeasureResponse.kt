/*
 * Converts a measure-type answer to and from the shared reply JSON. The option's parentId travels
 * as optionGroupUID and its uid as optionUID. Unlike the other option responses, this lets an
 * entry carry a group with no chosen option, and fromJson accepts that shape. Extra notes are
 * written and read through the Response base class.
 */
package com.dravoria.form.model.response

import android.util.Log
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.OptionMeasure
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ColorMeasureResponse(
    val uid: String?,
    val option: OptionMeasure?,
    override val extraNotes: ArrayList<ExtraNote>?
) : Response(extraNotes) {
    override fun toJson(): JSONObject {
        val responseJson = JSONObject()
        responseJson.put("itemUID", uid)
        val replyItemValuesJson = JSONArray()
        val replyItemValueJson = JSONObject()
        // For parentId "g1" and a null uid the entry becomes {"optionGroupUID":"g1"}. A null
        // option yields an empty entry object.
        replyItemValueJson.put("optionGroupUID", option?.parentId)
        if (option?.uid != null) replyItemValueJson.put("optionUID", option.uid)
        replyItemValuesJson.put(replyItemValueJson)
        responseJson.put("replyItemValues", replyItemValuesJson)
        return addExtraNote(responseJson)
    }

    override val hasValue: Boolean
        get() {
            // True whenever fromJson succeeded, because it always builds an OptionMeasure, even
            // with no uid.
            return option != null
        }

    companion object {
        fun fromJson(responseJSONObject: JSONObject): ColorMeasureResponse? {
            try {
                Log.d("fromJson", "responseJSONObject: $responseJSONObject")

                val uid = responseJSONObject.getString("itemUID")
                val option = OptionMeasure()

                val rivsJsonArray = responseJSONObject.getJSONArray("replyItemValues")
                val valueJson = rivsJsonArray.getJSONObject(0)
                // optionGroupUID is required here. A reply without it fails the whole parse and
                // yields null.
                option.parentId = valueJson.getString("optionGroupUID")

                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case leaves option.uid unset instead of throwing.
                if (!valueJson.isNull("optionUID")) {
                    option.uid = valueJson.getString("optionUID")
                }

                val extraNotes = loadExtraNotes(responseJSONObject)

                return ColorMeasureResponse(uid, option,extraNotes)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
