/*
 * Keeps a local SQLite record of in-app purchases and reports each one to a REST endpoint.
 * recordPurchase and recordSyncedPurchase write a row into the history table, keyed by order id,
 * then recount that product's rows and store the count in the purchased table.
 * sendPurchaseToServer posts the purchase asynchronously, and when the reply's /Response/status is
 * "1" the callback calls markSynced to set serverStatus to 1 on that order's history row, which
 * takes it out of the serverStatus '0' filter in getUnsyncedPurchases. The constructor opens the
 * writable database used by every method until close releases it.
 */
package com.soltador.billing;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.w3c.dom.Document;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltador.SketchWFriendsFree.StoreKeys;
import com.soltador.common.AppUtils;
import com.soltador.common.XmlUtils;
import com.soltador.store.Market;
import com.soltador.store.log.SoltadorLog;

public class PurchaseDatabase {

    private static final String[] PURCHASED_COLUMNS = { "_id", "quantity" };
    /**
     * Column order matters: recordPurchase and recordSyncedPurchase read index 2 of a history
     * cursor as the state.
     */
    private static final String[] HISTORY_COLUMNS = { "_id", "productId",
            "state", "qp", "purchaseTime", "developerPayload", "serverStatus" };

    private PurchaseDbHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;
    /**
     * Gains one handler for each sendPurchaseToServer call.
     */
    private final java.util.List<AsyncHttpResponseHandler> replies = new java.util.ArrayList<AsyncHttpResponseHandler>();

    public PurchaseDatabase(Context context) {
        this.context = context;
        dbHelper = new PurchaseDbHelper(this, context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * A quantity of zero deletes the row instead of storing 0, so having no row means none owned;
     * any other value inserts or overwrites the single row keyed by productId.
     */
    private void updatePurchased(String productId, int quantity) {
        if (quantity == 0) {
            db.delete("purchased", "_id=?", new String[] { productId });
        } else {
            ContentValues values = new ContentValues();
            values.put("_id", productId);
            values.put("quantity", quantity);
            db.replace("purchased", null, values);
        }
    }

    /**
     * Matches on orderId alone; the logged count is 0 when no history row has that id.
     */
    private void markSynced(String orderId, String productId) {
        // _table, contentvalues, condition , conditionArgs
        ContentValues values = new ContentValues();
        values.put("serverStatus", 1);
        final int rowsaffected = db.update("history", values, "_id = ?",
                new String[] { orderId });
        SoltadorLog.logInfo("RowsAffected :" + rowsaffected);
    }

    /**
     * Because replace removes any row with the same orderId before inserting, a repeated order
     * leaves one row, not two. The new row does not carry over an earlier serverStatus.
     */
    private void insertHistory(String orderId, String productId, int state,
            int qp, long purchaseTime, String payload) {

        ContentValues values = new ContentValues();
        values.put("_id", orderId);
        values.put("productId", productId);
        values.put("state", state);
        values.put("qp", qp);
        values.put("purchaseTime", purchaseTime);
        values.put("developerPayload", payload);
        db.replace("history", null, values);
    }

    /**
     * Same row as insertHistory but with serverStatus set to 1, for purchases that need no upload,
     * so getUnsyncedPurchases never returns them.
     */
    private void insertHistorySynced(String orderId, String productId,
            int state, int qp, long purchaseTime, String payload) {

        ContentValues values = new ContentValues();
        values.put("_id", orderId);
        values.put("productId", productId);
        values.put("state", state);
        values.put("qp", qp);
        values.put("purchaseTime", purchaseTime);
        values.put("developerPayload", payload);
        values.put("serverStatus", 1);
        db.replace("history", null, values);
    }

    /**
     * Inserts the order, then recounts every history row for the product rather than adding one,
     * so a replayed order cannot inflate the total. Example: rows with states 0, 1 and 2 give 2,
     * which is stored in purchased; if every row has state 1 the count is 0 and the purchased row
     * is deleted. Synchronized so the insert and recount of two calls do not interleave.
     */
    public synchronized int recordPurchase(String orderId, String productId,
            int qp, int state, long purchaseTime, String payload) {

        int quantity;
        insertHistory(orderId, productId, state, qp, purchaseTime, payload);
        Cursor c = db
                .query("history", HISTORY_COLUMNS, "productId=?",
                        new String[] { productId }, null, null, null,
                        null);
        if (c == null) {
            quantity = 0;
        } else {
            quantity = 0;
            try {
                while (c.moveToNext()) {
                    int historyState = c.getInt(2);
                    // only states 0 and 2 count towards the quantity
                    if (historyState == 0 || historyState == 2) {
                        quantity++;
                    }
                }
                // Called inside try so the cursor is closed even if the write throws.
                updatePurchased(productId, quantity);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return quantity;
    }

    /**
     * Returns the Expiration time of a purchase, given the date
     * 
     * @param time
     *            - the time to get the expiray for
     * @return the expiry time, in MS
     */
    long getExpiryTime(long time) {
        // Adds 30 calendar days in the default time zone, so local clock time is kept: noon on day
        // 1 becomes noon on day 31, and across a daylight-saving change the millisecond gap
        // differs from 30 times 24 hours by the shift.
        Date date = new Date(time);
        Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        return calendar.getTime().getTime();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * True when at least one history row for productId has state 0; the SQL already filters on
     * state 0, so any returned row sets the flag, and no rows or a null cursor give false.
     */
    public boolean isBought(String productId) {
        boolean bought = false;
        Log.d("PurchaseDatabase", "Product Id :" + productId);
        Cursor reader = db
                .rawQuery("SELECT * from history WHERE productId= ? and state = 0",
                        new String[] { productId });

        if (reader != null) {
            try {
                while (reader.moveToNext()) {

                    final int ProductIndex = reader.getInt(reader
                            .getColumnIndex("state"));
                    Log.d("PurchaseDatabase", "Product Index :" + ProductIndex);
                    if (ProductIndex == 0) {
                        bought = true;
                    }
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }

            Log.d("PurchaseDatabase", "is Bought " + bought);
        }
        return bought;
    }

    /**
     * Differs from recordPurchase only in writing the row already marked synced; the recount and
     * purchased update are the same.
     */
    public synchronized int recordSyncedPurchase(String orderId,
            String productId, int qp, int state, long purchaseTime,
            String payload) {

        int quantity;
        insertHistorySynced(orderId, productId, state, qp, purchaseTime,
                payload);
        Cursor c = db
                .query("history", HISTORY_COLUMNS, "productId=?",
                        new String[] { productId }, null, null, null,
                        null);
        if (c == null) {
            quantity = 0;
        } else {
            quantity = 0;
            try {
                while (c.moveToNext()) {
                    int historyState = c.getInt(2);
                    // only states 0 and 2 count towards the quantity
                    if (historyState == 0 || historyState == 2) {
                        quantity++;
                    }
                }
                updatePurchased(productId, quantity);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return quantity;
    }

    /**
     * The cursor comes back already on its first row, so a caller must read the current row before
     * calling moveToNext, and owns the cursor and must close it. With no unsynced rows moveToFirst
     * finds nothing and the cursor is empty.
     */
    public Cursor getUnsyncedPurchases() {
        Cursor c = db.query("history", HISTORY_COLUMNS,
                "serverStatus='0'", null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Returns as soon as the request is queued; the history row is marked synced only later, from
     * the success callback, so a row stays unsynced while the request is in flight or if it fails.
     */
    public void sendPurchaseToServer(final String orderId,
            final String productId, final int qp, final int purchaseState,
            final long purchaseTime, final String payload) {

        JSONObject object = null;
        try {
            object = new JSONObject();
            // The regex "\n" strips newline characters from the order id; the JSON keeps them for
            // GOOGLE_PLAY and BLACKBERRY, while the purchaseId field below keeps them for
            // GOOGLE_PLAY only.
            if (StoreKeys.store == Market.GOOGLE_PLAY
                    || StoreKeys.store == Market.BLACKBERRY) {
                object.put("orderId", orderId);
            } else {
                object.put("orderId", orderId.replaceAll("\\n", ""));
            }
            object.put("productId", productId);
            object.put("purchaseState", purchaseState);
            object.put("quantity", qp);
            object.put("purchaseTime", purchaseTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored base URL is concatenated directly with the path, so it needs its trailing
        // slash.
        String apiUrl = AppUtils.getPrefString(context, "Api_Url",
                "https://drawing-game.example/")
                + "app/SketchWFriends/scripts/public/api/rest";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("method", "savepurchase");
        params.put("uuid", AppUtils.getUuid(context));
        // GOOGLE_PLAY reports "anmob" and any other store "ammob", the same suffixes used in the
        // SkuIds product ids.
        String deviceType = "anmob";
        if (StoreKeys.store != Market.GOOGLE_PLAY) {
            deviceType = "ammob";
        }
        params.put("deviceType", deviceType);
        String appVersion;
        try {
            // Falls back to a fixed version string when the package lookup throws
            // NameNotFoundException.
            appVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            appVersion = "v3.2.5";
        }
        params.put("appVersion", appVersion);
        final String isFree = "free";
        // The comparison is between two equal literals, so isFree is sent as "1".
        params.put("isFree", isFree.equals("free") ? "1" : "0");

        if (StoreKeys.store == Market.GOOGLE_PLAY) {
            params.put("purchaseId", orderId);
        } else {
            params.put("purchaseId", orderId.replaceAll("\\n", ""));
        }
        params.put("sku", productId);
        params.put("name", productId);

        // The product type comes from substrings of productId, tested in the order coins, sub,
        // adfree, and the first match wins. Example: an id containing "sub" in state 0 sends
        // SUBSCRIPTION and SUBSCRIBED. An id matching none sends neither field, and a state
        // outside those handled sends no purchaseStatus.
        if (productId.contains("coins")) {

            params.put("purchaseType", "CONSUMABLE");
            if (purchaseState == 0) {
                params.put("purchaseStatus", "OWNED");
            } else {
                params.put("purchaseStatus", "CONSUMED");
            }

        } else if (productId.contains("sub")) {

            params.put("purchaseType", "SUBSCRIPTION");
            if (purchaseState == 0) {
                params.put("purchaseStatus", "SUBSCRIBED");
            } else if (purchaseState == 1 || purchaseState == 2) {
                params.put("purchaseStatus", "UNSUBSCRIBED");
            }
        } else if (productId.contains("adfree")) {

            params.put("purchaseType", "NON_CONSUMABLE");
            if (purchaseState == 0) {
                params.put("purchaseStatus", "OWNED");
            } else if (purchaseState == 1) {
                params.put("purchaseStatus", "CANCELLED");
            } else if (purchaseState == 2) {
                params.put("purchaseStatus", "REFUNDED");
            }

        }

        // If building the JSON threw, the exception was only printed, and whatever fields were
        // added before it are sent.
        params.put("purchaseData", object.toString());

        // Converts milliseconds to whole seconds by truncation, so 1,500 ms becomes "1".
        params.put("purchaseDate", Long.toString(purchaseTime / 1000));
        final boolean isSubscription = (productId.contains("sub")) ? true
                : false;
        if (isSubscription) {

            // End time is purchase time plus 30 calendar days from getExpiryTime, both sent in
            // seconds with the same truncation.
            params.put("subscriptionStartTime",
                    Long.toString(purchaseTime / 1000));
            params.put("subscriptionEndTime",
                    Long.toString(getExpiryTime(purchaseTime) / 1000));
            params.put("subscriptionPeriod", "MONTHLY");
        }

        SoltadorLog.logInfo("PURCHASE :" + params.toString());
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            // Only a parsed status of exactly "1" marks the row; any other status or a parse
            // exception leaves it unsynced, so getUnsyncedPurchases returns it again.
            @Override
            public void onSuccess(String response) {
                SoltadorLog.logInfo(response);
                try {
                    Document doc = XmlUtils.parseXml(response);
                    XPath xPath = XPathFactory.newInstance().newXPath();
                    String status = (String) xPath.compile("/Response/status")
                            .evaluate(doc);

                    if (status.equals("1")) {
                        markSynced(orderId, productId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure leaves the row unsynced without logging.
            @Override
            public void onFailure(Throwable e, String response) {
               
            }
        };
        // the HTTP client holds the handler only weakly: the database keeps it
        replies.add(handler);
        client.post(apiUrl, params, handler);

    }

    public boolean isFreeVersion() {
        return StoreKeys.testMode;
    }
}
