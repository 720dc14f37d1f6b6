/*
 * Keeps one token set in the tokens table: access, refresh and id tokens, with type, expiry, scope
 * and a timestamp. The constructor prepares the replacing insert and the delete once. Only the
 * insert suspends: it runs through CoroutinesRoom.execute on the transaction executor and resumes
 * the continuation with the row id. getToken and deleteToken run on the caller's thread, so they
 * must not be called from the main thread unless the database allows it. All three share the one
 * RoomDatabase, so a delete followed by an insert leaves only the new tokens.
 */
package jp.co.valvilio.point.data.repository.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.valvilio.point.model.auth.TokenData;

import kotlin.coroutines.Continuation;

/**
 * Room access to the single-row tokens table. The insert runs in a coroutine through
 * CoroutinesRoom; the read and the delete block the calling thread.
 */
public final class TokenServiceDao_Impl implements TokenServiceDao {
    /**
     * The database that all three methods read and write.
     */
    private final RoomDatabase __db;
    /**
     * Compiled INSERT that binds every TokenData field, turning nulls into SQL NULL.
     */
    private final EntityInsertionAdapter<TokenData> __insertionAdapterOfTokenData;
    /**
     * Pooled DELETE reused by deleteToken; each use pairs acquire with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteToken;

    public TokenServiceDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTokenData = new EntityInsertionAdapter<TokenData>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a uniqueness collision into a replacement of the old row
                // instead of a failure.
                return "INSERT OR REPLACE INTO `tokens` (`id`,`accessToken`,`refreshToken`,`tokenType`,`expiresIn`,`scope`,`idToken`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TokenData tokenData) {
                // The id is bound without a null check; the five string fields go through the
                // bindString helper.
                statement.bindLong(1, tokenData.getId());
                bindString(statement, 2, tokenData.getAccessToken());
                bindString(statement, 3, tokenData.getRefreshToken());
                bindString(statement, 4, tokenData.getTokenType());
                // A null expiresIn is stored as NULL; otherwise its int value is widened to long
                // for binding.
                if (tokenData.getExpiresIn() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, tokenData.getExpiresIn().intValue());
                }
                bindString(statement, 6, tokenData.getScope());
                bindString(statement, 7, tokenData.getIdToken());
                // timestamp follows the same rule as expiresIn, bound as a long when present.
                if (tokenData.getTimestamp() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, tokenData.getTimestamp().longValue());
                }
            }
        };
        this.__preparedStmtOfDeleteToken = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM tokens";
            }
        };
    }

    /**
     * Picks bindNull for null, because the statement's bindString does not accept null.
     */
    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public TokenData getToken() {
        // The limit 1 reads only the first row; the query is released in finally below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tokens limit 1", 0);
        // Throws when called inside a suspending transaction, where a blocking read on this thread
        // would not join that transaction.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Each index lookup throws when its column is absent, so a mismatched schema fails
            // before any value is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int accessTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessToken");
            int refreshTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "refreshToken");
            int tokenTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tokenType");
            int expiresInIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiresIn");
            int scopeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scope");
            int idTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "idToken");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            TokenData tokenData = null;
            // An empty table gives null.
            if (cursor.moveToFirst()) {
                // Each nullable column is checked with isNull first, so a stored NULL comes back
                // as null rather than 0 or an empty string. The id is read straight as an int.
                tokenData = new TokenData(cursor.getInt(idIndex), cursor.isNull(accessTokenIndex) ? null : cursor.getString(accessTokenIndex), cursor.isNull(refreshTokenIndex) ? null : cursor.getString(refreshTokenIndex), cursor.isNull(tokenTypeIndex) ? null : cursor.getString(tokenTypeIndex), cursor.isNull(expiresInIndex) ? null : Integer.valueOf(cursor.getInt(expiresInIndex)), cursor.isNull(scopeIndex) ? null : cursor.getString(scopeIndex), cursor.isNull(idTokenIndex) ? null : cursor.getString(idTokenIndex), cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex)));
            }
            return tokenData;
        } finally {
            // Closing and releasing in finally frees the cursor and the query even when building
            // TokenData throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public Object insertTokenData(final TokenData tokenData, Continuation<? super Long> continuation) {
        // The true flag runs the insert on Room's transaction executor.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                TokenServiceDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the SQLite row id of the written row.
                    long insertAndReturnId = TokenServiceDao_Impl.this.__insertionAdapterOfTokenData.insertAndReturnId(tokenData);
                    TokenServiceDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    TokenServiceDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public void deleteToken() {
        // The same check as getToken: a blocking write may not run inside a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteToken.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Only a marked transaction commits, so a delete that throws before this line is
            // rolled back at endTransaction.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after the transaction ends, so the statement returns to the pool on every
            // path.
            this.__preparedStmtOfDeleteToken.release(statement);
        }
    }
}
