/*
 * Holds one profile as nullable fields: identifiers, name and contact details, a public flag, a
 * float index and a set of body measurements kept as text. A full-argument constructor fills every
 * field in one call. The copy constructor funnels another profile's values through it, so both
 * constructors must list the fields in the same order.
 */
package com.ixsanix.db;

/** The full profile of the signed-in user, stored as the single row with id 1. */
public class UserProfile {

    private Long id;
    private Integer userId;
    private Integer amemberId;
    private String firstName;
    private String lastName;
    private String ip;
    private String email;
    private String salt;
    private String photo;
    private String bio;
    /**
     * Boolean wrapper, so getIsPublic can return null; unboxing that straight into a boolean
     * condition throws NullPointerException.
     */
    private Boolean isPublic;
    private String username;
    /**
     * The only numeric measurement. The last* fields after it are Strings, stored and returned as
     * given, with no parsing or unit handling.
     */
    private Float lastAdonisIndex;
    private String lastWeight;
    private String lastHeight;
    private String lastLegs;
    private String lastCalves;
    private String lastChest;
    private String lastShoulders;
    private String lastWaist;
    private String lastArms;
    private String lastForearms;

    public UserProfile() {
    }

    public UserProfile(Long id) {
        this.id = id;
    }

    /**
     * Parameters are assigned one for one in declaration order. With 22 positional arguments, many
     * of them Strings, swapping two neighbours such as lastWaist and lastArms still compiles, so
     * callers must match this order exactly.
     */
    public UserProfile(Long id, Integer userId, Integer amemberId, String firstName, String lastName, String ip, String email, String salt, String photo, String bio, Boolean isPublic, String username, Float lastAdonisIndex, String lastWeight, String lastHeight, String lastLegs, String lastCalves, String lastChest, String lastShoulders, String lastWaist, String lastArms, String lastForearms) {
        this.id = id;
        this.userId = userId;
        this.amemberId = amemberId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.ip = ip;
        this.email = email;
        this.salt = salt;
        this.photo = photo;
        this.bio = bio;
        this.isPublic = isPublic;
        this.username = username;
        this.lastAdonisIndex = lastAdonisIndex;
        this.lastWeight = lastWeight;
        this.lastHeight = lastHeight;
        this.lastLegs = lastLegs;
        this.lastCalves = lastCalves;
        this.lastChest = lastChest;
        this.lastShoulders = lastShoulders;
        this.lastWaist = lastWaist;
        this.lastArms = lastArms;
        this.lastForearms = lastForearms;
    }

    /** Copies every property, so a screen can edit the copy and keep the stored profile. */
    public UserProfile(UserProfile other) {
        // Every field type here is immutable (String, Long, Integer, Float, Boolean), so this
        // shallow copy shares nothing that a setter on one profile could change in the other. A
        // null argument throws NullPointerException at the first field access. A field added to
        // the class must also be added to this list, or the copy leaves it null.
        this(other.id, other.userId, other.amemberId, other.firstName, other.lastName, other.ip, other.email, other.salt, other.photo, other.bio, other.isPublic, other.username, other.lastAdonisIndex, other.lastWeight, other.lastHeight, other.lastLegs, other.lastCalves, other.lastChest, other.lastShoulders, other.lastWaist, other.lastArms, other.lastForearms);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAmemberId() {
        return amemberId;
    }

    public void setAmemberId(Integer amemberId) {
        this.amemberId = amemberId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the boxed Float, which is null when the value was never set; arithmetic on it
     * unboxes and throws in that case.
     */
    public Float getLastAdonisIndex() {
        return lastAdonisIndex;
    }

    public void setLastAdonisIndex(Float lastAdonisIndex) {
        this.lastAdonisIndex = lastAdonisIndex;
    }

    public String getLastWeight() {
        return lastWeight;
    }

    /**
     * Accepts any string, including null or an empty one; neither this setter nor the other
     * measurement setters check the format.
     */
    public void setLastWeight(String lastWeight) {
        this.lastWeight = lastWeight;
    }

    public String getLastHeight() {
        return lastHeight;
    }

    public void setLastHeight(String lastHeight) {
        this.lastHeight = lastHeight;
    }

    public String getLastLegs() {
        return lastLegs;
    }

    public void setLastLegs(String lastLegs) {
        this.lastLegs = lastLegs;
    }

    public String getLastCalves() {
        return lastCalves;
    }

    public void setLastCalves(String lastCalves) {
        this.lastCalves = lastCalves;
    }

    public String getLastChest() {
        return lastChest;
    }

    public void setLastChest(String lastChest) {
        this.lastChest = lastChest;
    }

    public String getLastShoulders() {
        return lastShoulders;
    }

    public void setLastShoulders(String lastShoulders) {
        this.lastShoulders = lastShoulders;
    }

    public String getLastWaist() {
        return lastWaist;
    }

    public void setLastWaist(String lastWaist) {
        this.lastWaist = lastWaist;
    }

    public String getLastArms() {
        return lastArms;
    }

    public void setLastArms(String lastArms) {
        this.lastArms = lastArms;
    }

    public String getLastForearms() {
        return lastForearms;
    }

    public void setLastForearms(String lastForearms) {
        this.lastForearms = lastForearms;
    }

}
