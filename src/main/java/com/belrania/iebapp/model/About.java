package com.belrania.iebapp.model;

/**
 * One person on the About page (supervisor, director or advisor). The id is the member id, as
 * text, that opens the person's profile.
 */
public class About {

    private String id;
    private String name;
    private String designation;
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
