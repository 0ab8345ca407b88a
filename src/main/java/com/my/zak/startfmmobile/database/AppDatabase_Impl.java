/*
 * Room's implementation of AppDatabase. It builds the SQLite open helper using CreateCallback and
 * the schema identity hashes, reports changes to the UrlModel table through the invalidation
 * tracker, and creates a single UrlDao on first use, under double-checked locking.
 */
package com.my.zak.startfmmobile.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.CreateCallback;
import app.db.UrlDao;
import app.db.UrlDaoBase;

public final class AppDatabase_Impl  extends com.my.zak.startfmmobile.database.AppDatabase{

	/**
	 * volatile lets the unsynchronized first read in getDao see a fully constructed UrlDao
	 * published by another thread.
	 */
	public volatile UrlDaoBase _urlDaoBase;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		CreateCallback callback = new CreateCallback(this, 1);
		// RoomOpenHelper checks these identity hashes against the schema recorded in the database
		// to detect a mismatch, and CreateCallback receives the schema version 1.
		RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, callback, "4c4ceee34e0e893a2038a8a2dc2ab7f7",
				"9d571822e2b9d580803cf985ca6edcde");
		Context configContext = configuration.context;
		String configName = configuration.name;
		if (configContext == null) {
			throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
		}
		return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configContext)
				.name(configName).callback(openHelperCallback).build());
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return new InvalidationTracker(this, "UrlModel");
	}

	@Override
	public void clearAllTables() {
		// Room rejects this call on the main thread because the delete is a blocking write.
		assertNotMainThread();
		SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
		try {
			// The delete runs inside a transaction, and endTransaction in finally rolls it back if
			// execSQL throws before setTransactionSuccessful.
			beginTransaction();
			db.execSQL("DELETE FROM `UrlModel`");
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public UrlDaoBase getDao() {
		// Fast path without locking. Only the first callers enter the synchronized block, and the
		// second null check there stops two threads from each creating a UrlDao.
		if (_urlDaoBase != null) {
			return _urlDaoBase;
		} else {
			synchronized(this) {
				if(_urlDaoBase == null) {
					_urlDaoBase = new UrlDao(this);
				}
				return _urlDaoBase;
			}
		}
	}
}
