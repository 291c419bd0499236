/*
 * Forms the base of form items: shared descriptive fields, JSON parsing into the right subclass,
 * and creation of the matching Android view. fromJson picks a subclass from inputType, fills the
 * shared fields, then hands off to the subclass's fromJson for its options. The current answer is
 * not stored on the item; response looks it up by uid through ChecklistController on every read,
 * and hasPendingPassingValues combines that lookup with passingValueUid.
 */
package com.dravoria.form.model.item

import android.content.Context
import android.view.View

import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.response.Response
import com.dravoria.form.util.MapperUtil
import com.dravoria.form.view.CheckboxItemView
import com.dravoria.form.view.ColorItemView
import com.dravoria.form.view.ColorMeasureItemView
import com.dravoria.form.view.ItemView
import com.dravoria.form.view.MeasureItemView

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class Item(
    open var uid:String? = null,
    open var inputType : String? = null,
    open var name:String? = null,
    open var unit:String? = null,
    open var sectionName:String? = null,
    open var extraNotes: ArrayList<ExtraNote>? = null,
    open var passingValueUid:String? = null
) {

    open fun hasPendingPassingValues(): Boolean {
        // True only when a default option uid exists and no response is recorded for this uid yet;
        // subclasses without presets override this to false.
        return passingValueUid != null && response==null
    }

    abstract fun generatePassingResponse(): Response?

    val response: Response? get() {
        return ChecklistController.getResponse(this.uid)
    }

    fun generateView(context: Context): View {
        // The casts rely on inputType matching the concrete subclass, which fromJson ensures by
        // setting both from the same JSON key; MEASURE and unknown types get views that accept any
        // Item.
        val view: View = when (inputType) {
            "CHECKBOX" -> {
                CheckboxItemView(context,this as CheckItem)
            }
            "COLOR_MEASURE" -> {
                ColorMeasureItemView(context,this as ColorMeasureItem)
            }
            "COLOR" -> {
                ColorItemView(context,this as ColorItem)
            }
            "MEASURE" -> {
                MeasureItemView(context,this)
            }
            else -> {
                ItemView(context,this)
            }
        }
        return view
    }

    companion object {
        @Throws(JSONException::class)
        @JvmStatic
        fun fromJson(itemJSONObject: JSONObject): Item? {
            val item: Item?
            if (!itemJSONObject.isNull("inputType")) {
                // Unknown input types fall back to MeasureItem, the same class used for MEASURE,
                // so parsing does not fail on a new type name.
                item = when (itemJSONObject.getString("inputType")) {
                    "CHECKBOX" ->
                        CheckItem()
                    "COLOR_MEASURE" ->
                        ColorMeasureItem()
                    "COLOR" ->
                        ColorItem()
                    "MEASURE" ->
                        MeasureItem()
                    else ->
                        MeasureItem()
                }
            } else {
                // Without inputType no subclass can be chosen, so the whole item is dropped and
                // the caller receives null.
                return null
            }
            
            if (!itemJSONObject.isNull("uid")) {
                item.uid = itemJSONObject.getString("uid")
            }

            if (!itemJSONObject.isNull("inputType")) {
                item.inputType = itemJSONObject.getString("inputType")
            }

            // An empty defaultValue counts as absent, so passingValueUid stays null and
            // hasPendingPassingValues stays false.
            if (!itemJSONObject.isNull("defaultValue")
                && itemJSONObject.getString("defaultValue")!="") {
                item.passingValueUid = itemJSONObject.getString("defaultValue")
            }
            item.name = MapperUtil.loadConfig(itemJSONObject, "naming", "inputName")
            item.unit = MapperUtil.loadConfig(itemJSONObject, "inputType", "unit")
            if (!itemJSONObject.isNull("extraNotes")) {
                val extranotesJSONArray: JSONArray =
                    itemJSONObject.getJSONArray("extraNotes")
                val extranotes = ArrayList<ExtraNote>()
                for (i in 0 until extranotesJSONArray.length()) {
                    val extraNoteJSONObject = extranotesJSONArray.getJSONObject(i)

                    // Only extra notes typed CHECK are kept; untyped or other notes are skipped.
                    if (!extraNoteJSONObject.isNull("type")) {
                        when (extraNoteJSONObject.getString("type")) {
                            "CHECK" -> extranotes.add(
                                ExtraNote.fromJson(extraNoteJSONObject)
                            )
                        }
                    }
                }
                item.extraNotes = extranotes
            }

            // Runs after the shared fields are set; MeasureItem has no branch because it has no
            // options to parse.
            when (item) {
                is ColorItem -> ColorItem.fromJson(itemJSONObject, item)
                is ColorMeasureItem -> ColorMeasureItem.fromJson(itemJSONObject, item)
                is CheckItem -> CheckItem.fromJson(itemJSONObject, item)
            }

            return item
        }
    }
}
