/*
 * Keeps one JSON string, with an id, in beginnerLimitInfo. The constructor builds the insert
 * adapter and the delete statement once. Each suspend method wraps its work in a Callable that
 * CoroutinesRoom.execute runs away from the caller, then resumes the continuation with the result.
 * The two writes pass true, so Room runs them on its transaction executor. The read passes false
 * with a cancellation signal, so cancelling the coroutine can stop the query.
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

import jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitJson;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the single-row beginnerLimitInfo table. Every call runs in a coroutine through
 * CoroutinesRoom with a transaction of its own.
 */
public final class BeginnerLimitDao_Impl implements BeginnerLimitDao {
    /**
     * The database that every statement, transaction and cursor of this class goes through.
     */
    private final RoomDatabase __db;
    /**
     * Compiles the INSERT once and binds a BeginnerLimitJson into it on each insert.
     */
    private final EntityInsertionAdapter<BeginnerLimitJson> __insertionAdapterOfBeginnerLimitJson;
    /**
     * A reused DELETE statement. Each use must acquire it and release it afterwards so later calls
     * can get it back.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearBeginnerLimitJson;

    public BeginnerLimitDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfBeginnerLimitJson = new EntityInsertionAdapter<BeginnerLimitJson>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that breaks a uniqueness constraint replace the old row
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `beginnerLimitInfo` (`json`,`id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BeginnerLimitJson beginnerLimitJson) {
                // A null json binds SQL NULL, because bindString does not accept null.
                if (beginnerLimitJson.getJson() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, beginnerLimitJson.getJson());
                }
                // Placeholders follow the column list: json is 1 and id is 2.
                statement.bindLong(2, beginnerLimitJson.getId());
            }
        };
        this.__preparedStmtOfClearBeginnerLimitJson = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM beginnerLimitInfo";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object clearBeginnerLimitJson(Continuation<? super Unit> continuation) {
        // Passing true runs the Callable on Room's transaction executor.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction and released in finally, so the statement goes
                // back even when the delete throws.
                SupportSQLiteStatement statement = BeginnerLimitDao_Impl.this.__preparedStmtOfClearBeginnerLimitJson.acquire();
                BeginnerLimitDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Without this mark, endTransaction rolls the delete back.
                    BeginnerLimitDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BeginnerLimitDao_Impl.this.__db.endTransaction();
                    BeginnerLimitDao_Impl.this.__preparedStmtOfClearBeginnerLimitJson.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getBeginnerLimitJson(Continuation<? super BeginnerLimitJson> continuation) {
        // Acquired outside the Callable and released in its finally. The limit 1 reads at most one
        // row even if the table holds several.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM beginnerLimitInfo limit 1", 0);
        // Passing false runs the read on the query executor without a transaction.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<BeginnerLimitJson>() {
            @Override
            public BeginnerLimitJson call() throws Exception {
                Cursor cursor = DBUtil.query(BeginnerLimitDao_Impl.this.__db, query, false, null);
                try {
                    // Throws when a column is missing, so a schema that does not match fails
                    // instead of reading the wrong column.
                    int jsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "json");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    BeginnerLimitJson beginnerLimitJson = null;
                    // An empty table gives null.
                    if (cursor.moveToFirst()) {
                        // json stays null when the column is NULL; id is read as an int.
                        beginnerLimitJson = new BeginnerLimitJson(cursor.isNull(jsonIndex) ? null : cursor.getString(jsonIndex), cursor.getInt(idIndex));
                    }
                    return beginnerLimitJson;
                } finally {
                    // Frees both the cursor and the query on success and on exception.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertBeginnerLimitJson(final BeginnerLimitJson beginnerLimitJson, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                BeginnerLimitDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the SQLite row id of the row written.
                    long insertAndReturnId = BeginnerLimitDao_Impl.this.__insertionAdapterOfBeginnerLimitJson.insertAndReturnId(beginnerLimitJson);
                    BeginnerLimitDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    // If the insert threw, the transaction ends unmarked and is rolled back,
                    // leaving the table as it was.
                    BeginnerLimitDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}
