/*
 * Base for form-item answers. Each subclass builds its own itemUID/replyItemValues JSON and
 * finishes it with addExtraNote, and its fromJson rebuilds the notes list with loadExtraNotes.
 * hasValue lets callers tell whether an answer was actually given.
 */
package com.dravoria.form.model.response

import com.dravoria.form.model.ExtraNote
import org.json.JSONArray
import org.json.JSONObject

abstract class Response(
    open val extraNotes: ArrayList<ExtraNote>?
){
    abstract fun toJson(): JSONObject
    abstract val hasValue: Boolean

    protected fun addExtraNote(responseJsonObject: JSONObject): JSONObject {
        // Writes no replyExtraNote key for a null or empty list. The passed object is mutated and
        // returned.
        if (extraNotes.isNullOrEmpty()) return responseJsonObject
        val extraNotesArray = JSONArray()
        extraNotes!!.forEach { extraNote ->
            val extraNoteObj =JSONObject()
            extraNoteObj.put("optionUID",extraNote.id)
            // Only an "other" note with non-empty text sends a description. Every other note sends
            // just its id.
            if (extraNote.isOther && !extraNote.text.isNullOrEmpty()){
                extraNoteObj.put("description",extraNote.text)
            }
            extraNotesArray.put(extraNoteObj)
        }
        responseJsonObject.put("replyExtraNote",extraNotesArray)
        return responseJsonObject
    }

    companion object {
        fun loadExtraNotes(responseJSONObject: JSONObject): ArrayList<ExtraNote>{
            val extraNotes = arrayListOf<ExtraNote>()
            // An absent key or a JSON null gives an empty list, never null. A non-array value
            // throws JSONException to the caller's catch.
            if(!responseJSONObject.isNull("replyExtraNote")) {
                val jsonArray = responseJSONObject.getJSONArray("replyExtraNote")
                for (elementPosition in 0 until jsonArray.length()) {
                    val jsonObjectTemp = jsonArray.getJSONObject(elementPosition)
                    extraNotes.add(ExtraNote.fromReplyJson(jsonObjectTemp))
                }
            }
            return extraNotes
        }
    }
}
