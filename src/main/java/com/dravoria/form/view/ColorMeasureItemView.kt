/*
 * Builds the row for a color-measure item, reusing the color item layout. Each colored option may
 * carry its own sub-options, and the saved response names one sub-option and links it to its color
 * option through parentId. One radio button is made for each option styled green, red, grey or
 * yellow. With a saved value, the option whose uid equals the parentId is checked and labeled with
 * the chosen sub-option's name, and the other buttons turn invisible. Taps are wired only while
 * the reply is neither submitted nor published, and they open ColorMeasureActivity unless a grey
 * option can be saved directly.
 */
package com.dravoria.form.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.dravoria.R
import com.dravoria.form.activity.ColorMeasureActivity
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.OptionMeasure
import com.dravoria.form.model.Reply
import com.dravoria.form.model.item.ColorMeasureItem
import com.dravoria.form.model.response.ColorMeasureResponse

class ColorMeasureItemView(context: Context, item: ColorMeasureItem) : GenericItemView(context) {
    init {
        val response = ChecklistController.getResponse(item.uid) as ColorMeasureResponse?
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
                if (radioButton != null) {
                    if (response != null && response.hasValue) {
                        // Example: a response whose option has parentId "a" checks the button for
                        // the option with uid "a" and hides every other button.
                        if (response.option?.parentId == option.uid) {
                            radioButton.visibility = VISIBLE
                            radioButton.isChecked = true
                            // The matched option may have null availableOptions; then no
                            // sub-option is matched.
                            for (opt in option.availableOptions.orEmpty()) {
                                // If no sub-option uid matches, the checked button keeps the text
                                // from its layout.
                                if (opt.uid == response.option?.uid){
                                    radioButton.text = opt.name
                                    break
                                }
                            }
                        } else {
                            radioButton.visibility = INVISIBLE
                        }
                    } else {
                        // With no saved value, options that have sub-options are labeled "#", and
                        // options without sub-options keep their layout text.
                        if (option.availableOptions != null && option.availableOptions!!.isNotEmpty()) {
                            radioButton.text = "#"
                        }
                    }
                    // The left margin applies from the second added button onward.
                    if (rgOptions.childCount==0){
                        rgOptions.addView(radioButton)
                    }else{
                        rgOptions.addView(radioButton, params)
                    }
                    // This if has no braces and guards only the listener, so buttons are still
                    // built and checked in a submitted or published reply.
                    if (ChecklistController.reply?.status!=Reply.Status.SUBMITTED.name && ChecklistController.reply?.status !=Reply.Status.PUBLISHED.name)
                    radioButton.setOnClickListener {
                        // A grey option without a chosen measure is saved directly instead of opening the picker
                        if (option.style == "grey" && (item.response == null || ((item.response as ColorMeasureResponse).option?.parentId == null))) {
                            // Only parentId is passed to OptionMeasure here, so the saved response
                            // ties to this color option without naming a sub-option in this call.
                            ChecklistController.saveFirstResponse(
                                item.uid,
                                ColorMeasureResponse(
                                    item.uid,
                                    OptionMeasure(parentId = option.uid),
                                    null
                                )
                            )
                        } else {
                            // Every other case goes to ColorMeasureActivity with this option
                            // preselected, including a grey option whose saved response already
                            // has a parentId.
                            ChecklistController.setCurrentItem(item)
                            val intent = Intent(context, ColorMeasureActivity::class.java)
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
