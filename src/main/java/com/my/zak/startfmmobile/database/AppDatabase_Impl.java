package com.my.zak.startfmmobile.database;

import app.db.UrlDao;
import app.db.UrlDaoBase;

public final class AppDatabase_Impl  extends com.my.zak.startfmmobile.database.AppDatabase{

	public volatile UrlDaoBase _urlDaoBase;

	@Override
	public UrlDaoBase getDao() {
		// Lazy creation with a double check. The volatile field lets the unlocked first read see a
		// fully built DAO.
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
