/*
 * Builds the row for a color item, with one radio button per option styled green, red, grey or
 * yellow. The saved response from ChecklistController picks the checked button. While the reply is
 * neither submitted nor published, a tap either saves a first response or opens ColorActivity with
 * the tapped option preselected. Unlike the check item view, no button text is set here, so labels
 * come only from the inflated layouts.
 */
package com.dravoria.form.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.dravoria.R
import com.dravoria.form.activity.ColorActivity
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.Reply
import com.dravoria.form.model.item.ColorItem
import com.dravoria.form.model.response.ColorResponse

class ColorItemView(context: Context, item: ColorItem) : GenericItemView(context) {
    init {
        val response = ChecklistController.getResponse(item.uid) as ColorResponse?
        inflate(context, R.layout.view_color_item, this)
        val rgOptions: RadioGroup = findViewById(R.id.rg_options)
        rgOptions.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val leftMargin = context.resources.getDimension(R.dimen.half_general_margin).toInt()
        params.setMargins(leftMargin, 0, 0, 0)
        if (item.availableOptions != null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (option in item.availableOptions!!) {
                var radioButton: RadioButton? = null
                when (option.style) {
                    "green" -> radioButton = inflater.inflate(R.layout.radio_button_green, null) as RadioButton
                    "red" -> radioButton = inflater.inflate(R.layout.radio_button_red, null) as RadioButton
                    "grey" -> radioButton = inflater.inflate(R.layout.radio_button_grey, null) as RadioButton
                    "yellow" -> radioButton = inflater.inflate(R.layout.radio_button_yellow, null) as RadioButton
                }
                // An option whose style matches none of the four cases is skipped entirely: it
                // gets no button in the group and no listener.
                if (radioButton != null) {
                    if (response != null && response.hasValue) {
                        // Kotlin's == calls equals here, so matching depends on how the option
                        // type defines equality.
                        if (response.option == option) {
                            radioButton.visibility = VISIBLE
                            radioButton.isChecked = true
                        } else {
                            radioButton.visibility = INVISIBLE
                        }
                    }
                    // Skipped options are never added, so the first button actually shown is the
                    // one without the left margin.
                    if (rgOptions.childCount==0){
                        rgOptions.addView(radioButton)
                    }else{
                        rgOptions.addView(radioButton, params)
                    }
                    // This if has no braces, so it guards only the listener. In a submitted or
                    // published reply the buttons are still built and checked, but get no click
                    // handler.
                    if (ChecklistController.reply?.status!=Reply.Status.SUBMITTED.name && ChecklistController.reply?.status !=Reply.Status.PUBLISHED.name)
                    radioButton.setOnClickListener {
                        // A null item.response saves the tapped option straight away; otherwise
                        // the choice is made in ColorActivity.
                        if (item.response == null) {
                            ChecklistController.saveFirstResponse(
                                item.uid,
                                ColorResponse(item.uid, option, null)
                            )
                        } else {
                            ChecklistController.setCurrentItem(item)
                            val intent = Intent(context, ColorActivity::class.java)
                            intent.putExtra("pre_selection_id", option.uid)
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }
        genericInit(item)
    }
}
