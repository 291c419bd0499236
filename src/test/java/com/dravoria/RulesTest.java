/*
 * Checks lower-level rules under Robolectric without the UI: conversion between the stored and
 * shown date formats, a sales-prospect row kept through insert, load, update and delete, an
 * upgrade from a version 4 database, and the open count of the shared database handle. Each test
 * runs after AppDriver.resetApp() in setUp.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dravoria.dao.DatabaseHelper;
import com.dravoria.dao.DatabaseManager;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.Customer;
import com.dravoria.entity.SalesProspect;
import com.dravoria.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rules that the jobs rest on in the classes this project filled in. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The last test expects its first open to be the only one held, so
        // no handle may be left open when a test starts.
        AppDriver.resetApp();
    }

    @Test
    public void datesConvertBetweenStoredAndShownFormats() {
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to 0, but milliseconds keep whatever Calendar.getInstance() held. The
        // stored pattern has no millisecond field, so the expected strings are not affected.
        calendar.set(2015, Calendar.MARCH, 7, 14, 30, 0);
        String stored = DateUtils.dateToString(calendar.getTime());
        // The stored form is year first with a 24-hour clock, so 14:30 stays 14:30.
        assertEquals("2015-03-07 14:30:00", stored);
        // Parsing the stored text and formatting it again must give back the same string, which
        // needs stringToDate and dateToString to agree on one pattern.
        assertEquals(stored, DateUtils.dateToString(DateUtils.stringToDate(stored)));
        // In the 12-hour shown pattern, hour 14 becomes 02 with the PM marker, and the month comes
        // first: 2015-03-07 14:30:00 becomes 03/07/2015 02:30 PM.
        assertEquals("03/07/2015 02:30 PM",
                DateUtils.formatDate(stored, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm a"));
        // The reverse conversion turns 02:30 PM back into hour 14.
        assertEquals(stored, DateUtils.formatDate("03/07/2015 02:30 PM", "MM/dd/yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss"));
        // getDate keeps only the month/day/year part of the date.
        assertEquals("03/07/2015", DateUtils.getDate(calendar.getTime()));
        // A bad date: no date, and the text is kept as it came.
        assertNull(DateUtils.stringToDate("yesterday"));
        assertEquals("yesterday", DateUtils.formatDate("yesterday", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy"));
        // A null Date gives the empty string rather than null or an exception.
        assertEquals("", DateUtils.getDate(null));
    }

    @Test
    public void salesProspectRowsKeepTheirFieldsAndOrderRow() {
        // The name sits on a nested Customer, so the adapter has to store and rebuild it for
        // getCustomer().getCompleteName() to work after load.
        SalesProspect prospect = new SalesProspect();
        Customer customer = new Customer();
        customer.setFirstName("Dana");
        customer.setLastName("Cole");
        prospect.setCustomer(customer);
        prospect.setMobile("5555550123");
        prospect.setStockNo("S-100");
        prospect.setMake("Volvo");
        prospect.setModel("XC40");
        prospect.setYear(Integer.valueOf(2021));
        // The status is stored as a key; getFormattedStatus turns STATUS_NEW into New and
        // STATUS_SENT into Sent.
        prospect.setOrderStatusKey("STATUS_NEW");
        SalesProspectDbAdapter adapter = new SalesProspectDbAdapter();
        // The returned row id is the key that load, update and delete take.
        long id = adapter.insert(prospect);
        SalesProspect loaded = adapter.load(id);
        assertEquals("Dana Cole", loaded.getCustomer().getCompleteName());
        assertEquals("5555550123", loaded.getMobile());
        assertEquals(2021, loaded.getYear());
        assertEquals("Volvo", loaded.getMake());
        assertEquals("New", loaded.getFormattedStatus());

        loaded.setOrderStatusKey("STATUS_SENT");
        loaded.setModel("XC60");
        // load is called again after update, so the checks read what the database holds, not the
        // object in memory.
        adapter.update(id, loaded);
        assertEquals("Sent", adapter.load(id).getFormattedStatus());
        assertEquals("XC60", adapter.load(id).getModel());

        adapter.delete(id);
        // load gives null for an id with no row, which is how the delete is checked.
        assertNull(adapter.load(id));
        adapter.close();
    }

    @Test
    public void databaseFromVersion4UpgradesToTheCurrentVersion() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Starts from no database file, so the file built next has only the old layout.
        context.deleteDatabase(DatabaseHelper.DB_NAME);
        // An install from before sales prospects: its two tables at version 4.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DB_NAME), null);
        old.execSQL("create table repair_order(id integer primary key)");
        old.execSQL("create table media_info(id integer primary key)");
        // The stored schema version is set to 4 by hand. The next open through DatabaseManager
        // must carry it up to DB_VERSION, starting from these two bare tables.
        old.setVersion(4);
        // Closed here so the manager opens the file itself and sees version 4.
        old.close();
        assertEquals(DatabaseHelper.DB_VERSION, DatabaseManager.getInstance().openDatabase().getVersion());
        // Hands back the handle this test took.
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void databaseClosesWhenTheLastUserHandsItBack() {
        SQLiteDatabase first = DatabaseManager.getInstance().openDatabase();
        SQLiteDatabase second = DatabaseManager.getInstance().openDatabase();
        // Both opens return the same SQLiteDatabase object: the manager counts users instead of
        // opening a second connection.
        assertEquals(first, second);
        DatabaseManager.getInstance().closeDatabase();
        // One close out of two opens leaves the handle open while the other user still holds it.
        assertTrue(first.isOpen());
        DatabaseManager.getInstance().closeDatabase();
        // The second close brings the count to zero and really closes the database.
        assertFalse(first.isOpen());
        // After a full close, a later open returns an open handle again.
        assertTrue(DatabaseManager.getInstance().openDatabase().isOpen());
        DatabaseManager.getInstance().closeDatabase();
    }
}
