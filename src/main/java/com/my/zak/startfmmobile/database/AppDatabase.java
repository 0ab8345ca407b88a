package com.my.zak.startfmmobile.database;

import app.db.UrlDaoBase;
import b.w.d_2;

/**
 * Exposes one DAO. The static instance field starts out null.
 */
public abstract class AppDatabase extends d_2 {
	public static AppDatabase instance;
	public abstract UrlDaoBase getDao();
}
