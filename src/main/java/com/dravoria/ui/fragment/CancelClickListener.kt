/*
 * A dialog click listener that dismisses its dialog, whichever button was pressed.
 */
package com.dravoria.ui.fragment

import android.content.DialogInterface

/** Closes the template picker. */
internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
