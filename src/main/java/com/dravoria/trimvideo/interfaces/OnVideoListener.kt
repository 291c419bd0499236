package com.dravoria.trimvideo.interfaces

interface OnVideoListener {
    fun onVideoPrepared()
}
