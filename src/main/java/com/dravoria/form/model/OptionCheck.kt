/*
 * Maps one checkbox option from JSON: its uid, name and style, plus the subset of its extraNotes
 * entries typed CHECK, each parsed by ExtraNote.fromJson. Equality and hashing use uid alone, like
 * ExtraNote.
 */
package com.dravoria.form.model

import com.dravoria.form.util.MapperUtil
import org.json.JSONException
import org.json.JSONObject

data class OptionCheck (
    var uid: String? = null,
    var name: String? = null,
    var style: String? = null,
    var extraNotes: ArrayList<ExtraNote>?  = null
    ){


    override fun equals(other: Any?): Boolean {
        if (other !is OptionCheck) return false
        return uid == other.uid
    }

    override fun hashCode(): Int {
        return uid?.hashCode() ?: 0
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(optionJSONObject: JSONObject):OptionCheck{
            val check = OptionCheck();

            if(optionJSONObject.isNull("uid")){
            }else{
                check.uid = optionJSONObject.getString("uid");
            }
            check.name = MapperUtil.loadConfig(optionJSONObject,"naming","name")
            check.style = MapperUtil.loadConfig(optionJSONObject,"style","class")

            // extraNotes stays null when the key is absent or null, but becomes a list, possibly
            // empty, whenever an array is present.
            if (optionJSONObject.isNull("extraNotes")) {
            }else{
               val extraNotesJSONObject = optionJSONObject.getJSONArray("extraNotes")  //array

                val list: ArrayList<ExtraNote> = ArrayList()

                for (position in 0 until extraNotesJSONObject.length()){
                    val extraNoteJSONObject = extraNotesJSONObject.getJSONObject(position)
                    // Entries with no type or any type other than exactly CHECK are dropped; for
                    // types CHECK, null, RADIO the list gets one note. A non-object element makes
                    // getJSONObject throw JSONException out of fromJson.
                    if (extraNoteJSONObject.isNull("type")) {
                        continue
                    }else{
                        if(!"CHECK".equals(extraNoteJSONObject.getString("type"))){
                            continue
                        }
                    }
                    val extraNote = ExtraNote.fromJson(extraNoteJSONObject)
                    list.add(extraNote);
                }

                check.extraNotes = list
            }

            return check;
        }
    }
}
