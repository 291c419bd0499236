/*
 * Builds the row for a check item, with one radio button per available option, and the saved
 * response from ChecklistController decides which button is checked. The response is read once,
 * when the view is built. A tap either saves a first response, or marks the item current and opens
 * CheckboxActivity with the tapped option preselected. Taps are wired only while the reply is
 * neither submitted nor published. genericInit runs last because it needs the name view inflated
 * here.
 */
package com.dravoria.form.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.dravoria.R
import com.dravoria.form.activity.CheckboxActivity
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.Reply
import com.dravoria.form.model.item.CheckItem
import com.dravoria.form.model.response.CheckResponse

class CheckboxItemView(context: Context, item: CheckItem) : GenericItemView(context) {
    init {
        val response = ChecklistController.getResponse(item.uid) as CheckResponse?
        inflate(context, R.layout.view_checkbox_item, this)
        val rgOptions: RadioGroup = findViewById(R.id.rg_options)
        rgOptions.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val leftMargin = context.resources.getDimension(R.dimen.half_general_margin).toInt()
        // Only buttons after the first get this left margin, so the first one sits at the start of
        // the group.
        params.setMargins(leftMargin, 0, 0, 0)
        if (item.availableOptions != null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (option in item.availableOptions!!) {
                var radioButton: RadioButton? = null
                // Any style other than "red" gets the yes layout, so every option gets a button.
                when (option.style) {
                    "red" -> radioButton =
                        inflater.inflate(R.layout.radio_button_no, null) as RadioButton
                    else -> radioButton =
                        inflater.inflate(R.layout.radio_button_yes, null) as RadioButton
                }
                // With a saved value, unchosen options become invisible rather than gone, so they
                // keep their space. Without a saved value, every button keeps the state its layout
                // gives it.
                if (response != null && response.hasValue) {
                    if (response.option != null && response.option == option) {
                        radioButton.visibility = VISIBLE
                        radioButton.isChecked = true
                    } else {
                        radioButton.visibility = INVISIBLE
                    }
                }
                radioButton.text = option.name
                if (rgOptions.childCount==0){
                    rgOptions.addView(radioButton)
                }else{
                    rgOptions.addView(radioButton, params)
                }
                if (ChecklistController.reply?.status!=Reply.Status.SUBMITTED.name && ChecklistController.reply?.status !=Reply.Status.PUBLISHED.name) {
                    radioButton.setOnClickListener {
                        // The check is on item.response, not the response read above. When it is
                        // null, the tapped option is saved at once and no activity is opened.
                        if (item.response == null) {
                            ChecklistController.saveFirstResponse(
                                item.uid,
                                CheckResponse(item.uid, option, null)
                            )
                        } else {
                            ChecklistController.setCurrentItem(item)
                            val intent = Intent(context, CheckboxActivity::class.java)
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
