/*
 * Provides the database for a single table, api_history, at schema version 2. createOpenHelper
 * builds a delegate that creates, drops, validates and opens the schema, and hands it to the
 * SQLite helper factory from the configuration. onOpen records the live database and starts the
 * invalidation tracker that createInvalidationTracker builds for api_history. getHistoryDao hands
 * out one lazily built DAO shared by all callers. clearAllTables empties the table and then
 * compacts the file.
 */
package jp.co.sydato.crm.adk.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets a DAO published under the lock be seen fully built by threads that read it
   * without the lock.
   */
  private volatile HistoryDao apiHistoryDao;

  @Override
  public HistoryDao getHistoryDao() {
    // The unlocked check serves the common case. The second check under the lock stops two threads
    // that both saw null from building two DAOs.
    if (apiHistoryDao != null) {
      return apiHistoryDao;
    } else {
      synchronized(this) {
        if(apiHistoryDao == null) {
          apiHistoryDao = new ApiHistoryDaoImpl(this);
        }
        return apiHistoryDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // This is blocking disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `api_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint moves logged pages into the main file.
      // VACUUM then runs only when no transaction is open, because SQLite cannot vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only api_history is watched. There are no FTS shadow tables or views, so both maps are
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "api_history");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version. It is compared with the version stored in the file to choose
    // between create, migrate and plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `api_history` (`id` TEXT NOT NULL, `last_visit_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash is kept in fixed row 42 so that later opens can compare it with the
        // hash expected below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f55691d2edbe9c266e6c372843360ee0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `api_history`");
        // The list is null when no callbacks were registered, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker and the callbacks run, so they can use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS content-sync triggers are dropped before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema is id TEXT NOT NULL at primary-key position 1 and last_visit_time
        // INTEGER NOT NULL outside the key, with no foreign keys or indices. Any difference from
        // the table on disk gives an invalid result, with both layouts in the message.
        final HashMap<String, TableInfo.Column> _columnsApiHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsApiHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiHistory.put("last_visit_time", new TableInfo.Column("last_visit_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApiHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApiHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApiHistory = new TableInfo("api_history", _columnsApiHistory, _foreignKeysApiHistory, _indicesApiHistory);
        final TableInfo _existingApiHistory = TableInfo.read(_db, "api_history");
        if (! _infoApiHistory.equals(_existingApiHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "api_history(jp.co.sydato.crm.adk.data.db.ApiHistory).\n"
                  + " Expected:\n" + _infoApiHistory + "\n"
                  + " Found:\n" + _existingApiHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f55691d2edbe9c266e6c372843360ee0", "f5dbc6544286d1c27bc11524db1376d4");
    // The file name comes from the configuration. On Android, a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so an empty list is returned.
    return new ArrayList<>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so it maps to an empty list.
    _typeConvertersMap.put(HistoryDao.class, ApiHistoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
