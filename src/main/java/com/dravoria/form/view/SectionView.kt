/*
 * Builds one collapsible block for a checklist section: it inflates a layout, shows the section
 * name and a completed/total count, and appends the view each item generates. Tapping the block
 * toggles the item list. Every toggle, including the initial one applied in the constructor,
 * writes the new state back into the Section. When the host context is a ChecklistActivity, each
 * toggle also calls reviewButtonAllSections on it.
 */
package com.dravoria.form.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dravoria.R
import com.dravoria.form.activity.ChecklistActivity
import com.dravoria.form.model.Section

@SuppressLint("ViewConstructor")
internal class SectionView(context: Context, section: Section) : ConstraintLayout(context) {
    init {
        inflate(context, R.layout.view_section, this)
        val sectionNameTv = findViewById<View>(R.id.tv_section_name) as TextView
        sectionNameTv.text = section.name
        val count = findViewById<View>(R.id.tv_count) as TextView
        // An item counts as completed only when its response exists and hasValue is true. For
        // example, 3 items with 2 answered pass 2 and 3 to the format. A null itemList leaves the
        // count at 0.
        var completed = 0
        section.itemList?.let {
            for (item in it) {
                val response = item.response
                if (response?.hasValue == true) {
                    completed += 1
                }
            }
        }
        count.text = String.format(context.getString(R.string.items_count), completed, section.itemList?.size)
        val llItems = findViewById<View>(R.id.ll_items) as LinearLayout
        if (section.itemList != null) {
            for (item in section.itemList!!) {
                llItems.addView(item.generateView(context))
            }
        }
        val ivArrow = findViewById<View>(R.id.iv_arrow) as ImageView
        // The click target is the whole view. Current visibility decides the direction: a visible
        // list collapses and a hidden one expands.
        setOnClickListener {
            if (llItems.visibility == View.VISIBLE)
                collapsed(llItems, ivArrow, section, true)
            else
                collapsed(llItems, ivArrow, section, false)
        }
        // Restores the state stored on the Section, so a rebuilt view opens the way the user left
        // it.
        collapsed(llItems, ivArrow, section, section.isCollapsed)
    }

    private fun collapsed(llItems: LinearLayout, ivArrow: ImageView, section: Section, haveToCollapse: Boolean) {
        if (haveToCollapse) {
            llItems.visibility = View.GONE
            ivArrow.setImageResource(R.drawable.ic_arrow_down)
            section.isCollapsed = haveToCollapse
        } else {
            llItems.visibility = View.VISIBLE
            ivArrow.setImageResource(R.drawable.ic_arrow_up)
            section.isCollapsed = haveToCollapse
        }
        // The activity callback runs only when the view's context is a ChecklistActivity. Any
        // other context skips it.
        val ctx = context
        if (ctx is ChecklistActivity) {
            ctx.reviewButtonAllSections()
        }
    }
}
