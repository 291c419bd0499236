/*
 * Builds a section from JSON, parsing its items in order and tagging each with the section's name,
 * and creates the SectionView that shows it in a ChecklistActivity. Sections start collapsed.
 */
package com.dravoria.form.model

import com.dravoria.form.activity.ChecklistActivity
import com.dravoria.form.model.item.Item
import com.dravoria.form.util.MapperUtil
import com.dravoria.form.view.SectionView
import org.json.JSONObject

data class Section(
    var name: String? = null,
    var itemList: ArrayList<Item>? = null,
    var isCollapsed: Boolean = true
) {

    companion object {
        @JvmStatic
        fun fromJson(sectionJSONObject: JSONObject) = Section().apply {
            // The name is loaded before the items because each parsed item copies it into
            // sectionName below.
            name = MapperUtil.loadConfig(sectionJSONObject, "naming", "name")

            if (sectionJSONObject.isNull("items").not()) {
                val itemList = ArrayList<Item>()

                val itemJSONArray = sectionJSONObject.getJSONArray("items")
                for (index in 0 until itemJSONArray.length()) {
                    val itemJSONObject = itemJSONArray.getJSONObject(index)
                    val item = Item.fromJson(itemJSONObject)

                    // Items for which Item.fromJson returns null are left out, so itemList can be
                    // shorter than the JSON array. With no items key, itemList stays null.
                    if (item != null) {
                        item.sectionName = name
                        itemList.add(item)
                    }
                }

                this.itemList = itemList
            }
        }
    }


    internal fun generateView(checklistActivity: ChecklistActivity) = SectionView(checklistActivity, this)

}
