/*
 * Column-name constants for the Forum_Section table, spelled the same as the lowercase names in
 * the adapter's creation query and ContentValues keys. The adapter reports ID as its caching
 * column.
 */
package com.ixsanix.db.dbflow;

public final class ForumSection$Table {
  public static final String TABLE_NAME = "Forum_Section";

  public static final String ID = "id";

  public static final String FORUM_ID = "forum_id";

  public static final String PARENT_ID = "parent_id";

  public static final String TITLE_CLEAN = "title_clean";

  public static final String DESCRIPTION_CLEAN = "description_clean";

  public static final String LAST_POST = "last_post";

  public static final String THREAD_COUNT = "thread_count";

  public static final String REPLY_COUNT = "reply_count";

  public static final String DEFAULT_SORT_ORDER = "default_sort_order";

  public static final String DEFAULT_SORT_FIELD = "default_sort_field";

  public static final String LAST_UPDATED = "last_updated";

  /**
   * This is the column that child sections are filtered on, matched against a parent's id, which
   * is separate from PARENT_ID.
   */
  public static final String PARENT_ID_DB = "parent_id_db";

  public static final String ORDERING = "ordering";
}
