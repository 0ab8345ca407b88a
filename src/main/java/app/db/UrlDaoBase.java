package app.db;

import b.w.g_2;
import b.y.a.f.e_2;

import app.content.model.UrlModel;
import app.log.AppUtils;

abstract public class UrlDaoBase {

    /**
     * Deletes rows with this url, then inserts the model, so this path leaves one row per url. A
     * null url deletes nothing, since url = NULL never matches in SQL.
     */
    public void replaceUrl(UrlModel model) {
        String url = model.url;
        UrlDao dao = (UrlDao) this;
        // delete any earlier entry for the same url
        e_2 deleteStatement = dao.deleteAdapter.a();
        dao.database.b();
        try {
            if (url == null) {
                deleteStatement.a.bindNull(1);
            } else {
                deleteStatement.a.bindString(1, url);
            }
            deleteStatement.b.executeUpdateDelete();
            dao.database.e();
        } catch (Throwable th) {
            dao.database.c();
            dao.deleteAdapter.a(deleteStatement);
            throw th;
        }
        dao.database.c();
        g_2 deleteAdapter = dao.deleteAdapter;
        e_2 cachedStatement = deleteAdapter.c;
        int i = 0;
        if (deleteStatement == cachedStatement) {
            deleteAdapter.a.set(false);
        }
        AppUtils.prepare();
        // insert the new entry
        UrlModel[] models = {model};
        dao.database.b();
        try {
            b.w.b_2 insertAdapter = dao.insertAdapter;
            e_2 insertStatement = insertAdapter.a();
            // Runs exactly once, for the single model.
            while (i < 1) {
                try {
                    insertAdapter.a(insertStatement, models[i]);
                    insertStatement.b.executeInsert();
                    i++;
                } catch (Throwable th) {
                    insertAdapter.a(insertStatement);
                    throw th;
                }
            }
            insertAdapter.a(insertStatement);
            dao.database.e();
        } finally {
            dao.database.c();
        }
    }
}
