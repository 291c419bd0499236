/*
 * Receives the media record loaded for preview, or null when there is none to show.
 */
package com.dravoria.ui.view;

import com.dravoria.entity.MediaInfo;

public interface VideoActivityView {

    void setMediaForPreview(MediaInfo mediaInfo);
}
