/*
 * Holds shared constants: filename prefixes and extensions for recorded videos, merged videos and
 * photos, and integer request codes that tell apart the capture, merge, save and view actions.
 */
package com.dravoria.constants;

public class MediaConstants {
	
	public interface MediaSuffix{
		static final String MP4_MERGE_FILE_PREFIX = "VID_FINAL_";
		static final String MP4_FILE_PREFIX = "VID_";
		static final String MP4_FILE_SUFFIX = ".mp4";
		static final String JPEG_FILE_PREFIX = "IMG_";
		static final String JPEG_FILE_SUFFIX = ".jpg";
	}
	
	public interface RequestCode {
		public static final int ACTION_TAKE_VIDEO = 1;
		public static final int ACTION_TAKE_PHOTO = 2;
		public static final int ACTION_MERGE_VIDEOS = 3;
		public static final int ACTION_SAVE_VIDEO = 4;
		public static final int ACTION_SAVE_PHOTO = 5;
		public static final int ACTION_SAVE_NOTE = 6;
		public static final int ACTION_VIEW_VIDEO = 7;
		
	}

}
