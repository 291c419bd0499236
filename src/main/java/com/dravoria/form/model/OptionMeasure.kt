/*
 * Builds an option's uid, name and parent id from a JSON object, with equality and hashing keyed
 * on uid alone, so sets and maps treat options sharing a uid as one entry.
 */
package com.dravoria.form.model

import com.dravoria.form.util.MapperUtil
import org.json.JSONObject

data class OptionMeasure(
    var uid: String? = null,
    var name: String? = null,
    var parentId: String? = null
) {
    // Options are considered equal when they share the same uid
    override fun equals(other: Any?) = other is OptionMeasure && uid == other.uid

    /**
     * Every option with a null uid hashes to 0 and compares equal to the others, which keeps
     * hashing consistent with equals.
     */
    override fun hashCode() = uid?.hashCode() ?: 0

    companion object {
        @JvmStatic
        fun fromJson(optionJSONObject: JSONObject, parentId: String?) = OptionMeasure().apply {
            this.parentId = parentId

            if (optionJSONObject.isNull("uid").not()){
                uid = optionJSONObject.getString("uid")
            }

            name = MapperUtil.loadConfig(optionJSONObject, "naming", "name")
        }
    }
}
