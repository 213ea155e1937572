package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

// Stands in for DBFlow 2.x's AlterTableMigration: adds the queued columns to the model's table.
public class AlterTableMigration<T extends BaseModel> extends BaseMigration {

    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public AlterTableMigration<T> addColumn(Class<?> type, String columnName) {
        // Every type but String becomes INTEGER here, while DBFlow maps types such as Double to
        // REAL.
        columns.add("`" + columnName + "` " + (type == String.class ? "TEXT" : "INTEGER"));
        return this;
    }

    @Override
    public final void migrate(SQLiteDatabase database) {
        for (String column : columns) {
            database.execSQL("ALTER TABLE `" + FlowManager.getModelAdapter(table).getTableName() + "` ADD COLUMN " + column);
        }
    }

    @Override
    public void onPostMigrate() {
        columns.clear();
    }
}
