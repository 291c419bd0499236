package com.dravoria.trimvideo.interfaces

import android.net.Uri

/**
 * Told by VideoTrimmer about the trim: onTrimVideo carries the chosen range as ffmpeg times
 * (HH:mm:ss.SSS); cancelAction follows a cancel.
 */
interface OnTrimVideoListener {
    fun onTrimStarted()
    fun getResult(path: String)
    fun cancelAction()
    fun onTrimVideo(startPosition: String, endPosition: String, inputPath: String, outputPath: String, outputFileUri: Uri)
    fun onError(message: String)
}
