/*
 * Exercises LocationDao through the app's Room database. It covers inserts and lookups by id, and
 * how a DataStore.db file written beforehand with plain SQLite is opened. Each test starts with
 * newProcess so the database is opened again. All DAO calls go through off, which runs them on
 * another thread and rethrows the exception they raised.
 */
package me.vallelia.materialweather.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.vallelia.materialweather.Host;
import me.vallelia.materialweather.data.LocalLocation;

@RunWith(RobolectricTestRunner.class)
public class LocationDaoTest {

    @Before
    public void newProcess() {
        // Drops the app's singletons so each test opens the database afresh.
        Host.newProcess();
    }

    /** Room refuses the main thread: the calls run on another, as the repository's do. */
    private static <T> T off(Callable<T> work) throws Exception {
        try {
            // Makes a new single-thread executor for each call. get blocks until the work has
            // finished.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so a test can catch the DAO's own exception, such as
            // SQLiteConstraintException.
            throw (Exception) e.getCause();
        }
    }

    private static LocationDao dao() {
        // Goes through DataStore.factory on each call, so after newProcess the file is opened
        // again.
        return DataStore.factory.getDatabase(Host.app()).locationDao();
    }

    @Test
    public void aDuplicateIdIsRefusedAndAMissingIdFindsNothing() throws Exception {
        LocalLocation rome = new LocalLocation("a", "Rome", 41.9, 12.5);
        off(() -> { dao().insert(rome); return null; });
        try {
            // Uses the same id "a". The test expects a constraint error, not a row replaced in
            // place.
            off(() -> { dao().insert(new LocalLocation("a", "Paris", 48.9, 2.4)); return null; });
            fail("a second row with the same id was stored");
        } catch (SQLiteConstraintException expected) {
        }
        // The first row is unchanged, and it is the only row.
        assertEquals(rome, off(() -> dao().findById("a")));
        assertEquals(1, (int) off(() -> dao().getAll().size()));
        // An unknown id gives null rather than throwing.
        assertNull(off(() -> dao().findById("b")));
    }

    @Test
    public void aFileWithTheSchemaOpensWithItsRowsAndOneWithoutItIsRefused() throws Exception {
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(Host.app().getDatabasePath("DataStore.db"), null);
        // Written in the exact form Room uses for LocalLocation, so the existing row is read back
        // through the DAO.
        file.execSQL("CREATE TABLE `LocalLocation` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
        file.execSQL("INSERT INTO LocalLocation VALUES ('a', 'Rome', 41.9, 12.5)");
        file.close();
        assertEquals("Rome", off(() -> dao().findById("a")).getName());

        // Drops the open database and deletes the file before writing a table of the wrong shape.
        Host.newProcess();
        Host.app().deleteDatabase("DataStore.db");
        file = SQLiteDatabase.openOrCreateDatabase(Host.app().getDatabasePath("DataStore.db"), null);
        // Has no lat or lng, and name is nullable. Room's check when it opens the file fails with
        // an IllegalStateException that names the table.
        file.execSQL("CREATE TABLE `LocalLocation` (`id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        file.close();
        try {
            off(() -> dao().getAll());
            fail("a table without the coordinates was opened");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("LocalLocation"));
        }
    }
}
