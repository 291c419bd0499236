/*
 * Parses a checklist template from JSON, finding its sections under definitions.sections, and
 * answers two questions about progress. One is whether every item has a response, counted through
 * ChecklistController. The other is whether any item still has pending passing values.
 */
package com.dravoria.form.model

import com.dravoria.form.controller.ChecklistController
import org.json.JSONObject

data class Template(
    var uid: String? = null,
    var name: String? = null,
    var version: String? = null,
    var sectionList: ArrayList<Section>? = null
) {

    /**
     * Declared outside the constructor, so the data-class equals, hashCode, copy and toString
     * ignore it. fromJson never sets it.
     */
    var jobServiceNumber: String? = null

    companion object {
        @JvmStatic
        fun fromJson(checklistJSONObject: JSONObject) = Template().apply {
            if (checklistJSONObject.isNull("templateName").not()) {
                name = checklistJSONObject.getString("templateName")
            }

            if (checklistJSONObject.isNull("version").not()) {
                version = checklistJSONObject.getString("version")
            }

            if (checklistJSONObject.isNull("uid").not()) {
                uid = checklistJSONObject.getString("uid")
            }

            if (checklistJSONObject.isNull("definitions").not()) {
                val definitionsJSONObject = checklistJSONObject.getJSONObject("definitions")

                if (definitionsJSONObject.isNull("sections").not()) {
                    val sectionList = ArrayList<Section>()

                    val sectionJSONArray = definitionsJSONObject.getJSONArray("sections")
                    for (index in 0 until sectionJSONArray.length()) {
                        val sectionJSONObject = sectionJSONArray.getJSONObject(index)
                        sectionList.add(Section.fromJson(sectionJSONObject))
                    }

                    this.sectionList = sectionList
                }
            }
        }
    }

    /**
     * Compares counts only. With two sections of 3 and 4 items, it is true when
     * ChecklistController reports 7 responses. A null sectionList or null item lists count as 0.
     */
    fun isCompleted() = ChecklistController.getResponseSize() == (sectionList?.sumBy { it.itemList?.size ?: 0 } ?: 0)

    /**
     * Stops at the first item that reports pending values, and returns false when sectionList is
     * null.
     */
    fun hasPendingPassingValues(): Boolean {
        sectionList?.forEach { section ->
            section.itemList?.forEach { item ->
                if (item.hasPendingPassingValues()) return true
            }
        }
        return false
    }

}
