/*
 * Stores records of failed uploads in fail_upload_info and reads them back as FailUpload objects.
 * Each adapter takes the shared database from DatabaseManager in its constructor and calls
 * closeDatabase in close, so it can be used with try-with-resources. On insert and update the
 * media id list is flattened into one comma-joined string, and createFromCursor splits it again
 * for every read path: load, findFailUploadByOrderId and listAll. Callers in the same package can
 * group writes by calling beginTransaction, then the writes, then commitTransaction, then
 * endTransaction.
 */
package com.dravoria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravoria.entity.FailUpload;
import com.dravoria.utils.DateUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FailUploadInfoDbAdapter implements Closeable{

	static final String DB_TABLE = "fail_upload_info";
	static final String DATE_CREATED = "date_created";
	public static final String ID = "id";
	
	static final String REPAIR_ORDER_ID = "ro_id";
	static final String FAIL_MEDIA_INFO_IDS = "mediaInfoIds";
	static final String FAIL_CONDITION_KEY = "condition_key";
	static final String FAIL_BYPASS_FB = "bypass_fb";
	static final String FAIL_BYPASS_YT = "bypass_yt";
	
	private SQLiteDatabase db;
	
	private static final String TAG = FailUploadInfoDbAdapter.class.getSimpleName();

	
    public FailUploadInfoDbAdapter() {
        this.db = DatabaseManager.getInstance().openDatabase();
    }
	
	@Override
	public synchronized void close() {
		DatabaseManager.getInstance().closeDatabase();
	}
	
	
	/**
	 * start db transaction
	 */
	public void beginTransaction(){
		this.db.beginTransaction();
	}
	
	/**
	 * commit database transaction
	 */
	void commitTransaction(){
		// This only marks the transaction as successful; the commit happens in endTransaction,
		// which rolls back instead if this was not called first.
		this.db.setTransactionSuccessful();
	}
	
	/**
	 * end transaction
	 */
	public void endTransaction(){
		this.db.endTransaction();
	}
	
	/**
	 * Load a specific fail upload info
	 */
	public FailUpload load(long id) {
		// Distinct query on the primary key, so at most one row comes back; load returns null when
		// no row has this id.
		Cursor cursor = this.db.query(true, DB_TABLE, 
				new String[] {
						ID,
						FAIL_MEDIA_INFO_IDS, 
						FAIL_CONDITION_KEY, 
						FAIL_BYPASS_FB, 
						FAIL_BYPASS_YT, 
						DATE_CREATED, 
						REPAIR_ORDER_ID }, 
						ID + " = " + id, 
						null, null, null, null, null);
		FailUpload failUpload = null;
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				failUpload = this.createFromCursor(cursor);
			}
		} 
		
		if (cursor != null) {
			cursor.close();
		}
		return failUpload;
	}
	
	/**
	 * insert fail upload
	 */
	public long insert(FailUpload failUploadInfo){
		// Each id is followed by a comma, so ["12","15"] becomes "12,15," and an empty list
		// becomes an empty string; createFromCursor reverses this.
		String mediaInfoIds = failUploadInfo.getMediaInfoIds().stream()
							.reduce("", (it,mediaInfoId) -> {return it.concat(mediaInfoId).concat(",");});
		
		
		ContentValues cv = new ContentValues();
		cv.put(FAIL_MEDIA_INFO_IDS, mediaInfoIds);
		cv.put(FAIL_CONDITION_KEY, failUploadInfo.getConditionKey());
		cv.put(FAIL_BYPASS_FB, failUploadInfo.isFbChecked() ? 1:0);
		cv.put(FAIL_BYPASS_YT, failUploadInfo.isYtChecked() ? 1:0);
		cv.put(REPAIR_ORDER_ID, failUploadInfo.getRepairOrderId());
		
		// The creation time is stamped only on insert; update leaves date_created unchanged.
		String dateRecorded = DateUtils.dateToString(new Date());
		Log.d(TAG, "DATE RECORDED " + dateRecorded);
		cv.put(DATE_CREATED, dateRecorded);
		
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return this.db.insert(DB_TABLE, null, cv);
	}
	
	public long update(FailUpload failUploadInfo){
		String mediaInfoIds = failUploadInfo.getMediaInfoIds().stream()
				.reduce("", (it,mediaInfoId) -> {return it.concat(mediaInfoId).concat(",");});
		
		
		ContentValues cv = new ContentValues();
		cv.put(FAIL_MEDIA_INFO_IDS, mediaInfoIds);
		cv.put(FAIL_CONDITION_KEY, failUploadInfo.getConditionKey());
		cv.put(FAIL_BYPASS_FB, failUploadInfo.isFbChecked() ? 1:0);
		cv.put(FAIL_BYPASS_YT, failUploadInfo.isYtChecked() ? 1:0);
		cv.put(REPAIR_ORDER_ID, failUploadInfo.getRepairOrderId());
		
        // Returns the number of rows changed, which is 0 when no row has this id; every column
        // except date_created is rewritten.
        return this.db.update(DB_TABLE, cv, ID + "=" + failUploadInfo.getId(), null);
	}
	
	/**
	 * Delete fail upload info
	 */
	public void delete(long failUploadId) {
		Log.d(TAG, "delete: "+failUploadId);
        this.db.delete(DB_TABLE, ID + " = ?", new String[] {failUploadId + ""});
	}
	
	/**
	 * Create instance from database cursor
	 */
	private FailUpload createFromCursor(Cursor cursor) {
		FailUpload uploadInfo = new FailUpload();
		
		try {
			uploadInfo.setId(cursor.getLong(cursor.getColumnIndex(ID)));
			uploadInfo.setConditionKey(cursor.getString(cursor.getColumnIndex(FAIL_CONDITION_KEY)));
			// Bypass flags are stored as 1 or 0, so any other stored value reads back as false.
			uploadInfo.setFbChecked(cursor.getInt(cursor.getColumnIndex(FAIL_BYPASS_FB)) == 1);
			uploadInfo.setYtChecked(cursor.getInt(cursor.getColumnIndex(FAIL_BYPASS_YT)) == 1);
			uploadInfo.setRepairOrderId(cursor.getLong(cursor.getColumnIndex(REPAIR_ORDER_ID)));
			String mediaInfoIds = cursor.getString(cursor.getColumnIndex(FAIL_MEDIA_INFO_IDS));
			// The empty check is needed because splitting an empty string yields one empty
			// element; split also drops trailing empty parts, so "12,15," gives 12 and 15. A null
			// column makes isEmpty throw, and the catch turns that into a null result.
			String[] splits = mediaInfoIds.isEmpty() ? new String[0] : mediaInfoIds.split(",");
			uploadInfo.setMediaInfoIds(new ArrayList<String>(Arrays.asList(splits)));
			
			return uploadInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Find saved fail upload by repair order ID
	 */
	public List<FailUpload> findFailUploadByOrderId(long repairOrderId) {
		List<FailUpload> failUploads = new ArrayList<>();
		StringBuilder querySb = new StringBuilder();
		querySb.append("select ")
				.append(ID + ", ")
				.append(FAIL_MEDIA_INFO_IDS + ", ")
				.append(FAIL_CONDITION_KEY + ", ")
				.append(FAIL_BYPASS_FB + ", ")
				.append(FAIL_BYPASS_YT + ", ")
				.append(REPAIR_ORDER_ID + ", ")
				.append(DATE_CREATED)
			.append(" from " + DB_TABLE)
			.append(" where " + REPAIR_ORDER_ID + " = ? ")
			.append(" order by " + DATE_CREATED + " ");
		
		Log.d(TAG, "Executing query [" + querySb + "] with repair order id [" + repairOrderId + "]");
		
		// The repair order id is bound as a parameter, and rows are sorted by the date_created
		// text exactly as it is stored.
		Cursor cursor = this.db.rawQuery(querySb.toString(), new String[] {repairOrderId + ""});
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				// A row that fails to map is added as null, so callers may see null entries in the
				// list.
				failUploads.add(this.createFromCursor(cursor));
			}
			
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return failUploads;
	}
	
	/**
	 * Delete all fail upload information
	 */
	public void deleteAll() {
		// Deletes one row at a time, highest id first as listAll orders them, and logs each
		// deletion with its media ids.
		List<FailUpload> failUploads = this.listAll();
		if (failUploads != null && !failUploads.isEmpty()) {
			for (FailUpload failUpload : failUploads) {
				Log.d(TAG, String.format("Deleting media info [%d] medias [%s]",
						failUpload.getId(),
						failUpload.getMediaInfoIds()));
				this.delete(failUpload.getId());
			}
		}
	}

	/**
	 * List all fail upload information
	 */
	private List<FailUpload> listAll() {
		List<FailUpload> failUploads = new ArrayList<FailUpload>();
		StringBuilder querySb = new StringBuilder();
		querySb.append("select ")
				.append(ID + ", ")
				.append(FAIL_MEDIA_INFO_IDS + ", ")
				.append(FAIL_CONDITION_KEY + ", ")
				.append(FAIL_BYPASS_FB + ", ")
				.append(FAIL_BYPASS_YT + ", ")
				.append(REPAIR_ORDER_ID + ", ")
				.append(DATE_CREATED)
			.append(" from " + DB_TABLE)
			.append(" order by " + ID + " desc ");
		
		Cursor cursor = this.db.rawQuery(querySb.toString(), null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				failUploads.add(this.createFromCursor(cursor));
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return failUploads;
	}
}
