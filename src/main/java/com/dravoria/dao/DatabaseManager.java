package com.dravoria.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one database connection between the adapters: each openDatabase() is paired with a
 * closeDatabase(), and the connection closes when the last user hands it back.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static DatabaseHelper databaseHelper;

    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized void initializeInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        databaseHelper = helper;
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1 || database == null || !database.isOpen()) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter == 0) {
            return;
        }
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
