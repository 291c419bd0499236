/*
 * Handles the Retrofit response that lists checklist templates for ChecklistStatusFragment and
 * lets the user open one. The progress dialog passed to the constructor is dismissed when a
 * response or failure arrives. A successful body is parsed as JSON, and its templates array is
 * filtered into two matching lists of titles and uids. With one usable template, that uid is
 * opened at once; otherwise an AlertDialog offers the titles. Opening a template goes through
 * goToChecklist, which starts a second request through ApiFacade.
 */
package com.dravoria.ui.fragment

import android.app.ProgressDialog
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.dravoria.R
import com.dravoria.form.api.ApiFacade
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class NotStartedChecklistCallback(
    val fragment: ChecklistStatusFragment,
    private val progressDialog: ProgressDialog
) : Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        // The dialog is dismissed only while the hosting activity exists and is not finishing; a
        // detached fragment leaves it untouched.
        fragment.activity?.let {
            if (!it.isFinishing) {
                progressDialog.dismiss()
            }
        }
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // ResponseBody.string() consumes the stream, so the text is read once and kept in
                // bodyText.
                val bodyText = body.string()
                val jsonResponse = JSONObject(bodyText)
                Log.d("getAllTemplates", "onResponse: $jsonResponse")
                if (fragment.context != null) {
                    val jsonArray = jsonResponse.getJSONArray("templates")
                    val inspectionTypeTitles: MutableList<String> = ArrayList()
                    val inspectionsUid: MutableList<String> = ArrayList()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // An entry missing either key is skipped from both lists, so titles and
                        // uids stay index-aligned: position i in the chooser maps to
                        // inspectionsUid[i].
                        if (!jsonObject.isNull("templateName") && !jsonObject.isNull("uid")) {
                            inspectionTypeTitles.add(jsonObject.getString("templateName"))
                            inspectionsUid.add(jsonObject.getString("uid"))
                        }
                    }
                    // For example, one usable template opens directly, while three usable
                    // templates show a chooser with three titles; zero also takes the else branch.
                    if (inspectionTypeTitles.size == 1) {
                        goToChecklist(inspectionsUid[0])
                    } else {
                        val builder = AlertDialog.Builder(
                            fragment.context!!,
                            R.style.DravoRia_Forms_TemplateDialogTheme
                        )
                            .setTitle(fragment.getString(R.string.select_an_inspection))
                            .setNegativeButton("cancel", CancelClickListener)
                            .setItems(
                                inspectionTypeTitles.toTypedArray<CharSequence?>(),
                                ChecklistItemClickListener(this, inspectionsUid)
                            )
                        builder.show()
                    }
                }
            } else {
                Log.d("getAllTemplates", "response.body() == null!")
            }
        } else {
            Log.w("getAllTemplates", "Request Error :: ${response.message()} - ${response.code()}")
        }
    }

    /**
     * Shows its own indeterminate progress dialog, apart from the constructor's, and passes it
     * with this callback to GoToChecklistCallback for the by-UID request.
     */
    fun goToChecklist(goToChecklistId: String) {
        val progressDialog = ProgressDialog(fragment.activity)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        ApiFacade.getTemplateByUID(
            goToChecklistId,
            GoToChecklistCallback(this, progressDialog)
        )
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Unlike onResponse, this dismissal does not check whether the activity is finishing.
        progressDialog.dismiss()
        Log.w("getAllTemplates", "Network Error :: " + t.localizedMessage)
    }
}
