/*
 * Serializable message with title, date and content strings behind plain accessors; the values are
 * kept exactly as given and nothing is parsed here, so splitting the link out of content falls to
 * whoever reads it.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

/**
 * A message to the user; content holds the link as [url=...]...[/url].
 */
public class Message implements Serializable {
    private String title;
    private String date;
    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
