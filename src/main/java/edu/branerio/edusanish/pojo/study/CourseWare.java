/*
 * Describes one courseware item as a serializable bean holding a name, three URL strings, numeric
 * size, part and upDate values, and a list of UrlIndex entries. Setters store what they get with
 * no checks.
 */
package edu.branerio.edusanish.pojo.study;

import java.util.List;

/**
 * 课件列表(课件索引列表)-课件实体定义。非Topic实体
 * 
 */
public class CourseWare implements java.io.Serializable {

	private String courseWareName;
	private int map4Size;
	private int part;
	private long upDate;
	private String url1;
	private String url2;
	private String url3;
	private List<UrlIndex> urlIndex;

	public List<UrlIndex> getUrlIndex() {
		return urlIndex;
	}

	/**
	 * The list reference is stored, not copied. Changes the caller makes after setUrlIndex, or to
	 * the list returned by getUrlIndex, show up in this object.
	 */
	public void setUrlIndex(List<UrlIndex> urlIndex) {
		this.urlIndex = urlIndex;
	}

	public void setCourseWareName(String courseWareName) {
		this.courseWareName = courseWareName;
	}

	public String getCourseWareName() {
		return courseWareName;
	}

	public void setMap4Size(int map4Size) {
		this.map4Size = map4Size;
	}

	public int getMap4Size() {
		return map4Size;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public int getPart() {
		return part;
	}

	public void setUpDate(long upDate) {
		this.upDate = upDate;
	}

	public long getUpDate() {
		return upDate;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getUrl2() {
		return url2;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}

}
