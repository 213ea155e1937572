/*
 * Builds a version 1 database by hand and opens it through DaoMaster.DevOpenHelper to check that
 * the upgrade adds the later columns while keeping existing rows.
 */
package com.ixsanix.db.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrarix.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void versionOneDatabaseGetsBothAddedColumns() {
        Context context = AppContext.getContext();
        // The two tables get only their version 1 columns, plus one message row that must survive
        // the upgrade.
        SQLiteDatabase old = context.openOrCreateDatabase("old-db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE 'USER_PROFILE' ('_id' INTEGER PRIMARY KEY ,'FIRST_NAME' TEXT)");
        old.execSQL("CREATE TABLE 'POST_MESSAGE' ('_id' INTEGER PRIMARY KEY ,'TITLE' TEXT)");
        old.execSQL("INSERT INTO POST_MESSAGE VALUES (1, 'kept')");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, "old-db", null).getWritableDatabase();
        // Selecting USERNAME fails if the column was not added, so preparing this query is itself
        // a check.
        Cursor profile = db.rawQuery("SELECT USERNAME FROM USER_PROFILE", null);
        Cursor message = db.rawQuery("SELECT TITLE, FOLDER_ID FROM POST_MESSAGE", null);
        message.moveToFirst();
        assertEquals("kept", message.getString(0));
        // The old row gets null in the added FOLDER_ID column.
        assertEquals(true, message.isNull(1));
        profile.close();
        message.close();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
    }
}
