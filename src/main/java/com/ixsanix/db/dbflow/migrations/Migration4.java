/*
 * Adds one text column, questions, to the ImmersionModuleItem table; AlterTableMigration collects
 * it in onPreMigrate and applies it when the migration runs.
 */
package com.ixsanix.db.dbflow.migrations;

import com.ixsanix.db.dbflow.ImmersionModuleItem;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Migration4 extends AlterTableMigration<ImmersionModuleItem> {

    public Migration4() {
        super(ImmersionModuleItem.class);
    }


    @Override
    public void onPreMigrate() {
        addColumn(String.class, "questions");
    }
}
