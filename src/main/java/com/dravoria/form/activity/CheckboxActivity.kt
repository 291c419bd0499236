/*
 * Shows a checklist item's options as a radio group and stores the chosen one as a CheckResponse
 * through ChecklistController. loadItem rebuilds the buttons from the CheckItem options and
 * preselects either the saved answer or the option named by the intent's pre_selection_id extra.
 * Each button's listener keeps currentOption and currentNotes matched to the checked button and
 * shows only that option's notes panel. buildResponse reads those two fields, saves the response
 * under the item uid and finishes the activity.
 */
package com.dravoria.form.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import com.dravoria.R
import com.dravoria.databinding.ActivityCheckboxBinding
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.OptionCheck
import com.dravoria.form.model.item.CheckItem
import com.dravoria.form.model.response.CheckResponse

class CheckboxActivity : ChecklistItemActivity() {

    private lateinit var binding: ActivityCheckboxBinding

    /**
     * Null until a button becomes checked; if none is checked, buildResponse saves a response with
     * a null option.
     */
    private var currentOption: OptionCheck? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckboxBinding.inflate(layoutInflater)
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
        val response: CheckResponse? = ChecklistController.getResponse(item?.uid) as CheckResponse?
        binding.rgOptions.removeAllViews()
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(resources.getDimension(R.dimen.half_general_margin).toInt(), 0, 0, 0)
        // The item is copied to a local so the is-check below can smart-cast it to CheckItem.
        val item = item
        if (item is CheckItem) {
            item.availableOptions?.let {
                for (option in it) {
                    val style = option.style
                    // Only the style "red" uses the no layout; a null style or any other style
                    // uses the yes layout.
                    val radioButton: RadioButton? = when (style) {
                        "red" -> layoutInflater.inflate(R.layout.radio_button_no, null) as RadioButton?
                        else -> layoutInflater.inflate(R.layout.radio_button_yes, null) as RadioButton?
                    }
                    // Each option gets its own notes list, and that list becomes currentNotes when
                    // the option is checked, so the notes of different options stay apart.
                    val currentNotesByOption = ArrayList<ExtraNote>()
                    val llNotesOptions = loadExtraNotesByOption(option.extraNotes, currentNotesByOption)
                    radioButton?.let { rb ->
                        rb.text = option.name
                        // The listener is registered before the preselection below, so setting
                        // isChecked there also runs it and fills currentOption for a restored
                        // answer.
                        rb.setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                currentOption = option
                                currentNotes = currentNotesByOption
                                llNotesOptions.visibility = View.VISIBLE
                            } else {
                                llNotesOptions.visibility = View.GONE
                            }
                        }
                        // A saved answer that has a value wins; the intent extra is read only when
                        // there is none.
                        if (response != null && response.hasValue) {
                            response.option?.let { ro ->
                                if (ro == option) {
                                    rb.id = View.generateViewId()
                                    rb.isChecked = true
                                    llNotesOptions.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            val pSelectId: String? = intent?.getStringExtra("pre_selection_id")
                            pSelectId?.let { pse ->
                                if (pse == option.uid) {
                                    rb.id = View.generateViewId()
                                    rb.isChecked = true
                                    llNotesOptions.visibility = View.VISIBLE
                                }
                            }
                        }
                        // The first button is added without params, so only the later buttons
                        // carry the left margin.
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

    override fun buildResponse() {
        // This runs before CheckResponse takes currentNotes; the response is then stored under the
        // item uid and the activity closes.
        setTextToExtraNote()
        val response = CheckResponse(item?.uid, currentOption, currentNotes)
        ChecklistController.saveResponse(item?.uid, response)
        finish()
    }
}
