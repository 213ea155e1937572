/*
 * Adds two text columns, videoUrl and videoThumbnail, to the ImmersionModule table through
 * DBFlow's AlterTableMigration, which collects them in onPreMigrate and applies them when the
 * migration runs.
 */
package com.ixsanix.db.dbflow.migrations;

import com.ixsanix.db.dbflow.ImmersionModule;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Migration1 extends AlterTableMigration<ImmersionModule> {

    public Migration1() {
        super(ImmersionModule.class);
    }


    @Override
    public void onPreMigrate() {
        addColumn(String.class, "videoUrl");
        addColumn(String.class, "videoThumbnail");
    }
}
