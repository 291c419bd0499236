package com.dravoria.trimvideo.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View

/**
 * A row of frames taken evenly across the video, read off the main thread once the size is known.
 */
class TimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var videoUri: Uri? = null
    private var frames: List<Bitmap> = emptyList()

    fun setVideo(uri: Uri) {
        videoUri = uri
        loadFrames()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) loadFrames()
    }

    private fun loadFrames() {
        val uri = videoUri ?: return
        val w = width
        val h = height
        if (w == 0 || h == 0) return
        Thread {
            val list = ArrayList<Bitmap>()
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000
                val count = maxOf(1, w / h)
                for (i in 0 until count) {
                    retriever.getFrameAtTime(durationUs * i / count)?.let {
                        list.add(Bitmap.createScaledBitmap(it, w / count, h, false))
                    }
                }
            } catch (e: Exception) {
                Log.e("TimeLineView", "frames: $e")
            } finally {
                retriever.release()
            }
            post {
                frames = list
                invalidate()
            }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var x = 0f
        for (frame in frames) {
            canvas.drawBitmap(frame, x, 0f, null)
            x += frame.width
        }
    }
}
