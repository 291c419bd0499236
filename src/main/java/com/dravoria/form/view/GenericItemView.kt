/*
 * Base row view for checklist items. Each subclass inflates its own layout, then calls genericInit
 * to set the item's name and to show the note icon when the saved response has an "other" extra
 * note with text.
 */
package com.dravoria.form.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dravoria.R
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.item.Item

open class GenericItemView(context: Context) : ConstraintLayout(context) {
    fun genericInit(item:Item){
        val tvName: TextView = findViewById(R.id.tv_item_name)
        tvName.text = item.name
        val response = ChecklistController.getResponse(item.uid)
        if (response != null && response.extraNotes!=null && response.extraNotes!!.isNotEmpty()){
            var show = false
            for (extra in response.extraNotes!!){
                if (extra.isOther && !extra.text.isNullOrEmpty()){
                    show = true
                    break
                }
            }
            // If the response is null or has no extra notes, this block is skipped and the icon
            // keeps its layout visibility. The ?. calls also allow layouts that have no iv_note.
            if (show){
                findViewById<ImageView>(R.id.iv_note)?.visibility = VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_note)?.visibility = GONE
            }
        }
        setOnClickListener {
        }
    }
}
