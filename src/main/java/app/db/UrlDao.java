package app.db;

import b.w.g_2;
import b.y.a.f.e_2;

import app.content.model.UrlModel;

public final class UrlDao extends UrlDaoBase {

    public final b.w.d_2 database;

    public final b.w.b_2 insertAdapter;

    public final g_2 deleteAdapter;

    public UrlDao(b.w.d_2 database) {
        this.database = database;
        insertAdapter = new b.w.b_2(database) {
            @Override
            public String c() {
                // nullif(?, 0) turns a uid of 0 into NULL so AUTOINCREMENT assigns the key. OR
                // ABORT fails the insert on a key clash.
                return "INSERT OR ABORT INTO `UrlModel`(`uid`,`url`,`response`,`last_updated_time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void a(e_2 statement, Object entity) {
                UrlModel urlModel = (UrlModel) entity;
                statement.a.bindLong(1, urlModel.uid);
                if (urlModel.url == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, urlModel.url);
                }
                if (urlModel.checksum == null) {
                    statement.a.bindNull(3);
                } else {
                    // The model's checksum is written to the response column.
                    statement.a.bindString(3, urlModel.checksum);
                }
                statement.a.bindLong(4, urlModel.lastUpdatedTime);
            }

        };
        deleteAdapter = new g_2(database) {
            @Override
            public String c() {
                return "DELETE From UrlModel WHERE url =?";
            }
        };
    }

    @Override
    public void replaceUrl(UrlModel model) {
        // The whole delete-and-insert runs between b() and e(). c() sits in finally, so it runs
        // whether or not the inner call throws.
        database.b();
        try {
            super.replaceUrl(model);
            database.e();
        } finally {
            database.c();
        }
    }
}
