/*
 * Creates the table for log entries by running the LogEntry adapter's creation query on the
 * database passed to migrate.
 */
package com.ixsanix.db.dbflow.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.ixsanix.utils.logger.LogEntry$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

public class Migration3 extends BaseMigration{
    @Override
    public void migrate(SQLiteDatabase database) {
        LogEntry$Adapter le = new LogEntry$Adapter();
        database.execSQL(le.getCreationQuery());
    }
}
