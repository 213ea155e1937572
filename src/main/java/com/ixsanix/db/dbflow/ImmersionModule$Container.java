package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

import java.util.HashMap;
import java.util.Map;

/*
 * Container adapter that maps {@link ModelContainer}s of {@link ImmersionModule}
 * to the Immersion_Module table.
 */
public final class ImmersionModule$Container
    extends ModelContainerAdapter<ImmersionModule> {

  /**
   * Map of all columns as strings to their corresponding types.
   */
  private final Map<String, Class<?>> columnMap = new HashMap<>();

  /**
   * Types here let containers interpret raw values. number is reported as primitive long, although
   * the binders cast the stored value to Long.
   */
  public ImmersionModule$Container() {
    columnMap.put("number", long.class);
    columnMap.put("videoUrl", String.class);
    columnMap.put("videoThumbnail", String.class);
  }

  /**
   * @return The class that corresponds to the column name. This is a type-safe way to interpret
   * {@link ModelContainer} data.
   */
  @Override
  public final Class<?> getClassForColumn(String name) {
    // Returns null for any name not in the map.
    return columnMap.get(name);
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

  @Override
  public void bindToStatement(SQLiteStatement statement,
      ModelContainer<ImmersionModule, ?> modelContainer) {
    // The container may lack the key, so a null value binds SQL NULL. A value that is not a Long
    // fails the cast with ClassCastException.
    Long value_number = (Long) modelContainer.getValue("number");
    if (value_number != null) {
      statement.bindLong(1, value_number);
    } else  {
      statement.bindNull(1);
    }
    String value_videoUrl = (String) modelContainer.getValue("videoUrl");
    if (value_videoUrl != null) {
      statement.bindString(2, value_videoUrl);
    } else  {
      statement.bindNull(2);
    }
    String value_videoThumbnail = (String) modelContainer.getValue("videoThumbnail");
    if (value_videoThumbnail != null) {
      statement.bindString(3, value_videoThumbnail);
    } else  {
      statement.bindNull(3);
    }
  }

  /**
   * Binds the container's columns to the passed in {@link ContentValues}.
   *
   * @param contentValues The content values we use to bind into.
   * @param modelContainer The model container class to use data from.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues,
      ModelContainer<ImmersionModule, ?> modelContainer) {
    // Unlike the model adapter, a missing number is written as NULL, because the container stores
    // it boxed.
    Long value_number = (Long) modelContainer.getValue("number");
    if (value_number != null) {
      contentValues.put("number", value_number);
    } else {
      contentValues.putNull("number");
    }
    String value_videoUrl = (String) modelContainer.getValue("videoUrl");
    if (value_videoUrl != null) {
      contentValues.put("videoUrl", value_videoUrl);
    } else {
      contentValues.putNull("videoUrl");
    }
    String value_videoThumbnail = (String) modelContainer.getValue("videoThumbnail");
    if (value_videoThumbnail != null) {
      contentValues.put("videoThumbnail", value_videoThumbnail);
    } else {
      contentValues.putNull("videoThumbnail");
    }
  }

  /**
   * Binds the insert values into the {@link ContentValues}.
   *
   * @param contentValues  The content values we use to bind into.
   * @param modelContainer The model class to use data from.
   */
  @Override
  public void bindToInsertValues(ContentValues contentValues,
      ModelContainer<ImmersionModule, ?> modelContainer) {
    // Same columns and null handling as bindToContentValues.
    Long value_number = (Long) modelContainer.getValue("number");
    if (value_number != null) {
      contentValues.put("number", value_number);
    } else {
      contentValues.putNull("number");
    }
    String value_videoUrl = (String) modelContainer.getValue("videoUrl");
    if (value_videoUrl != null) {
      contentValues.put("videoUrl", value_videoUrl);
    } else {
      contentValues.putNull("videoUrl");
    }
    String value_videoThumbnail = (String) modelContainer.getValue("videoThumbnail");
    if (value_videoThumbnail != null) {
      contentValues.put("videoThumbnail", value_videoThumbnail);
    } else {
      contentValues.putNull("videoThumbnail");
    }
  }

  /**
   * Returns true if the model exists in the DB.
   *
   * @param modelContainer The {@link ModelContainer} to check for existence.
   * @return True if the model already exists in the DB.
   */
  @Override
  public boolean exists(ModelContainer<ImmersionModule, ?> modelContainer) {
    // Checks for a row whose number equals the container's value. If that value is missing, the
    // condition compares against null.
    return new Select().from(ImmersionModule.class)
            .where(getPrimaryModelWhere(modelContainer)).hasData();
  }

  /**
   * Creates a {@link ConditionQueryBuilder} of the primary key from the specified container
   * and returns it.
   *
   * @return The primary model where query.
   */
  @Override
  public ConditionQueryBuilder<ImmersionModule> getPrimaryModelWhere(
      ModelContainer<ImmersionModule, ?> modelContainer) {
    // The key value is passed through unconverted from the container.
    return new ConditionQueryBuilder<ImmersionModule>(ImmersionModule.class,
            Condition.column("number").is(modelContainer.getValue("number")));
  }

  /**
   * @param modelContainer The {@link ModelContainer} to convert to a {@link ImmersionModule}
   * @return A new {@link ImmersionModule} from the {@link ModelContainer} specified
   */
  @Override
  public ImmersionModule toModel(ModelContainer<ImmersionModule, ?> modelContainer) {
    // Missing or null container values leave model defaults: number 0, and null strings. Items are
    // not copied.
    ImmersionModule model = new ImmersionModule();
    Object column_number = modelContainer.getValue("number");
    if (column_number != null) {
      // Unboxing cast. It throws if the stored value is not a Long.
      model.number = (Long) column_number;
    }
    Object column_videoUrl = modelContainer.getValue("videoUrl");
    if (column_videoUrl != null) {
      model.videoUrl = (String) column_videoUrl;
    }
    Object column_videoThumbnail = modelContainer.getValue("videoThumbnail");
    if (column_videoThumbnail != null) {
      model.videoThumbnail = (String) column_videoThumbnail;
    }
    return model;
  }

  /**
   * Loads the columns from the cursor into the container.
   *
   * @param cursor         The cursor to load from.
   * @param modelContainer The model container class to load data into.
   */
  @Override
  public void loadFromCursor(Cursor cursor,
      ModelContainer<ImmersionModule, ?> modelContainer) {
    // Columns absent from the cursor are not put into the container at all. Present SQL NULLs are
    // stored as explicit null.
    int index_number = cursor.getColumnIndex("number");
    if (index_number != -1) {
      modelContainer.put("number", cursor.getLong(index_number));
    }
    int index_videoUrl = cursor.getColumnIndex("videoUrl");
    if (index_videoUrl != -1) {
      if (cursor.isNull(index_videoUrl)) {
        modelContainer.put("videoUrl", null);
      } else  {
        modelContainer.put("videoUrl", cursor.getString(index_videoUrl));
      }
    }
    int index_videoThumbnail = cursor.getColumnIndex("videoThumbnail");
    if (index_videoThumbnail != -1) {
      if (cursor.isNull(index_videoThumbnail)) {
        modelContainer.put("videoThumbnail", null);
      } else  {
        modelContainer.put("videoThumbnail", cursor.getString(index_videoThumbnail));
      }
    }
  }

  /**
   * @param modelContainer The model from which to retrieve the cache ID.
   * @return The cache ID to use in the cache.
   */
  @Override
  public Object getCachingId(ModelContainer<ImmersionModule, ?> modelContainer) {
    // Same key as the model adapter's getCachingId, but boxed as stored. It is null if the
    // container has no number.
    return modelContainer.getValue("number");
  }
}
