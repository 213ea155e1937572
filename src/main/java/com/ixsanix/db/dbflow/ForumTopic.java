/*
 * Represents one forum topic stored as a row of Forum_Topic through its generated adapter, with
 * nullable wrapper fields so that each column can hold NULL. Its posts are the ForumPost rows
 * whose topic_id_db equals this topic's id. They are looked up when asked for, and a list is kept
 * only once one is handed in through setPosts. The section link is stored as a plain id copied
 * from a ForumSection, and findById looks topics up by the forum's thread id.
 */
package com.ixsanix.db.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

public class ForumTopic extends BaseModel {

    /**
     * Primary key of the row, also used as the cache key and as the value that the posts'
     * topic_id_db is matched against.
     */
    Long id;

    Integer threadId;

    String title;

    Long lastPost;

    Integer replyCount;

    String postUserName;

    String lastPoster;

    Integer views;

    /**
     * Stored as an INTEGER column through the registered Date type converter.
     */
    Date lastUpdated;

    Integer open;

    Integer sticky;

    Long sectionIdDB;

    /**
     * Not a column: the adapter never binds or reads it, so it is held only in memory.
     */
    List<ForumPost> posts;

    public List<ForumPost> getPosts() {
        // When no list has been set, the query result is returned without being stored in posts,
        // so each call made while posts is null runs the query again; a null id matches through
        // eq(null).
        if (posts == null)
            return new Select().from(ForumPost.class)
                    .where(Condition.column("topic_id_db")
                            .eq(this.id)
                    ).queryList();
        return posts;
    }

    public ForumTopic() {
    }

    public ForumTopic(Long id) {
        this.id = id;
    }

    public ForumTopic(Long id,
                      Integer threadId,
                      String title,
                      Long lastPost,
                      Integer replyCount,
                      String postUserName,
                      String lastPoster,
                      Integer views,
                      Date lastUpdated,
                      Integer open,
                      Integer sticky,
                      Long sectionIdDB) {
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

    public Long getSectionIdDB() {
        return sectionIdDB;
    }

    public void setPosts(List<ForumPost> posts) {
        this.posts = posts;
    }

    public void setSection(ForumSection section) {
        // A null section leaves the current sectionIdDB unchanged, and only the section's id is
        // kept, not the object.
        if (section != null)
            this.sectionIdDB = section.id;
    }

    public static ForumTopic findById(long id) {
        // Matches the argument against the thread_id column, not the id primary key, and
        // querySingle returns one row from the result.
        return new Select().from(ForumTopic.class)
                .where(Condition.column(ForumTopic$Table.THREAD_ID).eq(Long.valueOf(id)))
                .querySingle();
    }

}
