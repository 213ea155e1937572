/*
 * Maps ForumTopic objects to and from the Forum_Topic SQLite table for DBFlow's ModelAdapter.
 * Writes take one of two paths: bindToStatement fills the twelve positional parameters of the
 * insert statement, while bindToContentValues and bindToInsertValues fill identical ContentValues
 * maps keyed by lowercase column names. Reads go through loadFromCursor, which copies back each
 * column the cursor contains. The id column serves as the primary key for exists and the where
 * builders, and also as the caching key. Deleting a topic first deletes the posts that getPosts
 * returns and then removes the topic row.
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

public final class ForumTopic$Adapter extends ModelAdapter<ForumTopic> {

    public ForumTopic$Adapter() {
    }

    /**
     * @return The main SQL insert statement for this table.
     */
    protected final String getInsertStatementQuery() {
        // The column order here sets the positional indexes 1 to 12 that bindToStatement uses, so
        // adding or reordering a column means changing both places together; SQLite matches these
        // uppercase names to the lowercase ones in the creation query because its column names are
        // case-insensitive.
        return "INSERT INTO `Forum_Topic` (`ID`, `THREAD_ID`, `TITLE`, `LAST_POST`, `REPLY_COUNT`, `POST_USER_NAME`, `LAST_POSTER`, `VIEWS`, `LAST_UPDATED`, `OPEN`, `STICKY`, `SECTION_ID_DB`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * @param sqLiteStatement The ordered statement to bind arguments.
     * @param model The model to reference.
     */
    public void bindToStatement(SQLiteStatement sqLiteStatement, ForumTopic model) {
        // Every nullable wrapper field is checked before binding, because passing a null Long or
        // Integer to bindLong would unbox it and throw a NullPointerException; a null field is
        // stored as SQL NULL instead.
        if(model.id != null)
            sqLiteStatement.bindLong(1, model.id);
        else
            sqLiteStatement.bindNull(1);
        if(model.threadId != null)
            sqLiteStatement.bindLong(2, model.threadId);
        else
            sqLiteStatement.bindNull(2);
        if(model.title != null)
            sqLiteStatement.bindString(3, model.title);
        else
            sqLiteStatement.bindNull(3);
        if(model.lastPost != null)
            sqLiteStatement.bindLong(4, model.lastPost);
        else
            sqLiteStatement.bindNull(4);
        if(model.replyCount != null)
            sqLiteStatement.bindLong(5, model.replyCount);
        else
            sqLiteStatement.bindNull(5);
        if(model.postUserName != null)
            sqLiteStatement.bindString(6, model.postUserName);
        else
            sqLiteStatement.bindNull(6);
        if(model.lastPoster != null)
            sqLiteStatement.bindString(7, model.lastPoster);
        else
            sqLiteStatement.bindNull(7);
        if(model.views != null)
            sqLiteStatement.bindLong(8, model.views);
        else
            sqLiteStatement.bindNull(8);
        // The Date is turned into its stored form by the type converter that FlowManager has
        // registered for Date, and the result is cast to Long, so the converter must yield a Long;
        // a null result binds NULL at index 9.
        Object modellastUpdated = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.lastUpdated);
        if(modellastUpdated != null)
            sqLiteStatement.bindLong(9, (Long) modellastUpdated);
        else
            sqLiteStatement.bindNull(9);
        if(model.open != null)
            sqLiteStatement.bindLong(10, model.open);
        else
            sqLiteStatement.bindNull(10);
        if(model.sticky != null)
            sqLiteStatement.bindLong(11, model.sticky);
        else
            sqLiteStatement.bindNull(11);
        if(model.sectionIdDB != null)
            sqLiteStatement.bindLong(12, model.sectionIdDB);
        else
            sqLiteStatement.bindNull(12);
    }

    /**
     * @param contentValues The content values to use as reference.
     * @param model The model to reference.
     */
    public void bindToContentValues(ContentValues contentValues, ForumTopic model) {
        // The keys are the lowercase column names from the creation query, and a null field
        // becomes an explicit putNull so the column is written as NULL rather than left out of the
        // map.
        if(model.id != null)
            contentValues.put("id", model.id);
        else
            contentValues.putNull("id");
        if(model.threadId != null)
            contentValues.put("thread_id", model.threadId);
        else
            contentValues.putNull("thread_id");
        if(model.title != null)
            contentValues.put("title", model.title);
        else
            contentValues.putNull("title");
        if(model.lastPost != null)
            contentValues.put("last_post", model.lastPost);
        else
            contentValues.putNull("last_post");
        if(model.replyCount != null)
            contentValues.put("reply_count", model.replyCount);
        else
            contentValues.putNull("reply_count");
        if(model.postUserName != null)
            contentValues.put("post_user_name", model.postUserName);
        else
            contentValues.putNull("post_user_name");
        if(model.lastPoster != null)
            contentValues.put("last_poster", model.lastPoster);
        else
            contentValues.putNull("last_poster");
        if(model.views != null)
            contentValues.put("views", model.views);
        else
            contentValues.putNull("views");
        // The same Date conversion as in bindToStatement, so a statement insert and a
        // ContentValues write store the same number for the same date.
        Object modellastUpdated = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.lastUpdated);
        if(modellastUpdated != null)
            contentValues.put("last_updated", (Long) modellastUpdated);
        else
            contentValues.putNull("last_updated");
        if(model.open != null)
            contentValues.put("open", model.open);
        else
            contentValues.putNull("open");
        if(model.sticky != null)
            contentValues.put("sticky", model.sticky);
        else
            contentValues.putNull("sticky");
        if(model.sectionIdDB != null)
            contentValues.put("section_id_db", model.sectionIdDB);
        else
            contentValues.putNull("section_id_db");
    }

    /**
     * @param contentValues The content values to use as reference.
     * @param model The model to reference.
     */
    public void bindToInsertValues(ContentValues contentValues, ForumTopic model) {
        // Produces the same twelve keys and values as bindToContentValues, including the id, so an
        // insert written through this map carries the model's own primary key.
        if(model.id != null)
            contentValues.put("id", model.id);
        else
            contentValues.putNull("id");
        if(model.threadId != null)
            contentValues.put("thread_id", model.threadId);
        else
            contentValues.putNull("thread_id");
        if(model.title != null)
            contentValues.put("title", model.title);
        else
            contentValues.putNull("title");
        if(model.lastPost != null)
            contentValues.put("last_post", model.lastPost);
        else
            contentValues.putNull("last_post");
        if(model.replyCount != null)
            contentValues.put("reply_count", model.replyCount);
        else
            contentValues.putNull("reply_count");
        if(model.postUserName != null)
            contentValues.put("post_user_name", model.postUserName);
        else
            contentValues.putNull("post_user_name");
        if(model.lastPoster != null)
            contentValues.put("last_poster", model.lastPoster);
        else
            contentValues.putNull("last_poster");
        if(model.views != null)
            contentValues.put("views", model.views);
        else
            contentValues.putNull("views");
        Object modellastUpdated = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.lastUpdated);
        if(modellastUpdated != null)
            contentValues.put("last_updated", (Long) modellastUpdated);
        else
            contentValues.putNull("last_updated");
        if(model.open != null)
            contentValues.put("open", model.open);
        else
            contentValues.putNull("open");
        if(model.sticky != null)
            contentValues.put("sticky", model.sticky);
        else
            contentValues.putNull("sticky");
        if(model.sectionIdDB != null)
            contentValues.put("section_id_db", model.sectionIdDB);
        else
            contentValues.putNull("section_id_db");
    }

    /**
     * @param model The model to reference
     * @return boolean If the model exists in DB already.
     */
    public boolean exists(ForumTopic model) {
        // Runs a SELECT limited by the primary key condition from getPrimaryModelWhere, so the
        // answer depends only on whether a row with model.id exists, not on the other fields.
        return new Select().from(ForumTopic.class).where(getPrimaryModelWhere(model)).hasData();
    }

    /**
     * @param cursor The cursor to read the values from.
     * @param model The model to bind the values to
     */
    public void loadFromCursor(Cursor cursor, ForumTopic model) {
        // A column missing from the cursor's projection gives index -1 and leaves that field as it
        // was, so a query that selects only some columns updates only those fields of the model.
        int indexid = cursor.getColumnIndex("id");
        if(indexid != -1) {
            // Checking isNull first keeps SQL NULL apart from 0, which a primitive getter such as
            // getLong cannot express, so a NULL id reads back as null.
            if(cursor.isNull(indexid))
                model.id = null;
            else
                model.id = cursor.getLong(indexid);
        }
        int indexthread_id = cursor.getColumnIndex("thread_id");
        if(indexthread_id != -1) {
            if(cursor.isNull(indexthread_id))
                model.threadId = null;
            else
                model.threadId = cursor.getInt(indexthread_id);
        }
        int indextitle = cursor.getColumnIndex("title");
        if(indextitle != -1) {
            if(cursor.isNull(indextitle))
                model.title = null;
            else
                model.title = cursor.getString(indextitle);
        }
        int indexlast_post = cursor.getColumnIndex("last_post");
        if(indexlast_post != -1) {
            if(cursor.isNull(indexlast_post))
                model.lastPost = null;
            else
                model.lastPost = cursor.getLong(indexlast_post);
        }
        int indexreply_count = cursor.getColumnIndex("reply_count");
        if(indexreply_count != -1) {
            if(cursor.isNull(indexreply_count))
                model.replyCount = null;
            else
                model.replyCount = cursor.getInt(indexreply_count);
        }
        int indexpost_user_name = cursor.getColumnIndex("post_user_name");
        if(indexpost_user_name != -1) {
            if(cursor.isNull(indexpost_user_name))
                model.postUserName = null;
            else
                model.postUserName = cursor.getString(indexpost_user_name);
        }
        int indexlast_poster = cursor.getColumnIndex("last_poster");
        if(indexlast_poster != -1) {
            if(cursor.isNull(indexlast_poster))
                model.lastPoster = null;
            else
                model.lastPoster = cursor.getString(indexlast_poster);
        }
        int indexviews = cursor.getColumnIndex("views");
        if(indexviews != -1) {
            if(cursor.isNull(indexviews))
                model.views = null;
            else
                model.views = cursor.getInt(indexviews);
        }
        int indexlast_updated = cursor.getColumnIndex("last_updated");
        if(indexlast_updated != -1) {
            // A NULL column is still passed through the converter as null, so the converter alone
            // decides what lastUpdated becomes when no date is stored.
            if(cursor.isNull(indexlast_updated))
                model.lastUpdated = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(null);
            else
                model.lastUpdated = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(indexlast_updated));
        }
        int indexopen = cursor.getColumnIndex("open");
        if(indexopen != -1) {
            if(cursor.isNull(indexopen))
                model.open = null;
            else
                model.open = cursor.getInt(indexopen);
        }
        int indexsticky = cursor.getColumnIndex("sticky");
        if(indexsticky != -1) {
            if(cursor.isNull(indexsticky))
                model.sticky = null;
            else
                model.sticky = cursor.getInt(indexsticky);
        }
        int indexsection_id_db = cursor.getColumnIndex("section_id_db");
        if(indexsection_id_db != -1) {
            if(cursor.isNull(indexsection_id_db))
                model.sectionIdDB = null;
            else
                model.sectionIdDB = cursor.getLong(indexsection_id_db);
        }
        model.getPosts();
    }

    /**
     * @param model The model to reference
     * @return Object The id of the model
     */
    public Object getCachingId(ForumTopic model) {
        // The caching key is the primary key value, so two models with the same id share one cache
        // entry.
        return model.id;
    }

    /**
     * @return String The default caching column name
     */
    public String getCachingColumnName() {
        return "id";
    }

    /**
     * @return Object The id from the cursor based on the index specified.
     */
    public Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
        // The index points at the caching column id, which is read as a long to match the Long
        // that getCachingId returns.
        return cursor.getLong(index);
    }

    /**
     * @param model The model to reference
     * @return ConditionQueryBuilder<ForumTopic> The primary key where query with key values from the model.
     */
    public ConditionQueryBuilder<ForumTopic> getPrimaryModelWhere(ForumTopic model) {
        // Builds id = model.id from the model's current key; for example, a model with id 42
        // yields a condition matching only the row whose id is 42.
        return new ConditionQueryBuilder<ForumTopic>(ForumTopic.class, Condition.column("id").is(model.id));
    }

    /**
     * @return ConditionQueryBuilder<ForumTopic> The primary key condition.
     */
    public ConditionQueryBuilder<ForumTopic> createPrimaryModelWhere() {
        // Unlike getPrimaryModelWhere, this condition holds a "?" placeholder instead of a value
        // taken from a model.
        return new ConditionQueryBuilder<ForumTopic>(ForumTopic.class, Condition.column("id").is("?"));
    }

    /**
     * @return String The creation query.
     */
    public String getCreationQuery() {
        // Only id is declared as the primary key, and the other columns carry no NOT NULL
        // constraint, which fits the nullable wrapper fields; last_updated is INTEGER because the
        // Date converter's value is bound as a Long.
        return "CREATE TABLE IF NOT EXISTS `Forum_Topic`(`id` INTEGER, `thread_id` INTEGER, `title` TEXT, `last_post` INTEGER, `reply_count` INTEGER, `post_user_name` TEXT, `last_poster` TEXT, `views` INTEGER, `last_updated` INTEGER, `open` INTEGER, `sticky` INTEGER, `section_id_db` INTEGER, PRIMARY KEY(`id`));";
    }

    /**
     * @return Class<ForumTopic> The corresponding table class, {@link ForumTopic}
     */
    public Class<ForumTopic> getModelClass() {
        return ForumTopic.class;
    }

    /**
     * @return String The name of the table in the DB.
     */
    public String getTableName() {
        return "Forum_Topic";
    }

    public final void delete(ForumTopic model) {
        // The topic's posts are deleted first, by calling the transaction's onExecute directly
        // with the list from getPosts, so that no post is left pointing at a topic row that has
        // already been removed.
        new DeleteModelListTransaction<ForumPost>(ProcessModelInfo.withModels(model.getPosts())).onExecute();
        // Clearing the list stops the model from holding posts whose rows have just been deleted,
        // and it makes a later getPosts query the database again.
        model.posts = null;
        // The topic row itself is deleted only after its posts, through the base adapter using the
        // primary key.
        super.delete(model);
    }

    public final ForumTopic newInstance() {
        // Used to create an empty model that loadFromCursor then fills.
        return new ForumTopic();
    }
}
