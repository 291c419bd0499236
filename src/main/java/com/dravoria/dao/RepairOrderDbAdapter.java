/*
 * Stores repair orders in a local SQLite table and maps each row to and from a RepairOrder with
 * its Customer fields flattened into name and contact columns. Every method works through one
 * database handle taken from DatabaseManager in the constructor and handed back in close, so each
 * adapter needs a matching close call once its work is done. Reads go through createFromCursor,
 * which requires every column it reads to be present in the cursor. Writes either replace most
 * columns at once (insert, update) or change one or two columns by id. The upsert helpers call
 * load and then insert or update, and findRoInDeviceAndNotInServer lists local-only rows that
 * updateServerId later takes out of that list.
 */
package com.dravoria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.entity.Customer;
import com.dravoria.entity.RepairOrder;
import com.dravoria.utils.DateUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairOrderDbAdapter implements Closeable {

    private static final String TAG = RepairOrderDbAdapter.class.getSimpleName();
    /**
     * Column names shared by the queries and by createFromCursor; renaming one changes both the
     * stored column and the lookup by name.
     */
    public static final String DATE_CREATED = "date_created";
    public static final String STATUS = "status";
    public static final String NOTES = "notes";
    public static final String YOUTUBE_VID_ID = "youtube_vid_id";
    public static final String IS_UPLOADING = "is_uploading";
    public static final String MERGED_VIDEO_FILENAME = "merged_video_file";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String SERVER_ID = "server_id";
    public static final String TYPE = "TYPE";
    public static final String IS_FROM_SERVER = "is_from_server";
    public static final String RO_NUMBER = "ro_number";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String SERVICE_ADVISOR_ID = "advisor_id";
    public static final String ID = "id";
    public static final String VIDEO_QUALITY = "video_quality";
    public static final String FIREBASE_SYNC = "firebase_sync";
    public static final String FIREBASE_UID = "firebase_uid";
    public static final String ORIG_AMOUNT = "orig_amount";
    public static final String IS_FOR_REVIEW = "is_for_review";
    public static final String VIN = "vin";
    /**
     * Handle shared by every method, obtained once in the constructor and not reopened after
     * close.
     */
    private SQLiteDatabase db;

    public RepairOrderDbAdapter() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    @Override
    public synchronized void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Calls go in the order beginTransaction, commitTransaction, endTransaction; under Android's
     * SQLite rules, endTransaction keeps the changes only if commitTransaction ran first, and
     * rolls them back otherwise.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    void commitTransaction() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public static final String DB_TABLE = "repair_order";

    /**
     * Create new repair order record
     * @param repairOrder
     */
    public long insert(RepairOrder repairOrder) {
        // The row id is written explicitly from the object, so the caller chooses the key instead
        // of leaving it to SQLite; the return value of db.insert is the new row id, or -1 if the
        // insert fails.
        ContentValues initialValues = new ContentValues();
        initialValues.put(ID, repairOrder.getId());
        initialValues.put(RO_NUMBER, repairOrder.getJobServiceNumber());

        // An empty or null create time is replaced by the current moment, so every inserted row
        // has a creation date.
        if (!TextUtils.isEmpty(repairOrder.getCreateDateTime())) {
            initialValues.put(DATE_CREATED, repairOrder.getCreateDateTime());
        } else {
            initialValues.put(DATE_CREATED, DateUtils.dateToString(new Date()));
        }
        // Without a customer the four name and contact columns are left out of the insert and get
        // the table's defaults.
        if (repairOrder.getCustomer() != null) {
            initialValues.put(FIRST_NAME, repairOrder.getCustomer().getFirstName());
            initialValues.put(LAST_NAME, repairOrder.getCustomer().getLastName());
            initialValues.put(MOBILE, repairOrder.getCustomer().getMobileNumber());
            initialValues.put(EMAIL, repairOrder.getCustomer().getEmail());
        }
        initialValues.put(NOTES, repairOrder.getNotes());
        initialValues.put(TYPE, repairOrder.getType());
        initialValues.put(STATUS, repairOrder.getOrderStatusKey());
        initialValues.put(YOUTUBE_VID_ID, repairOrder.getYoutubeVideoId());
        initialValues.put(IS_UPLOADING, repairOrder.getIsUploading());
        initialValues.put(MERGED_VIDEO_FILENAME, repairOrder.getMergedVideoFile());
        initialValues.put(IS_FROM_SERVER, repairOrder.getIsFromServer());
        initialValues.put(SERVER_ID, repairOrder.getServerId());
        initialValues.put(SERVICE_ADVISOR_ID, repairOrder.getServiceAdvisorId());
        initialValues.put(ORIG_AMOUNT, repairOrder.getOriginalAmount());
        initialValues.put(IS_FOR_REVIEW, repairOrder.getIsForReview());
        initialValues.put(VIDEO_QUALITY, repairOrder.getVideoQuality());
        initialValues.put(FIREBASE_SYNC, repairOrder.getFirebaseSync());
        initialValues.put(FIREBASE_UID, repairOrder.getFirebaseUid());
        initialValues.put(VIN, repairOrder.getVin());

        return db.insert(DB_TABLE, null, initialValues);
    }

    public RepairOrder load(long id) {
        RepairOrder repairOrder = null;
        Cursor cursor = null;
        try {
            // The projection lists the same columns that createFromCursor reads; if a column is
            // added there but not here, getColumnIndex returns -1 and the read fails.
            cursor = db.query(true, DB_TABLE, new String[]{ID, DATE_CREATED, STATUS, NOTES, YOUTUBE_VID_ID, IS_UPLOADING, MERGED_VIDEO_FILENAME, FIRST_NAME, LAST_NAME, SERVER_ID, TYPE, IS_FROM_SERVER, RO_NUMBER, MOBILE, EMAIL, SERVICE_ADVISOR_ID, ORIG_AMOUNT, IS_FOR_REVIEW, VIDEO_QUALITY, FIREBASE_SYNC, FIREBASE_UID, VIN}
                    , ID + " = " + id, null, null, null, null, null);

            // No matching row gives null, which the upsert helpers use to decide between insert
            // and update.
            if (cursor == null || cursor.getCount() == 0) {
                return repairOrder;
            }
            if (cursor.moveToFirst()) {
                repairOrder = createFromCursor(cursor);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return repairOrder;
    }

    /**
     * Reports whether the stored upload flag is exactly 1; a missing row, a 0 or a null column
     * (which getInt reads as 0) all give false.
     */
    public boolean isUploading(long id) {
        Cursor cursor = null;
        boolean isUploading = false;
        try {
            cursor = db.query(true, DB_TABLE, new String[]{ID, IS_UPLOADING}
                    , ID + " = " + id, null, null, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            if (cursor.moveToFirst()) {
                int uploading = cursor.getInt(cursor.getColumnIndex(RepairOrderDbAdapter.IS_UPLOADING));
                if (uploading == 1) {
                    isUploading = true;
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isUploading;
    }

    /**
     * Selects every column, so createFromCursor finds all the names it needs; if several rows
     * share the server id, only the first one returned is mapped.
     */
    public RepairOrder loadByServerId(long serverId) {

        RepairOrder repairOrder = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE " + SERVER_ID + " = ? ",
                    new String[] { serverId + ""});

            if (cursor == null || cursor.getCount() == 0) {
                return repairOrder;
            }
            if (cursor.moveToFirst()) {
                repairOrder = createFromCursor(cursor);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return repairOrder;
    }

    /**
     * Same lookup as loadByServerId but on the RO number; concatenating with "" turns a null
     * argument into the text "null", which is then compared as a value.
     */
    public RepairOrder loadByJobServiceNumber(String jobServiceNumber) {
        RepairOrder repairOrder = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE " + RO_NUMBER + " = ? ",
                    new String[] { jobServiceNumber + ""});

            if (cursor == null || cursor.getCount() == 0) {
                return repairOrder;
            }
            if (cursor.moveToFirst()) {
                repairOrder = createFromCursor(cursor);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return repairOrder;
    }

    /**
     * Update the record with the given id
     * @param id
     * @param repairOrder
     * @return number of rows affected
     */
    public long update(long id, RepairOrder repairOrder) {
        // Unlike insert, this leaves ID, DATE_CREATED, TYPE, MERGED_VIDEO_FILENAME, IS_FROM_SERVER
        // and SERVER_ID untouched, so those keep their stored values.
        ContentValues value = new ContentValues();
        value.put(STATUS, repairOrder.getOrderStatusKey());
        value.put(YOUTUBE_VID_ID, repairOrder.getYoutubeVideoId());
        value.put(IS_UPLOADING, repairOrder.getIsUploading());
        // A null customer leaves the stored name and contact columns as they were instead of
        // clearing them.
        if (repairOrder.getCustomer() != null) {
            value.put(FIRST_NAME, repairOrder.getCustomer().getFirstName());
            value.put(LAST_NAME, repairOrder.getCustomer().getLastName());
            value.put(MOBILE, repairOrder.getCustomer().getMobileNumber());
            value.put(EMAIL, repairOrder.getCustomer().getEmail());
        }
        value.put(RO_NUMBER, repairOrder.getJobServiceNumber());
        value.put(NOTES, repairOrder.getNotes());
        value.put(SERVICE_ADVISOR_ID, repairOrder.getServiceAdvisorId());
        value.put(ORIG_AMOUNT, repairOrder.getOriginalAmount());
        value.put(IS_FOR_REVIEW, repairOrder.getIsForReview());
        value.put(VIDEO_QUALITY, repairOrder.getVideoQuality());
        value.put(FIREBASE_SYNC, repairOrder.getFirebaseSync());
        value.put(FIREBASE_UID, repairOrder.getFirebaseUid());
        value.put(VIN, repairOrder.getVin());

        // Returns the number of rows changed, which is 0 when no row has the given id.
        return db.update(DB_TABLE, value, ID + " = ? ", new String[] {id + ""});
    }

    /**
     * Delete the record for the id
     * @param id
     */
    public void delete(long id) {
        db.delete(DB_TABLE, ID + " = ?", new String[] {id + ""});
    }

    /**
     * Delete all records
     */
    public void deleteAll() {
        // A null where clause makes SQLite delete every row in the table.
        db.delete(DB_TABLE, null, null);
    }

    public void updateOrderStatus(long id, String status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        // The row count is discarded here, so a missing id passes silently; updateVideoQuality
        // returns it instead.
        db.update(DB_TABLE, values, ID + " = ? ", new String[] {id + ""});
    }

    public long updateVideoQuality(long id, String videoQuality) {
        ContentValues values = new ContentValues();
        values.put(VIDEO_QUALITY, videoQuality);
        return db.update(DB_TABLE, values, ID + " = ? ", new String[] {id + ""});
    }

    public void updateOrderNotes(long id, String notes) {
        ContentValues values = new ContentValues();
        values.put(NOTES, notes);
        db.update(DB_TABLE, values, ID + " = ? ", new String[] {id + ""});
    }

    public void saveOrUpdateYoutubeVidId(long id, String videoId) {
        // The method inserts or updates depending on whether load finds the id.
        RepairOrder repairOrder = load(id);
        if (repairOrder == null) {
            Log.d(TAG, "Repair Order is null. Creating...");
            // A new row gets only the id, video id and status STATUS_NEW; insert fills the
            // creation date with the current time and leaves the customer columns out because the
            // customer is null.
            repairOrder = new RepairOrder();
            repairOrder.setId(id);
            repairOrder.setYoutubeVideoId(videoId);
            repairOrder.setOrderStatusKey("STATUS_NEW");
            insert(repairOrder);
        } else {
            Log.d(TAG, "RepairOrder already exists : " + repairOrder);
            // For an existing row only the video id column changes; everything else is kept.
            ContentValues values = new ContentValues();
            values.put(YOUTUBE_VID_ID, videoId);
            String whereClause = ID + "=" + id;
            db.update(DB_TABLE, values, whereClause, null);
        }
    }

    public void saveVideoUrlAndMergedVideosPath(long orderId, String videoId, String mergedVideoPath) {
        // Same insert-or-update pattern as saveOrUpdateYoutubeVidId, writing both the video id and
        // the merged video path.
        RepairOrder repairOrder = load(orderId);
        if (repairOrder == null) {
            Log.d(TAG, "Repair Order is null. Creating...");
            repairOrder = new RepairOrder();
            repairOrder.setId(orderId);
            repairOrder.setYoutubeVideoId(videoId);
            repairOrder.setMergedVideoFile(mergedVideoPath);
            repairOrder.setOrderStatusKey("STATUS_NEW");
            insert(repairOrder);
        } else {
            Log.d(TAG, "RepairOrder already exists : " + repairOrder);
            ContentValues values = new ContentValues();
            values.put(YOUTUBE_VID_ID, videoId);
            values.put(MERGED_VIDEO_FILENAME, mergedVideoPath);
            String whereClause = ID + "=" + orderId;
            db.update(DB_TABLE, values, whereClause, null);
        }
    }

    public void setRoUploadingStatus(long id, boolean isUploading) {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0 so that isUploading, which tests for exactly 1, reads it back.
        values.put(IS_UPLOADING, isUploading ? 1 : 0);
        String whereClause = ID + "=" + id;
        db.update(DB_TABLE, values, whereClause, null);
    }

    /**
     * Lists rows created on the device that have no server counterpart yet, narrowed by a status
     * filter and an optional substring search, ordered by id ascending.
     */
    public List<RepairOrder> findRoInDeviceAndNotInServer(String queryFilter, String searchText, String searchColumn) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(DB_TABLE).append(" WHERE ");
        // Local-only means not from the server, of type REPAIR_ORDER, with a server id that is
        // null or 0, and not removed; 0 matters because createFromCursor and updateServerId treat
        // 0 as no server id.
        sql.append(IS_FROM_SERVER + " = 0 AND "+ TYPE + " = 'REPAIR_ORDER' AND ");
        sql.append("("+SERVER_ID+" is null OR "+SERVER_ID+" = 0) AND ");
        sql.append(""+STATUS+"!='STATUS_REMOVED' ");

        if (!TextUtils.isEmpty(queryFilter)) {
            // "My ROs" and "ALL" both hide closed orders, "NEW" and "REJECTED" keep one status,
            // and any other value adds no status condition.
            switch(queryFilter) {
                case "My ROs":
                case "ALL":
                    sql.append("AND " + STATUS + " != 'STATUS_COMPLETE_CLOSED' ");
                    break;
                case "NEW":
                    sql.append("AND " + STATUS + " = 'STATUS_NEW' ");
                    break;
                case "REJECTED":
                    sql.append("AND " + STATUS + " = 'STATUS_REJECTED' ");
                    break;
            }
        }

        if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(searchColumn)) {
            if (searchColumn.equals("NUMBER")) {
                // Single quotes are doubled so the text stays inside the SQL literal: O'Neil
                // becomes like '%O''Neil%'. The % and _ characters in the text still act as LIKE
                // wildcards.
                searchText = searchText.replaceAll("'", "''");
                sql.append("AND " + RO_NUMBER + " like '%").append(searchText).append("%' ");
            } else if (searchColumn.equals("NAME")) {
                searchText = searchText.replaceAll("'", "''");
                // NAME searches only the last name; a searchColumn other than NUMBER or NAME adds
                // no search condition.
                sql.append("AND " + LAST_NAME + " like '%").append(searchText).append("%' ");
            }
        }
        sql.append("ORDER BY " + ID + " asc ");
        Cursor cursor = null;
        List<RepairOrder> repairOrderList = new ArrayList<>();
        try
        {
            cursor = db.rawQuery(sql.toString(), null);
            // An empty result skips the loop and returns the empty list created above.
            if(cursor != null && cursor.getCount() != 0)
            {
                Log.d(TAG, "Found RO from device not in server...");
                while (cursor.moveToNext()) {
                    repairOrderList.add(createFromCursor(cursor));
                }
            }
        }
        catch(Exception e)
        {
            // Any query or mapping error is printed and the rows collected so far are returned, so
            // callers get a list even on failure.
            e.printStackTrace();
        }
        finally
        {
            if(cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return repairOrderList;
    }

    public void updateServerId(long id, long serverId) {
        ContentValues values = new ContentValues();
        // A non-zero server id removes the row from the findRoInDeviceAndNotInServer results.
        values.put(SERVER_ID, serverId);
        String whereClause = ID + "=" + id;
        db.update(DB_TABLE, values, whereClause, null);
    }

    /**
     * Create Repair Order from Cursor
     */
    private RepairOrder createFromCursor(final Cursor cursor) {
        RepairOrder repairOrder = new RepairOrder();
        repairOrder.setId(cursor.getLong(cursor.getColumnIndex(ID)));
        repairOrder.setJobServiceNumber(cursor.getString(cursor.getColumnIndex(RO_NUMBER)));
        // The stored "yyyy-MM-dd HH:mm:ss" text is converted to the 12-hour "MM/dd/yyyy hh:mm a"
        // pattern, so createDateTime on a loaded object is in display form, not stored form.
        repairOrder.setCreateDateTime(DateUtils.formatDate(cursor.getString(cursor.getColumnIndex(DATE_CREATED)), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm a"));
        repairOrder.setOrderStatusKey(cursor.getString(cursor.getColumnIndex(STATUS)));
        repairOrder.setVideoQuality(cursor.getString(cursor.getColumnIndex(VIDEO_QUALITY)));
        // The status object is built only when a status key is stored; its display value is looked
        // up in RepairOrder.orderStatusMap by that key.
        if(repairOrder.getOrderStatusKey() != null){
            RepairOrder.OrderStatus orderStatus = new RepairOrder.OrderStatus();
            orderStatus.setKey(repairOrder.getOrderStatusKey());
            orderStatus.setValue(RepairOrder.orderStatusMap.get(repairOrder.getOrderStatusKey()));
            repairOrder.setOrderStatus(orderStatus);
        }
        repairOrder.setYoutubeVideoId(cursor.getString(cursor.getColumnIndex(YOUTUBE_VID_ID)));
        repairOrder.setIsUploading(cursor.getInt(cursor.getColumnIndex(IS_UPLOADING)));
        repairOrder.setMergedVideoFile(cursor.getString(cursor.getColumnIndex(MERGED_VIDEO_FILENAME)));
        // A Customer is always attached, even when all four columns are null.
        Customer customer = new Customer();
        customer.setFirstName(cursor.getString(cursor.getColumnIndex(FIRST_NAME)));
        customer.setLastName(cursor.getString(cursor.getColumnIndex(LAST_NAME)));
        customer.setMobileNumber(cursor.getString(cursor.getColumnIndex(MOBILE)));
        customer.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
        repairOrder.setCustomer(customer);
        // A null server id reads as 0 through getLong, which matches the null-or-0 test in
        // findRoInDeviceAndNotInServer.
        repairOrder.setServerId(cursor.getLong(cursor.getColumnIndex(SERVER_ID)));
        repairOrder.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        repairOrder.setIsFromServer(cursor.getInt(cursor.getColumnIndex(IS_FROM_SERVER)));
        repairOrder.setNotes(cursor.getString(cursor.getColumnIndex(NOTES)));
        repairOrder.setServiceAdvisorId(cursor.getLong(cursor.getColumnIndex(SERVICE_ADVISOR_ID)));
        repairOrder.setOriginalAmount(cursor.getDouble(cursor.getColumnIndex(ORIG_AMOUNT)));
        repairOrder.setIsForReview(cursor.getString(cursor.getColumnIndex(IS_FOR_REVIEW)));
        repairOrder.setFirebaseSync(cursor.getString(cursor.getColumnIndex(FIREBASE_SYNC)));
        repairOrder.setFirebaseUid(cursor.getString(cursor.getColumnIndex(FIREBASE_UID)));
        repairOrder.setVin(cursor.getString(cursor.getColumnIndex(VIN)));
        return repairOrder;
    }
}
