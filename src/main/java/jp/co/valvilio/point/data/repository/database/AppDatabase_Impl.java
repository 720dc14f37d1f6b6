/*
 * Defines the Room database for the app. It lists the five tables to the invalidation tracker and
 * creates, drops and validates their schema through a RoomOpenHelper delegate. It also hands out
 * five DAOs. On open, Room compares the file's stored identity hash and schema with the ones here
 * before the delegate's create, migrate and validate hooks run. onOpen then records the open
 * database and starts invalidation tracking before user callbacks run. The DAO getters share this
 * object's monitor for lazy creation, and each DAO gets this database for its transactions and
 * queries.
 */
package jp.co.valvilio.point.data.repository.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoDao;
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoDaoImpl;

/**
 * Room database for this app at schema version 2, holding five tables: tokens, beginnerLimitInfo,
 * barcodeInfo, compatibilityInfo and pointInfo. Each DAO is created lazily on first use and then
 * reused for the life of this database object.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is set at most once, under the lock in its getter. Being
     * volatile lets the unlocked fast-path read see a fully built object published by another
     * thread.
     */
    private volatile BarcodeDao _barcodeDao;
    private volatile BeginnerLimitDao _beginnerLimitDao;
    private volatile CompatibilityDao _compatibilityDao;
    private volatile PointInfoDao _pointDao;
    private volatile TokenServiceDao _tokenServiceDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views are tracked, so both maps are empty. The five names
        // given must match the tables as created, since change notifications are keyed by these
        // names.
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "tokens", "beginnerLimitInfo", "barcodeInfo", "compatibilityInfo", "pointInfo");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database allows main-thread queries,
        // because deleting and vacuuming can block for a long time.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All five deletes run in one transaction, so either every table is emptied or, on
            // failure, none is.
            beginTransaction();
            db.execSQL("DELETE FROM `tokens`");
            db.execSQL("DELETE FROM `beginnerLimitInfo`");
            db.execSQL("DELETE FROM `barcodeInfo`");
            db.execSQL("DELETE FROM `compatibilityInfo`");
            db.execSQL("DELETE FROM `pointInfo`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The full WAL checkpoint runs after the transaction ends, so deleted pages are
            // written back to the main file before VACUUM rewrites it. The cursor returned by
            // query is closed at once because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If this call was nested in an outer
            // transaction that is still open, the file is left uncompacted.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version passed here (2) and the identity hash below must change together with any
        // change to the CREATE statements. Otherwise an existing file fails validation or is
        // migrated on the wrong path.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Each CREATE uses IF NOT EXISTS, so a table already present is kept as it is.
                // Column names, types and NOT NULL flags here must match the TableInfo built in
                // onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tokens` (`id` INTEGER NOT NULL, `accessToken` TEXT, `refreshToken` TEXT, `tokenType` TEXT, `expiresIn` INTEGER, `scope` TEXT, `idToken` TEXT, `timestamp` INTEGER, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `beginnerLimitInfo` (`json` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `barcodeInfo` (`id` INTEGER NOT NULL, `resultStatus` TEXT, `barcodeNumber` TEXT, `issueAt` TEXT, `renewAfter` TEXT, `pointsUsable` INTEGER, `beginnerLimitLevel` TEXT, `fromCacheData` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `compatibilityInfo` (`id` INTEGER NOT NULL, `apiStatus` TEXT NOT NULL, `compatibility` INTEGER NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Unlike the other tables, pointInfo uses AUTOINCREMENT, so SQLite never reuses an
                // id from a deleted row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `pointInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                // room_master_table holds a single row with id 42 carrying the identity hash.
                // INSERT OR REPLACE overwrites it on each create, and the string must equal the
                // first hash passed to RoomOpenHelper.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c9a408d85fcd592208dd224c777b6a2e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the five app tables, not room_master_table. Registered callbacks are
                // told through onDestructiveMigration after the drops.
                db.execSQL("DROP TABLE IF EXISTS `tokens`");
                db.execSQL("DROP TABLE IF EXISTS `beginnerLimitInfo`");
                db.execSQL("DROP TABLE IF EXISTS `barcodeInfo`");
                db.execSQL("DROP TABLE IF EXISTS `compatibilityInfo`");
                db.execSQL("DROP TABLE IF EXISTS `pointInfo`");
                List callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Lets each registered Room callback act on a freshly created database; nothing
                // runs when no callbacks were registered.
                List callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialized and before
                // callbacks run, so both already see the open database.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Before any migration, FTS sync triggers are removed so that migration steps do
                // not fire them.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Checks the five tables in order and returns at the first mismatch. The message names
            // the table, the entity class, and the expected and found schema. Success comes only
            // once pointInfo also matches.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap tokensColumns = new HashMap(8);
                // In each Column, the third argument marks NOT NULL and the fourth is the column's
                // position in the primary key (0 for none). So id is required and is the sole key
                // column.
                tokensColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                tokensColumns.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, 1));
                tokensColumns.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
                tokensColumns.put("tokenType", new TableInfo.Column("tokenType", "TEXT", false, 0, null, 1));
                tokensColumns.put("expiresIn", new TableInfo.Column("expiresIn", "INTEGER", false, 0, null, 1));
                tokensColumns.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, 1));
                tokensColumns.put("idToken", new TableInfo.Column("idToken", "TEXT", false, 0, null, 1));
                tokensColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                TableInfo tokensExpected = new TableInfo("tokens", tokensColumns, new HashSet(0), new HashSet(0));
                TableInfo tokensFound = TableInfo.read(db, "tokens");
                if (!tokensExpected.equals(tokensFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "tokens(jp.co.valvilio.point.model.auth.TokenData).\n Expected:\n" + tokensExpected + "\n Found:\n" + tokensFound);
                }
                HashMap beginnerLimitColumns = new HashMap(2);
                beginnerLimitColumns.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, 1));
                beginnerLimitColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                TableInfo beginnerLimitExpected = new TableInfo("beginnerLimitInfo", beginnerLimitColumns, new HashSet(0), new HashSet(0));
                TableInfo beginnerLimitFound = TableInfo.read(db, "beginnerLimitInfo");
                if (!beginnerLimitExpected.equals(beginnerLimitFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "beginnerLimitInfo(jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitJson).\n Expected:\n" + beginnerLimitExpected + "\n Found:\n" + beginnerLimitFound);
                }
                HashMap barcodeColumns = new HashMap(8);
                barcodeColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                barcodeColumns.put("resultStatus", new TableInfo.Column("resultStatus", "TEXT", false, 0, null, 1));
                barcodeColumns.put("barcodeNumber", new TableInfo.Column("barcodeNumber", "TEXT", false, 0, null, 1));
                barcodeColumns.put("issueAt", new TableInfo.Column("issueAt", "TEXT", false, 0, null, 1));
                barcodeColumns.put("renewAfter", new TableInfo.Column("renewAfter", "TEXT", false, 0, null, 1));
                barcodeColumns.put("pointsUsable", new TableInfo.Column("pointsUsable", "INTEGER", false, 0, null, 1));
                barcodeColumns.put("beginnerLimitLevel", new TableInfo.Column("beginnerLimitLevel", "TEXT", false, 0, null, 1));
                // fromCacheData is the only NOT NULL column of barcodeInfo besides id, matching
                // the boolean the DAO binds as 1 or 0.
                barcodeColumns.put("fromCacheData", new TableInfo.Column("fromCacheData", "INTEGER", true, 0, null, 1));
                TableInfo barcodeExpected = new TableInfo("barcodeInfo", barcodeColumns, new HashSet(0), new HashSet(0));
                TableInfo barcodeFound = TableInfo.read(db, "barcodeInfo");
                if (!barcodeExpected.equals(barcodeFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "barcodeInfo(jp.co.valvilio.point.model.barcode.BarcodeNumberInfo).\n Expected:\n" + barcodeExpected + "\n Found:\n" + barcodeFound);
                }
                HashMap compatibilityColumns = new HashMap(4);
                compatibilityColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // Every compatibilityInfo column is NOT NULL, so a row with a null apiStatus,
                // compatibility or message is rejected by the table.
                compatibilityColumns.put("apiStatus", new TableInfo.Column("apiStatus", "TEXT", true, 0, null, 1));
                compatibilityColumns.put("compatibility", new TableInfo.Column("compatibility", "INTEGER", true, 0, null, 1));
                compatibilityColumns.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
                TableInfo compatibilityExpected = new TableInfo("compatibilityInfo", compatibilityColumns, new HashSet(0), new HashSet(0));
                TableInfo compatibilityFound = TableInfo.read(db, "compatibilityInfo");
                if (!compatibilityExpected.equals(compatibilityFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "compatibilityInfo(jp.co.valvilio.point.model.compatibility.CompatibilityInfo).\n Expected:\n" + compatibilityExpected + "\n Found:\n" + compatibilityFound);
                }
                HashMap pointColumns = new HashMap(3);
                pointColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                pointColumns.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
                pointColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                TableInfo pointExpected = new TableInfo("pointInfo", pointColumns, new HashSet(0), new HashSet(0));
                TableInfo pointFound = TableInfo.read(db, "pointInfo");
                // The last check is inverted: a match here means every table passed, so the schema
                // is accepted.
                if (pointExpected.equals(pointFound)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "pointInfo(jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfo).\n Expected:\n" + pointExpected + "\n Found:\n" + pointFound);
            }
        }, "c9a408d85fcd592208dd224c777b6a2e", "0697531cf14a4b8d2ef4260496d4eb67");
        // Wraps the delegate in a helper built by the configured factory under the configured file
        // name. That helper opens the file when a readable or writable database is first
        // requested.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openCallback).build());
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are declared, so schema upgrades rely only on migrations given
        // in the configuration.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs, so Room can
        // check they are provided when the database is built. PointInfoDao is given an empty list
        // directly rather than asking its implementation.
        HashMap converters = new HashMap();
        converters.put(TokenServiceDao.class, TokenServiceDao_Impl.getRequiredConverters());
        converters.put(BeginnerLimitDao.class, BeginnerLimitDao_Impl.getRequiredConverters());
        converters.put(BarcodeDao.class, BarcodeDao_Impl.getRequiredConverters());
        converters.put(CompatibilityDao.class, CompatibilityDao_Impl.getRequiredConverters());
        converters.put(PointInfoDao.class, Collections.emptyList());
        return converters;
    }

    @Override
    public TokenServiceDao tokenServiceDao() {
        TokenServiceDao tokenServiceDao;
        // Double-checked locking: the unlocked read serves every call after the first. The second
        // null test inside the lock stops two threads that both passed the first test from
        // building two DAOs. The other four getters follow the same pattern.
        if (this._tokenServiceDao != null) {
            return this._tokenServiceDao;
        }
        synchronized (this) {
            if (this._tokenServiceDao == null) {
                this._tokenServiceDao = new TokenServiceDao_Impl(this);
            }
            tokenServiceDao = this._tokenServiceDao;
        }
        return tokenServiceDao;
    }

    @Override
    public BeginnerLimitDao beginnerLimitDao() {
        BeginnerLimitDao beginnerLimitDao;
        if (this._beginnerLimitDao != null) {
            return this._beginnerLimitDao;
        }
        synchronized (this) {
            if (this._beginnerLimitDao == null) {
                this._beginnerLimitDao = new BeginnerLimitDao_Impl(this);
            }
            beginnerLimitDao = this._beginnerLimitDao;
        }
        return beginnerLimitDao;
    }

    @Override
    public BarcodeDao barcodeInfoDao() {
        BarcodeDao barcodeDao;
        if (this._barcodeDao != null) {
            return this._barcodeDao;
        }
        synchronized (this) {
            if (this._barcodeDao == null) {
                this._barcodeDao = new BarcodeDao_Impl(this);
            }
            barcodeDao = this._barcodeDao;
        }
        return barcodeDao;
    }

    @Override
    public CompatibilityDao compatibilityDao() {
        CompatibilityDao compatibilityDao;
        if (this._compatibilityDao != null) {
            return this._compatibilityDao;
        }
        synchronized (this) {
            if (this._compatibilityDao == null) {
                this._compatibilityDao = new CompatibilityDao_Impl(this);
            }
            compatibilityDao = this._compatibilityDao;
        }
        return compatibilityDao;
    }

    @Override
    public PointInfoDao pointInfoDao() {
        PointInfoDao pointInfoDao;
        if (this._pointDao != null) {
            return this._pointDao;
        }
        synchronized (this) {
            if (this._pointDao == null) {
                // Unlike the other DAOs, the point DAO comes from a class in the partner SDK
                // package, built with this database.
                this._pointDao = new PointInfoDaoImpl(this);
            }
            pointInfoDao = this._pointDao;
        }
        return pointInfoDao;
    }
}
