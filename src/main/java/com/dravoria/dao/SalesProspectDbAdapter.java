/*
 * Stores sales prospects in the SALES_PROSPECT table, where each row shares its id with a
 * repair_order row, so every prospect is split across two tables. The customer name, order status,
 * creation time and video quality live in the repair order, while contact and vehicle details live
 * here. Inserts create the repair order first and reuse its id, updates write both tables, and
 * every read loads the matching repair order through a fresh RepairOrderDbAdapter.
 * insertFromDashboard merges a server list into local rows, matched by server id. Each adapter
 * opens the shared database when it is built and gives it back to DatabaseManager on close.
 */
package com.dravoria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.entity.Customer;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SalesProspect;
import com.dravoria.utils.DateUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class SalesProspectDbAdapter implements Closeable {

	/**
	 * The value stored here is the id returned by the repair order insert, and findByStatus joins
	 * on ro.id = sp.id, so the two keys must stay equal.
	 */
	public static final String ID = "id"; // Must be the same for RepairOrder.ID
	/**
	 * Null or 0 marks a prospect created on the device that the server does not know yet; see
	 * findSpInDeviceAndNotInServer.
	 */
	public static final String SERVER_ID = "server_id";
	
	public static final String MOBILE = "mobile";
	public static final String EMAIL = "email";
	public static final String LANDLINE = "landline";
	public static final String STOCK_NO = "stock_no";
	public static final String MAKE = "make_";
	public static final String MODEL = "model";
	public static final String YEAR = "year";
	public static final String COLOR = "color";
	public static final String NOTES = "notes";
	public static final String CUSTOMER_MESSAGE = "customer_msg";
	public static final String SALES_AGENT_ID = "sales_agent_id";
	public static final String DATE_ORDERED = "date_ordered";	
	
	public static final String DB_TABLE = "SALES_PROSPECT";

	/**
	 * Obtained from DatabaseManager in the constructor and used by every method; close() releases
	 * it through the manager rather than closing it directly.
	 */
	private SQLiteDatabase db;

	public SalesProspectDbAdapter() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	@Override
	public synchronized void close() {
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * Callers call beginTransaction, then commitTransaction to mark success, then endTransaction;
	 * ending without the commit step rolls the work back.
	 */
	public void beginTransaction(){
		db.beginTransaction();
	}
	
	void commitTransaction(){
		db.setTransactionSuccessful();
	}
	
	public void endTransaction(){
		db.endTransaction();
	}
	
	/**
	 * Removes only the SALES_PROSPECT row; the repair order row with the same id is left in place.
	 */
	public void delete(long rowId) {
		db.delete(DB_TABLE, ID + " = ?",
				new String[] { String.valueOf(rowId) });
	}

	public void deleteAll() {
		db.delete(DB_TABLE, null, null);
	}

	/**
	 * Writes the repair order part first, because its generated id becomes this row's id.
	 */
	public long insert(SalesProspect sp) {
		ContentValues initialValues = new ContentValues();

		// Saving the Customer details in RO
		RepairOrderDbAdapter roDbAdapter = new RepairOrderDbAdapter();
		RepairOrder ro = new RepairOrder();
		Customer c = new Customer();
		c.setFirstName(sp.getCustomer().getFirstName());
		c.setLastName(sp.getCustomer().getLastName());
		ro.setCustomer(c);
		ro.setType("SALES_ORDER");
		// An empty create time is not copied, so the RepairOrder keeps whatever value it was built
		// with.
		if(!TextUtils.isEmpty(sp.getCreateDateTime())){
			ro.setCreateDateTime(sp.getCreateDateTime());
		}
		// A server id of 0 means the prospect was made on the device, so the repair order is
		// flagged as not from the server.
		if(sp.getServerId() == 0){
			ro.setIsFromServer(0);
		}
		// The status key is kept only for server-originated prospects that have one; for example,
		// serverId 0 with any status, or serverId 7 with an empty status, both become STATUS_NEW.
		if(sp.getServerId() != 0 && !TextUtils.isEmpty(sp.getOrderStatusKey())){
			ro.setOrderStatusKey(sp.getOrderStatusKey());
		} else {
			ro.setOrderStatusKey("STATUS_NEW");
		}
		// The repair order adapter is closed straight after the insert, so its database handle is
		// released before this row is written.
		long id = roDbAdapter.insert(ro);
		roDbAdapter.close();
		// Saving the Customer details in RO finish
		
		initialValues.put(ID, id);
		// With server id 0 the column is left unset (null), which findSpInDeviceAndNotInServer
		// treats as not yet synced.
		if(sp.getServerId() != 0){
			initialValues.put(SERVER_ID, sp.getServerId());
		}
		
		initialValues.put(MOBILE, sp.getMobile());
		initialValues.put(EMAIL, sp.getEmail());
		initialValues.put(LANDLINE, sp.getLandLine());
		initialValues.put(STOCK_NO, sp.getStockNo());
		initialValues.put(MAKE, sp.getMake());
		initialValues.put(MODEL, sp.getModel());
		initialValues.put(YEAR, sp.getYear());
		initialValues.put(COLOR, sp.getColor());
		initialValues.put(NOTES, sp.getNotes());
		initialValues.put(CUSTOMER_MESSAGE, sp.getCustomerMessage());
		initialValues.put(SALES_AGENT_ID, sp.getSalesAgentId());
		// A null date leaves DATE_ORDERED at its column default; findByStatus sorts such rows
		// ahead of dated ones.
		if(sp.getDateOrdered() != null){
			initialValues.put(DATE_ORDERED, sp.getDateOrdered());	
		} 

		// Returns SQLite's insert result, which is -1 on failure; the repair order row has already
		// been written by then.
		return db.insert(DB_TABLE, null, initialValues);
	}
		
	/**
	 * Returns one prospect per cloud entry, in the same order, each carrying its local id.
	 */
	public List<SalesProspect> insertFromDashboard(List<SalesProspect> cloudSps) {
		List<SalesProspect> lstSp = new ArrayList<SalesProspect>();
		for(SalesProspect cloudSp : cloudSps){
			// The cloud object's id is the server id, so the lookup by SERVER_ID decides between
			// inserting a new row and refreshing an existing one.
			SalesProspect localSp = loadByServerId(cloudSp.getId());
			if(localSp == null){
				localSp = new SalesProspect();
				localSp.setServerId(cloudSp.getId());
				Customer c = new Customer();
				c.setFirstName(cloudSp.getCustomer().getFirstName());
				c.setLastName(cloudSp.getCustomer().getLastName());
				// Converts the 12-hour AM/PM text to yyyy-MM-dd HH:mm:ss, whose plain string order
				// matches time order, which the date sort in findByStatus depends on.
				localSp.setCreateDateTime(DateUtils.formatDate(cloudSp.getDateTimeOrdered(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss"));
				localSp.setDateOrdered(DateUtils.formatDate(cloudSp.getDateTimeOrdered(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss"));
				localSp.setCustomer(c);
				localSp.setOrderStatusKey(cloudSp.getOrderStatusKey());
				localSp.setMobile(cloudSp.getCustomer().getMobileNumber());
				localSp.setEmail(cloudSp.getCustomer().getEmail());
				localSp.setStockNo(cloudSp.getVehicle().getStockNo());
				localSp.setMake(cloudSp.getVehicle().getMake());
				localSp.setModel(cloudSp.getVehicle().getModel());
				localSp.setSalesAgentId(cloudSp.getSalesAgentId());
				
				// The conversation is never written to the table; it only travels on the returned
				// object.
				localSp.setConversation(cloudSp.getConversation());
				// A year that is not numeric is logged through printStackTrace and leaves the year
				// at its default, instead of aborting the merge.
				if(!TextUtils.isEmpty(cloudSp.getVehicle().getYear())){
					try{
						localSp.setYear(Integer.parseInt(cloudSp.getVehicle().getYear()));
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				// Because the server id is nonzero here, insert keeps the cloud status key when it
				// is not empty.
				long id = insert(localSp);
				// The row id is copied back so the returned object can be used with load, update
				// and delete.
				localSp.setId(id);
			} else {
				// The order date is filled only when the stored one is null or blank; an existing
				// date is never overwritten.
				if(localSp.getDateOrdered() == null || "".equals(localSp.getDateOrdered().trim())){
					String dateOrdered = DateUtils.formatDate(cloudSp.getDateTimeOrdered(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss");
					updateDateOrdered(localSp.getId(), dateOrdered); 
				}
				
				Log.d("Load From DB", "ORDER STATUS FOR " + localSp.getCustomerName() + " is " + cloudSp.getOrderStatusKey());
				// localSp was read before updateFromDashboard runs, so only the status and the
				// conversation are refreshed on the returned object; mobile, email, name and any
				// backfilled date keep the values read at lookup.
				localSp.setOrderStatusKey(cloudSp.getOrderStatusKey());
				// Update the details from the server
				updateFromDashboard(localSp.getId(), cloudSp);
				
				localSp.setConversation(cloudSp.getConversation());
			}
			// If the cloud list holds the same server id twice, the second entry finds the row the
			// first one inserted and takes the update path.
			lstSp.add(localSp);
		} 
		return lstSp;
	}

	/**
	 * Refreshes the customer name and status in the repair order, but only mobile and email in
	 * this table; vehicle fields and notes are not touched.
	 */
	private void updateFromDashboard(long localId, SalesProspect cloudSp) {		
		ContentValues values = new ContentValues();
		
		// Update data in RO
		RepairOrderDbAdapter roDbAdapter = new RepairOrderDbAdapter();
		RepairOrder ro = roDbAdapter.load(localId);
		Customer c = ro.getCustomer();
		// A repair order without a customer gets a new one so the names can be set.
		if(c == null){
			c = new Customer();
			ro.setCustomer(c);
		}
		c.setFirstName(cloudSp.getCustomer().getFirstName());
		c.setLastName(cloudSp.getCustomer().getLastName());
		ro.setOrderStatusKey(cloudSp.getOrderStatusKey());
		
		roDbAdapter.update(localId, ro);		
		roDbAdapter.close();
		
		// Update data in the SP
		values.put(MOBILE, cloudSp.getCustomer().getMobileNumber());
		values.put(EMAIL, cloudSp.getCustomer().getEmail());
				
		// The local id is bound as a parameter; the match applies only to this table's row.
		db.update(DB_TABLE, values, "" + ID + " = ? ", new String[] { localId + "" });
	}
	
	/**
	 * Sales prospects created on the device that have no server id yet.
	 */
	public List<SalesProspect> findSpInDeviceAndNotInServer(){
		// Rows with a null or 0 server id, oldest local id first, so they can be sent to the
		// server in creation order.
		final StringBuffer searchQuery = new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE).append(" WHERE 1=1 ")
				.append(" AND (").append(SERVER_ID).append(" is null OR ").append(SERVER_ID).append(" = 0) ")
				.append("ORDER BY ").append(ID).append(" asc ")
				;
		List<SalesProspect> result = new ArrayList<SalesProspect>();
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(searchQuery.toString(), null);
			// With no matching rows the list comes back empty, never null.
			if((null != cursor) && (0 != cursor.getCount())){
				while(cursor.moveToNext()){
					result.add(createSalesProspectFromCursor(cursor));
				}
			}
		} finally {
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
		return result;
		
	}
	/**
	 * Overwrites every detail column from sp, including nulls, but never SERVER_ID or
	 * DATE_ORDERED. Names, status and the from-server flag go to the repair order.
	 */
	public long update(long rowId, SalesProspect sp) {
		ContentValues values = new ContentValues();

		// Update data in RO
		RepairOrderDbAdapter roDbAdapter = new RepairOrderDbAdapter();
		RepairOrder ro = roDbAdapter.load(rowId);
		Customer c = ro.getCustomer();
		if(c == null){
			c = new Customer();
			ro.setCustomer(c);
		}
		c.setFirstName(sp.getCustomer().getFirstName());
		c.setLastName(sp.getCustomer().getLastName());
		ro.setOrderStatusKey(sp.getOrderStatusKey());
		ro.setIsFromServer(sp.getIsFromServer());
		
		roDbAdapter.update(rowId, ro);		
		roDbAdapter.close();

		// Update data in RO finish

		// Sales Prospect change
		values.put(MOBILE, sp.getMobile());
		values.put(EMAIL, sp.getEmail());
		values.put(LANDLINE, sp.getLandLine());
		values.put(STOCK_NO, sp.getStockNo());
		values.put(MAKE, sp.getMake());
		values.put(MODEL, sp.getModel());
		values.put(YEAR, sp.getYear());
		values.put(COLOR, sp.getColor());
		values.put(NOTES, sp.getNotes());
		values.put(CUSTOMER_MESSAGE, sp.getCustomerMessage());
		values.put(SALES_AGENT_ID, sp.getSalesAgentId());

		// Returns the number of SALES_PROSPECT rows changed, 0 when rowId does not exist.
		return db.update(DB_TABLE, values, "" + ID + " = ? ",
				new String[] { rowId + "" });
	}
	
	/**
	 * Changes only DATE_ORDERED, so the date can be backfilled without touching the other fields.
	 */
	public void updateDateOrdered(long itemId, String dateOrdered) {
		ContentValues values = new ContentValues();
		values.put(DATE_ORDERED, dateOrdered);
		
		db.update(DB_TABLE, values, "" + ID + " = ? ",
				new String[] { itemId + "" });
		
	}
	
	/**
	 * Returns null when no row has this id; otherwise the prospect with its repair order fields
	 * merged in.
	 */
	public SalesProspect load(long rowId) {
		SalesProspect sp = null;
		Cursor cursor = null;

		try{
			String[] DB_COLUMNS = new String[] {
					ID,
					SERVER_ID,
					MOBILE,
					EMAIL,
					LANDLINE,
					STOCK_NO,
					MAKE,
					MODEL,
					YEAR,
					COLOR,
					NOTES,
					CUSTOMER_MESSAGE,
					SALES_AGENT_ID, 
					DATE_ORDERED
			};
	
			// rowId is a long, so inlining it in the selection yields only digits.
			cursor = db.query(true, DB_TABLE, DB_COLUMNS,
					"" + ID + " = " + rowId, null, null, null, null, null);
	
			if ((null != cursor) && (0 != cursor.getCount())) {
				if (cursor.moveToFirst()) {
					sp = createSalesProspectFromCursor(cursor);
				}
			}
		} finally {
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
		return sp;
	}

	
	
	/**
	 * Takes the first row whose SERVER_ID matches; insertFromDashboard uses it to detect prospects
	 * already stored.
	 */
	private SalesProspect loadByServerId(long serverId) {
		SalesProspect sp = null;
		Cursor cursor = null;

		try{
		String[] DB_COLUMNS = new String[] {
				ID,
				SERVER_ID,
				MOBILE,
				EMAIL,
				LANDLINE,
				STOCK_NO,
				MAKE,
				MODEL,
				YEAR,
				COLOR,
				NOTES,
				CUSTOMER_MESSAGE,
				SALES_AGENT_ID,
				DATE_ORDERED
		};
		cursor = db.query(true, DB_TABLE, DB_COLUMNS,
				SERVER_ID + " = " + serverId, null, null, null, null, null);

		if ((null != cursor) && (0 != cursor.getCount())) {
			if (cursor.moveToFirst()) {
				sp = createSalesProspectFromCursor(cursor);
			}
		}
		} finally {
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
		return sp;
	}
	
	/**
	 * Need a special update method for this function because we just want to update the ServerId field
	 * For the others update() is good
	 * 
	 * @param localSalesProspectId
	 * @param serverCreatedSalesProspectId
	 */
	public void updateSpServerId(long localSalesProspectId,
			long serverCreatedSalesProspectId) {
		// Once the server id is stamped, the row drops out of findSpInDeviceAndNotInServer
		// results.
		ContentValues cv = new ContentValues();  
		cv.put(SalesProspectDbAdapter.SERVER_ID, serverCreatedSalesProspectId);

		db.update("SALES_PROSPECT", cv, "id=" + localSalesProspectId, null);
	}
	
	
	/**
	 * No ORDER BY, so row order is whatever SQLite returns; each row also costs one repair order
	 * lookup.
	 */
	public List<SalesProspect> loadAll() {
		String query = "SELECT * FROM SALES_PROSPECT";

		List<SalesProspect> results = new ArrayList<SalesProspect>();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(query, null);
			if ((null != cursor) && (0 != cursor.getCount())) {
				while (cursor.moveToNext()) {
					SalesProspect sp = createSalesProspectFromCursor(cursor);
					results.add(sp);
				}
			}
		} finally {
			if (null != cursor) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return results;
	}


	/**
	 * Writes email, mobile and notes here, then the status through the repair order adapter under
	 * the same id.
	 */
	public void updateSalesProspect(long spId, String email, String mobile, String notes, String ro_status){
	    ContentValues cv = new ContentValues();
	    
	    cv.put(SalesProspectDbAdapter.EMAIL, email);
	    cv.put(SalesProspectDbAdapter.MOBILE, mobile);
	    cv.put(SalesProspectDbAdapter.NOTES, notes);
	    
	    db.update(DB_TABLE, cv, ID + "="+spId, null);
	      
	    //roStatus
	    RepairOrderDbAdapter rdb = new RepairOrderDbAdapter();
	    rdb.updateOrderStatus(spId, ro_status);
	    rdb.close();
	}
	
	/********************************************************************
	 * find - search by status
	 ********************************************************************/

	public List<SalesProspect> findByStatus(String statusKey, long salesAgentId) {

		// An empty statusKey means any status. A salesAgentId of 0 or below disables the agent
		// filter; otherwise rows of that agent plus unassigned ones (null or 0) are returned.
		List<SalesProspect> listOfSp = new ArrayList<SalesProspect>();
		final StringBuilder searchQuery = new StringBuilder()
				.append("SELECT sp.* FROM ")
				.append(DB_TABLE)
				.append(" sp ")
				.append(" JOIN repair_order ro on ro.id = sp.id ")
				.append(" WHERE 1=1 ");

		if (!TextUtils.isEmpty(statusKey)) {
			searchQuery.append(" AND ro.status = ? ");
		}

		if (salesAgentId > 0) {
			searchQuery
					.append(" AND (")
					.append("sp.sales_agent_id =  ")
					.append(salesAgentId).append(" or sp.sales_agent_id is null ")
					.append(" or sp.sales_agent_id = 0) ");
		}
		
		// Rows with a missing date, or the literal text null, get key 0 and come first; dated rows
		// follow newest first, because yyyy-MM-dd HH:mm:ss text sorts chronologically.
		searchQuery.append(" ORDER BY CASE WHEN sp.date_ordered IS null or sp.date_ordered = 'null' THEN 0 else 1 END, sp.date_ordered desc ");
		
		Log.d("SpDbAdapter", "Executing query [" + searchQuery + "] with status [" + statusKey + "]");
		
		Cursor cursor = null;
		try {
			// Bind arguments are passed only when the status placeholder was appended, so their
			// count always matches the number of ? marks.
			cursor = db.rawQuery(searchQuery.toString(),
					TextUtils.isEmpty(statusKey) ? 
										null : new String[] {  statusKey });
			if ((null != cursor) && (0 != cursor.getCount())) {
				while (cursor.moveToNext()) {
					listOfSp.add(createSalesProspectFromCursor(cursor));
				}
			}
		} finally {
			if (null != cursor) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return listOfSp;
	}
	
	
	/********************************************************************
	 * common helper
	 ********************************************************************/
	private SalesProspect createSalesProspectFromCursor(Cursor cursor) {
		// Needs every column read below to be in the cursor; load, loadByServerId, loadAll,
		// findSpInDeviceAndNotInServer and findByStatus all supply them. Android's getLong and
		// getInt return 0 for SQL NULL, so a null server id and a null year both read as 0.
		SalesProspect sp = new SalesProspect();
		sp.setId(cursor.getLong(cursor.getColumnIndex(ID)));
		sp.setServerId(cursor.getLong(cursor.getColumnIndex(SERVER_ID)));
		sp.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
		sp.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
		sp.setLandLine(cursor.getString(cursor.getColumnIndex(LANDLINE)));
		sp.setStockNo(cursor.getString(cursor.getColumnIndex(STOCK_NO)));
		sp.setMake(cursor.getString(cursor.getColumnIndex(MAKE)));
		sp.setModel(cursor.getString(cursor.getColumnIndex(MODEL)));
		sp.setYear(cursor.getInt(cursor.getColumnIndex(YEAR)));
		sp.setColor(cursor.getString(cursor.getColumnIndex(COLOR)));
		sp.setNotes(cursor.getString(cursor.getColumnIndex(NOTES)));
		sp.setCustomerMessage(cursor.getString(cursor.getColumnIndex(CUSTOMER_MESSAGE)));
		sp.setSalesAgentId(cursor.getLong(cursor.getColumnIndex(SALES_AGENT_ID)));
		sp.setDateOrdered(cursor.getString(cursor.getColumnIndex(SalesProspectDbAdapter.DATE_ORDERED)));
		Log.d("SalesProspectDbAdapter", "DATE ORDERED[" + sp.getDateOrdered() + "]");
		
		
		// Opens and closes a repair order adapter for every row, so building a list of n prospects
		// makes n extra lookups.
		RepairOrderDbAdapter roDbAdapter = new RepairOrderDbAdapter();
		RepairOrder ro = roDbAdapter.load(sp.getId());
		// Without a repair order, the customer, status, create time and video quality stay unset
		// on the result.
		if(ro != null){
			Customer c = new Customer();
			c.setFirstName(ro.getCustomer().getFirstName());
			c.setLastName(ro.getCustomer().getLastName());
			sp.setCustomer(c);
			sp.setOrderStatusKey(ro.getOrderStatusKey());
			sp.setCreateDateTime(ro.getCreateDateTime());
			sp.setVideoQuality(ro.getVideoQuality());
		}
		roDbAdapter.close();
		
		return sp;
	}
}
