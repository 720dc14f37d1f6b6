/*
 * Writes PointInfo rows for the DAO's insert path, binding id, value and timestamp in column
 * order.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import jp.co.valvilio.point.data.repository.database.AppDatabase_Impl;

public final class PointInfoInsertionAdapter extends EntityInsertionAdapter<PointInfo> {
  public PointInfoInsertionAdapter(AppDatabase_Impl database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new id, while a nonzero id
    // replaces the row that has that id.
    return "INSERT OR REPLACE INTO `pointInfo` (`id`,`value`,`timestamp`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, PointInfo entity) {
    statement.bindLong(1, entity.pointId);
    statement.bindLong(2, entity.getValue());
    statement.bindLong(3, entity.getTimestamp());
  }
}
