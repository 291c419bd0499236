/*
 * Shows a checklist measurement item as a row of coloured radio buttons, one per option of a
 * ColorMeasureItem, each with a hidden horizontal group of sub-option buttons and its own
 * extra-notes layout that appear when that option is picked. loadItem builds these views, wires
 * their check listeners and restores an earlier choice, either from the response saved in
 * ChecklistController or from the pre_selection_id intent extra. The listeners keep currentOption
 * and the inherited currentNotes in step with the selection, and buildResponse packs both into a
 * ColorMeasureResponse, stores it under the item's uid and closes the screen.
 */
package com.dravoria.form.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.Toolbar

import com.dravoria.R
import com.dravoria.databinding.ActivityColorMeasureBinding
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.OptionMeasure
import com.dravoria.form.model.item.ColorMeasureItem
import com.dravoria.form.model.response.ColorMeasureResponse

class ColorMeasureActivity: ChecklistItemActivity() {

    private lateinit var binding: ActivityColorMeasureBinding

    /**
     * Holds the selected sub-option. It is null while a non-grey option is checked without a
     * sub-option; for a grey option it is a new OptionMeasure carrying only that option's uid as
     * parentId.
     */
    private var currentOption: OptionMeasure? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityColorMeasureBinding.inflate(layoutInflater)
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
        val ll_notes: LinearLayout = findViewById(R.id.ll_notes)

        // The unit label falls back to "-" when the item or its unit is null.
        binding.tvUnit.text = String.format(this.getString(R.string.measurement_unit_s), item?.unit?:"-")

        val response = ChecklistController.getResponse(item?.uid) as ColorMeasureResponse?
        binding.rgOptions.removeAllViews()

        // Only buttons after the first in a group get these params, which put a left margin of
        // half the general margin between neighbours.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(resources.getDimension(R.dimen.half_general_margin).toInt(), 0, 0, 0)

        if(item is ColorMeasureItem){
            if((item as ColorMeasureItem).availableOptions != null){
                for(option in (item as ColorMeasureItem).availableOptions!!){
                    // The style picks the button layout. An unknown style gives null, so that
                    // option gets no top button, though its hidden sub-group is still added.
                    val rb = when (option.style) {
                        "green" -> {
                            layoutInflater.inflate(R.layout.radio_button_green_with_grey_text, null) as RadioButton?
                        }
                        "yellow" -> {
                            layoutInflater.inflate(R.layout.radio_button_yellow_with_grey_text, null) as RadioButton?
                        }
                        "red" -> {
                           layoutInflater.inflate(R.layout.radio_button_red_with_grey_text, null) as RadioButton?
                        }
                        "grey" -> {
                           layoutInflater.inflate(R.layout.radio_button_grey_with_grey_text, null) as RadioButton?
                        }
                        else ->{
                            null
                        }
                    }

                    // Each option gets its own hidden sub-group inside rlSubRg, so only the
                    // checked option's sub-options are shown.
                    val sub_rg = RadioGroup(this)
                    sub_rg.orientation = RadioGroup.HORIZONTAL
                    sub_rg.visibility = View.GONE
                    binding.rlSubRg.addView(sub_rg)
                    val currentNotesByOption = ArrayList<ExtraNote>()
                    val ll_extra_notes = loadExtraNotesByOption(option.extraNotes, currentNotesByOption)

                    for(o in option.availableOptions.orEmpty()){
                        // There is no grey branch here, so a grey option never gets sub-buttons
                        // and is chosen through its top button alone.
                        val sub_rb = when (option.style) {
                            "green" -> {
                                layoutInflater.inflate(R.layout.radio_button_green_with_grey_text, null) as RadioButton?
                            }
                            "yellow" -> {
                                layoutInflater.inflate(R.layout.radio_button_yellow_with_grey_text, null) as RadioButton?
                            }
                            "red" -> {
                                layoutInflater.inflate(R.layout.radio_button_red_with_grey_text, null) as RadioButton?
                            }
                            else ->{
                                null
                            }
                        }
                        sub_rb?.text = o.name

                        // Checking a sub-option copies its name onto the parent button and makes
                        // it the current option, together with this option's notes list.
                        sub_rb?.setOnCheckedChangeListener { button, isChecked ->
                            if(isChecked){
                                rb?.text = o.name
                                currentOption = o
                                currentNotes = currentNotesByOption
                            }
                        }

                        // Restore order matters. This sub-button listener is attached and the
                        // sub-button checked before rb gets its own listener after the loop, so
                        // checking the parent here does not reset currentOption to null. For
                        // example, with a saved option o, the listener sets currentOption = o and
                        // rb is then checked without firing anything.
                        if(option.style != "grey"){
                            if(response != null && response.hasValue){
                                if(response.option == o) {
                                    // Fresh ids are assigned before checking so the RadioGroup can
                                    // record which child is checked when the button is added to
                                    // it.
                                    sub_rb?.id = View.generateViewId()
                                    sub_rb?.isChecked = true
                                    rb?.id = View.generateViewId()
                                    rb?.isChecked = true
                                    sub_rg.visibility = View.VISIBLE
                                    ll_extra_notes.visibility = View.VISIBLE
                                }
                            }else{
                                // With no saved value, the pre_selection_id extra only checks the
                                // parent option. currentOption stays null until a sub-option is
                                // picked.
                                if(intent?.getStringExtra("pre_selection_id") != null && intent?.getStringExtra("pre_selection_id") == o.parentId){
                                    rb?.id = View.generateViewId()
                                    rb?.isChecked = true
                                    sub_rg.visibility = View.VISIBLE
                                    ll_extra_notes.visibility = View.VISIBLE
                                }
                            }
                        }
                        if(sub_rb != null){
                            // The first child is added without the margin params, so it sits
                            // flush.
                            if(sub_rg.childCount == 0){
                                sub_rg.addView(sub_rb)
                            }else{
                                sub_rg.addView(sub_rb, params)
                            }
                        }
                    }


                    // A non-grey option still needs a sub-option, so selecting it clears
                    // currentOption. A grey option is complete by itself, and selecting it hides
                    // the unit label.
                    rb?.setOnCheckedChangeListener { _, isChecked ->
                        if(isChecked) {
                            sub_rg.visibility = View.VISIBLE
                            ll_extra_notes.visibility = View.VISIBLE
                            if(option.style == "grey"){
                                currentOption = OptionMeasure(parentId = option.uid)
                                binding.tvUnit.visibility = View.GONE
                            }else{
                                currentOption = null
                                binding.tvUnit.visibility = View.VISIBLE
                            }
                            currentNotes = currentNotesByOption

                            // ll_notes is shown only when this option actually has extra-note
                            // views.
                            if(ll_extra_notes.childCount > 0){
                                ll_notes.visibility = View.VISIBLE
                            }else{
                                ll_notes.visibility = View.GONE
                            }
                            return@setOnCheckedChangeListener
                        }else{
                            // Unchecking resets the parent's label and the sub-choice, so
                            // switching options leaves no stale sub-selection behind.
                            rb?.text = ""
                            sub_rg.clearCheck()
                            sub_rg.visibility = View.GONE
                            ll_extra_notes.visibility = View.GONE
                        }
                    }

                    // Grey options are restored here, after the listener is attached, so checking
                    // rb fires it and rebuilds currentOption from the option's uid, which matches
                    // the saved parentId.
                    if(option.style == "grey" && response?.option?.parentId == option.uid){
                        rb?.id = View.generateViewId()
                        rb?.isChecked = true
                        sub_rg.visibility = View.VISIBLE
                    }else if(option.style == "grey" && intent?.getStringExtra("pre_selection_id") != null && intent?.getStringExtra("pre_selection_id") == option.uid){
                        rb?.id = View.generateViewId()
                        rb?.isChecked = true
                        sub_rg.visibility = View.VISIBLE
                        ll_extra_notes.visibility = View.VISIBLE
                    }

                    if(rb != null){
                        if(binding.rgOptions.childCount == 0){
                            binding.rgOptions.addView(rb)
                        }else{
                            binding.rgOptions.addView(rb, params)
                        }
                    }
                }
            }
        }
    }

    override fun buildResponse() {
        // Note text is copied into the extra notes first so the response stores the latest input.
        // currentOption may still be null if a coloured option was chosen without a sub-option.
        setTextToExtraNote()
        val response = ColorMeasureResponse(item?.uid, currentOption, currentNotes)
        ChecklistController.saveResponse(item?.uid, response)
        finish()
    }


}
