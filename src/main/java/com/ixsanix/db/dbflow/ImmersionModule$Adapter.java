package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.runtime.transaction.process.DeleteModelListTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/*
 * Table adapter that maps {@link ImmersionModule} to the Immersion_Module table.
 */
public final class ImmersionModule$Adapter
    extends ModelAdapter<ImmersionModule> {

  @Override
  public final ImmersionModule newInstance() {
    return new ImmersionModule();
  }

  /**
   * Deletes the module's items before deleting the module itself.
   */
  @Override
  public final void delete(final ImmersionModule model) {
    // Items are deleted before the module row so none are left pointing at a missing module.
    // getItems may query first if they were not loaded.
    new DeleteModelListTransaction(ProcessModelInfo.withModels(model.getItems())).onExecute();
    // Clears the cached list so a later getItems on this instance queries again instead of
    // returning deleted items.
    model.items = null;
    super.delete(model);
  }

  /**
   * @return The model class that we are holding data for.
   */
  @Override
  public Class<ImmersionModule> getModelClass() {
    return ImmersionModule.class;
  }

  /**
   * @return The table name.
   */
  @Override
  public String getTableName() {
    return "Immersion_Module";
  }

  /**
   * Used to create an {@link SQLiteStatement} with positional arguments from a {@link ModelAdapter}
   * insert statement.
   */
  @Override
  protected final String getInsertStatementQuery() {
    // Placeholder order is number, videoUrl, videoThumbnail, and bindToStatement binds 1, 2 and 3
    // in that same order.
    return "INSERT INTO `Immersion_Module` (`NUMBER`, `VIDEOURL`, `VIDEOTHUMBNAIL`) VALUES (?, ?, ?)";
  }

  /**
   * Null strings are bound as SQL NULL rather than passed to bindString.
   */
  @Override
  public void bindToStatement(SQLiteStatement statement, ImmersionModule model) {
    statement.bindLong(1, model.number);
    if (model.videoUrl != null) {
      statement.bindString(2, model.videoUrl);
    } else  {
      statement.bindNull(2);
    }
    if (model.videoThumbnail != null) {
      statement.bindString(3, model.videoThumbnail);
    } else  {
      statement.bindNull(3);
    }
  }

  /**
   * Binds the model's columns to the passed in {@link ContentValues}. Does not insert the items.
   *
   * @param contentValues The content values we use to bind into.
   * @param model         The model class to use data from.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, ImmersionModule model) {
    // Same columns as bindToInsertValues. Number is a primitive here, so it is never null.
    contentValues.put("number", model.number);
    if (model.videoUrl != null) {
      contentValues.put("videoUrl", model.videoUrl);
    } else {
      contentValues.putNull("videoUrl");
    }
    if (model.videoThumbnail != null) {
      contentValues.put("videoThumbnail", model.videoThumbnail);
    } else {
      contentValues.putNull("videoThumbnail");
    }
  }

  /**
   * Binds the insert values into the {@link ContentValues}.
   *
   * @param contentValues The content values we use to bind into.
   * @param model         The model class to use data from.
   */
  @Override
  public void bindToInsertValues(ContentValues contentValues, ImmersionModule model) {
    contentValues.put("number", model.number);
    if (model.videoUrl != null) {
      contentValues.put("videoUrl", model.videoUrl);
    } else {
      contentValues.putNull("videoUrl");
    }
    if (model.videoThumbnail != null) {
      contentValues.put("videoThumbnail", model.videoThumbnail);
    } else {
      contentValues.putNull("videoThumbnail");
    }
  }

  /**
   * Returns true if the model exists in the DB.
   *
   * @param model The model to check for existence.
   * @return True if the model already exists in the DB.
   */
  @Override
  public boolean exists(ImmersionModule model) {
    // True when a row with this number exists, since number is the primary key.
    return new Select().from(ImmersionModule.class)
            .where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Loads the columns from the cursor into the model, then loads its items.
   *
   * @param cursor The cursor to load from.
   * @param model  The model to load data into.
   */
  @Override
  public void loadFromCursor(Cursor cursor, ImmersionModule model) {
    // A column missing from the cursor (index -1) leaves that field unchanged, which allows
    // partial projections.
    int index_number = cursor.getColumnIndex("number");
    if (index_number != -1) {
      model.number = cursor.getLong(index_number);
    }
    int index_videoUrl = cursor.getColumnIndex("videoUrl");
    if (index_videoUrl != -1) {
      if (cursor.isNull(index_videoUrl)) {
        model.videoUrl = null;
      } else  {
        model.videoUrl = cursor.getString(index_videoUrl);
      }
    }
    int index_videoThumbnail = cursor.getColumnIndex("videoThumbnail");
    if (index_videoThumbnail != -1) {
      if (cursor.isNull(index_videoThumbnail)) {
        model.videoThumbnail = null;
      } else  {
        model.videoThumbnail = cursor.getString(index_videoThumbnail);
      }
    }
    // Eagerly loads items for every row read, one extra query per module.
    model.getItems();
  }

  /**
   * @param model The model from which to retrieve the cache ID.
   * @return The cache ID to use in the cache.
   */
  @Override
  public Object getCachingId(ImmersionModule model) {
    // The cache key is the primary key number, matching getCachingColumnName.
    return model.number;
  }

  /**
   * @return The column used as the cache ID.
   */
  @Override
  public String getCachingColumnName() {
    return "number";
  }

  /**
   * @param cursor The cursor to extract the caching id from.
   * @return The cache ID to use in the cache.
   */
  @Override
  public Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
    return cursor.getLong(index);
  }

  /**
   * Creates a {@link ConditionQueryBuilder} of the primary key from the specified model
   * and returns it.
   *
   * @return The primary model where query.
   */
  @Override
  public ConditionQueryBuilder<ImmersionModule> getPrimaryModelWhere(ImmersionModule model) {
    return new ConditionQueryBuilder<ImmersionModule>(ImmersionModule.class,
            Condition.column("number").is(model.number));
  }

  /**
   * Creates a {@link ConditionQueryBuilder} of the primary key with a placeholder value.
   *
   * @return The primary model where query, with the value left to be set later.
   */
  @Override
  public ConditionQueryBuilder<ImmersionModule> createPrimaryModelWhere() {
    // The "?" is filled in later with the key value.
    return new ConditionQueryBuilder<ImmersionModule>(ImmersionModule.class, Condition.column("number").is("?"));
  }

  /**
   * @return The query to create this table.
   */
  @Override
  public String getCreationQuery() {
    // number is the INTEGER primary key, so a second insert with the same number conflicts.
    return "CREATE TABLE IF NOT EXISTS `Immersion_Module`(`number` INTEGER, `videoUrl` TEXT, `videoThumbnail` TEXT, PRIMARY KEY(`number`));";
  }
}
