package com.dravoria.trimvideo.view

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.dravoria.databinding.ViewTrimmerBinding
import com.dravoria.trimvideo.interfaces.OnTrimVideoListener
import com.dravoria.trimvideo.interfaces.OnVideoListener

import java.io.File
import java.util.Locale

/**
 * Plays the video and lets the range bar pick the part to keep. Save hands the range to the
 * OnTrimVideoListener, which does the cut; cancel stops playback and tells it through cancelAction.
 */
class VideoTrimmer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = ViewTrimmerBinding.inflate(LayoutInflater.from(context), this, true)
    private var src: Uri? = null
    private var onTrimVideoListener: OnTrimVideoListener? = null
    private var onVideoListener: OnVideoListener? = null
    private var duration = 0
    private var startMs = 0
    private var endMs = 0

    private val progressUpdater = object : Runnable {
        override fun run() {
            val position = binding.videoLoader.currentPosition
            binding.handlerTop.progress = position
            if (position >= endMs) {
                pause()
                binding.videoLoader.seekTo(startMs)
            } else if (binding.videoLoader.isPlaying) {
                postDelayed(this, 100)
            }
        }
    }

    init {
        binding.videoLoader.setOnPreparedListener {
            duration = binding.videoLoader.duration
            startMs = (duration * binding.timeLineBar.startPercent / 100).toInt()
            endMs = (duration * binding.timeLineBar.endPercent / 100).toInt()
            binding.handlerTop.max = duration
            binding.videoLoader.seekTo(startMs)
            setTimeText()
            onVideoListener?.onVideoPrepared()
        }
        binding.videoLoader.setOnCompletionListener {
            pause()
            binding.videoLoader.seekTo(startMs)
        }
        binding.videoLoader.setOnClickListener {
            if (binding.videoLoader.isPlaying) pause() else play()
        }
        binding.timeLineBar.onRangeChanged = { startPercent, endPercent ->
            startMs = (duration * startPercent / 100).toInt()
            endMs = (duration * endPercent / 100).toInt()
            pause()
            binding.videoLoader.seekTo(startMs)
            binding.handlerTop.progress = startMs
            setTimeText()
        }
        binding.handlerTop.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) binding.videoLoader.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setTextTimeSelectionTypeface(typeface: Typeface?): VideoTrimmer {
        binding.textTimeSelection.typeface = typeface
        return this
    }

    fun setOnTrimVideoListener(listener: OnTrimVideoListener): VideoTrimmer {
        onTrimVideoListener = listener
        return this
    }

    fun setOnVideoListener(listener: OnVideoListener): VideoTrimmer {
        onVideoListener = listener
        return this
    }

    fun setVideoURI(uri: Uri): VideoTrimmer {
        src = uri
        binding.videoLoader.setVideoURI(uri)
        binding.videoLoader.requestFocus()
        binding.timeLineView.setVideo(uri)
        return this
    }

    fun setVideoInformationVisibility(visible: Boolean): VideoTrimmer {
        binding.timeFrame.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun onSaveClicked() {
        pause()
        val inputPath = src?.path
        if (inputPath == null || endMs <= startMs) {
            onTrimVideoListener?.onError("There is no video part to trim")
            return
        }
        // The listener names the output file; this passes the folder it goes in, the input's own.
        val outputFolder = File(inputPath).parentFile ?: File("/")
        onTrimVideoListener?.onTrimVideo(ffmpegTime(startMs), ffmpegTime(endMs), inputPath, outputFolder.path, Uri.fromFile(outputFolder))
    }

    fun onCancelClicked() {
        destroy()
        onTrimVideoListener?.cancelAction()
    }

    fun destroy() {
        removeCallbacks(progressUpdater)
        binding.videoLoader.stopPlayback()
    }

    private fun play() {
        if (binding.videoLoader.currentPosition >= endMs) binding.videoLoader.seekTo(startMs)
        binding.videoLoader.start()
        binding.iconVideoPlay.visibility = View.GONE
        post(progressUpdater)
    }

    private fun pause() {
        removeCallbacks(progressUpdater)
        binding.videoLoader.pause()
        binding.iconVideoPlay.visibility = View.VISIBLE
    }

    private fun setTimeText() {
        binding.textTimeSelection.text = "${clockTime(startMs)} - ${clockTime(endMs)}"
    }

    private fun clockTime(ms: Int) = String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60)

    /** HH:mm:ss.SSS, the time form ffmpeg takes for -ss and -to. */
    private fun ffmpegTime(ms: Int) =
        String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000)
}
