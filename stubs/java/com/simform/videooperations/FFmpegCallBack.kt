// Stand-in for the ffmpeg wrapper's callback types (com.simform.videooperations FFmpegCallBack, LogMessage, Statistics).
package com.simform.videooperations

interface FFmpegCallBack {
    fun process(logMessage: LogMessage) {}
    fun statisticsProcess(statistics: Statistics) {}
    fun success() {}
    fun cancel() {}
    fun failed() {}
}

class LogMessage(val text: String)

class Statistics
