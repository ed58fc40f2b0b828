/*
 * Holds one course's descriptive data as a serializable bean: mostly strings, plus a boxed
 * selection flag and a double studyTime. Each accessor reads or writes one field directly with no
 * checks, and unset fields stay null, or 0.0 for studyTime.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class Courses implements Serializable{

    private String course;
    private String courseCode;
    private String shortName;
    private String polyvTry;
    private String auditionurl;
    /**
     * Boxed Boolean, so it is null until setSelect runs; unboxing getSelect() into a boolean at
     * that point throws NullPointerException, so test for null or use Boolean.TRUE.equals.
     */
    private Boolean isSelect;
    private String cate;
    private String hierarchy;
    private String teacher;
    /**
     * A double, so fractional values such as 1.5 are kept; summing many of them can pick up
     * floating-point rounding.
     */
    private double studyTime;

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPolyvTry() {
        return polyvTry;
    }

    public void setPolyvTry(String polyvTry) {
        this.polyvTry = polyvTry;
    }

    public String getAuditionurl() {
        return auditionurl;
    }

    public void setAuditionurl(String auditionurl) {
        this.auditionurl = auditionurl;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public double getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(double studyTime) {
        this.studyTime = studyTime;
    }
}
