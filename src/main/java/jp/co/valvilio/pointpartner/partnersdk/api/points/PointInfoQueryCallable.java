/*
 * Runs the DAO's newest-row query and turns the first cursor row into a PointInfo, or returns null
 * when the cursor is empty. The read happens inside a transaction. The cursor is closed and the
 * query released whatever the outcome, so the query object must not be used after call returns.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class PointInfoQueryCallable implements Callable<PointInfo> {
  public final RoomSQLiteQuery _statement;

  public final PointInfoDaoImpl dao;

  public PointInfoQueryCallable(PointInfoDaoImpl dao, RoomSQLiteQuery _statement) {
    this.dao = dao;
    this._statement = _statement;
  }

  @Override
  public PointInfo call() {
    this.dao.database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(this.dao.database, this._statement, false, null);
      try {
        // A missing column throws here, before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final PointInfo _result;
        if(_cursor.moveToFirst()) {
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final int _tmpValue;
          _tmpValue = _cursor.getInt(_cursorIndexOfValue);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          _result = new PointInfo(_tmpId, _tmpValue, _tmpTimestamp);
        } else {
          _result = null;
        }
        this.dao.database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Releasing returns the RoomSQLiteQuery to Room's pool, so each call needs a newly
        // acquired query, which PointInfoDaoImpl.get supplies.
        _statement.release();
      }
    } finally {
      this.dao.database.endTransaction();
    }
  }
}
