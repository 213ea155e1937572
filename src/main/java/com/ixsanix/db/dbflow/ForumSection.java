/*
 * A forum section row that, besides its stored columns, resolves its parent, child sections and
 * topics by querying the database on demand. The hierarchy is linked through parentIdDB, which
 * holds the parent's id, not through parentId. Children are those rows whose parent_id_db equals
 * this id, sorted by ordering, and topics are those whose section_id_db equals this id. A list or
 * parent set explicitly is returned in place of a query.
 */
package com.ixsanix.db.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

public class ForumSection extends BaseModel {
    Long id;
    Integer forumId;
    Integer parentId;
    String titleClean;
    String descriptionClean;
    Long lastPost;
    Integer threadCount;
    Integer replyCount;
    String defaultSortOrder;
    String defaultSortField;
    Date lastUpdated;
    Long parentIdDB;
    Long ordering;
    /**
     * Lazily filled by getParent() and set by setParent().
     */
    ForumSection parent;
    /**
     * A null list means it is unset. The getters then query each time and never store their result
     * here, so only setChilds, setTopics or the adapter's delete change these fields.
     */
    List<ForumSection> childs;
    List<ForumTopic> topics;

    /**
     * Each call with childs unset runs a fresh query, sorted by the ordering column with the
     * ascending flag set to true.
     */
    public List<ForumSection> getChilds() {
        return childs == null
                ? new Select()
                .from(ForumSection.class)
                .where(Condition.column("parent_id_db").eq(this.id))
                .orderBy(true, "ordering")
                .queryList() : childs;
    }

    public List<ForumTopic> getTopics() {
        // Each call with topics unset runs a fresh query on section_id_db, in no stated order.
        return topics == null ? new Select().from(ForumTopic.class).where(Condition.column("section_id_db").eq(this.id)).queryList() : topics;
    }

    public ForumSection() {
    }

    public ForumSection(Long id) {
        this.id = id;
    }

    /**
     * This constructor leaves ordering, parent, childs and topics null.
     */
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

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getForumId() {
        return this.forumId;
    }

    public void setForumId(Integer forumId) {
        this.forumId = forumId;
    }

    public Integer getParentId() {
        return this.parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getTitleClean() {
        return this.titleClean;
    }

    public void setTitleClean(String titleClean) {
        this.titleClean = titleClean;
    }

    public String getDescriptionClean() {
        return this.descriptionClean;
    }

    public void setDescriptionClean(String descriptionClean) {
        this.descriptionClean = descriptionClean;
    }

    public Long getLastPost() {
        return this.lastPost;
    }

    public void setLastPost(Long lastPost) {
        this.lastPost = lastPost;
    }

    public Integer getThreadCount() {
        return this.threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    public String getDefaultSortOrder() {
        return this.defaultSortOrder;
    }

    public void setDefaultSortOrder(String defaultSortOrder) {
        this.defaultSortOrder = defaultSortOrder;
    }

    public Integer getReplyCount() {
        return this.replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public String getDefaultSortField() {
        return this.defaultSortField;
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

    /**
     * parentIdDB has no setter of its own, so it is filled only by setParent, by the full
     * constructor, or by the adapter when loading from a cursor.
     */
    public Long getParentIdDB() {
        return parentIdDB;
    }

    public Long getOrdering() {
        return ordering;
    }

    public void setOrdering(Long ordering) {
        this.ordering = ordering;
    }

    public void setChilds(List<ForumSection> childs) {
        this.childs = childs;
    }

    public void setTopics(List<ForumTopic> topics) {
        this.topics = topics;
    }

    /**
     * The parent's id is copied and the section cached for getParent(); a null parent leaves the
     * old link unchanged.
     */
    public void setParent(ForumSection parent) {
        if(parent != null) {
            this.parentIdDB = parent.id;
            this.parent = parent;
        }
    }

    /**
     * A found parent is cached in the field. If no row matches, parent stays null and the next
     * call queries again.
     */
    public ForumSection getParent() {
        if(parent == null){
            parent = new Select().from(ForumSection.class)
                .where(Condition.column("id").eq(this.parentIdDB))
                .querySingle();
        }
        return parent;
    }


    /**
     * querySingle gives null when no row has this id.
     */
    public static ForumSection findById(long id){
        return new Select().from(ForumSection.class).where(Condition.column("id").eq(id)).querySingle();
    }
}
