/*
 * Shows a checklist screen whose data lives in the shared ChecklistController object. The activity
 * registers itself as the controller's listener in onCreate and clears it in onDestroy. drawViews
 * rebuilds every section view from the controller's template and runs on resume, after the
 * expand/collapse toggle, after the all-green action and from onSingleValueSaved. Whether the
 * checklist is read-only comes from the controller's reply status, with an intent extra as
 * fallback, and it decides both which buttons show and whether leaving asks for confirmation.
 */
package com.dravoria.form.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dravoria.R
import com.dravoria.databinding.ActivityFormBinding
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.Reply
import com.dravoria.utils.SharedPreferencesUtils

import okhttp3.ResponseBody

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChecklistActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFormBinding

    /**
     * Tracks the state the expand/collapse button last applied, starting as collapsed;
     * reviewButtonAllSections recomputes it from the actual section states.
     */
    private var areSectionsCollapsed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFormBinding.inflate(layoutInflater).apply {
            setContentView(root)

            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }

        // Paired with clearListener in onDestroy, so the controller only holds this activity while
        // it exists.
        ChecklistController.setListener(this)

        binding.bAllSections.setOnClickListener {
            // Flipped before it is applied, so with the initial true the first tap sets false and
            // expands every section.
            areSectionsCollapsed = !areSectionsCollapsed

            ChecklistController.template?.sectionList?.let { sections ->
                for (section in sections) {
                    section.isCollapsed = areSectionsCollapsed
                }
            }

            drawViews()
        }
    }

    override fun onDestroy() {
        ChecklistController.clearListener()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()

        drawViews()
    }

    private fun drawViews() {
        val template = ChecklistController.template

        binding.tvChecklistName.text = template?.name
        binding.tvRoId.text = template?.jobServiceNumber

        // removeAllViews sits inside let, so with a null template or null section list the
        // previously drawn section views stay on screen.
        template?.sectionList?.let { sections ->
            binding.llSections.removeAllViews()

            for (section in sections) {
                Log.d(TAG, "initViews: section: ${section.name}")
                binding.llSections.addView(section.generateView(this))
            }
        }

        // Is submitted? or published?
        val isSubmittedOrPublished = isSubmittedOrPublished()

        // DRAW BUTTONS
        if (isSubmittedOrPublished) {
            // A submitted or published checklist hides both action buttons; otherwise the
            // all-green button shows only when the shared preference flag is true.
            binding.bSubmit.visibility = View.GONE
            binding.bAllGreen.visibility = View.GONE
        } else if (SharedPreferencesUtils.getInstance()
                .getValueBoolean("com.dravoria.sharedprefs.isChecklistAllGreenEnabled")
        ) {
            // All green button
            binding.bAllGreen.visibility = View.VISIBLE
        } else {
            binding.bAllGreen.visibility = View.GONE
        }

        // Submit button
        binding.bSubmit.isEnabled = (template != null && template.isCompleted())
        binding.bAllGreen.isEnabled = (template != null && template.hasPendingPassingValues())

        // All green
        binding.bAllGreen.setOnClickListener {
            ChecklistController.savePassingValues()
            drawViews()
        }

        binding.bSubmit.setOnClickListener { view ->
            view.isEnabled = false

            val progressDialog = ProgressDialog(this)
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.isIndeterminate = true
            progressDialog.setMessage("Submitting Inspection...")
            progressDialog.show()

            ChecklistController.submitResponse(object :
                Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>, response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        // Controller state is reset before finishing, so the next checklist opened
                        // starts without this reply.
                        ChecklistController.reset()

                        if (response.body() != null) {
                            // The body is read only to log it; reading a ResponseBody consumes it.
                            try {
                                Log.d(
                                    "submitResponse", "onResponse: ${
                                        response.body()?.string()
                                    }"
                                )
                            } catch (e: JSONException) {
                                Log.d("submitResponse", "onResponse: Success")
                            }
                        } else {
                            Log.d("submitResponse", "response.body() == null!")
                        }
                        finish()
                    } else {
                        // error response
                        progressDialog.dismiss()
                        view.isEnabled = true

                        Toast.makeText(
                            this@ChecklistActivity,
                            "There was a problem submitting the inspection. Please try again.",
                            Toast.LENGTH_SHORT
                        ).show()

                        // HTTP error responses go only to Logcat with the error body and status
                        // code.
                        Log.w(
                            "submitResponse",
                            "Request Error :: ${response.errorBody()?.string()} - ${response.code()}"
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressDialog.dismiss()
                    view.isEnabled = true

                    Toast.makeText(
                        this@ChecklistActivity,
                        getString(R.string.there_was_a_problem_submitting),
                        Toast.LENGTH_SHORT
                    ).show()

                    // Transport failures such as no connection are logged to Crashlytics rather
                    // than Logcat.
                    FirebaseCrashlytics.getInstance()
                        .log("Network Error :: " + t.localizedMessage)
                }
            }, this)
        }
    }

    private fun isSubmittedOrPublished(): Boolean {
        // from controller
        var statusId: Int? = Reply.Status.calculateId(ChecklistController.reply?.status)

        if (statusId == null) {
            // from intent extras
            statusId = intent.extras?.getInt(EXTRA_STATUS_ID)
        }

        return statusId == Reply.Status.SUBMITTED.id || statusId == Reply.Status.PUBLISHED.id
    }

    override fun onBackPressed() {
        // Read-only checklists close directly; an editable one asks first, and confirming discards
        // the in-progress reply through reset.
        if (isSubmittedOrPublished()) {
            finish()
        } else {
            val alertBuilder =
                AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
            alertBuilder.setMessage(getString(R.string.if_you_exit))
            alertBuilder.setPositiveButton(
                android.R.string.yes
            ) { dialog, which ->
                ChecklistController.reset()
                finish()
            }

            alertBuilder.setNegativeButton(
                android.R.string.cancel
            ) { dialog, which ->
                dialog.dismiss()
            }

            val alertDialog = alertBuilder.create()
            // Not cancelable, so back or an outside tap cannot dismiss it and only its two buttons
            // close it.
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }

    //------------------------------------------------------
    // ---- Logic
    //------------------------------------------------------
    fun onSingleValueSaved() {
        // Called when a single value is saved; a full redraw refreshes the button enabled states
        // along with the sections.
        drawViews()
    }

    fun reviewButtonAllSections() {
        // Starts at collapsed, and the first expanded section found sets it to false. An empty or
        // null section list leaves it true, so the button reads expand all.
        areSectionsCollapsed = true
        ChecklistController.template?.sectionList?.let { sectionList ->
            for (section in sectionList) {
                if (!section.isCollapsed) {
                    areSectionsCollapsed = false
                    break
                }
            }
        }

        if (areSectionsCollapsed) {
            binding.bAllSections.setText(R.string.expand_all)
        } else {
            binding.bAllSections.setText(R.string.collapse_all)
        }
    }

    companion object {
        /**
         * Used as the Logcat tag for section logging in drawViews.
         */
        val TAG = ChecklistActivity::class.simpleName

        /**
         * Intent extra key read by isSubmittedOrPublished when the controller has no status.
         */
        const val EXTRA_STATUS_ID = "extra_status_id"
    }
}
