/*
 * Shows a loading dialog with a transparent window background and a single message line in the
 * Inter UI font. The activity uses it while a trim runs.
 */
package com.dravoria.trimvideo

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView

import com.dravoria.R

class VideoProgressIndeterminateDialog(private var ctx: Context, private var message: String): Dialog(ctx) {

    private lateinit var messageLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_loading_indeterminate)

        messageLabel = findViewById(R.id.messageLabel)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Neither the back button nor a touch outside can close it, so callers must dismiss it
        // themselves.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        messageLabel.text = message
        messageLabel.typeface = FontsHelper.get(ctx, "Inter-UI-Medium.otf")
    }
}
