package me.vallelia.materialweather.data.local;

import android.content.Context;

import java.util.List;

import me.vallelia.materialweather.util.AppExecutors;
import me.vallelia.materialweather.data.LocalLocation;

import kotlin.jvm.internal.Intrinsics;

/**
 * The {@link LocationRepository} class abstracts access to the {@link DataStore}
 * It provides an API for accessing the data encapsulated by {@link DataStore}.
 */
public final class LocationRepository {

    /**
     * onResult is called on the background executor's thread, so callers must move to the main
     * thread before touching views.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * fetchLocations always passes a list, empty when nothing is stored, never null.
     */
    public interface ListCallback<T> {
        void onResult(List<? extends T> result);
    }

    private static LocationRepository instance;

    public static final RepositoryFactory factory = new RepositoryFactory();

    private final DataStore database;

    public static final class RepositoryFactory {
        public final LocationRepository getRepository(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (getInstance() == null) {
                setInstance(new LocationRepository(context));
            }

            LocationRepository repository = getInstance();
            if (repository == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                return repository;
            }
        }
    }

    private LocationRepository(Context context) {
        // The database is opened through DataStore's factory, so every repository shares the same
        // database.
        this.database = DataStore.factory.getDatabase(context);
    }

    public final static DataStore getDatabase(LocationRepository repository) {
        return repository.database;
    }

    // Getters for instance
    public final static LocationRepository getInstance() {
        return instance;
    }

    public final static void setInstance(LocationRepository repository) {
        instance = repository;
    }

    /**
     * Fetches a location with the given id from the SQL database
     *
     * @param id The id of the location
     * @param callback Call back for receiving the result
     */
    public final void fetchLocation(final String id, final Callback<LocalLocation> callback) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        // The lookup runs on the background executor, so this method returns before the result is
        // known.
        AppExecutors.instance.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                LocationDao locationDao = getDatabase(LocationRepository.this).locationDao();
                // result is null when no row has this id; callbacks must accept null.
                final LocalLocation result = locationDao.findById(id);

                callback.onResult(result);
            }
        });
    }

    /**
     * Inserts a location to the local SQL database
     *
     * @param location The location to insert
     */
    public final void insertLocation(final LocalLocation location) {
        Intrinsics.checkParameterIsNotNull(location, "location");

        AppExecutors.instance.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                LocationDao locationDao = getDatabase(LocationRepository.this).locationDao();
                // If the id is already stored, the primary key makes this insert abort. No
                // callback reports success or failure.
                locationDao.insert(location);
            }
        });
    }

    /**
     * Fetches all locations from the local SQL database
     *
     * @param callBack The callback for receiving the result of SQL database operation
     */
    public final void fetchLocations(final ListCallback<LocalLocation> callBack) {
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");

        AppExecutors.instance.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                LocationDao locationDao = getDatabase(LocationRepository.this).locationDao();
                List<LocalLocation> result = locationDao.getAll();
                callBack.onResult(result);
            }
        });
    }
}
