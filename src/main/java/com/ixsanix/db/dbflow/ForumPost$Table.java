/*
 * Names for the Forum_Post table and its columns, spelled exactly as in ForumPost$Adapter's
 * COLUMNS and creation query, for use when building queries.
 */
package com.ixsanix.db.dbflow;

public final class ForumPost$Table {
  public static final String TABLE_NAME = "Forum_Post";

  /**
   * The primary key column; getPrimaryModelWhere and exists filter on it.
   */
  public static final String ID = "id";

  public static final String POST_ID = "post_id";

  public static final String USER_NAME = "user_name";

  public static final String TITLE = "title";

  public static final String DATE_LINE = "date_line";

  public static final String PAGE_TEXT = "page_text";

  public static final String IP_ADRESS = "ip_adress";

  public static final String ALLOW_SMILIE = "allow_smilie";

  public static final String QUOTE_AUTHOR = "quote_author";

  public static final String QUOTE_TEXT = "quote_text";

  public static final String IMAGES_URLS_STRING = "images_urls_string";

  /**
   * Holds the topic's local id; ForumTopic.getPosts and the topic's cascade delete use it.
   */
  public static final String TOPIC_ID_DB = "topic_id_db";
}
