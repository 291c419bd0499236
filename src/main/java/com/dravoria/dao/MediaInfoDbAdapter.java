/*
 * Keeps one row per captured media file in the media_info SQLite table, keyed by id and grouped by
 * repair_order_id and file_type. An instance takes its database handle from the DatabaseManager
 * singleton when built and calls closeDatabase on close, and callers can group writes between
 * beginTransaction, commitTransaction and endTransaction. Every read goes through
 * createMediaInfoFromCursor, which maps columns by name into MediaInfo and PhotoInfo; writes go
 * through ContentValues, so both sides must agree on the -1/0/1 bypass encoding and the text photo
 * size. The order_ column holds a sequence per repair order and file type that insert extends and
 * updateVideoOrdering rearranges, while the age-based methods scan every row to size, count or
 * remove files whose path contains the app's package name.
 */
package com.dravoria.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.PhotoInfo;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.DateUtils;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each instance wraps one handle from DatabaseManager, so it is meant to be used in
 * try-with-resources or closed explicitly once its queries are done.
 */
public class MediaInfoDbAdapter implements Closeable {
    //Auxiliary tools
    private SQLiteDatabase db;


    /**
     * Name used by the insert, update, delete and query helpers; the raw SQL strings spell it
     * MEDIA_INFO, which SQLite matches because table names ignore case.
     */
    public static final String DB_TABLE = "media_info";

    //Fields types
    public static final String FILE_TYPE = "file_type";

    //Video types
    public static final String VIDEO_TYPE = "video_type";

    public static final String ID = "id";
    public static final String REPAIR_ORDER_ID = "repair_order_id";
    /**
     * Holds 0 for rows still to send and 1 once saveMediaAsUploaded or savePhotosAsUploaded has
     * marked them; insert always starts a row at 0.
     */
    public static final String UPLOADED = "is_uploaded";

    //Photo info
    public static final String PHOTO_UUID = "photo_uuid" ;
    public static final String PHOTO_NAME = "photo_name" ;
    public static final String PHOTO_URL = "photo_url";
    public static final String PHOTO_CONTENT_TYPE = "photo_content_type";
    /**
     * Stored as text (savePhotosAsUploaded writes String.valueOf) and parsed back with
     * Integer.parseInt in createMediaInfoFromCursor, so any non-numeric text here makes reading
     * that row throw.
     */
    public static final String PHOTO_SIZE = "photo_size";

    //Files
    public static final String FULL_PATH = "full_path";
    public static final String FILENAME = "filename";
    public static final String FILE_SIZE = "file_size";
    public static final String THUMBNAIL_PATH = "thumbnail_path";
    public static final String THUMBNAIL_PATH_LANDSCAPE = "thumbnail_path_ls";

    //Dates
    public static final String DATE_RECORDED = "date_recorded";
    /**
     * Written with DateUtils.dateToString, the same format DATE_RECORDED uses and that
     * stringToDate parses back in the age checks.
     */
    public static final String DATE_UPLOADED = "date_uploaded";

    /**
     * Position of a row among its siblings; insert numbers from 1 upward per repair order and file
     * type, and updateVideoOrdering treats 0 as not yet numbered.
     */
    public static final String ORDER = "order_";

    //Comments
    public static final String COMMENT = "comment_text";
    public static final String COMMENT_DATE = "comment_date";

    //Bypass
    public static final String BYPASS_FB = "send_to_fb";
    /**
     * Both bypass columns hold a tri-state: -1 for a null Boolean, 1 for true, 0 for false,
     * decoded the same way when reading.
     */
    public static final String BYPASS_YT = "send_to_yt";

    private static final String TAG = MediaInfoDbAdapter.class.getSimpleName();

    /**
     * Opening happens in the constructor, so every method can use db directly but none may run
     * after close.
     */
    public MediaInfoDbAdapter() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    @Override
    public synchronized void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Standard SQLiteDatabase transaction: begin, do the writes, call commitTransaction, then
     * always call endTransaction (usually in finally).
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Only marks the open transaction successful; nothing is written until endTransaction runs,
     * and ending without this call rolls every write back. It is package-private, so only classes
     * in this package can commit.
     */
    void commitTransaction() {
        db.setTransactionSuccessful();
    }

    /**
     * Closes the transaction started by beginTransaction, committing it if commitTransaction was
     * called and rolling it back otherwise.
     */
    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * Returns every row of one repair order and file type, sorted by order_ and then id so rows
     * sharing an order value still come back in a stable insertion order. An empty list, never
     * null, is returned when nothing matches.
     */
    public List<MediaInfo> findMediaInfoByOrderIdAndType(long repairOrderId, int fileType) {
        MediaInfo mediaInfo;

        List<MediaInfo> listMediaInfo = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append(ID).append(", ")
                .append(FULL_PATH).append(", ")
                .append(FILENAME).append(", ")
                .append(FILE_TYPE).append(", ")
                .append(FILE_SIZE).append(", ")
                .append(REPAIR_ORDER_ID).append(", ")
                .append(THUMBNAIL_PATH).append(", ")
                .append(THUMBNAIL_PATH_LANDSCAPE).append(", ")
                .append(DATE_RECORDED).append(", ")
                .append(UPLOADED).append(", ")
                .append(DATE_UPLOADED).append(", ")
                .append(ORDER).append(", ")
                .append(VIDEO_TYPE).append(", ")
                .append(BYPASS_FB).append(", ")
                .append(BYPASS_YT).append(", ")
                .append(PHOTO_UUID).append(", ")
                .append(PHOTO_URL).append(", ")
                .append(PHOTO_CONTENT_TYPE).append(", ")
                .append(PHOTO_NAME).append(", ")
                .append(PHOTO_SIZE).append(", ")
                .append(COMMENT).append(", ")
                .append(COMMENT_DATE)
                .append(" from MEDIA_INFO where ")
                .append(REPAIR_ORDER_ID).append(" = ? and ")
                .append(FILE_TYPE).append(" = ? ")
                .append(" order by ")
                .append(ORDER).append(", ").append(ID).append(" ");

        Log.d(TAG, "Executing query [" + sql + "] with repair order id [" + repairOrderId + "]");

        // Both values are bound as strings; SQLite's column affinity lets them compare equal to
        // the stored numbers.
        Cursor cursor = db.rawQuery(sql.toString(), new String[] {repairOrderId + "", fileType + ""});
        // The getCount check only skips the loop for empty results; moveToNext would also stop at
        // once on an empty cursor.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mediaInfo = createMediaInfoFromCursor(cursor);
                listMediaInfo.add(mediaInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listMediaInfo;
    }

    /**
     * Same as findMediaInfoByOrderIdAndType but also limited to the given ids. The IN list gets
     * one placeholder per id, e.g. ids ["4","9","12"] give "in (?, ?, ?)" and args ["<order>",
     * "<type>", "4", "9", "12"]. An id that belongs to another repair order or type is simply not
     * returned.
     */
    public List<MediaInfo> getMediaInfoByOrderIdTypeListOfIds(long repairOrderId, int fileType, List<String> mediaIds) {
        MediaInfo mediaInfo;

        List<MediaInfo> listMediaInfo = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append(ID).append(", ")
                .append(FULL_PATH).append(", ")
                .append(FILENAME).append(", ")
                .append(FILE_TYPE).append(", ")
                .append(FILE_SIZE).append(", ")
                .append(REPAIR_ORDER_ID).append(", ")
                .append(THUMBNAIL_PATH).append(", ")
                .append(THUMBNAIL_PATH_LANDSCAPE).append(", ")
                .append(UPLOADED).append(", ")
                .append(DATE_UPLOADED).append(", ")
                .append(DATE_RECORDED).append(", ")
                .append(ORDER).append(", ")
                .append(VIDEO_TYPE).append(", ")
                .append(BYPASS_FB).append(", ")
                .append(BYPASS_YT).append(", ")
                .append(PHOTO_UUID).append(", ")
                .append(PHOTO_URL).append(", ")
                .append(PHOTO_CONTENT_TYPE).append(", ")
                .append(PHOTO_NAME).append(", ")
                .append(PHOTO_SIZE).append(", ")
                .append(COMMENT).append(", ")
                .append(COMMENT_DATE)
                .append(" from MEDIA_INFO where ")
                .append(REPAIR_ORDER_ID).append(" = ? and ")
                .append(FILE_TYPE).append(" = ? and ")
                .append(ID).append(" in (");

        // Media ids are bound as parameters after the repair order id and file type
        String[] args = new String[mediaIds.size() + 2];
        args[0] = repairOrderId + "";
        args[1] = fileType + "";
        // Placeholders and args are filled in the same loop so the i-th "?" always binds
        // mediaIds.get(i), shifted by two for the leading parameters.
        for (int i = 0; i < mediaIds.size(); i++) {
            sql.append("?");
            args[i + 2] = String.valueOf(mediaIds.get(i));

            // A comma follows every placeholder except the last; with an empty list nothing is
            // appended and args holds only the first two values.
            if (i < mediaIds.size() - 1) {
                sql.append(", ");
            }
        }

        sql.append(" ")
                .append(") ORDER BY ")
                .append(ORDER).append(", ").append(ID).append(" ");

        Log.d(TAG, "Executing query [" + sql + "] with repair order id [" + repairOrderId + "]");

        Cursor cursor = db.rawQuery(sql.toString(), args);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mediaInfo = createMediaInfoFromCursor(cursor);
                listMediaInfo.add(mediaInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listMediaInfo;
    }

    /**
     * Returns rows of one repair order and file type whose is_uploaded flag is still 0. No order
     * by clause is given, so the row order is whatever SQLite returns.
     */
    public List<MediaInfo> findMediaInfoNotUploadedByOrderIdAndType(long repairOrderId, int fileType) {
        MediaInfo mediaInfo;

        List<MediaInfo> listMediaInfo = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append(ID).append(", ")
                .append(FULL_PATH).append(", ")
                .append(FILENAME).append(", ")
                .append(FILE_TYPE).append(", ")
                .append(FILE_SIZE).append(", ")
                .append(REPAIR_ORDER_ID).append(", ")
                .append(THUMBNAIL_PATH).append(", ")
                .append(THUMBNAIL_PATH_LANDSCAPE).append(", ")
                .append(DATE_UPLOADED).append(", ")
                .append(UPLOADED).append(", ")
                .append(DATE_RECORDED).append(", ")
                .append(ORDER).append(", ")
                .append(VIDEO_TYPE).append(", ")
                .append(BYPASS_FB).append(", ")
                .append(BYPASS_YT).append(", ")
                .append(PHOTO_UUID).append(", ")
                .append(PHOTO_URL).append(", ")
                .append(PHOTO_CONTENT_TYPE).append(", ")
                .append(PHOTO_NAME).append(", ")
                .append(PHOTO_SIZE).append(", ")
                .append(COMMENT).append(", ")
                .append(COMMENT_DATE)
                .append(" from MEDIA_INFO where ")
                .append(UPLOADED).append(" = 0 AND ")
                .append(REPAIR_ORDER_ID).append(" = ? and ")
                .append(FILE_TYPE).append(" = ? ");

        Log.d(TAG, "Executing query [" + sql + "] with repair order id [" + repairOrderId + "]");

        Cursor cursor = db.rawQuery(sql.toString(), new String[] {repairOrderId + "", fileType + ""});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mediaInfo = createMediaInfoFromCursor(cursor);
                listMediaInfo.add(mediaInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listMediaInfo;
    }

    /**
     * Despite its name this reads max(order_), the highest order value used for this repair order
     * and file type, not a row count. insert adds one to it, so with orders 1, 2 and 3 present it
     * returns 3 and the new row gets 4; gaps left by deletions are not reused.
     */
    private long countMediaInfoByOrderIdAndType(long repairOrderId, int fileType) {
        long countValue = 0;

        StringBuilder sql = new StringBuilder();

        sql.append("select ").append("max(")
                .append(ORDER).append(")")
                .append(" from media_info where ")
                .append(REPAIR_ORDER_ID).append(" = ? and ")
                .append(FILE_TYPE).append(" = ? ");

        Log.d(TAG, "Executing query [" + sql + "] with repair order id [" + repairOrderId + "]");

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{repairOrderId + "", fileType + ""});
        // An aggregate query always yields one row, so the else branch only closes a null or empty
        // cursor and leaves countValue at 0.
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            countValue =  cursor.getLong(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countValue;
    }

    /**
     * Marks one row uploaded and stamps DATE_UPLOADED with the current time; the id is
     * concatenated into the where clause, so an unknown id updates nothing.
     */
    public void saveMediaAsUploaded(long mediaId) {
        ContentValues values = new ContentValues();
        values.put(UPLOADED, 1);
        values.put(DATE_UPLOADED, DateUtils.dateToString(new Date()));

        db.update(DB_TABLE, values, ID + " = " + mediaId, null);
    }

    /**
     * Overwrites any earlier comment of the row and records when it was set in COMMENT_DATE.
     */
    public void saveComment(long mediaId, String comment) {
        ContentValues values = new ContentValues();
        values.put(COMMENT, comment);
        values.put(COMMENT_DATE, DateUtils.dateToString(new Date()));

        db.update(DB_TABLE, values, ID + " = " + mediaId, null);
    }

    /**
     * Each photo is updated on its own statement; getPhotoInfo must be non-null for every item,
     * and callers wanting all-or-nothing should wrap this in
     * beginTransaction/commitTransaction/endTransaction.
     */
    public void savePhotosAsUploaded(List<MediaInfo> photos) {
        for (MediaInfo mediaInfo : photos) {
            ContentValues values = new ContentValues();
            values.put(UPLOADED, 1);
            values.put(DATE_UPLOADED, DateUtils.dateToString(new Date()));
            values.put(PHOTO_UUID, mediaInfo.getPhotoInfo().getUuid());
            values.put(PHOTO_NAME, mediaInfo.getPhotoInfo().getName());
            values.put(PHOTO_URL, mediaInfo.getPhotoInfo().getUrl());
            values.put(PHOTO_CONTENT_TYPE, mediaInfo.getPhotoInfo().getContentType());
            // The size is stored as text to match how createMediaInfoFromCursor reads it back.
            values.put(PHOTO_SIZE, String.valueOf(mediaInfo.getPhotoInfo().getSize()));
            db.update(DB_TABLE, values, ID + " = " + mediaInfo.getId(), null);
        }
    }

    /**
     * Returns every row of a repair order across all file types, grouped by file_type and then
     * ordered by order_ and id; updateVideoOrdering relies on this list and its order.
     */
    public List<MediaInfo> findMediaInfoByOrderId(long repairOrderId) {
        MediaInfo mediaInfo;

        List<MediaInfo> listMediaInfo = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append(ID).append(", ")
                .append(FULL_PATH).append(", ")
                .append(FILENAME).append(", ")
                .append(FILE_TYPE).append(", ")
                .append(FILE_SIZE).append(", ")
                .append(REPAIR_ORDER_ID).append(", ")
                .append(THUMBNAIL_PATH).append(", ")
                .append(THUMBNAIL_PATH_LANDSCAPE).append(", ")
                .append(UPLOADED).append(", ")
                .append(DATE_UPLOADED).append(", ")
                .append(DATE_RECORDED).append(", ")
                .append(ORDER).append(", ")
                .append(VIDEO_TYPE).append(", ")
                .append(BYPASS_FB).append(", ")
                .append(BYPASS_YT).append(", ")
                .append(PHOTO_UUID).append(", ")
                .append(PHOTO_URL).append(", ")
                .append(PHOTO_CONTENT_TYPE).append(", ")
                .append(PHOTO_NAME).append(", ")
                .append(PHOTO_SIZE).append(", ")
                .append(COMMENT).append(", ")
                .append(COMMENT_DATE)
                .append(" from MEDIA_INFO where ")
                .append(REPAIR_ORDER_ID).append(" = ? ")
                .append(" order by ")
                .append(FILE_TYPE).append(", ")
                .append(ORDER).append(", ").append(ID).append(" ");

        Log.d(TAG, "Executing query [" + sql + "] with repair order id [" + repairOrderId + "]");

        Cursor cursor = db.rawQuery(sql.toString(), new String[] {repairOrderId + ""});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mediaInfo = createMediaInfoFromCursor(cursor);
                listMediaInfo.add(mediaInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listMediaInfo;
    }

    /**
     * Counts rows of a repair order with count(1), which always yields exactly one row, so the
     * result is 0 when the order has no media.
     */
    public long countMediaInfoByOrderId(long repairOrderId) {
        long countValue = 0;

        StringBuilder sql = new StringBuilder();
        sql.append("select ").append("count(1) ")
                .append(" from MEDIA_INFO where ")
                .append(REPAIR_ORDER_ID).append(" = ? ");

        Log.d(TAG, "Executing query [" + sql + "] with repair order id [" + repairOrderId + "]");

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{repairOrderId + ""});
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            // count(1) is read with getInt and widened to long; counts above Integer.MAX_VALUE
            // would not fit.
            countValue =  cursor.getInt(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return countValue;
    }

    /**
     * Looks up one row by primary key and returns null when it does not exist. The distinct flag
     * makes no difference because id matches at most one row.
     */
    public MediaInfo load(long id) {
        MediaInfo mediaInfo;
        Cursor cursor =
                db.query(true, DB_TABLE, new String[]{ID, FULL_PATH, FILENAME,
                                FILE_TYPE, FILE_SIZE, REPAIR_ORDER_ID, THUMBNAIL_PATH, THUMBNAIL_PATH_LANDSCAPE, DATE_RECORDED,
                                UPLOADED, ORDER, DATE_UPLOADED, VIDEO_TYPE,
                                BYPASS_FB, BYPASS_YT, PHOTO_UUID, PHOTO_URL, PHOTO_NAME, PHOTO_SIZE, PHOTO_CONTENT_TYPE,
                                COMMENT, COMMENT_DATE},
                        ID + " = " + id, null,
                        null, null, null, null);
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
            mediaInfo = createMediaInfoFromCursor(cursor);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            mediaInfo = null;
        }

        return mediaInfo;
    }

    /**
     * Adds a row for a newly captured file and returns the new row id (SQLiteDatabase.insert gives
     * -1 if the insert fails). Besides the caller's fields it sets order_ to the next value for
     * this repair order and file type, DATE_RECORDED to now, and is_uploaded to 0; photo and
     * comment columns start empty.
     */
    public long insert(MediaInfo mediaInfo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(FILENAME, mediaInfo.getFilename());
        initialValues.put(FULL_PATH, mediaInfo.getFullPath());
        initialValues.put(FILE_TYPE, mediaInfo.getFileType());
        initialValues.put(FILE_SIZE, mediaInfo.getFileSize());
        initialValues.put(REPAIR_ORDER_ID, mediaInfo.getRepairOrderId());
        initialValues.put(THUMBNAIL_PATH, mediaInfo.getThumbnailPath());
        initialValues.put(THUMBNAIL_PATH_LANDSCAPE, mediaInfo.getThumbnailPathLandscape());
        initialValues.put(VIDEO_TYPE, mediaInfo.getVideoType());

        // A null Boolean is stored as -1 so createMediaInfoFromCursor can give back null instead
        // of false.
        initialValues.put(BYPASS_FB, mediaInfo.getBypassFb() == null ? -1 : mediaInfo.getBypassFb() ? 1 : 0);
        initialValues.put(BYPASS_YT, mediaInfo.getBypassYt()  == null ? -1 : mediaInfo.getBypassYt() ? 1 : 0);

        // The max is read before the row exists, so the new row never counts itself; with no
        // earlier rows of this type the max reads as 0 and the first row gets order 1.
        int lastOrder = Long.valueOf(countMediaInfoByOrderIdAndType(mediaInfo.getRepairOrderId(),
                mediaInfo.getFileType())).intValue();
        lastOrder++;
        Log.d(TAG, "ORDER is " + lastOrder);
        initialValues.put(ORDER, lastOrder);

        String dateRecorded = DateUtils.dateToString(new Date());
        Log.d(TAG, "DATE RECORDED " + dateRecorded);
        initialValues.put(DATE_RECORDED, dateRecorded);
        initialValues.put(MediaInfoDbAdapter.UPLOADED, 0);
        return db.insert(DB_TABLE, null, initialValues);
    }

    /**
     * Changes only video type, both bypass flags and the repair order link; paths, order_, dates
     * and upload state stay as they are. Returns the number of rows updated, 0 when the id does
     * not exist.
     */
    public long update(long id, MediaInfo mediaInfo) {
        ContentValues args = new ContentValues();
        args.put(VIDEO_TYPE, mediaInfo.getVideoType());
        args.put(BYPASS_FB, (mediaInfo.getBypassFb() == null ? -1 : (mediaInfo.getBypassFb() ? 1 : 0)));
        args.put(BYPASS_YT, (mediaInfo.getBypassYt() == null ? -1 : (mediaInfo.getBypassYt() ? 1 : 0)));
        args.put(REPAIR_ORDER_ID, mediaInfo.getRepairOrderId());
        return db.update(DB_TABLE, args, ID + "=" + id, null);
    }

    /**
     * Removes only the database row; any file or thumbnail on disk is left in place.
     */
    public void delete(long id) {
        db.delete(DB_TABLE, ID + " = ?",
                new String[] {id + ""});
    }

    /**
     * Update thumbnails
     */
    public void updateThumbnailPaths(MediaInfo mediaInfo) {
        // Only the two thumbnail columns are rewritten, matched by the id carried in mediaInfo.
        ContentValues values = new ContentValues();
        values.put(THUMBNAIL_PATH, mediaInfo.getThumbnailPath());
        values.put(THUMBNAIL_PATH_LANDSCAPE, mediaInfo.getThumbnailPathLandscape());

        db.update(DB_TABLE, values, ID + "=" + mediaInfo.getId(), null);
    }

    /**
     * Moves mediaInfo to newOrder by swapping with the row that currently holds it. First, rows
     * still at order 0 get their 1-based position in the list (which spans all file types); then
     * the first row found with newOrder takes mediaInfo's old order and mediaInfo takes newOrder.
     * Example: A=1, B=2, C=3, moving C to 1 gives A=3, C=1.
     */
    public void updateVideoOrdering(long repairOrderId, MediaInfo mediaInfo, int newOrder) {
        List<MediaInfo> list = findMediaInfoByOrderId(repairOrderId);
        for (int i = 0; i < list.size(); i++) {
            MediaInfo item = list.get(i);
            int orderItem = item.getOrder();
            Log.d(TAG, "Media ID: " + item.getId() + " Order: " + orderItem );
            // Rows at 0 sort first, so numbering them by index puts them ahead of already numbered
            // rows; the list copy is updated too so the swap search below sees the new values.
            if (orderItem == 0) {
                ContentValues values = new ContentValues();
                int order = i + 1;
                values.put(ORDER, order);
                db.update(DB_TABLE, values, ID + " = " + item.getId(), null);
                item.setOrder(order);
            }
        }

        // Taken from the caller's object, not the reloaded list, so it reflects whatever order the
        // caller last read.
        int originalOrder = mediaInfo.getOrder();
        Log.d(TAG, "Original Order " + originalOrder);
        for (MediaInfo item : list) {
            // The search stops at the first match; if mediaInfo itself holds newOrder it is
            // briefly given originalOrder and then set back below.
            if (item.getOrder() == newOrder) {
                ContentValues values = new ContentValues();
                values.put(ORDER, originalOrder);
                db.update(DB_TABLE, values, ID + " = " + item.getId(), null);
                break;
            }
        }
        ContentValues values = new ContentValues();
        values.put(ORDER, newOrder);
        db.update(DB_TABLE, values, ID + " = " + mediaInfo.getId(), null);
    }

    /**
     * Sets order_ directly with no swap, so two rows can end up sharing the same order value.
     */
    public void updateVideoOrdering(MediaInfo mediaInfo, int newOrder) {
        ContentValues values = new ContentValues();
        values.put(ORDER, newOrder);
        db.update(DB_TABLE, values, ID + " = " + mediaInfo.getId(), null);
    }

    /**
     * Returns the row of the repair order with the largest id, or null when the order has none.
     */
    public MediaInfo getLatestMedia(long repairOrderId) {
        MediaInfo mediaInfo;

        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append(ID).append(", ")
                .append(FULL_PATH).append(", ")
                .append(FILENAME).append(", ")
                .append(FILE_TYPE).append(", ")
                .append(FILE_SIZE).append(", ")
                .append(REPAIR_ORDER_ID).append(", ")
                .append(THUMBNAIL_PATH).append(", ")
                .append(THUMBNAIL_PATH_LANDSCAPE).append(", ")
                .append(ORDER).append(", ")
                .append(UPLOADED).append(", ")
                .append(DATE_UPLOADED).append(", ")
                .append(DATE_RECORDED).append(", ")
                .append(VIDEO_TYPE).append(", ")
                .append(BYPASS_FB).append(", ")
                .append(BYPASS_YT).append(", ")
                .append(PHOTO_UUID).append(", ")
                .append(PHOTO_URL).append(", ")
                .append(PHOTO_CONTENT_TYPE).append(", ")
                .append(PHOTO_NAME).append(", ")
                .append(PHOTO_SIZE).append(", ")
                .append(COMMENT).append(", ")
                .append(COMMENT_DATE)
                .append(" from MEDIA_INFO where ")
                .append(REPAIR_ORDER_ID).append(" = ? ")
                .append(" order by ")
                .append(ID).append(" desc ")
                .append(" limit 1 ");

        Log.d(TAG, "Executing query [" + sql + "] with repair order id [" + repairOrderId + "]");

        Cursor cursor = db.rawQuery(sql.toString(), new String[] {repairOrderId + ""});
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            mediaInfo = createMediaInfoFromCursor(cursor);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            mediaInfo = null;
        }

        return mediaInfo;
    }

    /**
     * Returns every row of the table, largest id first, with no filter; the age-based methods
     * below each call it and scan the whole table in memory.
     */
    private List<MediaInfo> listAll() {
        MediaInfo mediaInfo;

        List<MediaInfo> listMediaInfo = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append(ID).append(", ")
                .append(FULL_PATH).append(", ")
                .append(FILENAME).append(", ")
                .append(FILE_TYPE).append(", ")
                .append(FILE_SIZE).append(", ")
                .append(REPAIR_ORDER_ID).append(", ")
                .append(THUMBNAIL_PATH).append(", ")
                .append(THUMBNAIL_PATH_LANDSCAPE).append(", ")
                .append(ORDER).append(", ")
                .append(UPLOADED).append(", ")
                .append(DATE_UPLOADED).append(", ")
                .append(DATE_RECORDED).append(", ")
                .append(VIDEO_TYPE).append(", ")
                .append(BYPASS_FB).append(", ")
                .append(BYPASS_YT).append(", ")
                .append(PHOTO_UUID).append(", ")
                .append(PHOTO_URL).append(", ")
                .append(PHOTO_CONTENT_TYPE).append(", ")
                .append(PHOTO_NAME).append(", ")
                .append(PHOTO_SIZE).append(", ")
                .append(COMMENT).append(", ")
                .append(COMMENT_DATE)
                .append(" from MEDIA_INFO ")
                .append(" order by ")
                .append(ID).append(" desc ");

        Cursor cursor = db.rawQuery(sql.toString(), null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mediaInfo = createMediaInfoFromCursor(cursor);
                listMediaInfo.add(mediaInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listMediaInfo;
    }

    /**
     * Adds up the on-disk sizes of files older than maxAgeMillis that live under a path containing
     * the app's package name. Example: with maxAgeMillis 604800000 (seven days), a row recorded
     * eight days ago with a 5 MB file adds 5 MB, while one recorded six days ago adds nothing.
     */
    public long getOldVideosStored(long maxAgeMillis, Context ctx) {
        List<MediaInfo> mediaInfoList = listAll();
        long sizeInBytes = 0;
        Log.d(TAG, String.format("Max age [%s]", maxAgeMillis + ""));
        if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
            for (MediaInfo mediaInfo : mediaInfoList) {
                // The current time is taken per row, so rows checked later in a long scan are
                // measured against a slightly later instant.
                Date dtNow = new Date();
                Date dtRecorded = DateUtils.stringToDate(mediaInfo.getDateRecorded());
                // Rows whose DATE_RECORDED cannot be parsed are skipped entirely.
                if (dtRecorded != null) {
                    long difference = (dtNow.getTime() - dtRecorded.getTime());
                    Log.d(TAG, mediaInfo.getFilename() + " ---> Difference is " + difference);

                    if (difference > maxAgeMillis) {
                        Log.d(TAG, String.format("Media info [%d] file [%s]", mediaInfo.getId(), mediaInfo.getFullPath()));
                        if (!TextUtils.isEmpty(mediaInfo.getFullPath())) {
                            // The package-name substring test is how files in the app's own
                            // storage are told apart from external ones, which are logged and left
                            // out.
                            if (mediaInfo.getFullPath().contains(ctx.getPackageName())) {
                                File file = new File(mediaInfo.getFullPath());
                                // File.length gives 0 for a missing file, so rows whose file is
                                // already gone add nothing.
                                sizeInBytes += file.length();
                            } else {
                                Log.w(TAG, String.format("External file ignored. File [%s]", mediaInfo.getFullPath()));
                            }
                        }
                    }
                }
            }
        }
        return sizeInBytes;
    }

    /**
     * Applies the same age and package-path filter as getOldVideosStored but counts rows instead
     * of summing bytes; rows with an empty path are neither counted nor logged.
     */
    public int countOldVideos(long maxAgeMillis, Context ctx) {
        List<MediaInfo> mediaInfoList = listAll();
        int countVideos = 0;
        Log.d(TAG, String.format("Max age [%s]", maxAgeMillis + ""));
        if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
            for (MediaInfo mediaInfo : mediaInfoList) {
                Date dtNow = new Date();
                Date dtRecorded = DateUtils.stringToDate(mediaInfo.getDateRecorded());
                if (dtRecorded != null) {
                    long difference = (dtNow.getTime() - dtRecorded.getTime());
                    Log.d(TAG, mediaInfo.getFilename() + " ---> Difference is " + difference);

                    if (difference > maxAgeMillis) {
                        Log.d(TAG, String.format("Media info [%d] file [%s]", mediaInfo.getId(), mediaInfo.getFullPath()));
                        if (!TextUtils.isEmpty(mediaInfo.getFullPath())) {
                            if (mediaInfo.getFullPath().contains(ctx.getPackageName())) {
                                ++countVideos;
                            } else {
                                Log.w(TAG, String.format("External file ignored. File [%s]", mediaInfo.getFullPath()));
                            }
                        }
                    }
                }
            }
        }
        return countVideos;
    }
    /**
     * Every row whose age is over maxAgeMillis is removed, whether or not UPLOADED is set. The row
     * is deleted even when its file is external, missing or fails to delete. The return value
     * counts deleted rows, not deleted files.
     */
    public int deleteOldVideosIfUploaded(long maxAgeMillis, Context ctx, boolean lowSpace) {
        // Reads the full list first and deletes afterwards, one row at a time, so no cursor is
        // open while rows are removed.
        List<MediaInfo> mediaInfoList = listAll();
        int countDeletedVideos = 0;
        Log.d(TAG, String.format("Max age [%s]", maxAgeMillis + ""));
        if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
            int deletedOK = 0;
            int deletedError = 0;
            for (MediaInfo mediaInfo : mediaInfoList) {
                Date dtNow = new Date();
                Date dtRecorded = DateUtils.stringToDate(mediaInfo.getDateRecorded());
                if (dtRecorded != null) {
                    long difference = (dtNow.getTime() - dtRecorded.getTime());
                    Log.d(TAG, mediaInfo.getFilename() + " ---> Difference is " + difference);

                    // The age is now minus DATE_RECORDED in milliseconds, compared as is with
                    // maxAgeMillis. Rows whose date doesn't parse are never removed.
                    if (difference > maxAgeMillis) {
                        Log.d(TAG, String.format("Deleting media info [%d] file [%s]",
                                mediaInfo.getId(), mediaInfo.getFullPath()));

                        if (!TextUtils.isEmpty(mediaInfo.getFullPath())) {
                            // Only files whose path contains the package name are deleted from
                            // disk; external files stay but their row is still removed below.
                            if (mediaInfo.getFullPath().contains(ctx.getPackageName())) {
                                File file = new File(mediaInfo.getFullPath());
                                if (file.delete()) {
                                    ++deletedOK;
                                    Log.d(TAG, String.format("File [%s] deleted", mediaInfo.getFullPath()));
                                } else {
                                    ++deletedError;
                                    Log.w(TAG, String.format("Error trying to delete file [%s]",
                                            mediaInfo.getFullPath()));
                                }
                            } else {
                                Log.w(TAG, String.format("You can't delete external files. File [%s]",
                                        mediaInfo.getFullPath()));
                            }
                        }
                        // Only THUMBNAIL_PATH is removed from disk here; the landscape thumbnail
                        // path is not handled by this method.
                        if (!TextUtils.isEmpty(mediaInfo.getThumbnailPath())) {
                            if (mediaInfo.getThumbnailPath().contains(ctx.getPackageName())) {
                                File file = new File(mediaInfo.getThumbnailPath());
                                if (file.delete()) {
                                    Log.d(TAG, String.format("Thumbnail [%s] deleted", mediaInfo.getThumbnailPath()));
                                } else {
                                    Log.w(TAG, String.format("Error trying to delete thumbnail [%s]",
                                            mediaInfo.getThumbnailPath()));
                                }
                            } else {
                                Log.w(TAG, String.format("You can't delete external thumbnail files. File [%s]",
                                        mediaInfo.getFullPath()));
                            }
                        }
                        // Runs once the file steps finish, whatever they did, which keeps
                        // countDeletedVideos equal to removed rows.
                        delete(mediaInfo.getId());
                        ++countDeletedVideos;
                    }
                }
            }

            // The lowSpace flag only changes the cause text sent with the analytics events; it
            // does not change which rows are removed.
            String cause = lowSpace ? "Low space" : "Video age";

            //Log analytics for successfully deleted videos
            if (deletedOK > 0) {
                // Events are pushed only when at least one file was handled that way, so a run
                // that removes only rows with external or empty paths sends none.
                AnalyticsUtils.pushEvent(ctx, "event_delete_media_success",
                        String.format(Locale.getDefault(), "%d file/s deleted. (Cause: %s)", deletedOK, cause));
            }

            //Log analytics for videos with errors trying to delete
            if (deletedError > 0) {
                AnalyticsUtils.pushEvent(ctx, "event_delete_media_fail",
                        String.format(Locale.getDefault(), "Error trying to delete %d file/s. (Cause: %s)", deletedError, cause));
            }
        }
        return countDeletedVideos;
    }

    /**
     * Returns true only when the row exists, has a non-empty path, the file is on disk and
     * is_uploaded is 0. As a side effect a row whose file has vanished is deleted and false is
     * returned; a row with an empty path is kept.
     */
    public boolean isMediaExistNotUploaded(long mediaInfoId) {
        MediaInfo mediaInfo = load(mediaInfoId);
        if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getFullPath())) {
            File file = new File(mediaInfo.getFullPath());
            if (!file.exists()) {
                delete(mediaInfo.getId());
            } else {
                // The exists check repeats the outer one; what decides the result here is the
                // upload flag.
                if (file.exists() && mediaInfo.getUploaded() == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts rows whose full_path equals the given string exactly, so the same file reached
     * through a differently written path is not matched.
     */
    public long countMediaInfoByFullPath(String fullPath) {
        long countValue = 0;

        StringBuilder sql = new StringBuilder();
        sql.append("select ").append("count(1) ")
                .append(" from MEDIA_INFO where ")
                .append(FULL_PATH).append(" = ? ");

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{fullPath});
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            countValue =  cursor.getLong(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return countValue;
    }

    /**
     * Returns the first row with this exact path, or null when none matches. Selecting * supplies
     * every column createMediaInfoFromCursor reads by name.
     */
    public MediaInfo getMediaInfoByFullPath(String fullPath) {
        MediaInfo mediaInfo;

        StringBuilder sql = new StringBuilder();
        sql.append("select ").append("* ")
                .append(" from MEDIA_INFO where ")
                .append(FULL_PATH).append(" = ? ");

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{fullPath});
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
            mediaInfo = createMediaInfoFromCursor(cursor);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            mediaInfo = null;
        }

        return mediaInfo;
    }

    /**
     * Builds a MediaInfo from the cursor's current row by looking each column up by name, which is
     * why the queries above may list their columns in any order. Every query passed here must
     * include all these columns, or the lookup for the missing one fails.
     */
    private MediaInfo createMediaInfoFromCursor(Cursor cursor) {
        MediaInfo mediaInfo;//Create media info instance
        mediaInfo = new MediaInfo();

        //Fill values
        mediaInfo.setId(cursor.getLong(cursor.getColumnIndex(ID)));
        mediaInfo.setFullPath(cursor.getString(cursor.getColumnIndex(FULL_PATH)));
        mediaInfo.setFilename(cursor.getString(cursor.getColumnIndex(FILENAME)));
        mediaInfo.setFileType(cursor.getInt(cursor.getColumnIndex(FILE_TYPE)));
        mediaInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(FILE_SIZE)));
        mediaInfo.setRepairOrderId(cursor.getLong(cursor.getColumnIndex(REPAIR_ORDER_ID)));
        mediaInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex(THUMBNAIL_PATH)));
        mediaInfo.setThumbnailPathLandscape(cursor.getString(cursor.getColumnIndex(THUMBNAIL_PATH_LANDSCAPE)));
        mediaInfo.setOrder(cursor.getInt(cursor.getColumnIndex(ORDER)));
        mediaInfo.setDateRecorded(cursor.getString(cursor.getColumnIndex(DATE_RECORDED)));
        mediaInfo.setDateUploaded(cursor.getString(cursor.getColumnIndex(DATE_UPLOADED)));
        mediaInfo.setUploaded(cursor.getInt(cursor.getColumnIndex(UPLOADED)));
        mediaInfo.setComment(cursor.getString(cursor.getColumnIndex(COMMENT)));
        mediaInfo.setCommentDate(cursor.getString(cursor.getColumnIndex(COMMENT_DATE)));
        mediaInfo.setVideoType(cursor.getString(cursor.getColumnIndex(VIDEO_TYPE)));

        int bypassYt = cursor.getInt(cursor.getColumnIndex(BYPASS_YT));
        // Decodes the tri-state written by insert and update: -1 gives null, 1 gives true, any
        // other value gives false.
        mediaInfo.setBypassYt(bypassYt == -1 ? null : bypassYt == 1);

        int bypassFb = cursor.getInt(cursor.getColumnIndex(BYPASS_FB));
        mediaInfo.setBypassFb(bypassFb == -1 ? null : bypassFb == 1);

        // A PhotoInfo is always attached, even for videos, so getPhotoInfo never returns null for
        // rows read here; its fields stay null until savePhotosAsUploaded fills them.
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setUuid(cursor.getString(cursor.getColumnIndex(PHOTO_UUID)));
        photoInfo.setUrl(cursor.getString(cursor.getColumnIndex(PHOTO_URL)));
        photoInfo.setContentType(cursor.getString(cursor.getColumnIndex(PHOTO_CONTENT_TYPE)));
        photoInfo.setName(cursor.getString(cursor.getColumnIndex(PHOTO_NAME)));
        String photoSize = cursor.getString(cursor.getColumnIndex(PHOTO_SIZE));
        // Photo size stays at PhotoInfo's default when the column is null or empty; otherwise the
        // text is parsed as an int.
        if (!TextUtils.isEmpty(photoSize)) {
            photoInfo.setSize(Integer.parseInt(photoSize));
        }
        mediaInfo.setPhotoInfo(photoInfo);
        return mediaInfo;
    }
}
