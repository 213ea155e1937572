/*
 * Plain data holder for one forum topic row: boxed fields, three constructors and a getter and
 * setter per field, with no logic of its own. The constructors are the empty one, one that sets
 * only id, and one that sets every field in declaration order.
 */
package com.ixsanix.db;

import java.util.Date;

/** Topic of the legacy greenDAO forum; sectionIdDB links it to its ForumSection. */
public class ForumTopic {

    /**
     * Row id, kept apart from threadId.
     */
    private Long id;
    private Integer threadId;
    private String title;
    /**
     * Kept as a Long, while lastUpdated is a Date.
     */
    private Long lastPost;
    private Integer replyCount;
    private String postUserName;
    private String lastPoster;
    private Integer views;
    private Date lastUpdated;
    /**
     * open and sticky are Integers, not booleans: callers compare values and must allow for null.
     */
    private Integer open;
    private Integer sticky;
    /**
     * Holds the section's row id, so topics of one section share this value.
     */
    private Long sectionIdDB;

    public ForumTopic() {
    }

    public ForumTopic(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; swapping two Integer or Long arguments, such as replyCount and
     * views, compiles but stores them in the wrong fields.
     */
    public ForumTopic(Long id, Integer threadId, String title, Long lastPost, Integer replyCount, String postUserName, String lastPoster, Integer views, Date lastUpdated, Integer open, Integer sticky, Long sectionIdDB) {
        this.id = id;
        this.threadId = threadId;
        this.title = title;
        this.lastPost = lastPost;
        this.replyCount = replyCount;
        this.postUserName = postUserName;
        this.lastPoster = lastPoster;
        this.views = views;
        this.lastUpdated = lastUpdated;
        this.open = open;
        this.sticky = sticky;
        this.sectionIdDB = sectionIdDB;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getThreadId() {
        return threadId;
    }

    public void setThreadId(Integer threadId) {
        this.threadId = threadId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getLastPost() {
        return lastPost;
    }

    public void setLastPost(Long lastPost) {
        this.lastPost = lastPost;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public String getPostUserName() {
        return postUserName;
    }

    public void setPostUserName(String postUserName) {
        this.postUserName = postUserName;
    }

    public String getLastPoster() {
        return lastPoster;
    }

    public void setLastPoster(String lastPoster) {
        this.lastPoster = lastPoster;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this topic.
     */
    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public Integer getSticky() {
        return sticky;
    }

    public void setSticky(Integer sticky) {
        this.sticky = sticky;
    }

    /**
     * Unboxing a null result into a long throws NullPointerException.
     */
    public Long getSectionIdDB() {
        return sectionIdDB;
    }

    public void setSectionIdDB(Long sectionIdDB) {
        this.sectionIdDB = sectionIdDB;
    }

}
