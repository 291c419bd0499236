/*
 * Maps one color option from JSON into uid, colorName and style, with its CHECK-typed extraNotes
 * parsed the same way as in OptionCheck. It also holds the RadioButton that shows it, which the
 * caller must assign before reading view. Equality and hashing use uid alone.
 */
package com.dravoria.form.model

import android.widget.RadioButton
import com.dravoria.form.util.MapperUtil
import org.json.JSONException
import org.json.JSONObject

data class OptionColor (
    var uid: String? = null,
    var colorName: String? = null,
    var style: String? = null,
    var extraNotes: ArrayList<ExtraNote>?  = null
    ){

    /**
     * Declared outside the constructor, so it takes no part in equals, hashCode, copy or toString;
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view:RadioButton;


    override fun equals(other: Any?): Boolean {
        if (other !is OptionColor) return false
        return uid == other.uid
    }

    override fun hashCode(): Int {
        return uid?.hashCode() ?: 0
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(optionJSONObject: JSONObject):OptionColor{
            val color = OptionColor();

            if(optionJSONObject.isNull("uid")){
            }else{
                color.uid = optionJSONObject.getString("uid");
            }

            color.colorName = MapperUtil.loadConfig(optionJSONObject,"naming","colorName")
            color.style = MapperUtil.loadConfig(optionJSONObject,"style","class")

            // Absent or null extraNotes leaves the field null; an array yields a list even if no
            // entry passes the CHECK type filter.
            if (optionJSONObject.isNull("extraNotes")) {
            }else{
                val extraNotesJSONObject = optionJSONObject.getJSONArray("extraNotes")  //array

                val list: ArrayList<ExtraNote> = ArrayList()

                for (position in 0 until extraNotesJSONObject.length()){
                    val extraNoteJSONObject = extraNotesJSONObject.getJSONObject(position)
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

                color.extraNotes = list
            }

            return color;
        }
    }
}
