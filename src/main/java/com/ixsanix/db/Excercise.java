/*
 * Holds one exercise video's data in boxed fields, each of which may be null, with plain getters
 * and setters; its only behaviour is an order by name for sorting.
 */
package com.ixsanix.db;

/** A how-to video; the screens list them by name. */
public class Excercise implements Comparable<Excercise> {

    /**
     * Row key; the one-argument constructor sets only this.
     */
    private Long id;
    private Integer excerciseId;
    private String name;
    private String link;
    private String thumbnail;
    /**
     * Boxed, so unboxing a null duration into an int throws NullPointerException.
     */
    private Integer duration;
    private String categoryNames;

    public Excercise() {
    }

    public Excercise(Long id) {
        this.id = id;
    }

    public Excercise(Long id, Integer excerciseId, String name, String link, String thumbnail, Integer duration, String categoryNames) {
        this.id = id;
        this.excerciseId = excerciseId;
        this.name = name;
        this.link = link;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.categoryNames = categoryNames;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getExcerciseId() {
        return excerciseId;
    }

    public void setExcerciseId(Integer excerciseId) {
        this.excerciseId = excerciseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
    }

    @Override
    public int compareTo(Excercise another) {
        // Compares names ignoring case, so "abs" sorts before "Arms" (b before r); both names must
        // be non-null, or this throws NullPointerException. Names differing only in case compare
        // as 0.
        return name.compareToIgnoreCase(another.name);
    }

}
