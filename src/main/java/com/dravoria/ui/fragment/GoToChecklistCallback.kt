/*
 * Handles the template request from ChecklistStatusFragment's "Open inspection" button. The
 * fragment, and through it jobServiceNumber, are reached via the NotStartedChecklistCallback
 * passed in. ChecklistController is shared state read by ChecklistActivity. It is reset, then
 * given the template, then given the reply, all before the activity is started.
 */
package com.dravoria.ui.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.util.Log
import com.dravoria.form.activity.ChecklistActivity
import com.dravoria.form.controller.ChecklistController
import com.dravoria.form.model.Reply
import com.dravoria.form.model.Template
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives a template, makes it the controller's checklist for the fragment's repair order, and
 * opens ChecklistActivity. With reply (an answer already stored on the server) its answers are
 * loaded too.
 */
internal class GoToChecklistCallback(
    private val callback: NotStartedChecklistCallback,
    private val progressDialog: ProgressDialog,
    private val reply: JSONObject? = null
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // With the fragment detached there is no activity, and the method returns at once.
        val activity = callback.fragment.activity ?: return
        // The dialog is dismissed only while its activity is not finishing.
        if (!activity.isFinishing) {
            progressDialog.dismiss()
        }
        val body = response.body()
        // A failed or empty response is only logged; the user stays on the status screen.
        if (!response.isSuccessful || body == null) {
            Log.w("getTemplateByUID", "Request Error :: ${response.message()} - ${response.code()}")
            return
        }
        val template = Template.fromJson(JSONObject(body.string()))
        template.jobServiceNumber = callback.fragment.jobServiceNumber
        // Reset comes before the template is assigned, and mapReply comes after it, so the reply
        // is mapped with this template in place.
        ChecklistController.reset()
        ChecklistController.template = template
        val intent = Intent(activity, ChecklistActivity::class.java)
        reply?.let {
            ChecklistController.mapReply(it)
            // The status extra is added only when calculateId gives a non-null id. Without a reply
            // no extra is sent.
            Reply.Status.calculateId(ChecklistController.reply?.status)?.let { id ->
                intent.putExtra(ChecklistActivity.EXTRA_STATUS_ID, id)
            }
        }
        activity.startActivity(intent)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Nothing is opened; the failure is only logged after the dialog closes.
        progressDialog.dismiss()
        Log.w("getTemplateByUID", "Network Error :: " + t.localizedMessage)
    }
}
