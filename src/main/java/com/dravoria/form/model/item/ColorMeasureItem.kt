/*
 * Models a color-measure form item that parses OPTION_COLOR_MEASURE options from JSON but never
 * offers a preset response, unlike the check and color items.
 */
package com.dravoria.form.model.item

import com.dravoria.form.model.OptionColorMeasure
import com.dravoria.form.model.response.Response

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ColorMeasureItem(
    var availableOptions:ArrayList<OptionColorMeasure>? = null
):Item(){

    /**
     * Returning false means this item never reports a pending default, even when Item.fromJson
     * stored a defaultValue in passingValueUid.
     */
    override fun hasPendingPassingValues(): Boolean {
        return false
    }

    override fun generatePassingResponse(): Response? {
        return null
    }

    companion object {
        @Throws(JSONException::class)
        @JvmStatic
        fun fromJson(itemJSONObject: JSONObject, item: ColorMeasureItem) {
            if (!itemJSONObject.isNull("availableOptions")){
                val availableOptionsJSONArray:JSONArray =
                    itemJSONObject.getJSONArray("availableOptions")
                val availableOptions = ArrayList<OptionColorMeasure>()
                for (i in 0 until availableOptionsJSONArray.length()) {
                    val availableOptionJSONObject =
                        availableOptionsJSONArray.getJSONObject(i)

                    // Entries whose type is missing or differs from OPTION_COLOR_MEASURE are
                    // dropped silently.
                    if (!availableOptionJSONObject.isNull("type")){
                        when(availableOptionJSONObject.getString("type")){
                            "OPTION_COLOR_MEASURE" -> availableOptions.add(
                                OptionColorMeasure.fromJson(availableOptionJSONObject))
                        }
                    }
                }
                // Left null, not empty, when the JSON has no availableOptions entry; an empty
                // array yields an empty list.
                item.availableOptions = availableOptions
            }

        }
    }
}
