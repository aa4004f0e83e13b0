/*
 * Opens the SQLite database city_db at schema version 1 and creates the city table the first time
 * the database is opened; it also declares the VolleyTool.HTTPListener callback.
 */
package com.weather.pm.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper implements VolleyTool.HTTPListener{
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs. onUpgrade has no
	 * statements, so an existing table would keep its old columns.
	 */
	private static final int version = 1;
	private static final String name = "city_db";
	
	public DbHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Id is an integer primary key, so SQLite uses it as the row id, and IsLove is 0 when an
		// insert omits it.
		db.execSQL("create table if not exists city(Id integer primary key,"+
			"FirstLetter varchar(20), "+
			"Name varchar(20)," +
			"IsLove integer default(0))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onResponse(String response, int flag) {
		
		
	}

}
