/*
 * Stores one comment's fields plus a foreign key, userBlogEntryId, and turns that key into a
 * UserBlogEntry on demand through an attached DaoSession. It caches the loaded entry together with
 * the key it was loaded for. The relation setter keeps the object, the key and that cache marker
 * in step.
 */
package com.ixsanix.db;

import com.ixsanix.db.dao.DaoSession;
import com.ixsanix.db.dao.UserBlogEntryDao;

import de.greenrobot.dao.DaoException;

/** A comment on a user blog entry, linked to it through userBlogEntryId. */
public class UserBlogComment {

    private Long id;
    private Long dateline;
    private String pagetext;
    private String username;
    private Long userBlogEntryId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private UserBlogEntry userBlogEntry;
    /**
     * The key that the cached userBlogEntry was loaded or set for. When it differs from
     * userBlogEntryId the cache is stale, and the next get reloads.
     */
    private Long userBlogEntry__resolvedKey;

    public UserBlogComment() {
    }

    public UserBlogComment(Long id) {
        this.id = id;
    }

    public UserBlogComment(Long id, Long dateline, String pagetext, String username, Long userBlogEntryId) {
        this.id = id;
        this.dateline = dateline;
        this.pagetext = pagetext;
        this.username = username;
        this.userBlogEntryId = userBlogEntryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDateline() {
        return dateline;
    }

    public void setDateline(Long dateline) {
        this.dateline = dateline;
    }

    public String getPagetext() {
        return pagetext;
    }

    public void setPagetext(String pagetext) {
        this.pagetext = pagetext;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Long getUserBlogEntryId() {
        return userBlogEntryId;
    }

    public void setUserBlogEntryId(Long userBlogEntryId) {
        this.userBlogEntryId = userBlogEntryId;
    }

    /** To-one relationship, resolved on first access. */
    public UserBlogEntry getUserBlogEntry() {
        Long __key = this.userBlogEntryId;
        // Reload only when the cache is stale. With userBlogEntryId 5 and nothing cached, load(5)
        // runs once, and later calls return the cached object until setUserBlogEntryId(7) makes
        // the keys differ. A null key keeps the marker null, so every call with a null key takes
        // this branch again and needs a session.
        if (userBlogEntry__resolvedKey == null || !userBlogEntry__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserBlogEntryDao targetDao = daoSession.getUserBlogEntryDao();
            UserBlogEntry userBlogEntryNew = targetDao.load(__key);
            // The load runs outside the lock; only the two assignments are guarded, so the object
            // and its key change together.
            synchronized (this) {
                userBlogEntry = userBlogEntryNew;
                userBlogEntry__resolvedKey = __key;
            }
        }
        return userBlogEntry;
    }

    public void setUserBlogEntry(UserBlogEntry userBlogEntry) {
        synchronized (this) {
            this.userBlogEntry = userBlogEntry;
            // Passing null clears the foreign key as well. The marker is then null too, so a later
            // get goes back to the DAO.
            userBlogEntryId = userBlogEntry == null ? null : userBlogEntry.getId();
            userBlogEntry__resolvedKey = userBlogEntryId;
        }
    }

}
