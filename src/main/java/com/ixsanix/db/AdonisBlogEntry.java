/*
 * Holds one blog entry as a mutable bean of nullable boxed fields: a row id, an entry number,
 * link, title, excerpt, a date kept as a Long, a podcast flag with its URL, duration text and
 * size, and the body content. The three constructors build it empty, with only the id, or fully
 * populated. Every getter and setter stores or returns the value with no checks, so any field may
 * be null and nothing ties the podcast fields to the flag.
 */
package com.ixsanix.db;

public class AdonisBlogEntry {

    /**
     * Boxed Long, so it can be null; the empty constructor leaves it null and the id-only
     * constructor sets just this field.
     */
    private Long id;
    private Integer entryId;
    private String permalink;
    private String title;
    private String excerpt;
    /**
     * Kept as a Long, not a Date, and never converted here, so callers decide how the number is
     * read.
     */
    private Long date;
    /**
     * Boolean, not boolean, so getPodcast can return null, and unboxing that in a condition throws
     * NullPointerException.
     */
    private Boolean podcast;
    private String podcastUrl;
    private String podcastDuration;
    private Long podcastSize;
    private String content;

    public AdonisBlogEntry() {
    }

    public AdonisBlogEntry(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow declaration order; many neighbours share a type, such as title and excerpt,
     * so a swapped pair still compiles.
     */
    public AdonisBlogEntry(Long id, Integer entryId, String permalink, String title, String excerpt, Long date, Boolean podcast, String podcastUrl, String podcastDuration, Long podcastSize, String content) {
        this.id = id;
        this.entryId = entryId;
        this.permalink = permalink;
        this.title = title;
        this.excerpt = excerpt;
        this.date = date;
        this.podcast = podcast;
        this.podcastUrl = podcastUrl;
        this.podcastDuration = podcastDuration;
        this.podcastSize = podcastSize;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEntryId() {
        return entryId;
    }

    public void setEntryId(Integer entryId) {
        this.entryId = entryId;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Boolean getPodcast() {
        return podcast;
    }

    public void setPodcast(Boolean podcast) {
        this.podcast = podcast;
    }

    public String getPodcastUrl() {
        return podcastUrl;
    }

    public void setPodcastUrl(String podcastUrl) {
        this.podcastUrl = podcastUrl;
    }

    public String getPodcastDuration() {
        return podcastDuration;
    }

    public void setPodcastDuration(String podcastDuration) {
        this.podcastDuration = podcastDuration;
    }

    public Long getPodcastSize() {
        return podcastSize;
    }

    public void setPodcastSize(Long podcastSize) {
        this.podcastSize = podcastSize;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
