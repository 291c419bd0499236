// Stand-in for Anko's Context.runOnUiThread (org.jetbrains.anko): runs the block on the main looper.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() === Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
