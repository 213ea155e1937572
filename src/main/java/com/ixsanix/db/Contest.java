/*
 * Holds one contest record as a mutable bean of nullable boxed fields: an id, a contest number,
 * three Long time values (from, to, signupTo), a name, dead-end date and time-zone text with an
 * Integer type, and three list fields each held as one String. The constructors build it empty,
 * with only the id, or with all twelve fields in declaration order. Getters and setters pass
 * values through unchecked, so nothing here makes from precede to or keeps the three lists
 * consistent.
 */
package com.ixsanix.db;

public class Contest {

    private Long id;
    private Integer contestId;
    /**
     * from, to and signupTo are boxed Longs the class never compares or converts, so any ordering
     * rule lies with callers.
     */
    private Long from;
    private Long to;
    private Long signupTo;
    private String name;
    /**
     * Date and time zone are kept as separate text values next to an Integer type; none of them is
     * parsed here.
     */
    private String deadEndDate;
    private String deadEndTimeZone;
    private Integer deadEndTimeZoneType;
    /**
     * Each of the three lists is a single String, not a collection; any splitting into items
     * happens outside this class.
     */
    private String grAllList;
    private String grStartedList;
    private String grNotStartedList;

    /**
     * Leaves every field null, so callers that unbox values such as getDeadEndTimeZoneType must
     * check for null first.
     */
    public Contest() {
    }

    public Contest(Long id) {
        this.id = id;
    }

    /**
     * Twelve arguments in declaration order; several Strings and Longs sit side by side, so keep
     * the order when adding a field.
     */
    public Contest(Long id, Integer contestId, Long from, Long to, Long signupTo, String name, String deadEndDate, String deadEndTimeZone, Integer deadEndTimeZoneType, String grAllList, String grStartedList, String grNotStartedList) {
        this.id = id;
        this.contestId = contestId;
        this.from = from;
        this.to = to;
        this.signupTo = signupTo;
        this.name = name;
        this.deadEndDate = deadEndDate;
        this.deadEndTimeZone = deadEndTimeZone;
        this.deadEndTimeZoneType = deadEndTimeZoneType;
        this.grAllList = grAllList;
        this.grStartedList = grStartedList;
        this.grNotStartedList = grNotStartedList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getContestId() {
        return contestId;
    }

    public void setContestId(Integer contestId) {
        this.contestId = contestId;
    }

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public Long getSignupTo() {
        return signupTo;
    }

    public void setSignupTo(Long signupTo) {
        this.signupTo = signupTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeadEndDate() {
        return deadEndDate;
    }

    public void setDeadEndDate(String deadEndDate) {
        this.deadEndDate = deadEndDate;
    }

    public String getDeadEndTimeZone() {
        return deadEndTimeZone;
    }

    public void setDeadEndTimeZone(String deadEndTimeZone) {
        this.deadEndTimeZone = deadEndTimeZone;
    }

    public Integer getDeadEndTimeZoneType() {
        return deadEndTimeZoneType;
    }

    public void setDeadEndTimeZoneType(Integer deadEndTimeZoneType) {
        this.deadEndTimeZoneType = deadEndTimeZoneType;
    }

    public String getGrAllList() {
        return grAllList;
    }

    public void setGrAllList(String grAllList) {
        this.grAllList = grAllList;
    }

    public String getGrStartedList() {
        return grStartedList;
    }

    public void setGrStartedList(String grStartedList) {
        this.grStartedList = grStartedList;
    }

    public String getGrNotStartedList() {
        return grNotStartedList;
    }

    public void setGrNotStartedList(String grNotStartedList) {
        this.grNotStartedList = grNotStartedList;
    }

}
