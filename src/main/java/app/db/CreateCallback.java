package app.db;

import b.w.e_2;

import com.my.zak.startfmmobile.database.AppDatabase_Impl;

public class CreateCallback extends e_2.a_2 {
    public final AppDatabase_Impl database;

    public CreateCallback(AppDatabase_Impl database, int oldVersion) {
        super(oldVersion);
        this.database = database;
    }

    @Override
    public void a(b.y.a.b_2 db) {
        // create table
        b.y.a.f.a_2 aDb = (b.y.a.f.a_2) db;
        aDb.a.execSQL("CREATE TABLE IF NOT EXISTS `UrlModel` " +
                "(`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `response` TEXT, " +
                "`last_updated_time` INTEGER NOT NULL)");

        // create the master table and store the schema identity hash
        b.y.a.f.a_2 masterDb = (b.y.a.f.a_2) db;
        masterDb.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first one passed in DatabaseHolder. Id 42 with INSERT OR
        // REPLACE keeps a single row.
        masterDb.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) " +
                "VALUES(42, \"4c4ceee34e0e893a2038a8a2dc2ab7f7\")");
    }
}
