/*
 * Replaces the cached row for a URL. It deletes the rows with the model's url in one transaction,
 * then inserts the model in a second one, using the statements held by UrlDao.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.content.model.UrlModel;
import app.log.AppUtils;

abstract public class UrlDaoBase {

    public void replaceUrl(UrlModel model) {
        String url = model.url;
        // Works only on a UrlDao; any other subclass fails this cast with a ClassCastException.
        UrlDao dao = (UrlDao) this;
        // delete any earlier entry for the same url
        SupportSQLiteStatement deleteStatement = dao.deleteAdapter.acquire();
        dao.database.beginTransaction();
        try {
            // A null url binds NULL, and url = NULL matches no row in SQL, so nothing is deleted
            // in that case.
            if (url == null) {
                deleteStatement.bindNull(1);
            } else {
                deleteStatement.bindString(1, url);
            }
            deleteStatement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable th) {
            // On failure the transaction is ended and the statement released before rethrowing,
            // the same cleanup the success path does below.
            dao.database.endTransaction();
            dao.deleteAdapter.release(deleteStatement);
            throw th;
        }
        dao.database.endTransaction();
        dao.deleteAdapter.release(deleteStatement);
        int i = 0;
        AppUtils.prepare();
        // insert the new entry
        UrlModel[] models = {model};
        dao.database.beginTransaction();
        try {
            EntityInsertionAdapter<UrlModel> insertAdapter = dao.insertAdapter;
            while (i < 1) {
                insertAdapter.insert(models[i]);
                i++;
            }
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }
}
