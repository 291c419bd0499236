/*
 * Lets the user type a number on an on-screen keypad and saves it as the answer to a checklist
 * item. Buttons edit the text of tvNumber, and loadItem fills it from any stored response along
 * with the unit label and extra notes. The save button runs buildResponse, which packs the text
 * and notes into a SimpleResponse, stores it with ChecklistController under the item uid, and
 * closes the screen.
 */
package com.dravoria.form.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.dravoria.R
import com.dravoria.databinding.ActivityNumbersPadBinding
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.response.SimpleResponse

class NumbersPadActivity : ChecklistItemActivity() {
    private lateinit var binding: ActivityNumbersPadBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNumbersPadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.tvPad0.setOnClickListener { addChar('0') }
        binding.tvPad1.setOnClickListener { addChar('1') }
        binding.tvPad2.setOnClickListener { addChar('2') }
        binding.tvPad3.setOnClickListener { addChar('3') }
        binding.tvPad4.setOnClickListener { addChar('4') }
        binding.tvPad5.setOnClickListener { addChar('5') }
        binding.tvPad6.setOnClickListener { addChar('6') }
        binding.tvPad7.setOnClickListener { addChar('7') }
        binding.tvPad8.setOnClickListener { addChar('8') }
        binding.tvPad9.setOnClickListener { addChar('9') }
        binding.tvPadNegative.setOnClickListener {
            // The minus is prepended only when absent, so repeated taps never stack signs; only
            // clear removes it.
            if (!binding.tvNumber.text.contains("-"))
                binding.tvNumber.text = "-${binding.tvNumber.text}"
        }
        binding.tvPadPoint.setOnClickListener {
            // Allows a single decimal point; tapped first, it gives a leading "." with no zero.
            if (!binding.tvNumber.text.contains("."))
                addChar('.')
        }
        binding.ivClear.setOnClickListener {
            binding.tvNumber.text = ""
        }
        binding.bSave.setOnClickListener(onSaveClickListener)
    }

    private fun addChar(c: Char) {
        // Plain concatenation with no length or leading-zero check, so "0" then "5" gives "05".
        binding.tvNumber.text = "${binding.tvNumber.text.toString()}$c"
    }

    @SuppressLint("SetTextI18n")
    override fun loadItem() {
        binding.tvUnit.text = String.format(getString(R.string.measurement_unit_s), item?.unit?: "-")
        // A null item or response sets null, which leaves the field empty.
        binding.tvNumber.text = (item?.response as SimpleResponse?)?.value
        loadExtraNotesByOption(item?.extraNotes, currentNotes).visibility = View.VISIBLE
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar
    }

    override fun buildResponse() {
        setTextToExtraNote()
        val response = SimpleResponse(
            item?.uid,
            binding.tvNumber.text.toString(),
            currentNotes
        )
        ChecklistController.saveResponse(item?.uid, response)
        finish()
    }
}
