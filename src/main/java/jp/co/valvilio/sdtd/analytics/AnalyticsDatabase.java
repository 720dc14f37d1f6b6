/*
 * Opens a SQLite database with one table of stored event parameter strings and shares a single
 * instance of it. The table is created directly in the constructor, because onCreate and onUpgrade
 * do nothing. The constructor then keeps a writable handle in the database field, which callers
 * elsewhere query directly. getInstance chooses the staging or production file name from the
 * shared config, but only on its first call. loadParameters reads rows in the order the query
 * returns them.
 */
package jp.co.valvilio.sdtd.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class AnalyticsDatabase extends SQLiteOpenHelper {
    public static AnalyticsDatabase instance;
    public SQLiteDatabase database;

    public AnalyticsDatabase(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        // The table is only created when the database file is missing. An existing file is opened
        // as it is, with no schema check.
        if (!context.getDatabasePath(databaseName).exists()) {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS rakuten_analytics (_id INTEGER PRIMARY KEY, parameters VARCHAR);");
            database.close();
        }
        try {
            database = getWritableDatabase();
        } catch (SQLException e) {
            if (database != null) {
                database.close();
            }
            database = getWritableDatabase();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Locks on the class so that concurrent first callers build only one instance. Later calls
     * ignore their context and any change to useStaging.
     */
    public static AnalyticsDatabase getInstance(Context context) {
        synchronized (AnalyticsDatabase.class) {
            if (instance == null) {
                instance = new AnalyticsDatabase(context, AnalyticsConfig.instance.useStaging ? "database_analytics_stg" : "database_analytics");
            }

            return instance;
        }
    }

    // Returns at most 16 stored parameter strings, or null when none are stored or the query fails.
    public final ArrayList<String> loadParameters() {
        ArrayList parametersList = new ArrayList();
        Cursor cursor;
        try {
            cursor = this.database.query("rakuten_analytics", null, null, null, null, null, null);
        } catch (SQLException e) {
            return null;
        }
        cursor.getCount();
        // With more than 16 rows, the loop stops once position 15 is added, so it returns
        // positions 0 to 15. For example, 20 rows give 16 strings. Exactly 16 rows take the next
        // branch and are all returned.
        if (cursor.getCount() > 16) {
            while (cursor.moveToNext()) {
                parametersList.add(cursor.getString(cursor.getColumnIndex("parameters")));
                if (cursor.getPosition() >= 15) {
                    cursor.close();
                    return parametersList;
                }
            }
        } else if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                parametersList.add(cursor.getString(cursor.getColumnIndex("parameters")));
            }
            cursor.close();
            return parametersList;
        } else {
            cursor.close();
            return null;
        }
        return null;
    }
}
