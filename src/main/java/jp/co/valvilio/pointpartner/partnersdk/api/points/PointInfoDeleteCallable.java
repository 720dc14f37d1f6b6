/*
 * Clears the whole pointInfo table inside a transaction, using the DAO's shared delete statement.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class PointInfoDeleteCallable implements Callable<Unit> {
  public final PointInfoDaoImpl dao;

  public PointInfoDeleteCallable(PointInfoDaoImpl dao) {
    this.dao = dao;
  }

  @Override
  public Unit call() {
    final SupportSQLiteStatement acquire = this.dao.deleteAdapter.acquire();
    this.dao.database.beginTransaction();
    try {
      acquire.executeUpdateDelete();
      this.dao.database.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      // Without setTransactionSuccessful the delete is rolled back. The shared statement is
      // released in every case so that it can be used again.
      this.dao.database.endTransaction();
      this.dao.deleteAdapter.release(acquire);
    }
  }
}
