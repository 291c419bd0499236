/*
 * Shows a measure item's saved value. It picks an empty layout when ChecklistController has no
 * response, or has one without a value. While the reply is neither submitted nor published,
 * tapping the value view opens NumbersPadActivity.
 */
package com.dravoria.form.view

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.dravoria.R
import com.dravoria.form.activity.NumbersPadActivity
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.Reply
import com.dravoria.form.model.item.Item
import com.dravoria.form.model.response.SimpleResponse

class MeasureItemView(context: Context, item: Item) : GenericItemView(context) {
    init {
        val response= ChecklistController.getResponse(item.uid) as SimpleResponse?
        if (response == null || !response.hasValue) {
            inflate(context, R.layout.view_measure_item_emtpy, this)
        } else {
            inflate(context, R.layout.view_measure_item, this)
            val tvValue= findViewById<TextView>(R.id.tv_value)
            tvValue.text = response.value
        }
        // This lookup happens again outside both branches, so both layouts must contain tv_value
        // or this non-null binding fails.
        val tvValue: TextView = findViewById(R.id.tv_value)
        if (ChecklistController.reply?.status!=Reply.Status.SUBMITTED.name && ChecklistController.reply?.status!=Reply.Status.PUBLISHED.name) {
            tvValue.setOnClickListener{
                // No extras are put on the intent, so the item is passed only through
                // setCurrentItem.
                ChecklistController.setCurrentItem(item)
                val intent = Intent(context, NumbersPadActivity::class.java)
                context.startActivity(intent)
            }
        }
        genericInit(item)
    }

}
