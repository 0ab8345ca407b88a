/*
 * Room data access object for cached URL responses. It holds the database, a prepared insert for
 * UrlModel rows and a shared delete-by-url statement, which UrlDaoBase.replaceUrl uses to swap an
 * entry. Its own replaceUrl wraps that base method in an outer transaction.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.content.model.UrlModel;

public final class UrlDao extends UrlDaoBase {

    public final RoomDatabase database;

    public final EntityInsertionAdapter<UrlModel> insertAdapter;

    public final SharedSQLiteStatement deleteAdapter;

    public UrlDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<UrlModel>(database) {
            @Override
            public String createQuery() {
                // nullif turns a uid of 0 into NULL, so SQLite assigns the key through
                // AUTOINCREMENT; OR ABORT makes a clash with an existing uid fail the insert.
                return "INSERT OR ABORT INTO `UrlModel`(`uid`,`url`,`response`,`last_updated_time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UrlModel entity) {
                statement.bindLong(1, entity.uid);
                // A null url or response is bound as SQL NULL, which both columns allow.
                if (entity.url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.url);
                }
                if (entity.response == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.response);
                }
                statement.bindLong(4, entity.lastUpdatedTime);
            }

        };
        deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // One compiled statement is reused, so callers must acquire it, bind the url and
                // release it afterwards.
                return "DELETE From UrlModel WHERE url =?";
            }
        };
    }

    @Override
    public void replaceUrl(UrlModel model) {
        // The whole delete-and-insert runs in one transaction. endTransaction sits in finally, so
        // it runs whether or not the inner call throws.
        database.beginTransaction();
        // The base method's two inner transactions nest inside this one, so nothing is committed
        // unless this outer one is also marked successful.
        try {
            super.replaceUrl(model);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
