/*
 * Holds the user's row key, numeric user id, name and registration date as nullable values, set
 * through the constructors or the setters.
 */
package com.ixsanix.db;

import java.util.Date;

/** The signed-in user, stored as the single row with id 1. */
public class User {

    private Long id;
    private Integer userId;
    private String name;
    /**
     * The getter and setter pass this Date object itself, so changing a Date obtained from
     * getRegisterDate also changes this user.
     */
    private Date registerDate;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, Integer userId, String name, Date registerDate) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.registerDate = registerDate;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

}
