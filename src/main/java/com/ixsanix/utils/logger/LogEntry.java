package com.ixsanix.utils.logger;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * One usage event waiting to be sent; kept in the Log_Entry table while offline. The id is
 * assigned on the first save, so saving again updates the same row.
 */
public class LogEntry extends BaseModel {

    /**
     * Stored by name, so renaming a constant makes rows saved under the old name unreadable
     * through getLabel.
     */
    public enum Label {
        MOBILE_APP_VIDEO, MOBILE_APP_DOWNLOAD
    }

    long id;
    /**
     * Holds a Label name; getLabel throws when it is null or not a Label name.
     */
    String label;
    String link;
    long timestamp;
    String platform;

    public LogEntry() {
    }

    /**
     * Stamped with the current time in seconds.
     */
    public LogEntry(Label label, String link) {
        this.label = label.name();
        this.link = link;
        // Seconds, not milliseconds: 12,345 ms becomes 12.
        this.timestamp = System.currentTimeMillis() / 1000;
        this.platform = "android";
    }

    public Label getLabel() {
        return Label.valueOf(label);
    }

    public String getLink() {
        return link;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPlatform() {
        return platform;
    }

    public static List<LogEntry> findAll() {
        return new Select().from(LogEntry.class).queryList();
    }

    public static void removeAll() {
        // Deletes every row in one statement without loading them.
        new Delete().from(LogEntry.class).queryClose();
    }
}
