package jp.co.valvilio.pointpartner.partnersdk.api.points;

import jp.co.valvilio.point.data.repository.database.AppDatabase_Impl;

public final class PointInfoDaoImpl implements PointInfoDao {
  /**
   * Shared with the callables, which open transactions on it directly.
   */
  public final AppDatabase_Impl database;

  public final PointInfoInsertionAdapter insertionAdapter;

  public final PointInfoDeleteStatement deleteAdapter;

  public PointInfoDaoImpl(AppDatabase_Impl database) {
    this.database = database;
    // Both statements are bound to the same database as the DAO.
    this.insertionAdapter = new PointInfoInsertionAdapter(database);
    this.deleteAdapter = new PointInfoDeleteStatement(database);
  }
}
