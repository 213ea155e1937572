/*
 * Creates three tables, for forum sections, posts and topics, by running each adapter's creation
 * query on the database passed to migrate, one statement per table and in that order. Each table
 * is created only here, so this migration must run before any code reads or writes those forum
 * rows.
 */
package com.ixsanix.db.dbflow.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.ixsanix.db.dbflow.ForumPost$Adapter;
import com.ixsanix.db.dbflow.ForumSection$Adapter;
import com.ixsanix.db.dbflow.ForumTopic$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

public class Migration2 extends BaseMigration{
    @Override
    public void migrate(SQLiteDatabase database) {
        ForumSection$Adapter fs = new ForumSection$Adapter();
        database.execSQL( fs.getCreationQuery() );

        ForumPost$Adapter fp = new ForumPost$Adapter();
        database.execSQL(fp.getCreationQuery());

        ForumTopic$Adapter ft = new ForumTopic$Adapter();
        database.execSQL(ft.getCreationQuery());
    }
}
