package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

// Stands in for DBFlow 2.x's BaseMigration: run as onPreMigrate, migrate, onPostMigrate.
public abstract class BaseMigration {

    public void onPreMigrate() {
    }

    public abstract void migrate(SQLiteDatabase database);

    public void onPostMigrate() {
    }
}
