/*
 * Static helpers for media kept in the app's private files directory: they resolve and name
 * storage files, read raw bytes, join MP4 clips, cut or scale frames and pictures into Bitmaps,
 * and read duration, MIME type and disk space. The only shared state is a Random that adds a
 * number to new file names. createMediaFile and listFiles both resolve their folder through
 * getMediaDirectory, so its path joining rule holds for both. The Bitmap helpers first decode a
 * frame or picture, then scale it, crop it or return it as it is. When a new Bitmap replaces the
 * decoded one, they recycle the decoded one.
 */
package com.dravoria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.coremedia.iso.boxes.Container;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.dravoria.constants.MediaConstants;
import com.dravoria.entity.MediaInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();
    /**
     * One generator for the whole process, appended to new file names so two files named in the
     * same second get different names; nextInt can be negative, so a name may contain a minus
     * sign.
     */
    private static final Random tempFileRandom = new Random();

    /**
     * Get a directory for media.
     * <p/>
     * Creates if not exist.
     */
    public static File getMediaDirectory(Context mContext, String localRepository) {
        // create a File object for the parent directory
        File directoryFile = new File(mContext.getFilesDir() + localRepository);
        // have the object build the directory structure, if needed.
        if (!directoryFile.mkdirs() && !directoryFile.exists()) {
            // mkdirs returns false both on failure and when the folder is already there, so the
            // exists check separates the two; only a real failure reaches this line.
            Log.e(LOG_TAG, "failed to create directory");
            return null;
        }

        // The path comes from plain string concatenation with no separator, so localRepository
        // must start with a slash to land inside the files directory, as in "/media" giving a
        // "media" folder there.
        return directoryFile;
    }

    /**
     * Return whole media in byte[] format
     */
    public static byte[] getBytesFromMediaInfo(MediaInfo file) {
        // The file length is cast to int, so the whole file is read in one buffer only while its
        // size fits in an int; a missing file gives length 0 and then fails to open, returning
        // null.
        return getBytesFromMediaInfo(file, 0, (int) new File(file.getFullPath()).length());
    }

    /**
     * Return a range of the media in byte[] format
     */
    public static byte[] getBytesFromMediaInfo(MediaInfo file, int start, int length) {
        File videoFile = null;
        try {
            videoFile = new File(file.getFullPath());
            // The buffer is sized before the file is opened; a single read call fills it, and the
            // returned count is not checked, so bytes past the end of the file stay zero.
            byte[] buffer = new byte[length];

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(videoFile, "r");
                raf.seek(start);
                raf.read(buffer, 0, buffer.length);
            } finally {
                if (raf != null) {
                    raf.close();
                }
            }

            return buffer;
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "Cannot find specified file...");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error in reading file attachment...");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an error has been logged and reported to Crashlytics, so null means
        // the file was missing or unreadable.
        return null;
    }

    /**
     * The Android DEFAULT flag wraps the output into lines, so the string contains newline
     * characters.
     */
    public static String encodeByteToStringInBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Merge the given media files into a single MP4 file at the output path
     *
     * @throws java.io.IOException
     */
    public static void mergeVideos(List<MediaInfo> fileBytes, String mOutputVideoPath) throws IOException {
        // Parses each input in list order; a parse failure is not caught here and propagates as
        // the IOException from MovieCreator.
        List<Movie> mMergeVideoList = new ArrayList<>();
        for (MediaInfo item : fileBytes) {
            mMergeVideoList.add(MovieCreator.build(item.getFullPath()));
        }
        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();

        for (Movie m : mMergeVideoList) {
            for (Track t : m.getTracks()) {
                // Tracks are sorted by handler type; any track that is neither sound nor video is
                // left out of the result.
                if (t.getHandler().startsWith("soun")) {
                    audioTracks.add(t);
                }
                if (t.getHandler().startsWith("vide")) {
                    videoTracks.add(t);
                }
            }
        }
        Movie mResultVideo = new Movie();
        // All audio tracks are chained into one AppendTrack in input order, so clip order in the
        // output matches list order; with no tracks at all the result movie is empty.
        if (audioTracks.size() > 0) {
            mResultVideo.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.size() > 0) {
            mResultVideo.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }
        Container merged_file = new DefaultMp4Builder().build(mResultVideo);
        // Mode "rw" creates the file if absent and writes from offset zero; an existing longer
        // file is not truncated by this call.
        FileChannel fc = new RandomAccessFile(mOutputVideoPath, "rw").getChannel();
        try {
            merged_file.writeContainer(fc);
        } finally {
            // The channel is closed even when writeContainer throws, and the write error still
            // propagates.
            fc.close();
        }
    }

    public static void mergeVideos(String destinationPath, String... paths) throws IOException {
        // Same merge as the list version, but it takes plain paths and turns parse and build
        // errors of any type into IOException.
        List<Movie> movies = new ArrayList<Movie>(paths.length);
        for (String path : paths) {
            try {
                movies.add(MovieCreator.build(path));
            } catch (Exception ex) {
                ex.printStackTrace();
                // If any input cannot be parsed, the merge is abandoned without writing output and
                // rethrown as IOException.
                throw new IOException(ex);
            }
        }
        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();

        for (Movie m : movies) {
            for (Track t : m.getTracks()) {
                if (t.getHandler().startsWith("soun")) {
                    audioTracks.add(t);
                }
                if (t.getHandler().startsWith("vide")) {
                    videoTracks.add(t);
                }
            }
        }
        Movie mResultVideo = new Movie();
        if (audioTracks.size() > 0) {
            mResultVideo.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.size() > 0) {
            mResultVideo.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }
        // The output file is opened before the movie is built, so a failed build still leaves a
        // file created at destinationPath.
        String outputFileName = destinationPath;
        FileChannel fc = new RandomAccessFile(outputFileName, "rw").getChannel();
        // Build and write errors are printed and rethrown as IOException. The channel is still
        // closed in every case.
        try {
            Container out = new DefaultMp4Builder().build(mResultVideo);
            out.writeContainer(fc);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            fc.close();
        }
    }

    /**
     * Grabs one frame and, depending on keepProportion, fits it inside a square bound or crops its
     * top-left corner; errors are only printed and give null.
     */
    public static Bitmap createThumbnailFromVideo(String originalFile, int mNewWidth, int mNewHeight, boolean keepProportion) {
        Bitmap originalBitmap = null;

        MediaMetadataRetriever mMetaRetriever = new MediaMetadataRetriever();
        try {
            mMetaRetriever.setDataSource(originalFile);
            // A negative time makes the retriever return whatever frame it considers
            // representative, instead of a frame at a fixed position.
            originalBitmap = mMetaRetriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Release runs in finally so the native retriever is freed even after a failed
                // setDataSource; it is declared to throw IOException, hence the catch.
                mMetaRetriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }

        if (originalBitmap == null) {
            return null;
        }
        // Only mNewWidth bounds the longer side and mNewHeight is ignored. For 1920x1080 with
        // mNewWidth 320: scale = 320/1920, giving 320x180. A frame whose longer side already fits
        // falls through unscaled, so frames are never enlarged.
        if (keepProportion) {
            int currentWidth = originalBitmap.getWidth();
            int currentHeight = originalBitmap.getHeight();
            float scale = 0;
            int newWidth = 0;
            int newHeight = 0;

            int base = Math.max(currentWidth, currentHeight);
            if (base > mNewWidth) {
                float baseFloat = new Float(mNewWidth);
                scale = baseFloat / base;

                newWidth = Math.round(currentWidth * scale);
                newHeight = Math.round(currentHeight * scale);

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);

                // createScaledBitmap can hand back the same instance when the size is unchanged,
                // so the source is recycled only when a distinct Bitmap was made.
                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }

                return scaledBitmap;
            }
        } else {
            // -1 for either dimension keeps the original frame
            if (mNewWidth != -1 && mNewHeight != -1) {
                // This crops the top-left mNewWidth by mNewHeight region without scaling; a region
                // larger than the frame makes createBitmap throw IllegalArgumentException.
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, mNewWidth, mNewHeight);

                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }

                return scaledBitmap;
            }
        }

        return originalBitmap;
    }

    /**
     * Same frame grab and proportional fit as the four-argument version, but errors go to
     * Crashlytics, and with keepProportion false it always crops, using keepCenter to choose a
     * centred or top-left region.
     */
    public static Bitmap createThumbnailFromVideo(String originalFile, int mNewWidth, int mNewHeight, boolean keepProportion, boolean keepCenter) {
        Bitmap originalBitmap = null;

        MediaMetadataRetriever mMetaRetriever = new MediaMetadataRetriever();
        try {
            mMetaRetriever.setDataSource(originalFile);
            originalBitmap = mMetaRetriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } catch (RuntimeException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            try {
                mMetaRetriever.release();
            } catch (RuntimeException | IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        if (originalBitmap == null) {
            return null;
        }

        int currentWidth = originalBitmap.getWidth();
        int currentHeight = originalBitmap.getHeight();

        if (keepProportion) {
            float scale = 0;
            int newWidth = 0;
            int newHeight = 0;

            int base = Math.max(currentWidth, currentHeight);
            if (base > mNewWidth) {
                float baseFloat = new Float(mNewWidth);
                scale = baseFloat / base;

                newWidth = Math.round(currentWidth * scale);
                newHeight = Math.round(currentHeight * scale);

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);

                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }

                return scaledBitmap;
            }
        } else { //in this case we use a crop for cut the good size.
            if (keepCenter) {
                Log.d(LOG_TAG, String.format("New Width: %s vs Old Width: %s, New Height: %s vs Old Height: %s, ", mNewWidth + "", currentWidth + "", mNewHeight + "", currentHeight + ""));
                // The offsets centre the crop. For 1920x1080 cut to 640x640: x = 960 - 320 = 640,
                // y = 540 - 320 = 220. A crop bigger than the frame gives a negative offset and
                // createBitmap throws.
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap,  currentWidth/2 - mNewWidth/2, currentHeight/2 - mNewHeight/2, mNewWidth, mNewHeight);
                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }
                return scaledBitmap;
            } else {
                // The top-left crop takes no -1 pass-through here, so both sizes must be real
                // dimensions within the frame.
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, mNewWidth, mNewHeight);

                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }

                return scaledBitmap;
            }
        }

        return originalBitmap;
    }

    /**
     * Same fit and crop rules as the five-argument video method, but the source may be a picture
     * as well as a video.
     */
    public static Bitmap createThumbnailFromMedia(MediaInfo original, int mNewWidth, int mNewHeight, boolean keepProportion, boolean keepCenter) {
        Bitmap originalBitmap = null;

        String originalFile = original.getFullPath();
        // File type 0 is read as a video through the retriever; every other type is decoded as a
        // picture file.
        if (original.getFileType() == 0) {
            MediaMetadataRetriever mMetaRetriever = new MediaMetadataRetriever();
            try {
                mMetaRetriever.setDataSource(originalFile);
                originalBitmap = mMetaRetriever.getFrameAtTime(-1);
            } catch (IllegalArgumentException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (RuntimeException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } finally {
                try {
                    mMetaRetriever.release();
                } catch (RuntimeException | IOException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        } else {
            // decodeFile returns null for a missing or undecodable picture, which leads to the
            // null return below.
            originalBitmap = BitmapFactory.decodeFile(original.getFullPath());
        }

        if (originalBitmap == null) {
            return null;
        }

        int currentWidth = originalBitmap.getWidth();
        int currentHeight = originalBitmap.getHeight();

        if (keepProportion) {
            float scale = 0;
            int newWidth = 0;
            int newHeight = 0;

            int base = Math.max(currentWidth, currentHeight);
            if (base > mNewWidth) {
                float baseFloat = new Float(mNewWidth);
                scale = baseFloat / base;

                newWidth = Math.round(currentWidth * scale);
                newHeight = Math.round(currentHeight * scale);

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);

                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }

                return scaledBitmap;
            }
        } else { //in this case we use a crop for cut the good size.
            if (keepCenter) {
                Log.d(LOG_TAG, String.format("New Width: %s vs Old Width: %s, New Height: %s vs Old Height: %s, ", mNewWidth + "", currentWidth + "", mNewHeight + "", currentHeight + ""));
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap,  currentWidth/2 - mNewWidth/2, currentHeight/2 - mNewHeight/2, mNewWidth, mNewHeight);
                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }
                return scaledBitmap;
            } else {
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, mNewWidth, mNewHeight);

                if (originalBitmap != scaledBitmap) {
                    originalBitmap.recycle();
                }

                return scaledBitmap;
            }
        }

        return originalBitmap;
    }

    /**
     * The frame or picture is scaled so its shorter side equals newHeight and the longer side
     * keeps the aspect ratio; nothing is cropped.
     */
    public static Bitmap createSquareThumbnailFromMedia(MediaInfo original, int newHeight) {
        Bitmap originalBitmap = null;

        String originalFile = original.getFullPath();
        if (original.getFileType() == 0) {
            MediaMetadataRetriever mMetaRetriever = new MediaMetadataRetriever();
            try {
                mMetaRetriever.setDataSource(originalFile);
                originalBitmap = mMetaRetriever.getFrameAtTime(-1);
            } catch (IllegalArgumentException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (RuntimeException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } finally {
                try {
                    mMetaRetriever.release();
                } catch (RuntimeException | IOException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        } else {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // Pixels are really decoded, as 16-bit RGB_565 with no alpha, which takes half the
            // memory of the default 32-bit format.
            bmpFactoryOptions.inJustDecodeBounds = false;
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmpFactoryOptions.inDither = true;
            originalBitmap = BitmapFactory.decodeFile(original.getFullPath(), bmpFactoryOptions);
        }

        if (originalBitmap == null) {
            return null;
        }

        int currentWidth = originalBitmap.getWidth();
        int currentHeight = originalBitmap.getHeight();

        Log.d(LOG_TAG, String.format("Original Size (WxH) %d x %d", currentWidth, currentHeight));

        boolean isLandscape = currentWidth > currentHeight;

        int base = Math.max(currentWidth, currentHeight);

        Log.d(LOG_TAG, String.format("Dimensions orig width: [%d], orig height: [%d], new width: [%d]", currentWidth, currentHeight, newHeight));

        // Scaling happens only when the longer side exceeds newHeight, but the scale is taken from
        // the shorter side. For 1920x1080 with 300: scale = 300/1080, giving 533x300. A 1000x200
        // picture with 300 is enlarged to 1500x300.
        if (base > newHeight) {
            float scale = 0;
            int newWidth = 0;
            int optHeight = newHeight;

            if (isLandscape) {
                float baseFloat = new Float(optHeight);
                baseFloat = baseFloat / currentHeight;
                Log.d(LOG_TAG, "LANDSCAPE! Scale is " + baseFloat);
                scale = baseFloat;
                newWidth = Math.round(currentWidth * scale);
                newHeight = optHeight;
            } else {
                // A square source goes through this branch and comes out newHeight by newHeight.
                float baseFloat = new Float(newHeight);
                baseFloat = baseFloat / currentWidth;
                Log.d(LOG_TAG, "PORTRAIT! Scale is " + baseFloat);
                scale = baseFloat;
                newWidth = newHeight;
                newHeight = Math.round(currentHeight * scale);
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);

            if (originalBitmap != scaledBitmap) {
                originalBitmap.recycle();
            }

            Log.d(LOG_TAG, String.format("New Dimensions width: [%d], height: [%d]", scaledBitmap.getWidth(), scaledBitmap.getHeight()));

            return scaledBitmap;
        }

        return originalBitmap;
    }

    /**
     * The extension is taken from the URL text only, never from file content; the result is null
     * when the map knows no type for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static Bitmap decreaseSizePicture(File input, int maxDimension) {
        Bitmap originalBitmap = null;

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bmpFactoryOptions.inDither = true;
        // Decoded as RGB_565 like the square thumbnail, so alpha is dropped.
        originalBitmap = BitmapFactory.decodeFile(input.getAbsolutePath(), bmpFactoryOptions);

        // Null here means the file could not be decoded, the same value the method returns when no
        // resize is needed.
        if (originalBitmap == null) {
            return null;
        }

        int currentWidth = originalBitmap.getWidth();
        int currentHeight = originalBitmap.getHeight();

        Log.d(LOG_TAG, String.format("Original Size (WxH) %d x %d", currentWidth, currentHeight));

        boolean isLandscape = currentWidth > currentHeight;

        int base = Math.max(currentWidth, currentHeight);

        Log.d(LOG_TAG, String.format("Dimensions orig width: [%d], orig height: [%d], new width: [%d]", currentWidth, currentHeight, maxDimension));

        // Returns null when the longer side already fits, so the caller keeps using the original
        // file. For 4000x3000 with maxDimension 1024, scale = 1024/4000 = 0.256, giving 1024x768.
        if (base > maxDimension) {
            float scale = 0;
            int newWidth = 0;
            int newHeight = maxDimension;

            // Landscape pins the width to maxDimension; portrait and square pictures pin the
            // height, so the longer side always ends at maxDimension.
            if (isLandscape) {
                float baseFloat = new Float(newHeight);
                baseFloat = baseFloat / currentWidth;
                Log.d(LOG_TAG, "LANDSCAPE! Scale is " + baseFloat);
                scale = baseFloat;
                newWidth = maxDimension;
                newHeight = Math.round(currentHeight * scale);
            } else {
                // For a portrait 3000x4000 with maxDimension 1024: scale = 1024/4000 = 0.256,
                // giving 768x1024.
                float baseFloat = new Float(maxDimension);
                baseFloat = baseFloat / currentHeight;
                Log.d(LOG_TAG, "PORTRAIT! Scale is " + baseFloat);
                scale = baseFloat;
                newWidth = Math.round(currentWidth * scale);
                newHeight = maxDimension;
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);

            if (originalBitmap != scaledBitmap) {
                originalBitmap.recycle();
            }

            Log.d(LOG_TAG, String.format("New Dimensions width: [%d], height: [%d]", scaledBitmap.getWidth(), scaledBitmap.getHeight()));

            return scaledBitmap;
        }

        return null;
    }

    public static File createMediaFile(Context context ,int mediaType, String repository, String outgoingVideo_prefix) {
        // Create an image file name
        String imageFileNamePattern = "%s" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        // The name is the prefix, a local-time timestamp in yyyyMMdd_HHmmss form, an underscore, a
        // random int and the suffix.
        String imagePrefix = "";
        String imageSuffix = ".mp4";
        // Video and merge types keep the ".mp4" suffix and the photo type is a ".jpg". Any other
        // type gets neither a prefix nor a suffix.
        switch (mediaType) {
            case MediaConstants.RequestCode.ACTION_TAKE_PHOTO:
                imagePrefix = "IMG_";
                imageSuffix = ".jpg";
                break;
            case MediaConstants.RequestCode.ACTION_TAKE_VIDEO:
                imagePrefix = "VID_";
                break;
            case MediaConstants.RequestCode.ACTION_MERGE_VIDEOS:
                imagePrefix = "VID_FINAL_";
                break;
            default:
                imagePrefix = "";
                imageSuffix = "";
        }
        // The folder is created if needed. If that fails, getMediaDirectory returns null and the
        // File constructor treats the name as a relative path.
        File STORAGE_ROOT = getMediaDirectory(context, repository + outgoingVideo_prefix);

        String imageFileName = String.format(imageFileNamePattern, imagePrefix) + tempFileRandom.nextInt() + imageSuffix;

        // Only a path is returned; no file is created on disk.
        return new File(STORAGE_ROOT, imageFileName);
    }

    /**
     * A null media object gives a duration of 0, the same value as an unreadable file.
     */
    public static long getVideoDuration(MediaInfo file) {
        if (file != null) {
            return getVideoDuration(file.getFullPath());
        }
        return 0;
    }

    public static long getVideoDuration(String originalFile) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(originalFile);
            // The duration is in milliseconds. If the key is absent, extractMetadata returns null,
            // parseLong throws NumberFormatException, and the RuntimeException catch below turns
            // that into 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is null only if its constructor threw, so release is skipped then.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * List the files of the given media directory
     */
    public static File[] listFiles(Context context, String localRepository) {
        // The folder is created if missing before it is listed.
        File folder = FileUtils.getMediaDirectory(context, localRepository);
        if (folder.exists() && folder.isDirectory()) {
            // listFiles returns null on an I/O error, and the order of entries is not guaranteed.
            return folder.listFiles();
        }
        return null;
    }

    /**
     * Get information about available space
     */
    public static long getAvailableSpace(Context context) {
        // Bytes unallocated on the partition holding the files directory; this can exceed what the
        // app may actually write, and it is 0 if the path names no partition.
        return new File(context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
    }

    /**
     * Get information about total space
     */
    public static long getTotalSpace(Context context) {
        // Total size in bytes of that same partition, or 0 if the path names no partition.
        return new File(context.getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
    }
}
