/*
 * Holds one forum post and links it to its topic through a DAO session attached with
 * __setDaoSession. getTopic loads the ForumTopic for topicIdDB on demand and caches it with the
 * key it was loaded for, loading again when topicIdDB has changed; setTopic updates the object,
 * the foreign key and that cached key together. delete, update and refresh forward to the post's
 * own DAO and throw DaoException when no session is attached. Image links are stored as one string
 * joined by IMAGE_URL_SEPARATOR, and getImagesUrls splits it lazily, splitting again only when the
 * string differs from the one split last.
 */
package com.ixsanix.db;

import com.ixsanix.db.dao.DaoSession;
import com.ixsanix.db.dao.ForumPostDao;
import com.ixsanix.db.dao.ForumTopicDao;

import de.greenrobot.dao.DaoException;

public class ForumPost {

    /**
     * Delimiter between image links in imagesUrlsString; String.split reads it as a regular
     * expression, which here holds only letters and matches literally, so "a.jpgxxSEPxxb.jpg"
     * splits into "a.jpg" and "b.jpg".
     */
    public static final String IMAGE_URL_SEPARATOR = "xxSEPxx";
    private Long id;
    private Integer postId;
    private String userName;
    private String title;
    private Long dateLine;
    private String pageText;
    private String ipAdress;
    private Integer allowSmilie;
    private String quoteAuthor;
    private String quoteText;
    /**
     * Joined form of the image links; it is what the constructors and setter hold, and imagesUrls
     * is only derived from it.
     */
    private String imagesUrlsString;
    private Long topicIdDB;
    /**
     * The imagesUrlsString value that imagesUrls was last split from; when it differs from the
     * current string, the cached array is stale.
     */
    private String mLastImagesUrlsString;

    /**
     * Cached split result, null until getImagesUrls first splits a non-empty string; the same
     * array goes to every caller, so changing its elements changes what later calls return.
     */
    private String[] imagesUrls;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ForumPostDao myDao;

    private ForumTopic topic;
    /**
     * The topicIdDB value that topic was loaded for; null means nothing is cached, so getTopic
     * must query.
     */
    private Long topic__resolvedKey;

    public ForumPost() {
        imagesUrls = null;
        mLastImagesUrlsString = null;
    }

    public ForumPost(Long id) {
        this.id = id;
        imagesUrls = null;
        mLastImagesUrlsString = null;
    }

    public ForumPost(Long id, Integer postId, String userName, String title,
            Long dateLine, String pageText, String ipAdress,
            Integer allowSmilie, String quoteAuthor, String quoteText,
            String imagesUrlsString, Long topicIdDB) {
        this.id = id;
        this.postId = postId;
        this.userName = userName;
        this.title = title;
        this.dateLine = dateLine;
        this.pageText = pageText;
        this.ipAdress = ipAdress;
        this.allowSmilie = allowSmilie;
        this.quoteAuthor = quoteAuthor;
        this.quoteText = quoteText;
        this.imagesUrlsString = imagesUrlsString;
        this.topicIdDB = topicIdDB;
        imagesUrls = null;
        mLastImagesUrlsString = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getForumPostDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getDateLine() {
        return dateLine;
    }

    public void setDateLine(Long dateLine) {
        this.dateLine = dateLine;
    }

    public String getPageText() {
        return pageText;
    }

    public void setPageText(String pageText) {
        this.pageText = pageText;
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public Integer getAllowSmilie() {
        return allowSmilie;
    }

    public void setAllowSmilie(Integer allowSmilie) {
        this.allowSmilie = allowSmilie;
    }

    public String getQuoteAuthor() {
        return quoteAuthor;
    }

    public void setQuoteAuthor(String quoteAuthor) {
        this.quoteAuthor = quoteAuthor;
    }

    public String getQuoteText() {
        return quoteText;
    }

    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    public String getImagesUrlsString() {
        return imagesUrlsString;
    }

    public void setImagesUrlsString(String imagesUrlsString) {
        this.imagesUrlsString = imagesUrlsString;
    }

    public Long getTopicIdDB() {
        return topicIdDB;
    }

    public void setTopicIdDB(Long topicIdDB) {
        this.topicIdDB = topicIdDB;
    }

    /** To-one relationship, resolved on first access. */
    public ForumTopic getTopic() {
        Long __key = this.topicIdDB;
        // Loads when nothing is cached or the foreign key changed since the last load; if
        // topicIdDB is null the stored key stays null, so every call loads again.
        if (topic__resolvedKey == null || !topic__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            ForumTopicDao targetDao = daoSession.getForumTopicDao();
            // The load runs outside the lock, so two threads may both query; the lock only makes
            // the object and its key change together.
            ForumTopic topicNew = targetDao.load(__key);
            synchronized (this) {
                topic = topicNew;
                topic__resolvedKey = __key;
            }
        }
        return topic;
    }

    public void setTopic(ForumTopic topic) {
        synchronized (this) {
            this.topic = topic;
            // A topic with a non-null id is then returned by getTopic with no query; with null,
            // topicIdDB and the resolved key become null and the next getTopic queries again.
            topicIdDB = topic == null ? null : topic.getId();
            topic__resolvedKey = topicIdDB;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * image link array, split from imagesUrlsString and cached until it changes
     * @return String[]
     */
    public String[] getImagesUrls() {
        //check exist
        if(imagesUrlsString == null || imagesUrlsString.isEmpty()){
            // Null or empty input gives null, not an empty array, so callers must check for null.
            return null;
        }
        //return array
        if(mLastImagesUrlsString == null || !mLastImagesUrlsString.equals(imagesUrlsString)){
            mLastImagesUrlsString = imagesUrlsString;
            imagesUrls = imagesUrlsString.split(IMAGE_URL_SEPARATOR);
        }
        return imagesUrls;
    }

}
