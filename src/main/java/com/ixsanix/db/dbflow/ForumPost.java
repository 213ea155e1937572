/*
 * Holds one forum post as stored in Forum_Post, with ForumPost$Adapter reading and writing its
 * package-private fields directly. Image links travel as one separator-joined string that
 * getImagesUrls splits on demand.
 */
package com.ixsanix.db.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the Forum_Post table, linked to its topic through topicIdDB.
 */
public class ForumPost extends BaseModel {

    /**
     * Joins image links into imagesUrlsString.
     */
    public static final String IMAGE_URL_SEPARATOR = "xxSEPxx";

    /**
     * Package-private so ForumPost$Adapter can set fields without accessors; numeric fields are
     * boxed so a NULL column can stay null.
     */
    Long id;
    Integer postId;
    String userName;
    String title;
    Long dateLine;
    String pageText;
    String ipAdress;
    Integer allowSmilie;
    String quoteAuthor;
    String quoteText;
    String imagesUrlsString;
    Long topicIdDB;

    /**
     * ForumPost$Adapter.newInstance creates posts through this constructor before loading them
     * from a cursor.
     */
    public ForumPost() {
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

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public void setAllowSmilie(Integer allowSmilie) {
        this.allowSmilie = allowSmilie;
    }

    public void setQuoteAuthor(String quoteAuthor) {
        this.quoteAuthor = quoteAuthor;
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

    /**
     * Split from imagesUrlsString; null when there is none.
     */
    public String[] getImagesUrls() {
        if (imagesUrlsString == null || imagesUrlsString.isEmpty()) {
            return null;
        }
        // split takes a regex, and the separator has no special characters so it matches
        // literally; e.g. "a.jpgxxSEPxxb.jpg" gives ["a.jpg", "b.jpg"], and trailing empty pieces
        // are dropped.
        return imagesUrlsString.split(IMAGE_URL_SEPARATOR);
    }

    /**
     * Keeps only the topic's id; a null topic leaves topicIdDB as it was.
     */
    public void setTopic(ForumTopic topic) {
        // Example: a topic whose id is 7 sets topicIdDB to 7, the value the topic_id_db column
        // then stores.
        if (topic != null)
            this.topicIdDB = topic.id;
    }
}
