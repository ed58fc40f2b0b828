/*
 * Serializable bean for one news item: text fields, int ids, a long sort order and a view count,
 * each with a getter and setter that store or return the value with no checks or conversion.
 */
package edu.branerio.edusanish.model;

import java.io.Serializable;

public class NewNews implements Serializable{
    private String URL;
    private String content;
    /**
     * Until a setter runs, the int fields and sortOrder hold 0 and the strings hold null.
     */
    private int folderid;
    private int id;
    private int projectid;
    /**
     * The only long field; every other numeric field is an int.
     */
    private long sortOrder;
    private String source;
    private String title;
    private int viewTimes;
    /**
     * The field name is upper case, so the accessors are setURL and getURL rather than a
     * camel-case form.
     */
    public void setURL(String URL) {
        this.URL = URL;
    }
    public String getURL() {
        return URL;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }
    public int getFolderid() {
        return folderid;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }
    public int getProjectid() {
        return projectid;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }
    public long getSortOrder() {
        return sortOrder;
    }

    public void setSource(String source) {
        this.source = source;
    }
    public String getSource() {
        return source;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }
    public int getViewTimes() {
        return viewTimes;
    }

}
