/*
 * Serializable holder of one bulletin's title and URL, read and written only through its paired
 * getters and setters, so it can be carried in Intent extras.
 */
package edu.branerio.edusanish.model;

import java.io.Serializable;

/**
 * A bulletin row; URL has no scheme.
 */
public class GroupBulletin implements Serializable {
    private String title;
    private String URL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
