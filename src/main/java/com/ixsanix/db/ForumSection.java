/*
 * Holds one forum section in a tree in which parentIdDB points to a parent section, and a DAO
 * session attached with __setDaoSession lets the object load its parent, its child sections and
 * its topics on demand. getParent caches the loaded section with the key it used and loads again
 * when parentIdDB changes. getChilds and getTopics query once by this section's id and keep the
 * list until resetChilds or resetTopics clears it. delete, update and refresh forward to the
 * section's own DAO. Whenever a load or DAO call is needed and no session is attached, the method
 * throws DaoException.
 */
package com.ixsanix.db;

import com.ixsanix.db.dao.DaoSession;
import com.ixsanix.db.dao.ForumSectionDao;
import com.ixsanix.db.dao.ForumTopicDao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

public class ForumSection {

    private Long id;
    private Integer forumId;
    /**
     * A second parent field: parentId is an Integer stored as given, while getParent and setParent
     * use only parentIdDB, so setParent never updates parentId and the two can differ.
     */
    private Integer parentId;
    private String titleClean;
    private String descriptionClean;
    private Long lastPost;
    private Integer threadCount;
    private Integer replyCount;
    private String defaultSortOrder;
    private String defaultSortField;
    private Date lastUpdated;
    /**
     * Long key that getParent loads by; setParent overwrites it with the new parent's id.
     */
    private Long parentIdDB;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ForumSectionDao myDao;

    private ForumSection parent;
    /**
     * The parentIdDB value that parent was loaded for; null means nothing is cached, so getParent
     * must query.
     */
    private Long parent__resolvedKey;

    /**
     * Cached query results; null means not yet loaded or cleared by a reset.
     */
    private List<ForumSection> childs;
    private List<ForumTopic> topics;

    public ForumSection() {
    }

    public ForumSection(Long id) {
        this.id = id;
    }

    public ForumSection(Long id, Integer forumId, Integer parentId, String titleClean, String descriptionClean, Long lastPost, Integer threadCount, Integer replyCount, String defaultSortOrder, String defaultSortField, Date lastUpdated, Long parentIdDB) {
        this.id = id;
        this.forumId = forumId;
        this.parentId = parentId;
        this.titleClean = titleClean;
        this.descriptionClean = descriptionClean;
        this.lastPost = lastPost;
        this.threadCount = threadCount;
        this.replyCount = replyCount;
        this.defaultSortOrder = defaultSortOrder;
        this.defaultSortField = defaultSortField;
        this.lastUpdated = lastUpdated;
        this.parentIdDB = parentIdDB;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getForumSectionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getForumId() {
        return forumId;
    }

    public void setForumId(Integer forumId) {
        this.forumId = forumId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getTitleClean() {
        return titleClean;
    }

    public void setTitleClean(String titleClean) {
        this.titleClean = titleClean;
    }

    public String getDescriptionClean() {
        return descriptionClean;
    }

    public void setDescriptionClean(String descriptionClean) {
        this.descriptionClean = descriptionClean;
    }

    public Long getLastPost() {
        return lastPost;
    }

    public void setLastPost(Long lastPost) {
        this.lastPost = lastPost;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public String getDefaultSortOrder() {
        return defaultSortOrder;
    }

    public void setDefaultSortOrder(String defaultSortOrder) {
        this.defaultSortOrder = defaultSortOrder;
    }

    public String getDefaultSortField() {
        return defaultSortField;
    }

    public void setDefaultSortField(String defaultSortField) {
        this.defaultSortField = defaultSortField;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Long getParentIdDB() {
        return parentIdDB;
    }

    public void setParentIdDB(Long parentIdDB) {
        this.parentIdDB = parentIdDB;
    }

    /** To-one relationship, resolved on first access. */
    public ForumSection getParent() {
        Long __key = this.parentIdDB;
        // Loads when nothing is cached or parentIdDB changed since the last load; a null
        // parentIdDB leaves the stored key null, so each call loads again.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ForumSectionDao targetDao = daoSession.getForumSectionDao();
            // The load runs outside the lock, so two threads may both query; the lock only makes
            // the object and its key change together.
            ForumSection parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(ForumSection parent) {
        synchronized (this) {
            this.parent = parent;
            // A parent with a non-null id is then returned by getParent with no query; with null,
            // both keys become null and the next getParent queries again.
            parentIdDB = parent == null ? null : parent.getId();
            parent__resolvedKey = parentIdDB;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ForumSection> getChilds() {
        if (childs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ForumSectionDao targetDao = daoSession.getForumSectionDao();
            // Runs the DAO's child query with this section's id; an unsaved section passes a null
            // id.
            List<ForumSection> childsNew = targetDao._queryForumSection_Childs(id);
            synchronized (this) {
                // Checks again under the lock: if another thread stored a list first, that list is
                // kept and this result dropped, so both callers get the same list.
                if (childs == null) {
                    childs = childsNew;
                }
            }
        }
        return childs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChilds() {
        // Only drops the cache: the next getChilds queries again, and lists already returned keep
        // their old contents.
        childs = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ForumTopic> getTopics() {
        if (topics == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ForumTopicDao targetDao = daoSession.getForumTopicDao();
            // Runs the DAO's topic query with this section's id, the same way getChilds does for
            // child sections.
            List<ForumTopic> topicsNew = targetDao._queryForumSection_Topics(id);
            synchronized (this) {
                // Same check under the lock as in getChilds: the first stored list wins and later
                // results are dropped.
                if (topics == null) {
                    topics = topicsNew;
                }
            }
        }
        return topics;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTopics() {
        // Only drops the cache: the next getTopics queries again, and lists already returned stay
        // as they were.
        topics = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Only the DAO call runs here; the cached childs and topics lists on this object are left
        // as they were.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
