/*
 * Inserts one PointInfo inside a transaction and returns the row id that the insertion adapter
 * reports.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import java.util.concurrent.Callable;

public final class PointInfoInsertCallable implements Callable<Long> {
  public final PointInfo pointInfo;

  public final PointInfoDaoImpl dao;

  public PointInfoInsertCallable(PointInfoDaoImpl dao, PointInfo pointInfo) {
    this.dao = dao;
    this.pointInfo = pointInfo;
  }

  @Override
  public Long call() {
    this.dao.database.beginTransaction();
    try {
      Long result = this.dao.insertionAdapter.insertAndReturnId(pointInfo);
      this.dao.database.setTransactionSuccessful();
      return result;
    } finally {
      // Runs even when the insert throws, and the insert is rolled back unless
      // setTransactionSuccessful was reached.
      this.dao.database.endTransaction();
    }
  }
}
