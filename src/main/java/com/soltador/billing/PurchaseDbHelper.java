package com.soltador.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the purchase store with the two tables PurchaseDatabase queries. serverStatus defaults to 0,
 * so an order written without it counts as not yet sent to the server.
 */
class PurchaseDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    PurchaseDbHelper(PurchaseDatabase owner, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per order, keyed by _id; a second insert with the same _id is rejected by the
        // primary key.
        db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, productId TEXT, state INTEGER, "
                + "qp INTEGER, purchaseTime INTEGER, developerPayload TEXT, "
                + "serverStatus INTEGER DEFAULT 0)");
        // One quantity per _id, starting at 0 when none is given.
        db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
