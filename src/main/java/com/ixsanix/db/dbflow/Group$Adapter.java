/*
 * Maps Group objects to the two-column Group table for DBFlow: inserts bind id and name,
 * ContentValues carry the same pair, and cursor reads copy back whichever of the two columns the
 * query returned.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Group$Adapter extends ModelAdapter<Group> {
    public final Class<Group> getModelClass() {
        return Group.class;
    }

    public String getTableName() {
        // Group is an SQL keyword, which is why the statements below wrap the table name in
        // backticks.
        return "Group";
    }

    protected final String getInsertStatementQuery() {
        return "INSERT INTO `Group` (`ID`, `NAME`) VALUES (?, ?)";
    }

    public final void bindToStatement(SQLiteStatement sQLiteStatement, Group group) {
        // id is a primitive long and always bound; name may be null and then binds NULL at
        // position 2.
        sQLiteStatement.bindLong(1, group.id);
        if (group.name != null) {
            sQLiteStatement.bindString(2, group.name);
        } else {
            sQLiteStatement.bindNull(2);
        }
    }

    public final void bindToContentValues(ContentValues contentValues, Group group) {
        contentValues.put("id", Long.valueOf(group.id));
        contentValues.put("name", group.name);
    }

    public final void bindToInsertValues(ContentValues contentValues, Group group) {
        bindToContentValues(contentValues, group);
    }

    public final boolean exists(Group group) {
        return new Select().from(Group.class).where(getPrimaryModelWhere(group)).hasData();
    }

    public final void loadFromCursor(Cursor cursor, Group group) {
        int index_id = cursor.getColumnIndex("id");
        // A missing column gives index -1 and leaves the field as it was, so a query selecting
        // only name still loads.
        if (index_id != -1) {
            group.id = cursor.getLong(index_id);
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1) {
            // A NULL name becomes null rather than being read as text.
            group.name = cursor.isNull(index_name) ? null : cursor.getString(index_name);
        }
    }

    public final ConditionQueryBuilder<Group> getPrimaryModelWhere(Group group) {
        // Matches on id only, the table's single primary key.
        return new ConditionQueryBuilder<>(Group.class, Condition.column("id").is(group.id));
    }

    public final ConditionQueryBuilder<Group> createPrimaryModelWhere() {
        // Placeholder form of the same condition, with the id bound later.
        return new ConditionQueryBuilder<>(Group.class, Condition.column("id").is("?"));
    }

    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Group`(`id` INTEGER, `name` TEXT, PRIMARY KEY(`id`));";
    }

    public final Group newInstance() {
        return new Group();
    }
}
