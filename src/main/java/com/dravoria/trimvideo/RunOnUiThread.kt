/*
 * Runs a block on the UI thread, logging and printing any exception instead of letting it
 * propagate. With a null context the block never runs.
 */
package com.dravoria.trimvideo

import android.content.Context
import android.util.Log

import org.jetbrains.anko.runOnUiThread

class RunOnUiThread(var context: Context?) {

    fun safely(dothis: () -> Unit) {
        context?.runOnUiThread {
            try {
                dothis()
            }
            catch (e: Exception) {
                Log.e("runonui - ${context!!::class.java.canonicalName}", "$e")
                e.printStackTrace()
            }
        }
    }
}
