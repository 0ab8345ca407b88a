/*
 * Room database at schema version 1 holding only the UrlModel table, with its DAO exposed through
 * getDao.
 */
package com.my.zak.startfmmobile.database;

import app.db.UrlDaoBase;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.content.model.UrlModel;

@Database(entities = {UrlModel.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
	public static AppDatabase instance;
	public abstract UrlDaoBase getDao();
}
