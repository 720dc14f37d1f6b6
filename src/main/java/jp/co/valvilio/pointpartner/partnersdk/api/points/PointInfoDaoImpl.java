/*
 * Room-backed implementation of PointInfoDao. Each method wraps its SQL work in a Callable and
 * hands it to CoroutinesRoom.execute, which suspends the caller until the work finishes. The
 * insertion adapter and delete statement are created once per DAO, and the callables reach them
 * through the public fields.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import jp.co.valvilio.point.data.repository.database.AppDatabase_Impl;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PointInfoDaoImpl implements PointInfoDao {
  public final AppDatabase_Impl database;

  public final PointInfoInsertionAdapter insertionAdapter;

  public final PointInfoDeleteStatement deleteAdapter;

  public PointInfoDaoImpl(AppDatabase_Impl database) {
    this.database = database;
    this.insertionAdapter = new PointInfoInsertionAdapter(database);
    this.deleteAdapter = new PointInfoDeleteStatement(database);
  }

  @Override
  public Object insert(PointInfo pointInfo, Continuation<? super Long> continuation) {
    // The true flag asks Room to run the work in a transaction; PointInfoInsertCallable also opens
    // its own.
    return CoroutinesRoom.execute(database, true, new PointInfoInsertCallable(this, pointInfo), continuation);
  }

  @Override
  public Object delete(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new PointInfoDeleteCallable(this), continuation);
  }

  /**
   * The newest row, should more than one be stored.
   */
  @Override
  public Object get(Continuation<? super PointInfo> continuation) {
    // Takes no bind arguments. Sorting by id descending with LIMIT 1 reads only the row with the
    // highest id, and an empty table yields null.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM pointInfo ORDER BY id DESC LIMIT 1", 0);
    return CoroutinesRoom.execute(database, true, DBUtil.createCancellationSignal(),
        new PointInfoQueryCallable(this, statement), continuation);
  }
}
