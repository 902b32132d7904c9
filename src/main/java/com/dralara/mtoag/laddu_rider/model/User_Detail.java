/*
 * Plain holder for one user's details: seven private strings, each kept exactly as given and
 * returned unchanged, with no parsing, validation or defaults, so a field never set reads back as
 * null.
 */
package com.dralara.mtoag.laddu_rider.model;

/**
 * Bean class holding the signed-in rider's row from user_info.
 */
public class User_Detail {
    private String id;
    private String name;
    private String email;
    private String mobile;
    private String image;
    private String last;
    private String address;

    public String getId() {
        return id;
    }

    /**
     * Setters store the argument as is, so an empty or null value replaces the old one like any
     * other.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getaddress() {
        return address;
    }
}
