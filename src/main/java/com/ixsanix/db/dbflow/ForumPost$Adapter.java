/*
 * Converts ForumPost objects to and from rows of Forum_Post for DBFlow. values() lists the twelve
 * fields in the same order as COLUMNS, the insert statement and the creation query, and both
 * bindToStatement and bindToContentValues walk that one array, so adding a field means changing
 * all four lists together. Reading goes the other way, by column name, and the id column alone
 * drives exists and the primary WHERE clauses.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps ForumPost to the Forum_Post table; the column order of COLUMNS is the bind order.
 */
public final class ForumPost$Adapter extends ModelAdapter<ForumPost> {
  private static final String[] COLUMNS = {"id", "post_id", "user_name", "title", "date_line", "page_text",
      "ip_adress", "allow_smilie", "quote_author", "quote_text", "images_urls_string", "topic_id_db"};

  /**
   * Boxes each field in COLUMNS order; every element is a Long, Integer, String or null, which is
   * all the bind loops handle.
   */
  private static Object[] values(ForumPost model) {
    return new Object[]{model.id, model.postId, model.userName, model.title, model.dateLine, model.pageText,
        model.ipAdress, model.allowSmilie, model.quoteAuthor, model.quoteText, model.imagesUrlsString, model.topicIdDB};
  }

  @Override
  public Class<ForumPost> getModelClass() {
    return ForumPost.class;
  }

  @Override
  public String getTableName() {
    return "Forum_Post";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // Twelve placeholders, one per entry of values(); position i + 1 receives values[i].
    return "INSERT INTO `Forum_Post` (`ID`, `POST_ID`, `USER_NAME`, `TITLE`, `DATE_LINE`, `PAGE_TEXT`, `IP_ADRESS`, `ALLOW_SMILIE`, `QUOTE_AUTHOR`, `QUOTE_TEXT`, `IMAGES_URLS_STRING`, `TOPIC_ID_DB`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public ConditionQueryBuilder<ForumPost> getPrimaryModelWhere(ForumPost model) {
    return new ConditionQueryBuilder<>(ForumPost.class, Condition.column("id").is(model.id));
  }

  /**
   * Null fields bind as SQL NULL; numbers bind as longs and text as strings.
   */
  @Override
  public void bindToStatement(SQLiteStatement statement, ForumPost model) {
    Object[] values = values(model);
    // SQLite bind positions start at 1, hence i + 1; e.g. values[0], the id, goes to position 1
    // and topicIdDB to position 12.
    for (int i = 0; i < values.length; i++) {
      if (values[i] == null) {
        statement.bindNull(i + 1);
      } else if (values[i] instanceof Number) {
        statement.bindLong(i + 1, ((Number) values[i]).longValue());
      } else {
        // Any non-null element that is not a number is one of the String fields, so this cast
        // holds.
        statement.bindString(i + 1, (String) values[i]);
      }
    }
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, ForumPost model) {
    Object[] values = values(model);
    for (int i = 0; i < values.length; i++) {
      if (values[i] == null) {
        contentValues.putNull(COLUMNS[i]);
      } else {
        // Every non-null value is stored as text, e.g. postId 42 becomes "42"; the INTEGER
        // affinity of those columns turns such text back into an integer when the row is written.
        contentValues.put(COLUMNS[i], String.valueOf(values[i]));
      }
    }
  }

  @Override
  public void bindToInsertValues(ContentValues contentValues, ForumPost model) {
    bindToContentValues(contentValues, model);
  }

  @Override
  public boolean exists(ForumPost model) {
    // Queries by id alone, so a row with the same id counts as existing whatever its other columns
    // hold.
    return new Select().from(ForumPost.class).where(getPrimaryModelWhere(model)).hasData();
  }

  @Override
  public String getCreationQuery() {
    // id is the primary key; topic_id_db holds the owning topic's id but declares no foreign key.
    return "CREATE TABLE IF NOT EXISTS `Forum_Post`(`id` INTEGER, `post_id` INTEGER, `user_name` TEXT, `title` TEXT, `date_line` INTEGER, `page_text` TEXT, `ip_adress` TEXT, `allow_smilie` INTEGER, `quote_author` TEXT, `quote_text` TEXT, `images_urls_string` TEXT, `topic_id_db` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public void loadFromCursor(Cursor cursor, ForumPost model) {
    int index = cursor.getColumnIndex("id");
    // Columns are found by name, so the cursor's column order does not matter; the isNull check
    // keeps a NULL number as null in the boxed field instead of reading a number.
    model.id = cursor.isNull(index) ? null : cursor.getLong(index);
    index = cursor.getColumnIndex("post_id");
    model.postId = cursor.isNull(index) ? null : cursor.getInt(index);
    // Text fields are read without an isNull check, unlike the numeric ones.
    model.userName = cursor.getString(cursor.getColumnIndex("user_name"));
    model.title = cursor.getString(cursor.getColumnIndex("title"));
    index = cursor.getColumnIndex("date_line");
    model.dateLine = cursor.isNull(index) ? null : cursor.getLong(index);
    model.pageText = cursor.getString(cursor.getColumnIndex("page_text"));
    model.ipAdress = cursor.getString(cursor.getColumnIndex("ip_adress"));
    index = cursor.getColumnIndex("allow_smilie");
    model.allowSmilie = cursor.isNull(index) ? null : cursor.getInt(index);
    model.quoteAuthor = cursor.getString(cursor.getColumnIndex("quote_author"));
    model.quoteText = cursor.getString(cursor.getColumnIndex("quote_text"));
    model.imagesUrlsString = cursor.getString(cursor.getColumnIndex("images_urls_string"));
    index = cursor.getColumnIndex("topic_id_db");
    model.topicIdDB = cursor.isNull(index) ? null : cursor.getLong(index);
  }

  @Override
  public final ForumPost newInstance() {
    return new ForumPost();
  }

  @Override
  public ConditionQueryBuilder<ForumPost> createPrimaryModelWhere() {
    // Same id condition as getPrimaryModelWhere, but with a ? to bind later.
    return new ConditionQueryBuilder<>(ForumPost.class, Condition.column("id").is("?"));
  }
}
