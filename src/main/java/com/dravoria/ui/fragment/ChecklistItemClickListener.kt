package com.dravoria.ui.fragment

import android.content.DialogInterface

/** Opens the template picked in the dialog; positions match inspectionsUid. */
internal class ChecklistItemClickListener(
    private val callback: NotStartedChecklistCallback,
    private val inspectionsUid: MutableList<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callback.goToChecklist(inspectionsUid[which])
    }
}
