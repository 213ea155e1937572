package com.ixsanix.db.dbflow;

/**
 * "Group" is an SQL keyword, so the table name must be quoted in raw SQL.
 */
public final class Group$Table {
    /**
     * Quoted by backticks in the generated SQL, which is what lets this keyword name a table.
     */
    public static final String TABLE_NAME = "Group";

    /**
     * Products refer to this id through their group_id column.
     */
    public static final String ID = "id";

    public static final String NAME = "name";
}
