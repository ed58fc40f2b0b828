/*
 * Serializable bean for one file resource: ids, course code, owner id and name, topic, folder,
 * file name, link, size and summary. Fields begin with a capital letter, while the accessors use
 * the usual get/set names and copy values without checks.
 */
package edu.branerio.edusanish.model;

import java.io.Serializable;

public class PdfList implements Serializable{

    private int ResourceID;
    private String CourseCode;
    private int UserID;
    private String UserName;
    private String Topic;
    private int FolderID;
    private String FileName;
    private String Link;
    /**
     * The only long field, so values above the int range are kept.
     */
    private long FileSize;
    private String Summary;

    public int getResourceID() {
        return ResourceID;
    }

    public void setResourceID(int resourceID) {
        // No this. is needed: the parameter resourceID differs in case from the field ResourceID,
        // so the assignment targets the field. The other setters in this class follow the same
        // pattern.
        ResourceID = resourceID;
    }

    public String getCourseCode() {
        return CourseCode;
    }

    public void setCourseCode(String courseCode) {
        CourseCode = courseCode;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public int getFolderID() {
        return FolderID;
    }

    public void setFolderID(int folderID) {
        FolderID = folderID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }
}
