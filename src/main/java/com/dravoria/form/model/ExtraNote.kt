/*
 * Models an extra note on a form option, built from a template object by fromJson or from a reply
 * object by fromReplyJson. Only the reply path fills text, and isOther marks notes whose style is
 * the free-text value.
 */
package com.dravoria.form.model

import com.dravoria.form.util.MapperUtil
import org.json.JSONException
import org.json.JSONObject

data class ExtraNote(
    var id: String? =null,
    var name: String? =null,
    var description: String? =null,
    var text: String? =null,
    var style: String? = null
    ){

    val isOther: Boolean get(){
        return style == "with-text"
    }

    /**
     * Compares id only, so two notes with null id are equal; hashCode gives 0 for null to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ExtraNote) return false
        return other.id == id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(noteJSONObject: JSONObject): ExtraNote{
            val note = ExtraNote();

            if(noteJSONObject.isNull("uid")){
            }else{
                note.id = noteJSONObject.getString("uid");
            }

            note.name = MapperUtil.loadConfig(noteJSONObject,"naming","name")
            note.description = MapperUtil.loadConfig(noteJSONObject,"naming","description")


            note.style = MapperUtil.loadConfig(noteJSONObject,"style","class")
            return note
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun fromReplyJson(noteJSONObject: JSONObject): ExtraNote {
            val note = ExtraNote();

            // Replies keep the id under optionUID rather than uid; since equality uses id alone, a
            // reply note equals the template note with the same id value.
            if (noteJSONObject.isNull("optionUID")) {
            } else {
                note.id = noteJSONObject.getString("optionUID");
            }

            // a reply description marks the note as free text
            if (noteJSONObject.isNull("description")) {
            } else {
                note.text = noteJSONObject.getString("description");
                note.style = "with-text"
            }

            return note
        }
    }

}
