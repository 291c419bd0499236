/*
 * Reads one setting from a JSON object's "config" array and returns it as a string, or null when
 * nothing matches.
 */
package com.dravoria.form.util

import org.json.JSONException
import org.json.JSONObject

object MapperUtil {

    @Throws(JSONException::class)
    fun loadConfig(jsonObject: JSONObject, key: String, value: String): String? {
        if (!jsonObject.isNull("config")) {
            val jsonArray = jsonObject.getJSONArray("config")
            for (i in 0 until jsonArray.length()) {
                val auxJsonObject = jsonArray.getJSONObject(i)
                if (!auxJsonObject.isNull("type") && auxJsonObject.getString("type") == key) {
                    // A matching entry without the requested field doesn't stop the search, so a
                    // later entry of the same type may still supply it.
                    if (!auxJsonObject.isNull(value)) {
                        return auxJsonObject.getString(value)
                    }
                }
            }
        }
        return null
    }
}
