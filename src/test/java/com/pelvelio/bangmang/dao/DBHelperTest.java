package com.pelvelio.bangmang.dao;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	/** A version-1 database gains the friends' remarkName column when it is opened at version 2. */
	@Test
	public void upgradeFromVersionOneAddsRemarkName() {
		Application app = RuntimeEnvironment.getApplication();
		// Made at DBHelper's own database path, so the helper opens this very file.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DBHelper.DATABASE_NAME), null);
		old.execSQL("CREATE TABLE " + DBHelper.TABLE_FRIENDS + " (id integer primary key autoincrement, userId varchar(50))");
		// Stored as the database's user_version, which is what is read back when the file is
		// opened again.
		old.setVersion(1);
		old.close();

		SQLiteDatabase db = DBHelper.getInstance(app).openDatabase();
		Cursor c = db.rawQuery("PRAGMA table_info(" + DBHelper.TABLE_FRIENDS + ")", null);
		boolean found = false;
		while (c.moveToNext()) {
			// Column 1 of each table_info row is the column name.
			found |= "remarkName".equals(c.getString(1));
		}
		c.close();
		assertTrue(found);
	}
}
