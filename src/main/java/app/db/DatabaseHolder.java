package app.db;

import ae.admedia.zak.R;

import android.app.ActivityManager;
import android.content.Context;

import b.w.e_2;

import com.my.zak.startfmmobile.database.AppDatabase;
import com.my.zak.startfmmobile.database.AppDatabase_Impl;

import java.util.concurrent.Executor;

/**
 * Builds the shared AppDatabase on first construction. Later holders reuse AppDatabase.instance
 * and skip all setup.
 */
public class DatabaseHolder {

    public static DatabaseHolder instance;
    public AppDatabase database;

    public DatabaseHolder(Context context) {
        if (AppDatabase.instance == null) {
            Context applicationContext = context.getApplicationContext();
            // The app_name string is used as the database name, and a blank one throws.
            String name = context.getString(R.string.app_name);
            if (name == null || name.trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            b.w.d_2.b_2 journalMode = b.w.d_2.b_2.AUTOMATIC;
            b.w.d_2.c_2 migrations = new b.w.d_2.c_2();
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            Executor queryExecutor = b.c.a.a.a_2.d;
            b.y.a.f.c_2 openHelperFactory = new b.y.a.f.c_2();
            // write-ahead logging only on devices that are not low on RAM
            if (journalMode == b.w.d_2.b_2.AUTOMATIC) {
                ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService("activity");
                // Without an ActivityManager the mode falls back to TRUNCATE.
                if (activityManager != null && !activityManager.isLowRamDevice()) {
                    journalMode = b.w.d_2.b_2.WRITE_AHEAD_LOGGING;
                } else {
                    journalMode = b.w.d_2.b_2.TRUNCATE;
                }
            }
            b.w.a_2 configuration = new b.w.a_2(applicationContext, name, openHelperFactory, migrations, null, false,
                    journalMode, queryExecutor, true, null);
            // the generated implementation is looked up by name: <package>.<Class>_Impl
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            boolean empty = packageName.isEmpty();
            boolean writeAheadLogging = true;
            // For AppDatabase in com.my.zak.startfmmobile.database this gives AppDatabase_Impl,
            // and a nested class A.B would give A_B_Impl. The class needs an accessible
            // no-argument constructor.
            String implName = (!empty ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object created;
            try {
                // Each reflective failure is rethrown as a RuntimeException naming the class.
                created = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("cannot find implementation for "
                        + AppDatabase.class.getCanonicalName() + ". " + implName + " does not exist");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot access the constructor" + AppDatabase.class.getCanonicalName());
            } catch (InstantiationException e) {
                throw new RuntimeException("Failed to create an instance of " + AppDatabase.class.getCanonicalName());
            }
            b.w.d_2 roomDatabase = (b.w.d_2) created;
            AppDatabase_Impl impl = (AppDatabase_Impl) roomDatabase;
            CreateCallback callback = new CreateCallback(impl, 1);
            // The first hash must match the one CreateCallback stores in room_master_table.
            e_2 openHelperCallback = new e_2(configuration, callback, "4c4ceee34e0e893a2038a8a2dc2ab7f7",
                    "9d571822e2b9d580803cf985ca6edcde");
            Context configContext = configuration.b;
            String configName = configuration.c;
            if (configContext == null) {
                throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
            }
            roomDatabase.c = new b.y.a.f.b_2(configContext, configName, openHelperCallback);
            // Write-ahead logging stays on only when configuration.g is WRITE_AHEAD_LOGGING, and
            // roomDatabase.f records the same choice.
            if (configuration.g != b.w.d_2.b_2.WRITE_AHEAD_LOGGING) {
                writeAheadLogging = false;
            }
            ((b.y.a.f.b_2) roomDatabase.c).a.setWriteAheadLoggingEnabled(writeAheadLogging);
            roomDatabase.g = configuration.e;
            roomDatabase.b = configuration.h;
            roomDatabase.e = configuration.f;
            roomDatabase.f = writeAheadLogging;
            // Assigned last, so AppDatabase.instance is set only after every step above has
            // succeeded.
            AppDatabase.instance = (AppDatabase) roomDatabase;
        }
        database = AppDatabase.instance;
    }
}
