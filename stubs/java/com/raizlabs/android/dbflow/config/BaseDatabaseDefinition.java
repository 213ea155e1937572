package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

// Stands in for DBFlow 2.x's generated database definition: a fresh database gets every adapter's
// table; an upgrade creates missing tables, then runs the migrations of each newer version.
public abstract class BaseDatabaseDefinition extends SQLiteOpenHelper {

    final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();
    private final Map<Integer, BaseMigration> migrations = new HashMap<>();

    protected BaseDatabaseDefinition(Context context, String name, int version) {
        super(context, name + ".db", null, version);
    }

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        adapters.put(adapter.getModelClass(), adapter);
    }

    /**
     * Holds one migration per version, so a second one for the same version replaces the first;
     * DBFlow keeps a list per version and runs each.
     */
    protected void addMigration(int version, BaseMigration migration) {
        migrations.put(version, migration);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : adapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            BaseMigration migration = migrations.get(version);
            if (migration != null) {
                migration.onPreMigrate();
                migration.migrate(db);
                migration.onPostMigrate();
            }
        }
    }
}
