/*
 * Plain holder for one private message's fields, using nullable wrapper types so any value can be
 * absent, plus a natural order on dateLine that puts the larger value first. Sorting a list of
 * these with Collections.sort or a sorted collection therefore gives descending dateLine, and
 * every instance that takes part in a comparison needs a non-null dateLine.
 */
package com.ixsanix.db;

/** A private message; dateLine is in seconds, and the inbox lists the newest first. */
public class PostMessage implements Comparable<PostMessage> {

    /**
     * Nullable key; the id-only constructor sets just this field and leaves every other field
     * null.
     */
    private Long id;
    private Integer pmid;
    private String title;
    private Long dateLine;
    private Long fromUserId;
    private String fromUsername;
    private Integer messageRead;
    private String shortMessage;
    private String longMessage;
    /**
     * Typed Long while pmid is an Integer, so comparing a parentPmid with a pmid needs a
     * conversion first, because Long.equals given an Integer returns false.
     */
    private Long parentPmid;
    private Long folderId;

    public PostMessage() {
    }

    public PostMessage(Long id) {
        this.id = id;
    }

    public PostMessage(Long id, Integer pmid, String title, Long dateLine, Long fromUserId, String fromUsername, Integer messageRead, String shortMessage, String longMessage, Long parentPmid, Long folderId) {
        this.id = id;
        this.pmid = pmid;
        this.title = title;
        this.dateLine = dateLine;
        this.fromUserId = fromUserId;
        this.fromUsername = fromUsername;
        this.messageRead = messageRead;
        this.shortMessage = shortMessage;
        this.longMessage = longMessage;
        this.parentPmid = parentPmid;
        this.folderId = folderId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPmid() {
        return pmid;
    }

    public void setPmid(Integer pmid) {
        this.pmid = pmid;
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

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public Integer getMessageRead() {
        return messageRead;
    }

    public void setMessageRead(Integer messageRead) {
        this.messageRead = messageRead;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }

    public String getLongMessage() {
        return longMessage;
    }

    public void setLongMessage(String longMessage) {
        this.longMessage = longMessage;
    }

    public Long getParentPmid() {
        return parentPmid;
    }

    public void setParentPmid(Long parentPmid) {
        this.parentPmid = parentPmid;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    @Override
    public int compareTo(PostMessage another) {
        // The comparison is reversed: the argument's dateLine is compared against this one. For
        // dateLines 200 and 100, the message with 200 returns a negative result against the other
        // and sorts first. Equal dateLines give 0, and a null dateLine on either side throws
        // NullPointerException.
        return another.dateLine.compareTo(dateLine);
    }

}
