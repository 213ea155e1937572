package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

// Stands in for DBFlow 2.x's ModelContainerAdapter: maps a ModelContainer to its model's table.
public abstract class ModelContainerAdapter<T extends BaseModel> {

    public abstract Class<?> getClassForColumn(String columnName);

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract void bindToStatement(SQLiteStatement statement, ModelContainer<T, ?> modelContainer);

    public abstract void bindToContentValues(ContentValues contentValues, ModelContainer<T, ?> modelContainer);

    public abstract void bindToInsertValues(ContentValues contentValues, ModelContainer<T, ?> modelContainer);

    public abstract boolean exists(ModelContainer<T, ?> modelContainer);

    public abstract ConditionQueryBuilder<T> getPrimaryModelWhere(ModelContainer<T, ?> modelContainer);

    public abstract T toModel(ModelContainer<T, ?> modelContainer);

    public abstract void loadFromCursor(Cursor cursor, ModelContainer<T, ?> modelContainer);

    public abstract Object getCachingId(ModelContainer<T, ?> modelContainer);
}
