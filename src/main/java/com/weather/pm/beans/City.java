/*
 * Holds one city, along with static helpers that read and write the "city" table through DbHelper.
 * getCityList returns every row, and getMyCityList returns only rows with IsLove=1. insertCityList
 * adds rows in bulk, while setCityIsLove and cancelCityIsLove set the IsLove flag by id. Each
 * helper opens and closes its own database, so no connection is shared between calls.
 */
package com.weather.pm.beans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weather.pm.utils.DbHelper;

import java.util.ArrayList;

public class City {

	public boolean isLove;
	public int id;
	public String name;
	/**
	 * None of the helpers here read or write this field.
	 */
	public Weather weather;
	public char firstLetter;

	/**
	 * Equality depends only on id: two objects with the same id but different names or flags are
	 * equal. A non-City argument makes the cast throw.
	 */
	@Override
	public boolean equals(Object o) {
		City city = (City) o;
		if (id == city.id) {
			return true;
		}

		return false;
	}

	public static ArrayList<City> getCityList(Context mContext) {
		ArrayList<City> citys = new ArrayList<City>();
		DbHelper dbHelper = new DbHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// 取出所有城市
		Cursor cursor = db.query("city", new String[] { "Id", "Name",
				"FirstLetter", "IsLove" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			City city = new City();
			city.id = cursor.getInt(0);
			city.name = cursor.getString(1);
			// Only the first character of FirstLetter is kept, and an empty value throws at
			// charAt(0).
			city.firstLetter = cursor.getString(2).charAt(0);
			int tmp = cursor.getInt(3);
			// Any non-zero IsLove value counts as a favourite.
			if (tmp != 0) {
				city.isLove = true;
			}
			citys.add(city);
		}
		cursor.close();
		db.close();

		return citys;

	}

	public static ArrayList<City> getMyCityList(Context mContext) {
		ArrayList<City> citys = new ArrayList<City>();
		DbHelper dbHelper = new DbHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// 取出自己的城市
		Cursor cursor = db.query("city", new String[] { "Id", "Name",
				"FirstLetter", "IsLove" }, " IsLove=1 ", null, null, null, null);
		while (cursor.moveToNext()) {
			City city = new City();
			city.id = cursor.getInt(0);
			city.name = cursor.getString(1);
			city.firstLetter = cursor.getString(2).charAt(0);
			int tmp = cursor.getInt(3);
			if (tmp != 0) {
				city.isLove = true;
			}
			citys.add(city);
		}
		cursor.close();
		db.close();

		return citys;

	}

	/**
	 * 批量插入city
	 */
	public static void insertCityList(Context mContext, ArrayList<City> citys) {
		ArrayList<City> tmp = getCityList(mContext);

		// Inserts only when the table holds at most 50 rows. For example, with 0 rows every given
		// city is inserted, and with 51 rows nothing is. The whole table is read just to count it.
		if (tmp.size() <= 50) {
			DbHelper dbHelper = new DbHelper(mContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			for (City city : citys) {
				ContentValues cv = new ContentValues();
				cv.put("Id", city.id);
				cv.put("Name", city.name);
				cv.put("FirstLetter", city.firstLetter + "");
				// IsLove is not put, so new rows take whatever value the table gives that column
				// by default.
				db.insert("city", null, cv);
			}
			db.close();
		}
	}

	/**
	 * 设置city为love
	 */
	public static void setCityIsLove(Context mContext, int cityId) {
		DbHelper dbHelper = new DbHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("IsLove", 1);
		// The id is joined into the where clause; since it is an int, only digits and a minus sign
		// can appear.
		db.update("city", cv, "Id = " + cityId, null);
		db.close();
	}

	/**
	 * 取消city的love
	 */
	public static void cancelCityIsLove(Context context, int cityId) {
		DbHelper dbHelper = new DbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("IsLove", 0);
		db.update("city", values, "Id = " + cityId, null);
		db.close();
	}

}
