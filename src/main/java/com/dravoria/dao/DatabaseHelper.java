/*
 * Creates and migrates the app's SQLite schema for repair orders, media info, sales prospects and
 * failed-upload records. One shared helper is built from the application context. SQLiteOpenHelper
 * calls onCreate for a fresh database, or onUpgrade when the stored version is below DB_VERSION.
 * onCreate builds the latest schema in one transaction. onUpgrade replays each version step above
 * the stored version in ascending order, and most column adds are guarded by isColumnExists so a
 * step does not fail on a table that already has the column.
 */
package com.dravoria.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database helper to help create and migrate tables if needed
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String TAG = DatabaseHelper.class.getSimpleName();

	/**
	 * Created lazily on the first getInstance call, which is synchronized so that concurrent first
	 * calls build only one helper; keeping the application context instead of the caller's context
	 * keeps an Activity from being held by this static field.
	 */
	private static DatabaseHelper instance;

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	public static final String DB_NAME = "repair_video_prod.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so a new
	 * value needs a matching step at the end of onUpgrade and, for new columns, a matching edit to
	 * the create statements so fresh installs get the same schema.
	 */
	public static final int DB_VERSION = 18;

	
	public static final String ID = "id";
	public static final String DATE_CREATED = "date_created";
	
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}


	/**
	 * Full repair_order layout for fresh installs; merged_video_file is not listed here and is
	 * added by onCreate right after this table is created.
	 */
	private static final String CREATE_TABLE_REPAIR_ORDER = "create table repair_order( " +
			"id integer primary key, " +
				"date_created string, " +
				"ro_number string, " +
				"status string, " +
				"notes string, " +
				"youtube_vid_id string, " +
				"last_name string, " +
				"first_name string, " +
				"is_uploading integer, " +
				"server_id integer, " +
				"TYPE text, " +
				"mobile text, " +
				"is_from_server integer, " +
				"advisor_id integer, " +
				"email text, " +
				"orig_amount real, " +
				"is_for_review string, " +
				"firebase_sync string, " +
				"firebase_uid string, " +
				"vin string, " +
				"video_quality string" +
		" )";


	private static final String CREATE_TABLE_MEDIA_INFO = "create table media_info(" +
			"id integer primary key, " +
				"date_created string, " +
				"filename text, " +
				"full_path text, " +
				"file_size integer, " +
				"file_type integer, " +
				"thumbnail_path text, " +
				"thumbnail_path_ls text, " +
				"repair_order_id integer, " +
				"is_uploaded integer, " +
				"date_recorded text, " +
				"date_uploaded text, " +
				"order_ integer, " +
				"video_type text, " +
				"send_to_fb integer, " +
				"send_to_yt integer, " +
				"photo_uuid text, " +
				"photo_url text, " +
				"photo_name text, " +
				"photo_size text, " +
				"photo_content_type text, " +
				"comment_text text, " +
				"comment_date text" +
		" )";


	private static final String CREATE_SALES_PROSPECT = "create table SALES_PROSPECT(id integer primary key, " +
			"date_created string, " +
				"server_id integer, " +
				"mobile text, " +
				"email text, " +
				"landline text, " +
		"stock_no text, " +
				"make_ text, " +
				"model text, " +
				"year integer, " +
				"color text, " +
				"notes text, " +
				"customer_msg text, " +
				"date_ordered text, " +
				"sales_agent_id integer " +
				")";

	
	/**
	 * ro_id holds the repair order's id, and mediaInfoIds holds media ids as one comma-joined
	 * string, in the form FailUploadInfoDbAdapter writes.
	 */
	private static final String CREATE_FAIL_UPLOAD =  "create table fail_upload_info( " +
			"id integer primary key, " +
				"date_created string, " +
				"ro_id integer, " +	//repairOrderId
				"mediaInfoIds string, " +		//media info Ids
				"condition_key string, " +
				"bypass_fb integer, " +
				"bypass_yt integer" +
		" )" ;
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// All five statements share one transaction; if any throws, the exception is only
			// printed, setTransactionSuccessful is skipped, and endTransaction rolls back whatever
			// was created before the failure.
			db.beginTransaction();
			db.execSQL(CREATE_TABLE_REPAIR_ORDER);
			db.execSQL(CREATE_TABLE_MEDIA_INFO);
			// Added here rather than in the create statement, which gives fresh installs the same
			// column that the version 2 step adds on upgrade.
			db.execSQL("ALTER TABLE repair_order ADD COLUMN merged_video_file text");
			db.execSQL(CREATE_SALES_PROSPECT);
			db.execSQL(CREATE_FAIL_UPLOAD);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block runs when the upgrade crosses its version, so upgrading from 6 to 18 runs the
		// steps for 7 through 18 in that order and skips 2 through 6.
		Log.d(TAG, "Old Version : " + oldVersion + ", New Version: " + newVersion);
		if (newVersion >= 2 && oldVersion < 2) {
			db.execSQL("ALTER TABLE repair_order ADD COLUMN merged_video_file text");
		}
		
		if (newVersion >= 3 && oldVersion < 3) {
			if (!isColumnExists(db, "media_info", "date_recorded")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN date_recorded text");
			}
			if (!isColumnExists(db, "media_info", "order_")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN order_ integer");
			}
			
			db.execSQL("UPDATE media_info SET thumbnail_path = null; ");
		}
		
		if (newVersion >= 4 && oldVersion < 4) {
			if (!isColumnExists(db, "media_info", "date_uploaded")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN date_uploaded text");
			}
		}
		
		if (newVersion >= 5 && oldVersion < 5) {
			// Unlike most later steps, these statements have no existence checks, so they throw if
			// SALES_PROSPECT or any of these columns is already present.
			db.execSQL(CREATE_SALES_PROSPECT);
			
			db.execSQL("ALTER TABLE repair_order ADD COLUMN date_created text");
			db.execSQL("ALTER TABLE repair_order ADD COLUMN first_name text");
			db.execSQL("ALTER TABLE repair_order ADD COLUMN last_name text");
			
			db.execSQL("ALTER TABLE media_info ADD COLUMN date_created text");
		}
		
		if (newVersion >= 6 && oldVersion < 6) {
			if (!isColumnExists(db, "SALES_PROSPECT", "customer_msg")) {
				db.execSQL("ALTER TABLE SALES_PROSPECT ADD COLUMN customer_msg text");
			}
		}
		
		if (newVersion >= 7 && oldVersion < 7) {
			updateToVersion7(db);
		}
		
		if (newVersion >= 8 && oldVersion < 8) {
			db.execSQL("ALTER TABLE repair_order ADD COLUMN advisor_id integer");
		}
		
		if (newVersion >= 9 && oldVersion < 9) {
			if (!isColumnExists(db, "SALES_PROSPECT", "sales_agent_id")) {
				db.execSQL("ALTER TABLE SALES_PROSPECT ADD COLUMN sales_agent_id integer");
			}
			if (!isColumnExists(db, "SALES_PROSPECT", "date_ordered")) {
				db.execSQL("ALTER TABLE SALES_PROSPECT ADD COLUMN date_ordered text");
			}
		}
		
		if (newVersion >= 10 && oldVersion < 10) {
			if (!isColumnExists(db, "repair_order", "orig_amount")) {
				db.execSQL("ALTER TABLE repair_order ADD COLUMN orig_amount REAL");
			}
		}
		
		if (newVersion >= 11 && oldVersion < 11) {
			if (!isColumnExists(db, "media_info", "video_type")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN video_type text");
			}
			if (!isColumnExists(db, "media_info", "send_to_fb")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN send_to_fb integer");
			}
			if (!isColumnExists(db, "media_info", "send_to_yt")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN send_to_yt integer");
			}
		}
		
		if (newVersion >= 12 && oldVersion < 12) {
			if(!isColumnExists(db, "repair_order", "is_for_review")) {
				db.execSQL("ALTER TABLE repair_order ADD COLUMN is_for_review string");
			}
		}
		
		if (newVersion >= 13 && oldVersion < 13) {
			if(!isColumnExists(db, "repair_order", "video_quality")) {
				db.execSQL("ALTER TABLE repair_order ADD COLUMN video_quality string");
			}
		}
		
		if (newVersion >= 14 && oldVersion < 14) {
			if(!isColumnExists(db, "media_info", "photo_name")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN photo_name string");
			}
			if(!isColumnExists(db, "media_info", "photo_uuid")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN photo_uuid string");
			}
			if(!isColumnExists(db, "media_info", "photo_url")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN photo_url string");
			}
			if(!isColumnExists(db, "media_info", "photo_size")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN photo_size string");
			}
			if(!isColumnExists(db, "media_info", "photo_content_type")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN photo_content_type string");
			}
		}
		
		if (newVersion >= 15 && oldVersion < 15) {
			if(!isColumnExists(db, "media_info", "comment_text")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN comment_text string");
			}
			if(!isColumnExists(db, "media_info", "comment_date")) {
				db.execSQL("ALTER TABLE media_info ADD COLUMN comment_date string");
			}
		}
		
		if (newVersion >= 16 && oldVersion < 16) {
			if(!isTableExists(db, "fail_upload_info")) {
				db.execSQL(CREATE_FAIL_UPLOAD);
			}
		}
		
		if (newVersion >= 17 && oldVersion < 17) {
			// Only firebase_sync is checked, and firebase_uid is added together with it in the
			// same branch.
			if(!isColumnExists(db, "repair_order", "firebase_sync")) {
				db.execSQL("ALTER TABLE repair_order ADD COLUMN firebase_sync string");
				db.execSQL("ALTER TABLE repair_order ADD COLUMN firebase_uid string");
			}
		}
		
		if (newVersion >= 18 && oldVersion < 18) {
			if(!isColumnExists(db, "repair_order", "vin")) {
				db.execSQL("ALTER TABLE repair_order ADD COLUMN vin string");
			}
		}
	}

	/**
	 * Update database to version 7
	 */
	private static void updateToVersion7(SQLiteDatabase db) {
		//add SALES ORDER related
		db.execSQL("ALTER TABLE repair_order ADD COLUMN server_id integer");
		db.execSQL("ALTER TABLE repair_order ADD COLUMN ro_number text");
		db.execSQL("ALTER TABLE repair_order ADD COLUMN TYPE text");
		db.execSQL("ALTER TABLE repair_order ADD COLUMN mobile text");
		db.execSQL("ALTER TABLE repair_order ADD COLUMN email text");
		db.execSQL("ALTER TABLE repair_order ADD COLUMN is_from_server integer");
		
		// count(0) yields exactly one row, so the loop reads it once, and the count stays 0 if the
		// cursor is null or empty.
		long salesOrdersCount = 0;
		Cursor cursor = db.rawQuery("SELECT count(0) FROM SALES_PROSPECT", null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				salesOrdersCount = cursor.getLong(0);
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		// When prospects exist, a repair_order row is typed SALES_ORDER if a prospect shares its
		// id and REPAIR_ORDER otherwise. For example, ids 1, 2 and 3 with prospect id 2 become
		// REPAIR_ORDER, SALES_ORDER and REPAIR_ORDER. With no prospects, every row becomes
		// REPAIR_ORDER.
		if (salesOrdersCount > 0) {
			db.execSQL("UPDATE " + "repair_order" + " SET " + "TYPE"
					+ " = 'SALES_ORDER' WHERE ID in (" + " SELECT ID FROM  " + "SALES_PROSPECT"
					+ ")");
			db.execSQL("UPDATE " + "repair_order" + " SET " + "TYPE"
					+ " = 'REPAIR_ORDER' WHERE ID not in (" + " SELECT ID FROM  " + "SALES_PROSPECT"
					+ ")");
		}else{
			// Either branch leaves every row typed, and the next statement copies id into
			// server_id and sets is_from_server to 1 for REPAIR_ORDER rows only, so SALES_ORDER
			// rows keep the null server_id the new column starts with.
			db.execSQL("UPDATE " + "repair_order" + 
					" SET " + "TYPE" + " = 'REPAIR_ORDER' ");
		}
		//set is_from_server = 1
		db.execSQL("UPDATE " + "repair_order" +
				" SET " + "server_id" + 
				" = " + "id" + ", " + 
				"is_from_server" + " = 1 " +
				" WHERE " + "TYPE" + " = 'REPAIR_ORDER' ");

	}

	/**
	 * check if a certain column is existing in a table
	 */
	private boolean isColumnExists(SQLiteDatabase db, String tableName, String columnToCheck) {
		Cursor dummyCursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
		boolean result = false;
		while (dummyCursor.moveToNext()) {
			String columnName = dummyCursor.getString(dummyCursor.getColumnIndex("name"));
			if (columnToCheck.equalsIgnoreCase(columnName)) {
				result = true;
				break;
			}
		}
		dummyCursor.close();
		return result;
	}
	
	
	private boolean isTableExists(SQLiteDatabase db,String tableName){
		
		// sqlite_master also lists indexes and triggers under their owning table's tbl_name, so
		// DISTINCT collapses those rows, and any row at all means the table exists.
		Cursor dummycursor=db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+tableName+"'",null);
		boolean result=dummycursor.getCount()>0;
		dummycursor.close();
		return result;
	}

}
