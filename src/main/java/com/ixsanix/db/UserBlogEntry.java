package com.ixsanix.db;

import com.ixsanix.db.dao.DaoSession;
import com.ixsanix.db.dao.UserBlogCommentDao;
import com.ixsanix.db.dao.UserBlogEntryDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/** A user blog entry; its comments are loaded lazily and need an attached DaoSession. */
public class UserBlogEntry {

    private Long id;
    private Integer blogId;
    private Long dateline;
    private String username;
    private String title;
    private Integer views;
    private String pagetext;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserBlogEntryDao myDao;

    /**
     * Null means the comments were not loaded yet. An empty list means they were loaded and there
     * are none.
     */
    private List<UserBlogComment> comments;

    public UserBlogEntry() {
    }

    public UserBlogEntry(Long id) {
        this.id = id;
    }

    public UserBlogEntry(Long id, Integer blogId, Long dateline, String username, String title, Integer views, String pagetext) {
        this.id = id;
        this.blogId = blogId;
        this.dateline = dateline;
        this.username = username;
        this.title = title;
        this.views = views;
        this.pagetext = pagetext;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so update() on a detached entry throws instead of
        // writing.
        myDao = daoSession != null ? daoSession.getUserBlogEntryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBlogId() {
        return blogId;
    }

    public void setBlogId(Integer blogId) {
        this.blogId = blogId;
    }

    public Long getDateline() {
        return dateline;
    }

    public void setDateline(Long dateline) {
        this.dateline = dateline;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getPagetext() {
        return pagetext;
    }

    public void setPagetext(String pagetext) {
        this.pagetext = pagetext;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<UserBlogComment> getComments() {
        // The query runs only on first access or after resetComments. Later calls return the same
        // cached list.
        if (comments == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserBlogCommentDao targetDao = daoSession.getUserBlogCommentDao();
            // The query runs unlocked by this entry's id. A null id is passed straight to the
            // query.
            List<UserBlogComment> commentsNew = targetDao._queryUserBlogEntry_Comments(id);
            synchronized (this) {
                // Another thread may have filled the list while this one was querying. The first
                // result wins, and this query's result is dropped.
                if (comments == null) {
                    comments = commentsNew;
                }
            }
        }
        return comments;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetComments() {
        // The next getComments queries again. Without this, comments inserted or deleted through
        // the comment DAO stay invisible in the cached list.
        comments = null;
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // An entry that never had a session, or whose session was set to null, cannot be written.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
