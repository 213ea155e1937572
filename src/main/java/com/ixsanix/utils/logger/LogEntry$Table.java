/*
 * Holds the Log_Entry table name and its five column names as constants, matching the adapter's
 * create statement.
 */
package com.ixsanix.utils.logger;

public final class LogEntry$Table {
    public static final String TABLE_NAME = "Log_Entry";

    public static final String ID = "id";

    public static final String LABEL = "label";

    public static final String LINK = "link";

    public static final String TIMESTAMP = "timestamp";

    public static final String PLATFORM = "platform";
}
