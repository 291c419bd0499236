/*
 * Each onResume calls loadStatus. It shows the progress bar, disables the button and asks the
 * server for the reply stored under jobServiceNumber. A response goes through showStatus, which
 * sets the status text and the button's click action. A network failure turns the button into a
 * retry of loadStatus. The view binding lives only from onCreateView to onDestroyView, and every
 * callback reads it through a null check, so a response that arrives after the view is gone
 * changes nothing. The button hands this fragment and a loading dialog to
 * NotStartedChecklistCallback and GoToChecklistCallback.
 */
package com.dravoria.ui.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dravoria.databinding.FragmentChecklistStatusBinding
import com.dravoria.form.api.ApiFacade
import com.dravoria.form.model.Reply
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The checklist state of one repair order, read from the server each time the screen shows. With
 * none started, the button offers the published templates; otherwise it opens the started one.
 * Arguments: jobServiceNumber (String) and goToInspection (Boolean).
 */
class ChecklistStatusFragment : Fragment() {

    /**
     * Non-null only while the view exists; the asynchronous callbacks return early when it is
     * null.
     */
    private var binding: FragmentChecklistStatusBinding? = null

    /**
     * Null when there are no arguments or no such key; loadStatus then sends an empty string.
     */
    val jobServiceNumber: String?
        get() = arguments?.getString(ARG_JOB_SERVICE_NUMBER)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentChecklistStatusBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows a status that changed while another screen was on top.
        loadStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun loadStatus() {
        // Without a view there is nothing to show, and no request is made.
        val binding = binding ?: return
        binding.progressBar.show()
        // The button stays disabled until a result arrives, so a tap cannot run a click action
        // left from an earlier load.
        binding.bChecklist.isEnabled = false
        ApiFacade.getTemplateReplyByEntity(jobServiceNumber.orEmpty(), object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Anything but a reply with its template's uid counts as not started.
                var reply: JSONObject? = null
                // A non-success code, e.g. 404, leaves reply null, and the status is shown as "Not
                // started".
                if (response.isSuccessful) {
                    try {
                        // A missing body is parsed as "{}", which has no uid and so gives null.
                        // Malformed JSON is caught below and also ends as not started.
                        reply = JSONObject(response.body()?.string() ?: "{}")
                            .takeIf { !it.isNull("uid") && !it.isNull("templateUID") }
                    } catch (e: JSONException) {
                        Log.w(TAG, "getTemplateReplyByEntity: $e")
                    }
                }
                // Called even after the view is destroyed; showStatus then returns without
                // touching anything.
                showStatus(reply)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.w(TAG, "Network Error :: " + t.localizedMessage)
                val binding = this@ChecklistStatusFragment.binding ?: return
                binding.progressBar.hide()
                binding.tvStatusChecklist.text = "Not available"
                binding.bChecklist.text = "Retry"
                binding.bChecklist.isEnabled = true
                // Tapping the button now repeats the whole load, including the progress bar and
                // the disabled button.
                binding.bChecklist.setOnClickListener { loadStatus() }
            }
        })
    }

    private fun showStatus(reply: JSONObject?) {
        val binding = binding ?: return
        binding.progressBar.hide()
        binding.bChecklist.isEnabled = true
        if (reply == null) {
            binding.tvStatusChecklist.text = "Not started"
            binding.bChecklist.text = "Start inspection"
            binding.bChecklist.setOnClickListener {
                // The loading dialog is created on tap and passed with this fragment to the
                // callback that receives the template list.
                ApiFacade.getAllTemplates(NotStartedChecklistCallback(this, showLoading()))
            }
        } else {
            // e.g. IN_PROGRESS is shown as "In progress".
            val status = Reply.fromJson(reply).status.orEmpty().replace('_', ' ').lowercase()
            binding.tvStatusChecklist.text = status.replaceFirstChar { it.uppercase() }
            binding.bChecklist.text = "Open inspection"
            binding.bChecklist.setOnClickListener {
                val progressDialog = showLoading()
                // The templateUID key is present and non-null because onResponse filtered on it,
                // so getString does not throw here.
                ApiFacade.getTemplateByUID(
                    reply.getString("templateUID"),
                    GoToChecklistCallback(NotStartedChecklistCallback(this, progressDialog), progressDialog, reply)
                )
            }
        }
        // Opened from an inspection notification: go on to the checklist once, as if tapped.
        if (arguments?.getBoolean(ARG_GO_TO_INSPECTION) == true) {
            // The argument is removed before the click, so a later onResume reload does not open
            // the checklist again.
            arguments?.remove(ARG_GO_TO_INSPECTION)
            // Runs whichever click listener one of the branches above has just set.
            binding.bChecklist.performClick()
        }
    }

    private fun showLoading(): ProgressDialog {
        // A new dialog is created on each tap, not reused.
        val progressDialog = ProgressDialog(activity)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        return progressDialog
    }

    companion object {
        private const val TAG = "ChecklistStatusFragment"
        private const val ARG_JOB_SERVICE_NUMBER = "jobServiceNumber"
        private const val ARG_GO_TO_INSPECTION = "goToInspection"
    }
}
