/*
 * A Room DAO for the barcodeInfo table, with three suspend operations: clear all rows, read the
 * first row, and insert or replace one row. Each passes a Callable and the caller's continuation
 * to CoroutinesRoom.execute and does its work inside its own database transaction. The insertion
 * adapter and the shared DELETE statement are built once in the constructor and reused. The shared
 * statement is acquired and released around each use.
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

import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BarcodeDao_Impl implements BarcodeDao {
    private final RoomDatabase __db;
    /**
     * Writes with INSERT OR REPLACE, so an entity whose id already exists overwrites that row
     * instead of failing.
     */
    private final EntityInsertionAdapter<BarcodeNumberInfo> __insertionAdapterOfBarcodeNumberInfo;
    private final SharedSQLiteStatement __preparedStmtOfClearBarcodeInfo;

    public BarcodeDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfBarcodeNumberInfo = new EntityInsertionAdapter<BarcodeNumberInfo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `barcodeInfo` (`id`,`resultStatus`,`barcodeNumber`,`issueAt`,`renewAfter`,`pointsUsable`,`beginnerLimitLevel`,`fromCacheData`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BarcodeNumberInfo barcodeNumberInfo) {
                // Parameters are bound by position, 1 to 8, in the column order of the INSERT
                // text. A null field binds SQL NULL explicitly.
                statement.bindLong(1, barcodeNumberInfo.getId());
                if (barcodeNumberInfo.getResultStatus() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, barcodeNumberInfo.getResultStatus());
                }
                if (barcodeNumberInfo.getBarcodeNumber() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, barcodeNumberInfo.getBarcodeNumber());
                }
                if (barcodeNumberInfo.getIssueAt() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, barcodeNumberInfo.getIssueAt());
                }
                if (barcodeNumberInfo.getRenewAfter() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, barcodeNumberInfo.getRenewAfter());
                }
                if (barcodeNumberInfo.getPointsUsable() == null) {
                    statement.bindNull(6);
                } else {
                    // pointsUsable is a nullable Integer, unboxed only after the null check.
                    statement.bindLong(6, barcodeNumberInfo.getPointsUsable().intValue());
                }
                if (barcodeNumberInfo.getBeginnerLimitLevel() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, barcodeNumberInfo.getBeginnerLimitLevel());
                }
                // The boolean is stored as 1 or 0 because SQLite has no boolean type;
                // getBarcodeInfo reads any nonzero value back as true.
                statement.bindLong(8, barcodeNumberInfo.getFromCacheData() ? 1L : 0L);
            }
        };
        this.__preparedStmtOfClearBarcodeInfo = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM barcodeInfo";
            }
        };
    }

    /**
     * This DAO needs no type converters, matching the empty list AppDatabase_Impl registers for
     * it.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object clearBarcodeInfo(Continuation<? super Unit> continuation) {
        // The true flag runs the Callable in a transaction context. The shared statement is
        // released after the transaction ends, in a finally, so it is returned even if the delete
        // throws.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = BarcodeDao_Impl.this.__preparedStmtOfClearBarcodeInfo.acquire();
                BarcodeDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    BarcodeDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BarcodeDao_Impl.this.__db.endTransaction();
                    BarcodeDao_Impl.this.__preparedStmtOfClearBarcodeInfo.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getBarcodeInfo(Continuation<? super BarcodeNumberInfo> continuation) {
        // The query has no bind arguments (0 slots). It is released in the inner finally once the
        // cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM barcodeInfo", 0);
        return CoroutinesRoom.execute(this.__db, true, DBUtil.createCancellationSignal(), new Callable<BarcodeNumberInfo>() {
            @Override
            public BarcodeNumberInfo call() throws Exception {
                BarcodeDao_Impl.this.__db.beginTransaction();
                try {
                    Cursor cursor = DBUtil.query(BarcodeDao_Impl.this.__db, query, false, null);
                    try {
                        // getColumnIndexOrThrow fails at once if a column is missing, rather than
                        // reading from a wrong index.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int resultStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resultStatus");
                        int barcodeNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "barcodeNumber");
                        int issueAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "issueAt");
                        int renewAfterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "renewAfter");
                        int pointsUsableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pointsUsable");
                        int beginnerLimitLevelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "beginnerLimitLevel");
                        int fromCacheDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromCacheData");
                        // Only the first row is read even if several exist. An empty table leaves
                        // this null, and null is what the caller gets.
                        BarcodeNumberInfo barcodeNumberInfo = null;
                        if (cursor.moveToFirst()) {
                            // Each nullable column is tested with isNull first, since getInt or
                            // getString alone would not keep NULL apart from a value.
                            // fromCacheData is NOT NULL and is read directly.
                            barcodeNumberInfo = new BarcodeNumberInfo(cursor.getInt(idIndex), cursor.isNull(resultStatusIndex) ? null : cursor.getString(resultStatusIndex), cursor.isNull(barcodeNumberIndex) ? null : cursor.getString(barcodeNumberIndex), cursor.isNull(issueAtIndex) ? null : cursor.getString(issueAtIndex), cursor.isNull(renewAfterIndex) ? null : cursor.getString(renewAfterIndex), cursor.isNull(pointsUsableIndex) ? null : Integer.valueOf(cursor.getInt(pointsUsableIndex)), cursor.isNull(beginnerLimitLevelIndex) ? null : cursor.getString(beginnerLimitLevelIndex), cursor.getInt(fromCacheDataIndex) != 0);
                        }
                        BarcodeDao_Impl.this.__db.setTransactionSuccessful();
                        return barcodeNumberInfo;
                    } finally {
                        cursor.close();
                        query.release();
                    }
                } finally {
                    BarcodeDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertBarcodeInfo(final BarcodeNumberInfo barcodeNumberInfo, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                BarcodeDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the SQLite row id. Since id is the table's single INTEGER primary
                    // key, it aliases the row id, so the result equals the bound id. For example,
                    // inserting an entity with id 1 twice returns 1 both times and leaves one row.
                    long insertAndReturnId = BarcodeDao_Impl.this.__insertionAdapterOfBarcodeNumberInfo.insertAndReturnId(barcodeNumberInfo);
                    BarcodeDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    BarcodeDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}
