/*
 * Backs the screen for answering one checklist item. onCreate takes the item from
 * ChecklistController. onStart sets up the toolbar, fills the section and item labels, and calls
 * the subclass's loadItem once. Back, up and the save button all lead to buildResponse.
 * loadExtraNotesByOption builds a hidden panel of note checkboxes and a text field for one option,
 * fills the caller's list as boxes are ticked, and re-ticks saved notes. setTextToExtraNote copies
 * the typed text into the ticked "other" notes before saving.
 */
package com.dravoria.form.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dravoria.R
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.ExtraNote
import com.dravoria.form.model.item.Item

abstract class ChecklistItemActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key whose string value is an option uid to pre-select when no saved value
         * exists.
         */
        const val PRE_SELECTION_UID = "pre_selection_id"
    }

    /**
     * Holds the text of the free-text field edited or restored last; there is one field per panel,
     * but all of them write here.
     */
    protected var currentText: String? = null
    protected var item: Item? = null
    /**
     * Makes loadItem run on the first onStart only, so returning to the screen keeps the views
     * already built.
     */
    private var itemLoaded = false
    /**
     * Subclasses point this at the list of the selected option, so ticking a box changes it
     * directly.
     */
    protected var currentNotes: ArrayList<ExtraNote> = arrayListOf()

    abstract fun getToolbar(): Toolbar
    abstract fun loadItem()
    abstract fun buildResponse()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        item = ChecklistController.getCurrentItem()
    }

    override fun onStart() {
        super.onStart()
        setSupportActionBar(getToolbar())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // With no current item there is nothing to show, so the event goes to Crashlytics and the
        // screen closes.
        if (item == null) {
            FirebaseCrashlytics.getInstance().log("onStart: item is null!")
            finish()
        } else {
            val tvSectionName = findViewById<TextView>(R.id.tv_section_name)
            val tvItemName = findViewById<TextView>(R.id.tv_item_name)
            tvSectionName.text = item?.sectionName
            tvItemName.text = item?.name
            if (!itemLoaded) {
                loadItem()
                itemLoaded = true
            }
        }
    }

    /**
     * Returns a hidden vertical layout with one checkbox row per note and a trailing text field,
     * already added to rl_notes_options. Without that container the layout comes back empty and
     * detached. With null or empty extraNotes nothing is added and the footer keeps its
     * visibility.
     */
    protected fun loadExtraNotesByOption(extraNotes: ArrayList<ExtraNote>?, currentNotesByOption: ArrayList<ExtraNote>): LinearLayout {
        val response = ChecklistController.getResponse(item?.uid)

        val rlNotesOptions = findViewById<RelativeLayout>(R.id.rl_notes_options)
        val llNotes = LinearLayout(this)
        if (rlNotesOptions == null) return llNotes

        llNotes.orientation = LinearLayout.VERTICAL
        llNotes.visibility = View.GONE
        val llNotesFooter: LinearLayout = findViewById(R.id.ll_notes)
        if (extraNotes != null && extraNotes.size > 0) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, resources.getDimension(R.dimen.half_general_margin).toInt(), 0, 0)

            // The free-text field is shown only while an isOther note of this panel is ticked.
            val etOther = layoutInflater.inflate(R.layout.view_extra_note_edittext, null) as EditText
            etOther.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    currentText = etOther.text.toString()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })


            for (note in extraNotes) {
                val view = layoutInflater.inflate(
                    R.layout.check_box_note,
                    null
                ) as ConstraintLayout
                val tvDescription = view.findViewById<TextView>(R.id.tv_description)
                val cbBlock = view.findViewById<CheckBox>(R.id.cb_block)
                // A tap anywhere on the row toggles the box and so runs its checked listener.
                view.setOnClickListener {
                    cbBlock.performClick()
                }

                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = note.name
                tvDescription.text = note.description
                if (note.isOther) {
                    // Removing before adding keeps each note in the list at most once.
                    cbBlock.setOnCheckedChangeListener { buttonView, isChecked ->
                        currentNotesByOption.remove(note)
                        if (isChecked) currentNotesByOption.add(note)
                        etOther.visibility = if (isChecked) View.VISIBLE else View.GONE
                    }
                } else {
                    cbBlock.setOnCheckedChangeListener { buttonView, isChecked ->
                        currentNotesByOption.remove(note)
                        if (isChecked) currentNotesByOption.add(note)
                    }
                }
                // Restore the notes already saved in the previous response
                if (response != null) {
                    // Saved notes match by equals. An isOther note is re-ticked only if its saved
                    // text is non-empty, and that text is put back into the field and currentText.
                    if (response.extraNotes != null && response.extraNotes!!.contains(note)) {
                        if (note.isOther) {
                            val index = response.extraNotes?.indexOf(note)
                            if (index != null) {
                                val text = response.extraNotes?.get(index)?.text
                                if (text?.isNotEmpty() == true) {
                                    etOther.setText(text)
                                    currentText = text
                                    // Every row comes from the same layout and shares cb_block's
                                    // id, so the ticked box gets its own id before it is checked.
                                    cbBlock.id = View.generateViewId()
                                    // Checking fires the listener above, which adds the note and,
                                    // for isOther, shows the field.
                                    cbBlock.isChecked = true
                                }
                            }

                        } else {
                            cbBlock.id = View.generateViewId()
                            cbBlock.isChecked = true
                        }
                    }
                }
                llNotes.addView(view, params)
            }

            llNotes.addView(etOther, params)
            val paramsFooter = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            rlNotesOptions.addView(llNotes, paramsFooter)
            llNotesFooter.visibility = View.VISIBLE
        }
        return llNotes
    }

    /**
     * The button is disabled first, so repeated taps cannot save twice.
     */
    protected val onSaveClickListener = View.OnClickListener {
        it.isEnabled = false
        buildResponse()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Back and the up button both end here, so leaving the screen this way saves through
     * buildResponse.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        buildResponse()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change recreates the screen, and onCreate reads the item again, so the
        // item is cleared only on a real exit.
        if (!isChangingConfigurations) ChecklistController.setCurrentItem(null)
    }

    /**
     * Puts the trimmed field text into every isOther note in currentNotes; a null currentText
     * leaves those notes with null text.
     */
    fun setTextToExtraNote() {
        for (note in currentNotes) {
            if (note.isOther) {
                note.text = currentText?.trim()
            }
        }
    }
}
