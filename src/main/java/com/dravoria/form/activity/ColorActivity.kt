/*
 * Shows one colored radio button per option of a ColorItem, each paired with a hidden notes panel.
 * Checking a button makes its option current, points currentNotes at that option's notes and shows
 * its panel. A saved value restores the choice; otherwise the PRE_SELECTION_UID extra picks one.
 * buildResponse saves the option and its notes, then closes.
 */
package com.dravoria.form.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import com.dravoria.R
import com.dravoria.databinding.ActivityColorBinding
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.OptionColor
import com.dravoria.form.model.item.ColorItem
import com.dravoria.form.model.response.ColorResponse

class ColorActivity : ChecklistItemActivity() {
    private lateinit var binding: ActivityColorBinding

    /**
     * Option of the button checked last; it stays null until some button is checked.
     */
    private var currentOption: OptionColor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityColorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.bSave.setOnClickListener(onSaveClickListener)
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar
    }

    override fun loadItem() {
        // The cast throws if the saved response is not a ColorResponse; a missing response stays
        // null.
        val response = ChecklistController.getResponse(item?.uid) as ColorResponse?
        binding.rgOptions.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            resources.getDimension(R.dimen.half_general_margin).toInt(),
            0,
            0,
            0
        )
        if (item is ColorItem) {
            (item as ColorItem).availableOptions?.let { options ->
                for (option in options) {
                    var radioButton: RadioButton ?= null
                    // A style other than these four gives no button, but that option's hidden
                    // notes panel is still built and added.
                    when (option.style) {
                        "red" -> {
                            radioButton = layoutInflater.inflate(
                                R.layout.radio_button_red, null
                            ) as RadioButton
                        }

                        "yellow" -> {
                            radioButton = layoutInflater.inflate(
                                R.layout.radio_button_yellow, null
                            ) as RadioButton
                        }

                        "green" -> {
                            radioButton =
                                layoutInflater.inflate(
                                    R.layout.radio_button_green,
                                    null
                                ) as RadioButton
                        }

                        "grey" -> {
                            radioButton = layoutInflater.inflate(
                                R.layout.radio_button_grey, null
                            ) as RadioButton
                        }
                    }
                    // Each option has its own list, so ticks stay with their option even after
                    // another option is selected.
                    val currentNotesByOption = arrayListOf<ExtraNote>()
                    val llNotesOptions =
                        loadExtraNotesByOption(option.extraNotes, currentNotesByOption)
                    radioButton?.let { rb ->
                        option.view = rb
                        rb.setOnCheckedChangeListener { radioButton, isChecked ->
                            if (isChecked) {
                                this@ColorActivity.currentOption = option
                                currentNotes = currentNotesByOption
                                llNotesOptions.visibility = View.VISIBLE
                            } else {
                                llNotesOptions.visibility = View.GONE
                            }
                        }

                        // A saved value takes priority; options are compared by equals, and the
                        // intent extra is read only when no value is saved.
                        if (response?.hasValue == true) {
                            if (response.option == option) {
                                // RadioGroup tracks the checked button by id, so each inflated
                                // button gets a unique id before it is checked.
                                rb.id = View.generateViewId()
                                rb.isChecked = true
                                llNotesOptions.visibility = View.VISIBLE
                            }
                        } else {
                            val uid = intent?.getStringExtra(PRE_SELECTION_UID)
                            if (uid != null && uid == option.uid) {
                                rb.id = View.generateViewId()
                                rb.isChecked = true
                                llNotesOptions.visibility = View.VISIBLE
                            }
                        }

                        // Only buttons after the first get the left-margin params.
                        if (binding.rgOptions.childCount == 0) {
                            binding.rgOptions.addView(rb)
                        } else {
                            binding.rgOptions.addView(rb, params)
                        }
                    }
                }
            }
        }
    }

    /**
     * With no option checked the response holds a null option; this also runs after back or up.
     */
    override fun buildResponse() {
        setTextToExtraNote()
        val response = ColorResponse(item?.uid, currentOption, currentNotes)
        ChecklistController.saveResponse(item?.uid, response)
        finish()
    }
}
