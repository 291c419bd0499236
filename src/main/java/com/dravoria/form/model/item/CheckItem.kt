/*
 * Models a checkbox form item whose options come from JSON and which can build a preset response
 * from its default value. Item.fromJson fills the shared fields first, then calls fromJson here to
 * add the options. generatePassingResponse reads the passingValueUid that parsing stored.
 */
package com.dravoria.form.model.item

import com.dravoria.form.model.OptionCheck
import com.dravoria.form.model.response.CheckResponse
import com.dravoria.form.model.response.Response

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * As a data class, equals and hashCode use only availableOptions, because the inherited Item
 * properties are not in this primary constructor.
 */
data class CheckItem(
    var availableOptions:ArrayList<OptionCheck>? = null
):Item(){

    override fun generatePassingResponse(): Response? {
        // Returns null when no default option uid was parsed; otherwise the response points at an
        // option holding only that uid.
        return if(!passingValueUid.isNullOrEmpty()){
            val optionCheck= OptionCheck()
            optionCheck.uid = passingValueUid
            CheckResponse(
                this.uid,
                optionCheck,
                null
            )
        }
        else{
            null
        }

    }

    companion object {
        @Throws(JSONException::class)
        @JvmStatic
        fun fromJson(itemJSONObject: JSONObject, item: CheckItem) {
            if (!itemJSONObject.isNull("availableOptions")){
                val availableOptionsJSONArray:JSONArray =
                    itemJSONObject.getJSONArray("availableOptions")
                val availableOptions = ArrayList<OptionCheck>()
                for (i in 0 until availableOptionsJSONArray.length()) {
                    val availableOptionJSONObject =
                        availableOptionsJSONArray.getJSONObject(i)

                    // Options without a type, or with a type other than CHECK, are skipped, so the
                    // list can be shorter than the JSON array.
                    if (!availableOptionJSONObject.isNull("type")){
                        when(availableOptionJSONObject.getString("type")){
                            "CHECK" -> availableOptions.add(
                                OptionCheck.fromJson(availableOptionJSONObject))
                        }
                    }
                }
                item.availableOptions = availableOptions
            }
        }
    }
}
