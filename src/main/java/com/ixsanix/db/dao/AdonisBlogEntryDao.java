/*
 * Maps AdonisBlogEntry objects to rows of an SQLite table for greenDAO's AbstractDao. Static
 * methods create and drop the table, bindValues copies an entity's eleven properties into a
 * prepared statement, and the two readEntity overloads either build a new entity or refill an
 * existing one from a cursor row. Property ordinals, table column order, bind positions and cursor
 * offsets all follow one sequence, with each bind position one higher than its ordinal, so a
 * column change must be made in every place. The row id doubles as the key and is written back to
 * the entity after insert.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.AdonisBlogEntry;

/** DAO for table ADONIS_BLOG_ENTRY. */
public class AdonisBlogEntryDao extends AbstractDao<AdonisBlogEntry, Long> {

    public static final String TABLENAME = "ADONIS_BLOG_ENTRY";

    /** Properties of entity AdonisBlogEntry, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * The true flag marks the primary key, mapped to column _id. Each ordinal equals the
         * column's index in the table and in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntryId = new Property(1, Integer.class, "entryId", false, "ENTRY_ID");
        public final static Property Permalink = new Property(2, String.class, "permalink", false, "PERMALINK");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Excerpt = new Property(4, String.class, "excerpt", false, "EXCERPT");
        public final static Property Date = new Property(5, Long.class, "date", false, "DATE");
        public final static Property Podcast = new Property(6, Boolean.class, "podcast", false, "PODCAST");
        public final static Property PodcastUrl = new Property(7, String.class, "podcastUrl", false, "PODCAST_URL");
        public final static Property PodcastDuration = new Property(8, String.class, "podcastDuration", false, "PODCAST_DURATION");
        public final static Property PodcastSize = new Property(9, Long.class, "podcastSize", false, "PODCAST_SIZE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
    };

    public AdonisBlogEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so
        // creation can run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so a row inserted
        // without an id gets a fresh number, which updateKeyAfterInsert copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'ADONIS_BLOG_ENTRY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ENTRY_ID' INTEGER," + // 1: entryId
                "'PERMALINK' TEXT," + // 2: permalink
                "'TITLE' TEXT," + // 3: title
                "'EXCERPT' TEXT," + // 4: excerpt
                "'DATE' INTEGER," + // 5: date
                "'PODCAST' INTEGER," + // 6: podcast
                "'PODCAST_URL' TEXT," + // 7: podcastUrl
                "'PODCAST_DURATION' TEXT," + // 8: podcastDuration
                "'PODCAST_SIZE' INTEGER," + // 9: podcastSize
                "'CONTENT' TEXT);"); // 10: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADONIS_BLOG_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AdonisBlogEntry entity) {
        // Bindings are cleared first so that any null property below stays unbound and goes in as
        // SQL NULL, rather than a value left over from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound on insert lets SQLite choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer entryId = entity.getEntryId();
        if (entryId != null) {
            // The Integer is widened to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(2, entryId);
        }

        String permalink = entity.getPermalink();
        if (permalink != null) {
            stmt.bindString(3, permalink);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String excerpt = entity.getExcerpt();
        if (excerpt != null) {
            stmt.bindString(5, excerpt);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date);
        }

        Boolean podcast = entity.getPodcast();
        if (podcast != null) {
            // Booleans are stored as 1 or 0, so true binds 1. readEntity turns a nonzero value
            // back into true and NULL into null, so all three states survive the round trip.
            stmt.bindLong(7, podcast ? 1l: 0l);
        }

        String podcastUrl = entity.getPodcastUrl();
        if (podcastUrl != null) {
            stmt.bindString(8, podcastUrl);
        }

        String podcastDuration = entity.getPodcastDuration();
        if (podcastDuration != null) {
            stmt.bindString(9, podcastDuration);
        }

        Long podcastSize = entity.getPodcastSize();
        if (podcastSize != null) {
            stmt.bindLong(10, podcastSize);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. The key is the first of those
        // columns, and SQL NULL maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdonisBlogEntry readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row, reading each column with the getter for its type and
        // turning SQL NULL into null rather than 0 or false.
        AdonisBlogEntry entity = new AdonisBlogEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // entryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // permalink
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // excerpt
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // date
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // podcast
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // podcastUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // podcastDuration
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // podcastSize
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdonisBlogEntry entity, int offset) {
        // Refills an existing entity in place using the same column mapping. It overwrites every
        // field, setting a field to null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPermalink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExcerpt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPodcast(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPodcastUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPodcastDuration(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPodcastSize(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(AdonisBlogEntry entity, long rowId) {
        // Stores the rowid SQLite assigned as the entity's id, so the entity can be updated or
        // deleted by key right after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdonisBlogEntry entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true reports that entities of this table may be updated in place.
        return true;
    }
}
