package com.ixsanix.db.dbflow;

/*
 * Column and table names of the Immersion_Module table.
 */
public final class ImmersionModule$Table {

  /**
   * The column name.
   */
  public static final String VIDEOTHUMBNAIL = "videoThumbnail";

  /**
   * The column name.
   */
  public static final String VIDEOURL = "videoUrl";

  /**
   * The column name.
   */
  public static final String NUMBER = "number";

  /**
   * The database table name.
   */
  public static final String TABLE_NAME = "Immersion_Module";
}
