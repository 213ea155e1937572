/*
 * Registers the app's DBFlow database under AppDatabase.NAME and AppDatabase.VERSION, together
 * with the model adapters it maps and the migration to run for each target version.
 */
package com.ixsanix.db.dbflow;

import android.content.Context;

import com.ixsanix.db.dbflow.migrations.Migration1;
import com.ixsanix.db.dbflow.migrations.Migration2;
import com.ixsanix.db.dbflow.migrations.Migration3;
import com.ixsanix.db.dbflow.migrations.Migration4;
import com.ixsanix.utils.logger.LogEntry$Adapter;
import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;

/**
 * The AppDatabase definition DBFlow's annotation processor would generate: every model's adapter,
 * and the migration that runs on upgrading to each version from 2 to 5.
 */
public final class AppDatabase$Database extends BaseDatabaseDefinition {

    public AppDatabase$Database(Context context) {
        super(context, AppDatabase.NAME, AppDatabase.VERSION);
        // A model whose adapter is not added here is unknown to this definition.
        addModelAdapter(new ForumSection$Adapter());
        addModelAdapter(new ForumTopic$Adapter());
        addModelAdapter(new ForumPost$Adapter());
        addModelAdapter(new Group$Adapter());
        addModelAdapter(new Product$Adapter());
        addModelAdapter(new ProductItem$Adapter());
        addModelAdapter(new FavoriteProduct$Adapter());
        addModelAdapter(new ImmersionModule$Adapter());
        addModelAdapter(new ImmersionModuleItem$Adapter());
        addModelAdapter(new ImmersionOpt$Adapter());
        addModelAdapter(new Invoice$Adapter());
        addModelAdapter(new LogEntry$Adapter());
        // The first argument is the version being migrated to, so each MigrationN is keyed one
        // above its number, e.g. Migration1 runs when upgrading to version 2.
        addMigration(2, new Migration1());
        addMigration(3, new Migration2());
        addMigration(4, new Migration3());
        addMigration(5, new Migration4());
    }
}
