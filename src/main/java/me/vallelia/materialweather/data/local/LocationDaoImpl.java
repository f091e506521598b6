/*
 * Runs the LocalLocation queries against a RoomDatabase: insert writes one row through an
 * EntityInsertionAdapter inside a transaction, getAll reads every row into a list, and findById
 * reads at most one row or returns null. The read methods acquire a pooled RoomSQLiteQuery, bind
 * its arguments, query through DBUtil, then close the cursor and release the statement in finally.
 * Each method asserts it is not on the main thread, so callers must run it on a background thread.
 */
package me.vallelia.materialweather.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import me.vallelia.materialweather.data.LocalLocation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDaoImpl implements LocationDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<LocalLocation> insertionAdapter;

    public LocationDaoImpl(RoomDatabase db) {
        this.db = db;
        // The insertion adapter reuses one compiled statement, and bind fills its four
        // placeholders for each location passed to insert.
        this.insertionAdapter = new EntityInsertionAdapter<LocalLocation>(db) {
            @Override
            public String createQuery() {
                // OR ABORT makes an insert with an id that already exists fail with a constraint
                // error instead of replacing the stored row; the exception leaves insert before
                // setTransactionSuccessful.
                return "INSERT OR ABORT INTO `LocalLocation` (`id`,`name`,`lat`,`lng`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalLocation value) {
                // A null id or name is bound as SQL NULL, which the NOT NULL columns reject, so
                // the insert throws rather than storing the row.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // Latitude and longitude are primitives, so they are bound directly as REAL values
                // with no null branch.
                stmt.bindDouble(3, value.getLat());
                stmt.bindDouble(4, value.getLng());
            }
        };
        new EntityDeletionOrUpdateAdapter<LocalLocation>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `LocalLocation` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalLocation value) {
                stmt.bindString(1, value.getId());
            }
        };
    }

    @Override
    public void insert(LocalLocation location) {
        db.assertNotMainThread();
        db.beginTransaction();
        // db.endTransaction() sits in finally so it runs whether or not the insert throws.
        // db.setTransactionSuccessful() is reached
        // only after the insert succeeds.
        try {
            insertionAdapter.insert(location);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<LocalLocation> getAll() {
        final String _sql = "SELECT * FROM LocalLocation";
        // The 0 is the number of bound arguments; the statement comes from a shared pool and is
        // returned by release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotMainThread();
        // false keeps the live cursor instead of copying it into memory, and null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column indices are looked up by name once before the loop and throw if a column is
            // missing, so a schema mismatch surfaces at the first read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            // Sized from the cursor's row count; an empty table yields an empty list, not null.
            final List<LocalLocation> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LocalLocation _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                _item = new LocalLocation(_tmpId,_tmpName,_tmpLat,_tmpLng);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LocalLocation findById(String id) {
        // id is the primary key, so this query returns zero or one row.
        final String _sql = "SELECT * FROM LocalLocation WHERE id= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds SQL NULL, and id = NULL matches no row, so the method then returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final LocalLocation _result;
            // Only the first row is read; with no row the result is null, which callers must
            // handle.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                _result = new LocalLocation(_tmpId,_tmpName,_tmpLat,_tmpLng);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
