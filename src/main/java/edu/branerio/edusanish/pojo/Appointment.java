/*
 * Holds one bookable session's data as a serializable bean with no behavior of its own. Each
 * getter returns its field as set, and no setter checks ranges, so capacity and userSelected may
 * hold any int, including userSelected above capacity. Fields not yet set keep Java defaults: 0
 * for numbers, and null for the strings and for isSelect.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class Appointment implements Serializable {
    private long applyEndDate;
    private int capacity;
    private String endTime;
    private long examDate;
    /**
     * Boxed Boolean rather than boolean, so it starts null; assigning getSelect() to a boolean
     * before setSelect runs throws NullPointerException on unboxing.
     */
    private Boolean isSelect;
    private int sessionId;
    private String sessionName;
    private String startTime;
    private int userSelected;

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setApplyEndDate(long applyEndDate) {
        this.applyEndDate = applyEndDate;
    }

    public long getApplyEndDate() {
        return applyEndDate;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setExamDate(long examDate) {
        this.examDate = examDate;
    }

    public long getExamDate() {
        return examDate;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setUserSelected(int userSelected) {
        this.userSelected = userSelected;
    }

    public int getUserSelected() {
        return userSelected;
    }
}
