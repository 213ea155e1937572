/*
 * Maps ImmersionOpt objects to the Immersion_Opt table for DBFlow. It supplies the insert and
 * create SQL, binds the two text fields to statements and ContentValues, and reads them back from
 * a cursor. It also builds the where clause that identifies a row by its key. The same key
 * condition drives exists, so whether a row with that key is already present decides between
 * insert and update.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class ImmersionOpt$Adapter extends ModelAdapter<ImmersionOpt> {
    public final Class<ImmersionOpt> getModelClass() {
        return ImmersionOpt.class;
    }

    public String getTableName() {
        return "Immersion_Opt";
    }

    protected final String getInsertStatementQuery() {
        return "INSERT INTO `Immersion_Opt` (`KEY`, `VALUE`) VALUES (?, ?)";
    }

    /**
     * Positions 1 and 2 follow the column order of the insert statement; a null field is bound as
     * SQL NULL instead of being passed to bindString.
     */
    public final void bindToStatement(SQLiteStatement sQLiteStatement, ImmersionOpt immersionOpt) {
        if (immersionOpt.key != null) {
            sQLiteStatement.bindString(1, immersionOpt.key);
        } else {
            sQLiteStatement.bindNull(1);
        }
        if (immersionOpt.value != null) {
            sQLiteStatement.bindString(2, immersionOpt.value);
        } else {
            sQLiteStatement.bindNull(2);
        }
    }

    public final void bindToContentValues(ContentValues contentValues, ImmersionOpt immersionOpt) {
        contentValues.put("key", immersionOpt.key);
        contentValues.put("value", immersionOpt.value);
    }

    public final void bindToInsertValues(ContentValues contentValues, ImmersionOpt immersionOpt) {
        bindToContentValues(contentValues, immersionOpt);
    }

    public final boolean exists(ImmersionOpt immersionOpt) {
        return new Select().from(ImmersionOpt.class).where(getPrimaryModelWhere(immersionOpt)).hasData();
    }

    public final void loadFromCursor(Cursor cursor, ImmersionOpt immersionOpt) {
        int index_key = cursor.getColumnIndex("key");
        // A column missing from the cursor's projection gives -1, and the field is then left as it
        // was instead of being read.
        if (index_key != -1) {
            immersionOpt.key = cursor.isNull(index_key) ? null : cursor.getString(index_key);
        }
        int index_value = cursor.getColumnIndex("value");
        if (index_value != -1) {
            immersionOpt.value = cursor.isNull(index_value) ? null : cursor.getString(index_value);
        }
    }

    public final ConditionQueryBuilder<ImmersionOpt> getPrimaryModelWhere(ImmersionOpt immersionOpt) {
        return new ConditionQueryBuilder<>(ImmersionOpt.class, Condition.column("key").is(immersionOpt.key));
    }

    public final ConditionQueryBuilder<ImmersionOpt> createPrimaryModelWhere() {
        // The key is compared to a ? placeholder instead of a value, giving a reusable condition
        // whose argument is bound later.
        return new ConditionQueryBuilder<>(ImmersionOpt.class, Condition.column("key").is("?"));
    }

    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Immersion_Opt`(`key` TEXT, `value` TEXT, PRIMARY KEY(`key`));";
    }

    public final ImmersionOpt newInstance() {
        return new ImmersionOpt();
    }
}
