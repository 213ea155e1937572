/*
 * Maps ForumSection objects to and from the Forum_Section SQLite table through the DBFlow
 * ModelAdapter contract. It supplies the schema and the insert SQL, binds each field into
 * statements or ContentValues, reads cursor rows back into models, and builds the primary-key
 * where clauses used by exists and by caching. A null field is always written as SQL NULL, and
 * lastUpdated passes through the Date type converter in both directions. Loading a row also calls
 * the section's child and topic getters, and deleting a section first deletes its child sections
 * and topics.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.transaction.process.DeleteModelListTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class ForumSection$Adapter extends ModelAdapter<ForumSection> {
  @Override
  public Class<ForumSection> getModelClass() {
    return ForumSection.class;
  }

  /**
   * @return The table name in the DB that this links to. MUST match the table name in the DB.
   */
  @Override
  public String getTableName() {
    return "Forum_Section";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // The column order here fixes the placeholder indexes 1 to 13 that bindToStatement uses, so
    // adding or moving a column means changing both. The names are uppercase, but SQLite compares
    // identifiers case-insensitively, so they match the lowercase names in the creation query.
    return "INSERT INTO `Forum_Section` (`ID`, `FORUM_ID`, `PARENT_ID`, `TITLE_CLEAN`, `DESCRIPTION_CLEAN`, `LAST_POST`, `THREAD_COUNT`, `REPLY_COUNT`, `DEFAULT_SORT_ORDER`, `DEFAULT_SORT_FIELD`, `LAST_UPDATED`, `PARENT_ID_DB`, `ORDERING`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * @return The {@link ConditionQueryBuilder} matching this model's primary key.
   */
  @Override
  public ConditionQueryBuilder<ForumSection> getPrimaryModelWhere(ForumSection model) {
    // Matches on id alone, since id is the table's only primary key column.
    return new ConditionQueryBuilder<>(ForumSection.class, Condition.column("id").is(model.id));
  }

  /**
   * Binds all fields to the insert statement, in column order.
   */
  @Override
  public void bindToStatement(SQLiteStatement statement, ForumSection model) {
    // Statement indexes are 1-based and follow the insert column list. For example, forumId goes
    // to index 2 and ordering to index 13.
    if (model.id != null) {
      statement.bindLong(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if (model.forumId != null) {
      statement.bindLong(2, model.forumId);
    } else {
      statement.bindNull(2);
    }
    if (model.parentId != null) {
      statement.bindLong(3, model.parentId);
    } else {
      statement.bindNull(3);
    }
    if (model.titleClean != null) {
      statement.bindString(4, model.titleClean);
    } else {
      statement.bindNull(4);
    }
    if (model.descriptionClean != null) {
      statement.bindString(5, model.descriptionClean);
    } else {
      statement.bindNull(5);
    }
    if (model.lastPost != null) {
      statement.bindLong(6, model.lastPost);
    } else {
      statement.bindNull(6);
    }
    if (model.threadCount != null) {
      statement.bindLong(7, model.threadCount);
    } else {
      statement.bindNull(7);
    }
    if (model.replyCount != null) {
      statement.bindLong(8, model.replyCount);
    } else {
      statement.bindNull(8);
    }
    if (model.defaultSortOrder != null) {
      statement.bindString(9, model.defaultSortOrder);
    } else {
      statement.bindNull(9);
    }
    if (model.defaultSortField != null) {
      statement.bindString(10, model.defaultSortField);
    } else {
      statement.bindNull(10);
    }
    // The Date converter produces the stored value, and the cast to Long requires that value to be
    // a Long, otherwise a ClassCastException is thrown.
    Object modellastUpdated = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.lastUpdated);
    if (modellastUpdated != null) {
      statement.bindLong(11, (Long) modellastUpdated);
    } else {
      statement.bindNull(11);
    }
    if (model.parentIdDB != null) {
      statement.bindLong(12, model.parentIdDB);
    } else {
      statement.bindNull(12);
    }
    if (model.ordering != null) {
      statement.bindLong(13, model.ordering);
    } else {
      statement.bindNull(13);
    }
  }

  /**
   * Binds all fields to the update/insert query.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, ForumSection model) {
    // Keys are the lowercase column names from the creation query, and each of the 13 columns is
    // always present, either with a value or explicitly null.
    if (model.id != null) {
      contentValues.put("id",model.id);
    } else {
      contentValues.putNull("id");
    }
    if (model.forumId != null) {
      contentValues.put("forum_id",model.forumId);
    } else {
      contentValues.putNull("forum_id");
    }
    if (model.parentId != null) {
      contentValues.put("parent_id",model.parentId);
    } else {
      contentValues.putNull("parent_id");
    }
    if (model.titleClean != null) {
      contentValues.put("title_clean",model.titleClean);
    } else {
      contentValues.putNull("title_clean");
    }
    if (model.descriptionClean != null) {
      contentValues.put("description_clean",model.descriptionClean);
    } else {
      contentValues.putNull("description_clean");
    }
    if (model.lastPost != null) {
      contentValues.put("last_post",model.lastPost);
    } else {
      contentValues.putNull("last_post");
    }
    if (model.threadCount != null) {
      contentValues.put("thread_count",model.threadCount);
    } else {
      contentValues.putNull("thread_count");
    }
    if (model.replyCount != null) {
      contentValues.put("reply_count",model.replyCount);
    } else {
      contentValues.putNull("reply_count");
    }
    if (model.defaultSortOrder != null) {
      contentValues.put("default_sort_order",model.defaultSortOrder);
    } else {
      contentValues.putNull("default_sort_order");
    }
    if (model.defaultSortField != null) {
      contentValues.put("default_sort_field",model.defaultSortField);
    } else {
      contentValues.putNull("default_sort_field");
    }
    Object modellastUpdated = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.lastUpdated);
    if (modellastUpdated != null) {
      contentValues.put("last_updated",(Long) modellastUpdated);
    } else {
      contentValues.putNull("last_updated");
    }
    if (model.parentIdDB != null) {
      contentValues.put("parent_id_db",model.parentIdDB);
    } else {
      contentValues.putNull("parent_id_db");
    }
    if (model.ordering != null) {
      contentValues.put("ordering",model.ordering);
    } else {
      contentValues.putNull("ordering");
    }
  }

  /**
   * Binds all fields to the insert query. Converter values are already converted prior to this.
   */
  @Override
  public void bindToInsertValues(ContentValues contentValues, ForumSection model) {
    // Writes the same keys and values as bindToContentValues, including the converted Date.
    if (model.id != null) {
      contentValues.put("id",model.id);
    } else {
      contentValues.putNull("id");
    }
    if (model.forumId != null) {
      contentValues.put("forum_id",model.forumId);
    } else {
      contentValues.putNull("forum_id");
    }
    if (model.parentId != null) {
      contentValues.put("parent_id",model.parentId);
    } else {
      contentValues.putNull("parent_id");
    }
    if (model.titleClean != null) {
      contentValues.put("title_clean",model.titleClean);
    } else {
      contentValues.putNull("title_clean");
    }
    if (model.descriptionClean != null) {
      contentValues.put("description_clean",model.descriptionClean);
    } else {
      contentValues.putNull("description_clean");
    }
    if (model.lastPost != null) {
      contentValues.put("last_post",model.lastPost);
    } else {
      contentValues.putNull("last_post");
    }
    if (model.threadCount != null) {
      contentValues.put("thread_count",model.threadCount);
    } else {
      contentValues.putNull("thread_count");
    }
    if (model.replyCount != null) {
      contentValues.put("reply_count",model.replyCount);
    } else {
      contentValues.putNull("reply_count");
    }
    if (model.defaultSortOrder != null) {
      contentValues.put("default_sort_order",model.defaultSortOrder);
    } else {
      contentValues.putNull("default_sort_order");
    }
    if (model.defaultSortField != null) {
      contentValues.put("default_sort_field",model.defaultSortField);
    } else {
      contentValues.putNull("default_sort_field");
    }
    Object modellastUpdated = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.lastUpdated);
    if (modellastUpdated != null) {
      contentValues.put("last_updated",(Long) modellastUpdated);
    } else {
      contentValues.putNull("last_updated");
    }
    if (model.parentIdDB != null) {
      contentValues.put("parent_id_db",model.parentIdDB);
    } else {
      contentValues.putNull("parent_id_db");
    }
    if (model.ordering != null) {
      contentValues.put("ordering",model.ordering);
    } else {
      contentValues.putNull("ordering");
    }
  }

  @Override
  public boolean exists(ForumSection model) {
    // Runs a SELECT limited by the primary-key clause and reports true when at least one row comes
    // back.
    return new Select().from(ForumSection.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * @return The statement that creates the table in the database.
   */
  @Override
  public String getCreationQuery() {
    // Because id is declared INTEGER and is the single primary key column, SQLite makes it the
    // rowid alias, so inserting a null id gets a generated value. IF NOT EXISTS leaves an existing
    // table and its columns unchanged.
    return "CREATE TABLE IF NOT EXISTS `Forum_Section`(`id` INTEGER, `forum_id` INTEGER, `parent_id` INTEGER, `title_clean` TEXT, `description_clean` TEXT, `last_post` INTEGER, `thread_count` INTEGER, `reply_count` INTEGER, `default_sort_order` TEXT, `default_sort_field` TEXT, `last_updated` INTEGER, `parent_id_db` INTEGER, `ordering` INTEGER, PRIMARY KEY(`id`));";
  }

  /**
   * Loads the current {@link Cursor} row into the {@link ForumSection}.
   */
  @Override
  public void loadFromCursor(Cursor cursor, ForumSection model) {
    // A column absent from the cursor has index -1 and leaves the model's field untouched. For
    // example, a cursor that selects only id fills id and keeps every other field as it was.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1) {
      if (cursor.isNull(index_id)) {
        model.id = null;
      } else {
        model.id = cursor.getLong(cursor.getColumnIndex("id"));
      }
    }
    int index_forumId = cursor.getColumnIndex("forum_id");
    if (index_forumId != -1) {
      if (cursor.isNull(index_forumId)) {
        model.forumId = null;
      } else {
        // forum_id, parent_id, thread_count and reply_count are read as int, while id, last_post,
        // parent_id_db and ordering are read as long.
        model.forumId = cursor.getInt(cursor.getColumnIndex("forum_id"));
      }
    }
    int index_parentId = cursor.getColumnIndex("parent_id");
    if (index_parentId != -1) {
      if (cursor.isNull(index_parentId)) {
        model.parentId = null;
      } else {
        model.parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
      }
    }
    int index_titleClean = cursor.getColumnIndex("title_clean");
    if (index_titleClean != -1) {
      if (cursor.isNull(index_titleClean)) {
        model.titleClean = null;
      } else {
        model.titleClean = cursor.getString(cursor.getColumnIndex("title_clean"));
      }
    }
    int index_descriptionClean = cursor.getColumnIndex("description_clean");
    if (index_descriptionClean != -1) {
      if (cursor.isNull(index_descriptionClean)) {
        model.descriptionClean = null;
      } else {
        model.descriptionClean = cursor.getString(cursor.getColumnIndex("description_clean"));
      }
    }
    int index_lastPost = cursor.getColumnIndex("last_post");
    if (index_lastPost != -1) {
      if (cursor.isNull(index_lastPost)) {
        model.lastPost = null;
      } else {
        model.lastPost = cursor.getLong(cursor.getColumnIndex("last_post"));
      }
    }
    int index_threadCount = cursor.getColumnIndex("thread_count");
    if (index_threadCount != -1) {
      if (cursor.isNull(index_threadCount)) {
        model.threadCount = null;
      } else {
        model.threadCount = cursor.getInt(cursor.getColumnIndex("thread_count"));
      }
    }
    int index_replyCount = cursor.getColumnIndex("reply_count");
    if (index_replyCount != -1) {
      if (cursor.isNull(index_replyCount)) {
        model.replyCount = null;
      } else {
        model.replyCount = cursor.getInt(cursor.getColumnIndex("reply_count"));
      }
    }
    int index_defaultSortOrder = cursor.getColumnIndex("default_sort_order");
    if (index_defaultSortOrder != -1) {
      if (cursor.isNull(index_defaultSortOrder)) {
        model.defaultSortOrder = null;
      } else {
        model.defaultSortOrder = cursor.getString(cursor.getColumnIndex("default_sort_order"));
      }
    }
    int index_defaultSortField = cursor.getColumnIndex("default_sort_field");
    if (index_defaultSortField != -1) {
      if (cursor.isNull(index_defaultSortField)) {
        model.defaultSortField = null;
      } else {
        model.defaultSortField = cursor.getString(cursor.getColumnIndex("default_sort_field"));
      }
    }
    int index_lastUpdated = cursor.getColumnIndex("last_updated");
    if (index_lastUpdated != -1) {
      if (cursor.isNull(index_lastUpdated)) {
        // A NULL column is still passed to the converter as null, rather than the field being set
        // to null directly.
        model.lastUpdated = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(null);
      } else {
        model.lastUpdated = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(cursor.getColumnIndex("last_updated")));
      }
    }
    int index_parentIdDB = cursor.getColumnIndex("parent_id_db");
    if (index_parentIdDB != -1) {
      if (cursor.isNull(index_parentIdDB)) {
        model.parentIdDB = null;
      } else {
        model.parentIdDB = cursor.getLong(cursor.getColumnIndex("parent_id_db"));
      }
    }
    int index_ordering = cursor.getColumnIndex("ordering");
    if (index_ordering != -1) {
      if (cursor.isNull(index_ordering)) {
        model.ordering = null;
      } else {
        model.ordering = cursor.getLong(cursor.getColumnIndex("ordering"));
      }
    }
    // Each getter runs a query when its list is unset, and the returned lists are not assigned to
    // the model.
    model.getChilds();
    model.getTopics();
  }

  @Override
  public Object getCachingId(ForumSection model) {
    // The caching key is the Long id, which matches getCachingIdFromCursorIndex reading the id
    // column with getLong.
    return model.id;
  }

  /**
   * Specifies the column name to mark as the Caching Id to use to store in the cache.
   */
  @Override
  public String getCachingColumnName() {
    return ForumSection$Table.ID;
  }

  @Override
  public Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
    // The index is expected to point at the caching column named by getCachingColumnName.
    return cursor.getLong(index);
  }

  @Override
  public final ForumSection newInstance() {
    return new ForumSection();
  }

  /**
   * @return The primary key where clause with a placeholder instead of a value.
   */
  @Override
  public ConditionQueryBuilder<ForumSection> createPrimaryModelWhere() {
    // The literal "?" stands where a bound id value goes later.
    return new ConditionQueryBuilder<>(ForumSection.class, Condition.column("id").is("?"));
  }

  /**
   * Deletes the {@link ForumSection} together with its child sections and topics.
   */
  @Override
  public final void delete(ForumSection model) {
    // Child sections are deleted before the section itself, running synchronously through
    // onExecute within this call.
    new DeleteModelListTransaction<>(ProcessModelInfo.withModels(model.getChilds())).onExecute();
    // Clearing the lists makes a later getChilds or getTopics query again instead of returning the
    // deleted objects.
    model.childs=null;
    new DeleteModelListTransaction<>(ProcessModelInfo.withModels(model.getTopics())).onExecute();
    model.topics=null;
    // The section's own row is removed last, after its children and topics.
    super.delete(model);
  }
}
