/*
 * Maps LogEntry objects to the Log_Entry table for DBFlow, with id as an auto-incremented key.
 * Inserts leave id out, and the generated value is written back through updateAutoIncrement. After
 * that exists reports true and later saves target that row by id. bindToContentValues adds id on
 * top of the insert values, so only the full set carries the key.
 */
package com.ixsanix.utils.logger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class LogEntry$Adapter extends ModelAdapter<LogEntry> {
    public final Class<LogEntry> getModelClass() {
        return LogEntry.class;
    }

    public String getTableName() {
        return "Log_Entry";
    }

    protected final String getInsertStatementQuery() {
        // id is left out so SQLite assigns it through AUTOINCREMENT.
        return "INSERT INTO `Log_Entry` (`LABEL`, `LINK`, `TIMESTAMP`, `PLATFORM`) VALUES (?, ?, ?, ?)";
    }

    /**
     * Bind positions 1 to 4 follow the insert statement's label, link, timestamp and platform.
     * Null strings are bound as SQL NULL, and timestamp is bound as a number.
     */
    public final void bindToStatement(SQLiteStatement sQLiteStatement, LogEntry logEntry) {
        if (logEntry.label != null) {
            sQLiteStatement.bindString(1, logEntry.label);
        } else {
            sQLiteStatement.bindNull(1);
        }
        if (logEntry.link != null) {
            sQLiteStatement.bindString(2, logEntry.link);
        } else {
            sQLiteStatement.bindNull(2);
        }
        sQLiteStatement.bindLong(3, logEntry.timestamp);
        if (logEntry.platform != null) {
            sQLiteStatement.bindString(4, logEntry.platform);
        } else {
            sQLiteStatement.bindNull(4);
        }
    }

    public final void bindToContentValues(ContentValues contentValues, LogEntry logEntry) {
        // id is put first and then the shared insert values are added, so the two methods differ
        // only by the id entry.
        contentValues.put("id", Long.valueOf(logEntry.id));
        bindToInsertValues(contentValues, logEntry);
    }

    public final void bindToInsertValues(ContentValues contentValues, LogEntry logEntry) {
        contentValues.put("label", logEntry.label);
        contentValues.put("link", logEntry.link);
        contentValues.put("timestamp", Long.valueOf(logEntry.timestamp));
        contentValues.put("platform", logEntry.platform);
    }

    /**
     * Existence is judged only by a positive id, with no database lookup.
     */
    public final boolean exists(LogEntry logEntry) {
        return logEntry.id > 0;
    }

    public final void loadFromCursor(Cursor cursor, LogEntry logEntry) {
        logEntry.id = cursor.getLong(cursor.getColumnIndex("id"));
        logEntry.label = cursor.getString(cursor.getColumnIndex("label"));
        logEntry.link = cursor.getString(cursor.getColumnIndex("link"));
        logEntry.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        logEntry.platform = cursor.getString(cursor.getColumnIndex("platform"));
    }

    public final void updateAutoIncrement(LogEntry logEntry, long id) {
        // Receives the id SQLite generated for the inserted row; storing it makes exists true for
        // this entry.
        logEntry.id = id;
    }

    public final long getAutoIncrementingId(LogEntry logEntry) {
        return logEntry.id;
    }

    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    public final ConditionQueryBuilder<LogEntry> getPrimaryModelWhere(LogEntry logEntry) {
        // Matches the row by its id; an entry whose id is still 0 matches no assigned row, since
        // AUTOINCREMENT ids start at 1.
        return new ConditionQueryBuilder<>(LogEntry.class, Condition.column("id").is(logEntry.id));
    }

    public final ConditionQueryBuilder<LogEntry> createPrimaryModelWhere() {
        return new ConditionQueryBuilder<>(LogEntry.class, Condition.column("id").is("?"));
    }

    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Log_Entry`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `label` TEXT, `link` TEXT, `timestamp` INTEGER, `platform` TEXT);";
    }

    public final LogEntry newInstance() {
        return new LogEntry();
    }
}
