package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

// Stands in for DBFlow 2.x's ModelAdapter: maps one model class to its table and writes its rows.
public abstract class ModelAdapter<T extends BaseModel> {

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    protected abstract String getInsertStatementQuery();

    public abstract void bindToStatement(SQLiteStatement statement, T model);

    public abstract void bindToContentValues(ContentValues contentValues, T model);

    public abstract void bindToInsertValues(ContentValues contentValues, T model);

    public abstract boolean exists(T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract ConditionQueryBuilder<T> getPrimaryModelWhere(T model);

    public abstract ConditionQueryBuilder<T> createPrimaryModelWhere();

    public abstract String getCreationQuery();

    public abstract T newInstance();

    /**
     * Updates the row with the model's primary key, or inserts when none was changed.
     */
    public void save(T model) {
        // Nothing is notified here, whereas DBFlow's save, insert, update and delete also send
        // model-change notifications.
        if (!exists(model) || updateRows(model) == 0) {
            insert(model);
        }
    }

    public void insert(T model) {
        SQLiteStatement statement = FlowManager.getWritableDatabase().compileStatement(getInsertStatementQuery());
        try {
            bindToStatement(statement, model);
            updateAutoIncrement(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    public void update(T model) {
        if (updateRows(model) == 0) {
            insert(model);
        }
    }

    private int updateRows(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        ConditionQueryBuilder<T> where = getPrimaryModelWhere(model);
        return FlowManager.getWritableDatabase().updateWithOnConflict("`" + getTableName() + "`", values,
                where.getQuery(), where.getArgs(), SQLiteDatabase.CONFLICT_ABORT);
    }

    public void delete(T model) {
        ConditionQueryBuilder<T> where = getPrimaryModelWhere(model);
        FlowManager.getWritableDatabase().delete("`" + getTableName() + "`", where.getQuery(), where.getArgs());
        updateAutoIncrement(model, 0);
    }

    public void updateAutoIncrement(T model, long id) {
    }

    public long getAutoIncrementingId(T model) {
        return 0;
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public Object getCachingId(T model) {
        return getAutoIncrementingId(model);
    }

    public String getCachingColumnName() {
        return getAutoIncrementingColumnName();
    }

    public Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
        return cursor.getLong(index);
    }
}
