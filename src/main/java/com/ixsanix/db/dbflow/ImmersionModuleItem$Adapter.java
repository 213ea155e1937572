/*
 * Maps ImmersionModuleItem objects to and from the Immersion_Module_Item SQLite table for the
 * DBFlow library. Writes go through bindToStatement with the insert query's ten placeholders, or
 * through the two ContentValues binders. loadFromCursor fills a model from a query row. Every path
 * runs the access flag through the Boolean type converter that FlowManager returns. SQLite assigns
 * the id column through AUTOINCREMENT: inserts leave it out, updateAutoIncrement writes the
 * generated id back into the model, and exists and both primary-key where clauses key on it.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Holds no state of its own, so one instance can serve every ImmersionModuleItem.
 */
public final class ImmersionModuleItem$Adapter extends ModelAdapter<ImmersionModuleItem> {
    public final Class<ImmersionModuleItem> getModelClass() {
        return ImmersionModuleItem.class;
    }

    public String getTableName() {
        return "Immersion_Module_Item";
    }

    /**
     * Lists every column except id, so SQLite picks the key. The placeholder order here must match
     * indexes 1 to 10 in bindToStatement. ORDER is a reserved SQL word, which is why column names
     * are backtick-quoted.
     */
    protected final String getInsertStatementQuery() {
        return "INSERT INTO `Immersion_Module_Item` (`NAME`, `AVAILABLEAT`, `ACCESS`, `DESCRIPTION`, `ORDER`, `TYPE`, `LINK`, `IMAGE`, `QUESTIONS`, `MODULE_NUMBER`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Fills the insert placeholders by position. A null string is bound as SQL NULL, since
     * Android's bindString rejects null. The primitive int and long fields are always bound as
     * numbers.
     */
    public final void bindToStatement(SQLiteStatement sQLiteStatement, ImmersionModuleItem immersionModuleItem) {
        if (immersionModuleItem.name != null) {
            sQLiteStatement.bindString(1, immersionModuleItem.name);
        } else {
            sQLiteStatement.bindNull(1);
        }
        sQLiteStatement.bindLong(2, immersionModuleItem.availableAt);
        // access is a primitive boolean, so it is boxed before conversion. The converter's result
        // is cast to Integer for the INTEGER column, and the null branch binds NULL if the
        // converter returns nothing.
        Object accessRef = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(immersionModuleItem.access);
        if (accessRef != null) {
            sQLiteStatement.bindLong(3, ((Integer) accessRef).intValue());
        } else {
            sQLiteStatement.bindNull(3);
        }
        if (immersionModuleItem.description != null) {
            sQLiteStatement.bindString(4, immersionModuleItem.description);
        } else {
            sQLiteStatement.bindNull(4);
        }
        sQLiteStatement.bindLong(5, immersionModuleItem.order);
        if (immersionModuleItem.type != null) {
            sQLiteStatement.bindString(6, immersionModuleItem.type);
        } else {
            sQLiteStatement.bindNull(6);
        }
        if (immersionModuleItem.link != null) {
            sQLiteStatement.bindString(7, immersionModuleItem.link);
        } else {
            sQLiteStatement.bindNull(7);
        }
        if (immersionModuleItem.image != null) {
            sQLiteStatement.bindString(8, immersionModuleItem.image);
        } else {
            sQLiteStatement.bindNull(8);
        }
        if (immersionModuleItem.questions != null) {
            sQLiteStatement.bindString(9, immersionModuleItem.questions);
        } else {
            sQLiteStatement.bindNull(9);
        }
        sQLiteStatement.bindLong(10, immersionModuleItem.moduleNumber);
    }

    /**
     * Unlike bindToInsertValues, this also writes id, so the values carry the row's key. The keys
     * are the lowercase column names from the creation query.
     */
    public final void bindToContentValues(ContentValues contentValues, ImmersionModuleItem immersionModuleItem) {
        contentValues.put("id", Long.valueOf(immersionModuleItem.id));
        if (immersionModuleItem.name != null) {
            contentValues.put("name", immersionModuleItem.name);
        } else {
            contentValues.putNull("name");
        }
        // availableAt is wrapped as Integer and module_number as Long, following the int and long
        // field types.
        contentValues.put("availableAt", Integer.valueOf(immersionModuleItem.availableAt));
        Object accessRef = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(immersionModuleItem.access);
        if (accessRef != null) {
            contentValues.put("access", (Integer) accessRef);
        } else {
            contentValues.putNull("access");
        }
        if (immersionModuleItem.description != null) {
            contentValues.put("description", immersionModuleItem.description);
        } else {
            contentValues.putNull("description");
        }
        contentValues.put("order", Integer.valueOf(immersionModuleItem.order));
        if (immersionModuleItem.type != null) {
            contentValues.put("type", immersionModuleItem.type);
        } else {
            contentValues.putNull("type");
        }
        if (immersionModuleItem.link != null) {
            contentValues.put("link", immersionModuleItem.link);
        } else {
            contentValues.putNull("link");
        }
        if (immersionModuleItem.image != null) {
            contentValues.put("image", immersionModuleItem.image);
        } else {
            contentValues.putNull("image");
        }
        if (immersionModuleItem.questions != null) {
            contentValues.put("questions", immersionModuleItem.questions);
        } else {
            contentValues.putNull("questions");
        }
        contentValues.put("module_number", Long.valueOf(immersionModuleItem.moduleNumber));
    }

    /**
     * Same as bindToContentValues without the id, so an insert through ContentValues lets
     * AUTOINCREMENT assign the key instead of reusing the model's current id.
     */
    public final void bindToInsertValues(ContentValues contentValues, ImmersionModuleItem immersionModuleItem) {
        if (immersionModuleItem.name != null) {
            contentValues.put("name", immersionModuleItem.name);
        } else {
            contentValues.putNull("name");
        }
        contentValues.put("availableAt", Integer.valueOf(immersionModuleItem.availableAt));
        Object accessRef = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(immersionModuleItem.access);
        if (accessRef != null) {
            contentValues.put("access", (Integer) accessRef);
        } else {
            contentValues.putNull("access");
        }
        if (immersionModuleItem.description != null) {
            contentValues.put("description", immersionModuleItem.description);
        } else {
            contentValues.putNull("description");
        }
        contentValues.put("order", Integer.valueOf(immersionModuleItem.order));
        if (immersionModuleItem.type != null) {
            contentValues.put("type", immersionModuleItem.type);
        } else {
            contentValues.putNull("type");
        }
        if (immersionModuleItem.link != null) {
            contentValues.put("link", immersionModuleItem.link);
        } else {
            contentValues.putNull("link");
        }
        if (immersionModuleItem.image != null) {
            contentValues.put("image", immersionModuleItem.image);
        } else {
            contentValues.putNull("image");
        }
        if (immersionModuleItem.questions != null) {
            contentValues.put("questions", immersionModuleItem.questions);
        } else {
            contentValues.putNull("questions");
        }
        contentValues.put("module_number", Long.valueOf(immersionModuleItem.moduleNumber));
    }

    /**
     * SQLite AUTOINCREMENT keys start at 1, so a model whose id is still the default 0 counts as
     * not stored. Any positive id counts as existing without querying the table.
     */
    public final boolean exists(ImmersionModuleItem immersionModuleItem) {
        return immersionModuleItem.id > 0;
    }

    /**
     * Each column is looked up by name and skipped when getColumnIndex returns -1. A cursor
     * holding only some columns therefore fills only those fields and leaves the rest of the model
     * as it was.
     */
    public final void loadFromCursor(Cursor cursor, ImmersionModuleItem immersionModuleItem) {
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1) {
            immersionModuleItem.id = cursor.getLong(index_id);
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1) {
            // Text columns check isNull first, so a NULL in the row explicitly clears the field.
            if (cursor.isNull(index_name)) {
                immersionModuleItem.name = null;
            } else {
                immersionModuleItem.name = cursor.getString(index_name);
            }
        }
        int index_availableAt = cursor.getColumnIndex("availableAt");
        if (index_availableAt != -1) {
            immersionModuleItem.availableAt = cursor.getInt(index_availableAt);
        }
        int index_access = cursor.getColumnIndex("access");
        if (index_access != -1) {
            // The stored integer is turned back into a Boolean by the same converter used when
            // writing, so true and false survive a save and load.
            immersionModuleItem.access = (Boolean) FlowManager.getTypeConverterForClass(
                    Boolean.class).getModelValue(cursor.getInt(index_access));
        }
        int index_description = cursor.getColumnIndex("description");
        if (index_description != -1) {
            if (cursor.isNull(index_description)) {
                immersionModuleItem.description = null;
            } else {
                immersionModuleItem.description = cursor.getString(index_description);
            }
        }
        int index_order = cursor.getColumnIndex("order");
        if (index_order != -1) {
            immersionModuleItem.order = cursor.getInt(index_order);
        }
        int index_type = cursor.getColumnIndex("type");
        if (index_type != -1) {
            if (cursor.isNull(index_type)) {
                immersionModuleItem.type = null;
            } else {
                immersionModuleItem.type = cursor.getString(index_type);
            }
        }
        int index_link = cursor.getColumnIndex("link");
        if (index_link != -1) {
            if (cursor.isNull(index_link)) {
                immersionModuleItem.link = null;
            } else {
                immersionModuleItem.link = cursor.getString(index_link);
            }
        }
        int index_image = cursor.getColumnIndex("image");
        if (index_image != -1) {
            if (cursor.isNull(index_image)) {
                immersionModuleItem.image = null;
            } else {
                immersionModuleItem.image = cursor.getString(index_image);
            }
        }
        int index_questions = cursor.getColumnIndex("questions");
        if (index_questions != -1) {
            if (cursor.isNull(index_questions)) {
                immersionModuleItem.questions = null;
            } else {
                immersionModuleItem.questions = cursor.getString(index_questions);
            }
        }
        int index_module_number = cursor.getColumnIndex("module_number");
        if (index_module_number != -1) {
            immersionModuleItem.moduleNumber = cursor.getLong(index_module_number);
        }
    }

    /**
     * Stores the id it receives in the model. Because exists tests id > 0, a positive id given
     * here is what marks a freshly inserted model as saved.
     */
    public final void updateAutoIncrement(ImmersionModuleItem immersionModuleItem, long id) {
        immersionModuleItem.id = id;
    }

    public final long getAutoIncrementingId(ImmersionModuleItem immersionModuleItem) {
        return immersionModuleItem.id;
    }

    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    public final ConditionQueryBuilder<ImmersionModuleItem> getPrimaryModelWhere(ImmersionModuleItem immersionModuleItem) {
        // Builds the id = model id clause that selects this one row. With the default id 0 it
        // matches no key that AUTOINCREMENT produces.
        return new ConditionQueryBuilder<>(ImmersionModuleItem.class, Condition.column("id").is(immersionModuleItem.id));
    }

    public final ConditionQueryBuilder<ImmersionModuleItem> createPrimaryModelWhere() {
        // Same clause with "?" in place of a concrete id, so it does not depend on any one model.
        return new ConditionQueryBuilder<>(ImmersionModuleItem.class, Condition.column("id").is("?"));
    }

    public String getCreationQuery() {
        // The ContentValues keys and cursor lookups use the column names declared here. IF NOT
        // EXISTS makes repeated runs do nothing, so this query alone never changes an existing
        // table's columns.
        return "CREATE TABLE IF NOT EXISTS `Immersion_Module_Item`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `availableAt` INTEGER, `access` INTEGER, `description` TEXT, `order` INTEGER, `type` TEXT, `link` TEXT, `image` TEXT, `questions` TEXT, `module_number` INTEGER);";
    }

    public final ImmersionModuleItem newInstance() {
        return new ImmersionModuleItem();
    }

}
