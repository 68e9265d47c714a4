/*
 * Registers a database callback during component init that creates the BlackData table with
 * ORMLite when the database is first created. The upgrade and downgrade hooks are empty, so an
 * existing database keeps the BlackData schema it already has.
 */
package com.yixia.insdb.blackuser;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.DatabaseCallback;
import com.yixia.component.ContextProvider;
import com.yixia.component.ListenerRegistry;

public class BlackUserDbCreator implements ListenerRegistry{

	@Override
	public void onCreate(ContextProvider contextProvider) {
		
	}

	@Override
	public void onInit(ContextProvider contextProvider) {
		contextProvider.addDbCallbacks(new DatabaseCallback() {
			
			@Override
			public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
					int newVersion) {
				
			}
			
			@Override
			public void onDowngrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
					int newVersion) {
				
			}
			
			@Override
			public void onCreate(int version, SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
				try {
					// Any exception from table creation is only printed. It is not rethrown out of
					// the callback's onCreate.
					TableUtils.createTable(connectionSource, BlackData.class);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
}
