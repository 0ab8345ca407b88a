package app.db;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.my.zak.startfmmobile.database.AppDatabase_Impl;

public class CreateCallback extends RoomOpenHelper.Delegate {
    public final AppDatabase_Impl database;

    public CreateCallback(AppDatabase_Impl database, int oldVersion) {
        super(oldVersion);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // create table
        db.execSQL("CREATE TABLE IF NOT EXISTS `UrlModel` " +
                "(`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `response` TEXT, " +
                "`last_updated_time` INTEGER NOT NULL)");

        // create the master table and store the schema identity hash
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first one passed in DatabaseHolder. Id 42 with INSERT OR
        // REPLACE keeps a single row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) " +
                "VALUES(42, \"4c4ceee34e0e893a2038a8a2dc2ab7f7\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `UrlModel`");
    }

    // No database callbacks are registered and no table is observed, so opening and creating
    // need nothing beyond the tables above.
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
    }
}
