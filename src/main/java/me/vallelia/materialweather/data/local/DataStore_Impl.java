/*
 * Room implementation of DataStore for a single LocalLocation table at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates that table
 * and forwards lifecycle events to registered callbacks, then hands it to the configured
 * SupportSQLiteOpenHelper factory. createInvalidationTracker watches LocalLocation so observers
 * learn of writes, clearAllTables empties it in one transaction, and locationDao hands out one
 * shared LocationDaoImpl.
 */
package me.vallelia.materialweather.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataStore_Impl extends DataStore {
    private volatile LocationDao _locationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to Delegate is the schema version; the first string after the delegate is
        // the identity hash, which must equal the one createAllTables writes to room_master_table,
        // and the second is the legacy hash RoomOpenHelper also accepts.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // All four columns are NOT NULL and id is the primary key, so inserting a null id
                // or name, or an id already stored, fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalLocation` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash so a later open can tell whether the schema on disk
                // matches this class; INSERT OR REPLACE keeps a single row under its fixed key.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e1dada4983af1e75203e99592b58d5ea')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Removes the table along with every stored location before the mCallbacks listeners
                // run.
                _db.execSQL("DROP TABLE IF EXISTS `LocalLocation`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned first, so it is already set when
                // internalInitInvalidationTracker(_db) and the mCallbacks listeners run.
                DataStore_Impl.this.mDatabase = _db;
                DataStore_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers left behind once a migration
                // finishes.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Describes the expected table: each column gets its type, NOT NULL, its primary
                // key position (1 for id, 0 for the other three) and no default value.
                final HashMap<String, TableInfo.Column> _columnsLocalLocation = new HashMap(4);
                _columnsLocalLocation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsLocalLocation.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsLocalLocation.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                _columnsLocalLocation.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocalLocation = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesLocalLocation = new HashSet(0);
                final TableInfo _infoLocalLocation = new TableInfo("LocalLocation", _columnsLocalLocation, _foreignKeysLocalLocation, _indicesLocalLocation);
                // Reads the real table from SQLite; any difference in columns, foreign keys or
                // indices fails validation, and the message lists the expected and found shapes
                // side by side.
                final TableInfo _existingLocalLocation = TableInfo.read(_db, "LocalLocation");
                if (!_infoLocalLocation.equals(_existingLocalLocation)) {
                    return new RoomOpenHelper.ValidationResult(false, "LocalLocation(me.vallelia.materialweather.data.LocalLocation).\n"
                            + " Expected:\n" + _infoLocalLocation + "\n"
                            + " Found:\n" + _existingLocalLocation);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e1dada4983af1e75203e99592b58d5ea", "e561857f5df7d6e7dcaec98170161843");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views, so only
        // LocalLocation is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocalLocation");
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread; the DELETE sits in a transaction that commits only if it
        // completes, and endTransaction in finally closes it either way.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LocalLocation`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public LocationDao locationDao() {
        // The volatile read skips locking once the DAO exists, and the second check inside
        // synchronized(this) stops two threads from each creating one.
        if (_locationDao != null) {
            return _locationDao;
        } else {
            synchronized(this) {
                if(_locationDao == null) {
                    _locationDao = new LocationDaoImpl(this);
                }
                return _locationDao;
            }
        }
    }
}
