package com.ixsanix.db.dbflow;

/**
 * "key" and "value" must be quoted when used in raw SQL.
 */
public final class ImmersionOpt$Table {
    /**
     * Must match the name the adapter creates and queries.
     */
    public static final String TABLE_NAME = "Immersion_Opt";

    public static final String KEY = "key";

    public static final String VALUE = "value";
}
