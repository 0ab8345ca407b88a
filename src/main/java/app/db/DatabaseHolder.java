/*
 * Builds the app's Room database by hand, doing the steps a Room database builder would. It checks
 * the name, picks a journal mode from the device's RAM class, assembles a DatabaseConfiguration,
 * then loads the generated implementation class by reflection and initialises it. The result is
 * kept in the static AppDatabase.instance, so only the first construction does this work. Every
 * later DatabaseHolder just copies that reference into its database field.
 */
package app.db;

import ae.admedia.zak.R;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.my.zak.startfmmobile.database.AppDatabase;

import java.util.concurrent.Executor;

public class DatabaseHolder {

    /**
     * Static slot that callers reassign with a fresh holder; the database those holders expose is
     * the one kept in AppDatabase.instance.
     */
    public static DatabaseHolder instance;
    public AppDatabase database;

    public DatabaseHolder(Context context) {
        if (AppDatabase.instance == null) {
            Context applicationContext = context.getApplicationContext();
            // The database file name is the app_name string resource, so changing that string
            // points the app at a different database file; a blank or whitespace-only name is
            // rejected.
            String name = context.getString(R.string.app_name);
            if (name == null || name.trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
            RoomDatabase.MigrationContainer migrations = new RoomDatabase.MigrationContainer();
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            // Room runs its background queries on the shared IO thread executor.
            Executor queryExecutor = ArchTaskExecutor.getIOThreadExecutor();
            FrameworkSQLiteOpenHelperFactory openHelperFactory = new FrameworkSQLiteOpenHelperFactory();
            // write-ahead logging only on devices that are not low on RAM
            if (journalMode == RoomDatabase.JournalMode.AUTOMATIC) {
                ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null && !activityManager.isLowRamDevice()) {
                    journalMode = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
                } else {
                    // Low-RAM devices, or a missing ActivityManager, fall back to TRUNCATE
                    // journaling.
                    journalMode = RoomDatabase.JournalMode.TRUNCATE;
                }
            }
            DatabaseConfiguration configuration = new DatabaseConfiguration(applicationContext, name, openHelperFactory, migrations, null, false,
                    journalMode, queryExecutor, true, null);
            // the generated implementation is looked up by name: <package>.<Class>_Impl
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            boolean empty = packageName.isEmpty();
            // Example: for com.my.zak.startfmmobile.database.AppDatabase the package prefix and
            // its dot are cut off, leaving AppDatabase, so implName is AppDatabase_Impl; a nested
            // Outer.Inner would become Outer_Inner_Impl.
            String implName = (!empty ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object created;
            try {
                // newInstance needs an accessible no-argument constructor; each reflection failure
                // is rethrown as an unchecked RuntimeException naming the class.
                created = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("cannot find implementation for "
                        + AppDatabase.class.getCanonicalName() + ". " + implName + " does not exist");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot access the constructor" + AppDatabase.class.getCanonicalName());
            } catch (InstantiationException e) {
                throw new RuntimeException("Failed to create an instance of " + AppDatabase.class.getCanonicalName());
            }
            RoomDatabase roomDatabase = (RoomDatabase) created;
            // init creates the open helper (AppDatabase_Impl.createOpenHelper, which builds the
            // schema callback with the identity hash) and turns write-ahead logging on only when
            // configuration.journalMode is WRITE_AHEAD_LOGGING.
            roomDatabase.init(configuration);
            // Stored only after init has run on it.
            AppDatabase.instance = (AppDatabase) roomDatabase;
        }
        database = AppDatabase.instance;
    }
}
