/*
 * Stores and reads VisitRecord rows in the api_history table. The constructor builds one insertion
 * adapter that binds a record's id and last visit time. insert runs that adapter inside a
 * transaction, and getAll turns every row of a full-table query back into VisitRecord objects.
 */
package jp.co.sydato.crm.adk.data.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApiHistoryDaoImpl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VisitRecord> __insertionAdapterOfVisitRecord;

  public ApiHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVisitRecord = new EntityInsertionAdapter<VisitRecord>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, VisitRecord entity) {
        // A null id is bound as SQL NULL, but the schema declares id NOT NULL and sets no default,
        // so SQLite rejects that insert.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getLastVisitTime());
      }

      @Override
      protected String createQuery() {
        // OR REPLACE makes id the upsert key. Inserting ("a", 100) and then ("a", 200) leaves one
        // row, ("a", 200).
        return "INSERT OR REPLACE INTO `api_history` (`id`,`last_visit_time`) VALUES (?,?)";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(VisitRecord record) {
    // Blocking calls are refused while a suspending transaction is active on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVisitRecord.insert(record);
      // Without this mark, endTransaction rolls back, so if the adapter throws, the table stays
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VisitRecord> getAll() {
    final String _sql = "SELECT * FROM api_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastVisitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit_time");
      // The list is presized to the row count, and an empty table yields an empty list, not null.
      final List<VisitRecord> _result = new ArrayList<VisitRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final long _tmpLastVisitTime;
        _tmpLastVisitTime = _cursor.getLong(_cursorIndexOfLastVisitTime);
        final VisitRecord _item = new VisitRecord(_tmpId,_tmpLastVisitTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run even if mapping throws. The released query returns to a shared pool and must not
      // be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }
}
