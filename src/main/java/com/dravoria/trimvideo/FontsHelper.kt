package com.dravoria.trimvideo

import android.content.Context
import android.graphics.Typeface
import android.util.Log

/**
 * Loads the fonts named in FontsConstants from assets/fonts/, once each; null when one is missing.
 */
object FontsHelper {
    private val cache = HashMap<String, Typeface?>()

    fun get(context: Context, name: String): Typeface? {
        return cache.getOrPut(name) {
            try {
                Typeface.createFromAsset(context.assets, "fonts/$name")
            } catch (e: Exception) {
                Log.e("FontsHelper", "font $name: $e")
                null
            }
        }
    }
}
