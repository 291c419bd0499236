/*
 * Models a color-choice form item that parses its OPTION_COLOR options from JSON and turns a
 * parsed default option uid into a ready ColorResponse. It is filled in two steps: Item.fromJson
 * sets the shared fields, then fromJson here adds the options.
 */
package com.dravoria.form.model.item

import com.dravoria.form.model.OptionColor
import com.dravoria.form.model.response.ColorResponse
import com.dravoria.form.model.response.Response

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ColorItem(
    var availableOptions:ArrayList<OptionColor>? = null
):Item(){

    override fun generatePassingResponse(): Response? {
        // The preset option object is built from the uid alone; with a null or empty
        // passingValueUid no preset is offered and null is returned.
        return if(!passingValueUid.isNullOrEmpty()){
            val optionColor= OptionColor()
            optionColor.uid = passingValueUid
            ColorResponse(
                this.uid,
                optionColor,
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
        fun fromJson(itemJSONObject: JSONObject, item: ColorItem) {
            // When the key is absent or null, availableOptions stays null rather than becoming an
            // empty list; a value that is not an array makes getJSONArray throw JSONException.
            if (!itemJSONObject.isNull("availableOptions")){
                val availableOptionsJSONArray:JSONArray =
                    itemJSONObject.getJSONArray("availableOptions")
                val availableOptions = ArrayList<OptionColor>()
                for (i in 0 until availableOptionsJSONArray.length()) {
                    val availableOptionJSONObject =
                        availableOptionsJSONArray.getJSONObject(i)

                    if (!availableOptionJSONObject.isNull("type")){
                        // Only OPTION_COLOR entries are kept; any other type is ignored without
                        // error.
                        when(availableOptionJSONObject.getString("type")){
                            "OPTION_COLOR" -> availableOptions.add(
                                OptionColor.fromJson(availableOptionJSONObject))
                        }
                    }
                }
                item.availableOptions = availableOptions
            }
        }
    }
}
