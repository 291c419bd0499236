/*
 * Maps a color that has its own measure options: uid, colorName and style, then availableOptions
 * from entries typed OPTION_MEASURE and extraNotes from entries typed CHECK. Each measure is
 * parsed by OptionMeasure.fromJson with this color's uid passed in. Unlike the sibling option
 * classes, equality compares every field, so two colors with the same uid but different names or
 * lists are unequal.
 */
package com.dravoria.form.model

import com.dravoria.form.util.MapperUtil
import org.json.JSONException
import org.json.JSONObject

data class OptionColorMeasure (
    var uid: String? = null,
    var colorName: String? = null,
    var style: String? = null,
    var availableOptions: ArrayList<OptionMeasure>? = null,
    var extraNotes: ArrayList<ExtraNote>?  = null
    ){

    /**
     * List fields compare element by element through ArrayList.equals, so extraNotes match when
     * their notes have equal ids in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptionColorMeasure) return false

        if (uid != other.uid) return false
        if (colorName != other.colorName) return false
        if (style != other.style) return false
        if (availableOptions != other.availableOptions) return false
        if (extraNotes != other.extraNotes) return false

        return true
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(optionJSONObject: JSONObject):OptionColorMeasure{
            val measure = OptionColorMeasure();

            // uid must be read before availableOptions, since each OptionMeasure receives
            // measure.uid; moving this below the loop would pass null.
            if(optionJSONObject.isNull("uid")){
            }else{
                measure.uid = optionJSONObject.getString("uid");
            }

            measure.colorName = MapperUtil.loadConfig(optionJSONObject,"naming","colorName")
            measure.style = MapperUtil.loadConfig(optionJSONObject,"style","class")

            if (optionJSONObject.isNull("availableOptions")) {
            }else{
                val availableOptionsJSONObject = optionJSONObject.getJSONArray("availableOptions")  //array

                val list: ArrayList<OptionMeasure> = ArrayList()

                for (position in 0 until availableOptionsJSONObject.length()){
                    val optionMeasureJSONObject = availableOptionsJSONObject.getJSONObject(position)
                    // Only entries whose type is exactly OPTION_MEASURE are kept; untyped entries
                    // and other types are skipped, and an array that filters to nothing still sets
                    // an empty list rather than null.
                    if (optionMeasureJSONObject.isNull("type")) {
                        continue
                    }else{
                        if(!"OPTION_MEASURE".equals(optionMeasureJSONObject.getString("type"))){
                            continue
                        }
                    }
                    val optionMeasure = OptionMeasure.fromJson(optionMeasureJSONObject, measure.uid)
                    list.add(optionMeasure);
                }

               measure.availableOptions = list
            }

            if (optionJSONObject.isNull("extraNotes")) {
            }else{
                val extraNotesJSONObject = optionJSONObject.getJSONArray("extraNotes")  //array

                val list: ArrayList<ExtraNote> = ArrayList()

                for (position in 0 until extraNotesJSONObject.length()){
                    val extraNoteJSONObject = extraNotesJSONObject.getJSONObject(position)
                    // Same CHECK filter as in OptionCheck and OptionColor.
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

                measure.extraNotes = list
            }

            return measure;
        }
    }
}
