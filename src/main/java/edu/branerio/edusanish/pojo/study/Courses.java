/*
 * Describes one course as a serializable bean and sits at the top of a nesting: Courses holds
 * CourseWare items, and each of those holds UrlIndex entries. Every accessor reads or writes a
 * single field with no checks. Fields start as 0 or null until set.
 */
package edu.branerio.edusanish.pojo.study;

import java.util.List;

public class Courses implements java.io.Serializable {

	private int voteId;
	private String courseCode;
	private String courseName;
	/**
	 * Stored and returned by reference, so edits to the list by callers are shared with this
	 * object.
	 */
	private List<CourseWare> courseWare;
	private String description;
	private String hierarchy;// 适用人群
	private String industry;// 专业
	private String keyWord;// 关键字
	private String oneWord;// 一句话描述
	private String teacher;
	private String learnedRate;
	/**
	 * A Boolean wrapper, so it stays null when never set, and code that unboxes getVoted() into a
	 * boolean then throws NullPointerException.
	 */
	private Boolean voted;
	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	public Boolean getVoted() {
		return voted;
	}

	public void setVoted(Boolean voted) {
		this.voted = voted;
	}

	public String getLearnedRate() {
		return learnedRate;
	}

	public void setLearnedRate(String learnedRate) {
		this.learnedRate = learnedRate;
	}

	public void setStudyMinutes(int studyMinutes) {
		StudyMinutes = studyMinutes;
	}

	public int getStudyMinutes() {
		return StudyMinutes;
	}

	/**
	 * Declared after its accessors, which Java allows anywhere in a class body. Its bean property
	 * is studyMinutes.
	 */
	private int StudyMinutes;

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseWare(List<CourseWare> courseWare) {
		this.courseWare = courseWare;
	}

	public List<CourseWare> getCourseWare() {
		return courseWare;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIndustry() {
		return industry;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}

	public String getOneWord() {
		return oneWord;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTeacher() {
		return teacher;
	}

}
