/*
 * Dialog that shows a permission message with two actions: close, or open this app's system
 * settings page and then close. Views are looked up in onCreate, so the lateinit fields are set
 * only once the dialog has been created. The window background is made transparent so that only
 * the inflated layout is drawn. Every text view gets a typeface from FontsHelper using the names
 * in FontsConstants.
 */
package com.dravoria.trimvideo

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView

import com.dravoria.R

/**
 * ctx is used both to launch the settings screen and to load fonts. msg becomes the body text.
 */
internal class PermissionsDialog(var ctx: Context, var msg: String) : Dialog(ctx) {

    private lateinit var message: TextView
    private lateinit var settings: TextView
    private lateinit var dismiss: TextView
    private lateinit var permissionsTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            //set content
        setContentView(R.layout.dialog_permissions)

            //set views
        message = findViewById(R.id.message) as TextView
        settings = findViewById(R.id.settings) as TextView
        dismiss = findViewById(R.id.dismiss) as TextView
        permissionsTitle = findViewById(R.id.permissionsTitle) as TextView

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            //set message
        message.text = msg

            //set listeners
        dismiss.setOnClickListener { dismiss() }
        settings.setOnClickListener {
            // Opens the system app-details screen for package com.dravoria, where denied
            // permissions can be granted.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.dravoria"))
            ctx.startActivity(intent)
            // The dialog closes right after the settings screen is launched.
            dismiss()
        }

        // The title uses the BOLD name, and the message and both buttons use SEMI_BOLD.
        permissionsTitle.typeface = FontsHelper.get(ctx, FontsConstants.BOLD)
        message.typeface = FontsHelper.get(ctx, FontsConstants.SEMI_BOLD)
        dismiss.typeface = FontsHelper.get(ctx, FontsConstants.SEMI_BOLD)
        settings.typeface = FontsHelper.get(ctx, FontsConstants.SEMI_BOLD)
    }
}
