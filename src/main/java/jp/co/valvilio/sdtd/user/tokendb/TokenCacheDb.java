/*
 * Stores authentication tokens in one SQLite table, keyed by token id, so they survive process
 * restarts. Every public method is synchronized on the instance and gets the database from a
 * process-wide helper. Each one works inside a transaction and closes the helper before it
 * returns, so no connection stays open between calls. The two private converters map TokenData to
 * table rows and back. Failures never reach the caller: each method logs the exception and returns
 * an empty or partial list, null, or nothing.
 */
package jp.co.valvilio.sdtd.user.tokendb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.valvilio.sdtd.user.UserLog;

/**
 * Persistent cache for authentication tokens using an SQLite database.
 * This class is thread-safe.
 */
class TokenCacheDb implements TokenCache {
    private final static String LOG_TAG = "TokenCacheDb";

    /**
     * Version passed to SQLiteOpenHelper; raising it on an existing database would only reach
     * onUpgrade, which does nothing.
     */
    private final static int              TOKENCACHE_DB_VERSION = 1;
    /**
     * Used both as the table name and as the database file name given to the helper.
     */
    private final static String           TOKENCACHE_TABLE      = "user__tokencache";
    private final static String           COLUMN_ID             = "_id";
    private final static String           COLUMN_TOKENID        = "tokenId";
    private final static String           COLUMN_TOKEN          = "token";
    private final static String           COLUMN_TOKENDATA      = "tokenData";
    private final static String           COLUMN_VALIDUNTIL     = "validUntil";
    /**
     * Shared singleton helper, so every instance of this class works on the same database.
     */
    private final SQLiteOpenHelper        mDbHelper;

    TokenCacheDb(Context context) {
        mDbHelper = TokenCacheSQLiteOpenHelper.getInstance(context);
    }

    private ContentValues createContentValuesFromToken(TokenData token) {
        ContentValues result = new ContentValues();
        result.put(COLUMN_TOKENID, token.getTokenId());
        result.put(COLUMN_TOKEN, token.getToken());
        result.put(COLUMN_TOKENDATA, token.getTokenData());
        result.put(COLUMN_VALIDUNTIL, token.getValidUntil());
        return result;
    }

    /**
     * Reads the four token columns of the cursor's current row. getColumnIndexOrThrow throws
     * IllegalArgumentException if the query did not select one of them, and the callers catch and
     * log that.
     */
    private TokenData createTokenDataFromRow(Cursor cursor) throws IllegalArgumentException {
        int tokenId     = cursor.getColumnIndexOrThrow(COLUMN_TOKENID);
        int token       = cursor.getColumnIndexOrThrow(COLUMN_TOKEN);
        int tokenData   = cursor.getColumnIndexOrThrow(COLUMN_TOKENDATA);
        int validUntil  = cursor.getColumnIndexOrThrow(COLUMN_VALIDUNTIL);

        return new TokenData(cursor.getString(tokenId), cursor.getString(token),
                cursor.getString(tokenData), cursor.getLong(validUntil));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void clearCache() {
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            // A null where clause deletes every row in the table.
            db.delete(TOKENCACHE_TABLE, null, new String[]{});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            String msg = "Failed to delete all cached token: " + e.getMessage();
            UserLog.e(LOG_TAG, msg, e);
        } finally {
            if (db != null) {
                db.endTransaction();
                // Closing the helper after every operation means the next call reopens the
                // database.
                mDbHelper.close();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized List<TokenData> getAllTokens() {
        List<TokenData> tokens = new ArrayList<TokenData>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getReadableDatabase();
            // Reads also run in a transaction that is never marked successful, so endTransaction
            // rolls it back; a query leaves nothing to undo.
            db.beginTransaction();
            cursor = db.query(
                    TOKENCACHE_TABLE,
                    new String[] {COLUMN_TOKENID, COLUMN_TOKEN, COLUMN_TOKENDATA,
                            COLUMN_VALIDUNTIL},
                    null, new String[]{}, null, null, null, null);
            // No ORDER BY is given, so rows come in whatever order SQLite returns. If a row fails
            // to convert, the rows added so far are still returned.
            while (cursor.moveToNext()) {
                tokens.add(createTokenDataFromRow(cursor));
            }
        } catch (Exception e) {
            String msg = "Failed to read all cached tokens: " + e.getMessage();
            UserLog.e(LOG_TAG, msg, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                mDbHelper.close();
            }
        }
        return tokens;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized TokenData getToken(String tokenId) {
        TokenData result = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getReadableDatabase();
            db.beginTransaction();
            // tokenId is unique, so at most one row matches, and the limit "1" stops the query
            // there.
            cursor = db.query(
                    TOKENCACHE_TABLE, new String[] {COLUMN_TOKENID, COLUMN_TOKEN,
                    COLUMN_TOKENDATA, COLUMN_VALIDUNTIL},
                    COLUMN_TOKENID + " = ?", new String[] {tokenId}, null, null, null, "1");
            // No matching row leaves result null, the same value returned after an error.
            if (cursor.moveToFirst()) {
                result = createTokenDataFromRow(cursor);
            }
        } catch (Exception e) {
            String msg = "Failed to read cached token: " + e.getMessage();
            UserLog.e(LOG_TAG, msg, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                mDbHelper.close();
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void removeToken(String tokenId) {
        SQLiteDatabase db = null;
        try {
            db  = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            // Removing an id that is not stored deletes zero rows and is not treated as an error.
            db.delete(TOKENCACHE_TABLE, COLUMN_TOKENID + " = ?", new String[] {tokenId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            String msg = "Failed to delete cached token: " + e.getMessage();
            UserLog.e(LOG_TAG, msg, e);
        } finally {
            if (db != null) {
                db.endTransaction();
                mDbHelper.close();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setToken(TokenData token) {
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            // tokenId is declared UNIQUE ON CONFLICT REPLACE, so inserting an id that already
            // exists replaces the old row. Setting token "a" twice leaves one row holding the
            // second values.
            db.insert(TOKENCACHE_TABLE, null, createContentValuesFromToken(token));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            String msg = "Failed to save cache token: " + e.getMessage();
            UserLog.e(LOG_TAG, msg, e);
        } finally {
            if (db != null) {
                db.endTransaction();
                mDbHelper.close();
            }
        }
    }

    /**
     * A SQLiteOpenHelper implementation.
     */
    public static final class TokenCacheSQLiteOpenHelper extends SQLiteOpenHelper {
        static TokenCacheSQLiteOpenHelper sInstance;

        private TokenCacheSQLiteOpenHelper(Context context) {
            super(context, TOKENCACHE_TABLE, null, TOKENCACHE_DB_VERSION);
        }

        /**
         * Synchronized so that concurrent first calls create only one helper. Later calls ignore
         * their context and return the first helper.
         */
        static synchronized TokenCacheSQLiteOpenHelper getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new TokenCacheSQLiteOpenHelper(context);
            }
            return sInstance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                // _id is only a row key, and lookups and replacements go through the unique
                // tokenId column. validUntil is stored as a 64-bit integer and read back with
                // getLong.
                String sql = "CREATE TABLE IF NOT EXISTS " + TOKENCACHE_TABLE + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_TOKENID + " TEXT UNIQUE ON CONFLICT REPLACE, "
                        + COLUMN_TOKEN + " TEXT, "
                        + COLUMN_TOKENDATA + " TEXT, "
                        + COLUMN_VALIDUNTIL + " BIGINT);";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Empty, so a version change leaves the existing table as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        }
    }
}
