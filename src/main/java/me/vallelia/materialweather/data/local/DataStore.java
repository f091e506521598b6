/*
 * Keeps one process-wide Room database for the app, built on first request and returned on every
 * later call. DataStoreFactory.getDatabase checks and sets the static instance inside a block
 * synchronized on the shared lock object, so concurrent first calls build the database only once.
 * Room supplies the concrete DataStore_Impl subclass, which provides locationDao.
 */
package me.vallelia.materialweather.data.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * The {@link DataStore} class abstracts the creation and retrieval of data between
 * the SQLite database and the app, currently using Room as a wrapper around SQLite.
 */

public abstract class DataStore extends RoomDatabase {

    private static DataStore instance;
    private static final Object lock = new Object();
    public static final DataStoreFactory factory = new DataStoreFactory();

    public static final class DataStoreFactory {

        public final DataStore getDatabase(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            synchronized (getLock()) {
                if (getInstance() == null) {
                    // The application context is passed rather than the caller's context, so a
                    // short-lived context is not held by the long-lived database instance;
                    // "DataStore.db" names the SQLite file.
                    setInstance(Room.databaseBuilder(context.getApplicationContext(), DataStore.class, "DataStore.db")
                            .build());
                }
                DataStore database = getInstance();
                if (database == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    return database;
                }
            }
        }
    }

    public static final void setInstance(DataStore database) {
        instance = database;
    }

    public static final DataStore getInstance() {
        return instance;
    }

    public static final Object getLock() {
        return lock;
    }

    public abstract LocationDao locationDao();
}
