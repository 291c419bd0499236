/*
 * SurfaceView meant for a camera preview; its constructor only keeps the context and camera it is
 * given and caches the view's surface holder, while the recorder stays null and both state flags
 * start false.
 */
package com.dravoria.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoPreview extends SurfaceView {
	private final static String TAG = VideoPreview.class.getSimpleName();
	private static final String CAMERA_DIR = "/dcim/";
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Context context;
	private MediaRecorder mMediaRecorder;
	private boolean isPreviewRunning = false;
	private boolean isRecording = false;

	public VideoPreview(Context context, Camera camera) {
		super(context);
		this.context = context;
		this.mCamera = camera;
		mHolder = getHolder();
	}

}
