package com.dravoria.trimvideo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Two draggable thumbs over the time line; positions are percent of the video (0..100), and the
 * parts outside the range are shaded.
 */
class RangeSeekBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var startPercent = 0f
        private set
    var endPercent = 100f
        private set
    var onRangeChanged: ((startPercent: Float, endPercent: Float) -> Unit)? = null

    private val thumbWidth = 12 * resources.displayMetrics.density
    private val thumbPaint = Paint().apply { color = Color.WHITE }
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private var draggingStart = true

    private fun xOf(percent: Float) = thumbWidth + (width - 2 * thumbWidth) * percent / 100f

    private fun percentOf(x: Float) = ((x - thumbWidth) * 100f / (width - 2 * thumbWidth)).coerceIn(0f, 100f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = xOf(startPercent)
        val right = xOf(endPercent)
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, left, h, shadePaint)
        canvas.drawRect(right, 0f, width.toFloat(), h, shadePaint)
        canvas.drawRect(left - thumbWidth, 0f, left, h, thumbPaint)
        canvas.drawRect(right, 0f, right + thumbWidth, h, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                // The nearer thumb follows the finger.
                draggingStart = abs(event.x - xOf(startPercent)) <= abs(event.x - xOf(endPercent))
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val percent = percentOf(event.x)
                if (draggingStart) startPercent = minOf(percent, endPercent) else endPercent = maxOf(percent, startPercent)
                invalidate()
                onRangeChanged?.invoke(startPercent, endPercent)
            }
        }
        return true
    }
}
