package com.ixsanix.db.dbflow;

/**
 * Column names and the table name of {@link ForumTopic}, to reference from a
 * {@link com.raizlabs.android.dbflow.sql.builder.Condition} in a readable manner.
 */
public final class ForumTopic$Table {

    /**
     * The Table name in the DB
     */
    public static final String TABLE_NAME = "Forum_Topic";

    /**
     * ID
     */
    public static final String ID = "id";

    /**
     * THREAD_ID
     */
    public static final String THREAD_ID = "thread_id";

    /**
     * TITLE
     */
    public static final String TITLE = "title";

    /**
     * LAST_POST
     */
    public static final String LAST_POST = "last_post";

    /**
     * REPLY_COUNT
     */
    public static final String REPLY_COUNT = "reply_count";

    /**
     * POST_USER_NAME
     */
    public static final String POST_USER_NAME = "post_user_name";

    /**
     * LAST_POSTER
     */
    public static final String LAST_POSTER = "last_poster";

    /**
     * VIEWS
     */
    public static final String VIEWS = "views";

    /**
     * LAST_UPDATED
     */
    public static final String LAST_UPDATED = "last_updated";

    /**
     * OPEN
     */
    public static final String OPEN = "open";

    /**
     * STICKY
     */
    public static final String STICKY = "sticky";

    /**
     * SECTION_ID_DB
     */
    public static final String SECTION_ID_DB = "section_id_db";
}
