// Stand-in for the ffmpeg wrapper's query runner (com.simform.videooperations.CallBackOfQuery): runs only a trim (-i, -ss, -to, output last) with isoparser.
package com.simform.videooperations

import android.content.Context
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Arrays

class CallBackOfQuery {

    /** Cuts on a background thread, then calls success() or failed() on that thread. */
    fun callQuery(context: Context, query: Array<String>, ffmpegCallBack: FFmpegCallBack) {
        Thread {
            try {
                trim(query)
                ffmpegCallBack.success()
            } catch (e: Exception) {
                ffmpegCallBack.process(LogMessage(e.toString()))
                ffmpegCallBack.failed()
            }
        }.start()
    }

    private fun trim(query: Array<String>) {
        fun arg(name: String) = query.indexOf(name).takeIf { it >= 0 }?.let { query[it + 1] }
        val input = arg("-i") ?: throw IllegalArgumentException("no input")
        // isoparser loops on a file that is no MP4, so the first box must be "ftyp".
        val header = ByteArray(8)
        FileInputStream(input).use { it.read(header) }
        require(String(header, 4, 4, Charsets.ISO_8859_1) == "ftyp") { "not an MP4: $input" }
        val movie = MovieCreator.build(input)
        val tracks = movie.tracks
        require(tracks.isNotEmpty()) { "no tracks in input" }
        val end = arg("-to")?.let(::seconds) ?: Double.MAX_VALUE
        var start = arg("-ss")?.let(::seconds) ?: 0.0
        // The cut starts on the last key frame at or before -ss, as a stream copy must.
        tracks.firstOrNull { it.syncSamples?.isNotEmpty() == true }?.let { start = syncTimeBefore(it, start) }
        movie.tracks = tracks.map { CroppedTrack(it, sampleAt(it, start), sampleAt(it, end)) }
        val container = DefaultMp4Builder().build(movie)
        FileOutputStream(query.last()).use { container.writeContainer(it.channel) }
        tracks.forEach { it.close() }
    }

    /** "HH:mm:ss(.SSS)", "mm:ss" or plain seconds. */
    private fun seconds(time: String) = time.split(':').fold(0.0) { acc, part -> acc * 60 + part.toDouble() }

    /** Index of the first sample that starts at or after time. */
    private fun sampleAt(track: Track, time: Double): Long {
        val timescale = track.trackMetaData.timescale.toDouble()
        var t = 0.0
        track.sampleDurations.forEachIndexed { i, duration ->
            if (t >= time) return i.toLong()
            t += duration / timescale
        }
        return track.sampleDurations.size.toLong()
    }

    private fun syncTimeBefore(track: Track, time: Double): Double {
        val timescale = track.trackMetaData.timescale.toDouble()
        var t = 0.0
        var best = 0.0
        track.sampleDurations.forEachIndexed { i, duration ->
            if (t > time) return best
            // Sync sample numbers are 1-based.
            if (Arrays.binarySearch(track.syncSamples, i + 1L) >= 0) best = t
            t += duration / timescale
        }
        return best
    }
}
