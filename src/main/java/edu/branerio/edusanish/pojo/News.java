/*
 * Serializable row for the notice and news lists, carrying title, date and URL as plain strings;
 * nothing here adds a scheme to URL or checks the date's format.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

/**
 * A notice or news row; URL has no scheme.
 */
public class News implements Serializable {
    private String title;
    private String date;
    private String URL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
