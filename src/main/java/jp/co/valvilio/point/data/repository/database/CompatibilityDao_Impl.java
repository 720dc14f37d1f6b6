/*
 * Keeps one compatibility record in compatibilityInfo: an id, an API status string, an integer
 * compatibility value and a message. The constructor prepares the replacing insert and the
 * table-wide delete once, and the three suspend methods reuse them. Each method hands a Callable
 * to CoroutinesRoom.execute, which runs it on a Room executor and resumes the caller's
 * continuation with its value. The insert and the clear pass true and so go to the transaction
 * executor. The read passes false and a cancellation signal, so a cancelled coroutine can abort
 * it.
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

import jp.co.valvilio.point.model.compatibility.CompatibilityInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the single-row compatibilityInfo table. Every call runs in a coroutine through
 * CoroutinesRoom with a transaction of its own.
 */
public final class CompatibilityDao_Impl implements CompatibilityDao {
    /**
     * Source of every statement, cursor and transaction used here.
     */
    private final RoomDatabase __db;
    /**
     * Holds the compiled INSERT and binds the four fields of a CompatibilityInfo on each call.
     */
    private final EntityInsertionAdapter<CompatibilityInfo> __insertionAdapterOfCompatibilityInfo;
    /**
     * Pooled DELETE. acquire and release must be paired, or the next clear cannot reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearCompatibilityInfo;

    public CompatibilityDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCompatibilityInfo = new EntityInsertionAdapter<CompatibilityInfo>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE swaps in the new row when it collides with an existing one under a
                // uniqueness constraint, rather than raising an error.
                return "INSERT OR REPLACE INTO `compatibilityInfo` (`id`,`apiStatus`,`compatibility`,`message`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CompatibilityInfo compatibilityInfo) {
                // Bind order matches the column list: id 1, apiStatus 2, compatibility 3, message
                // 4.
                statement.bindLong(1, compatibilityInfo.getId());
                statement.bindString(2, compatibilityInfo.getApiStatus());
                statement.bindLong(3, compatibilityInfo.getCompatibility());
                statement.bindString(4, compatibilityInfo.getMessage());
            }
        };
        this.__preparedStmtOfClearCompatibilityInfo = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM compatibilityInfo";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object clearCompatibilityInfo(Continuation<? super Unit> continuation) {
        // The true flag sends the work to Room's transaction executor.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Taken before the transaction begins and handed back in finally, even if the
                // delete throws.
                SupportSQLiteStatement statement = CompatibilityDao_Impl.this.__preparedStmtOfClearCompatibilityInfo.acquire();
                CompatibilityDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Only a marked transaction commits. Skipping this line would undo the delete
                    // at endTransaction.
                    CompatibilityDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CompatibilityDao_Impl.this.__db.endTransaction();
                    CompatibilityDao_Impl.this.__preparedStmtOfClearCompatibilityInfo.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getCompatibilityInfo(Continuation<? super CompatibilityInfo> continuation) {
        // Released in the Callable's finally, not here. The limit 1 means only the first row is
        // ever read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM compatibilityInfo limit 1", 0);
        // The false flag reads on the query executor outside a transaction.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<CompatibilityInfo>() {
            @Override
            public CompatibilityInfo call() throws Exception {
                Cursor cursor = DBUtil.query(CompatibilityDao_Impl.this.__db, query, false, null);
                try {
                    // Looks up all four indexes before moving the cursor; a renamed or missing
                    // column throws here.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int apiStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "apiStatus");
                    int compatibilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "compatibility");
                    int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    CompatibilityInfo compatibilityInfo = null;
                    // An empty table gives null.
                    if (cursor.moveToFirst()) {
                        // Arguments go in column order: id, apiStatus, compatibility and message.
                        compatibilityInfo = new CompatibilityInfo(cursor.getInt(idIndex), cursor.getString(apiStatusIndex), cursor.getInt(compatibilityIndex), cursor.getString(messageIndex));
                    }
                    return compatibilityInfo;
                } finally {
                    // The cursor closes and the query returns to its pool whether the read
                    // succeeded or threw.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertCompatibilityInfo(final CompatibilityInfo compatibilityInfo, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                CompatibilityDao_Impl.this.__db.beginTransaction();
                try {
                    // The value returned is the SQLite row id of the written row.
                    long insertAndReturnId = CompatibilityDao_Impl.this.__insertionAdapterOfCompatibilityInfo.insertAndReturnId(compatibilityInfo);
                    CompatibilityDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    // Reached with no success mark only when the insert threw, so that insert is
                    // rolled back.
                    CompatibilityDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}
