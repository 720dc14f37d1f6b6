/*
 * Shared statement that removes every row from pointInfo; Room reuses the compiled statement
 * between acquire and release.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import androidx.room.SharedSQLiteStatement;

import jp.co.valvilio.point.data.repository.database.AppDatabase_Impl;

public final class PointInfoDeleteStatement extends SharedSQLiteStatement {
  public PointInfoDeleteStatement(AppDatabase_Impl database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM pointInfo";
  }
}
