/*
 * Holds one index entry of a courseware item as a serializable bean with three String fields,
 * index, seekTime and title, each set and read as given.
 */
package edu.branerio.edusanish.pojo.study;

/**
 * 课件列表-课件索引列表-索引项实体定义。非Topic实体
 * 
 * 
 */
public class UrlIndex implements java.io.Serializable {

	private String index;
	private String seekTime;
	private String title;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
