/*
 * Serializable bean holding one topic record in 35 fields, each with a get/set pair that stores or
 * returns the value unchanged. No validation, defaults or derived values are added beyond Java's
 * own zero, false and null.
 */
package edu.branerio.edusanish.model;

import java.io.Serializable;

public class Topiclist  implements Serializable{

    private int tid;
    private int functionid;
    private String groupcode;
    private int trainingid;
    private String coursecode;
    private int iconid;
    private int typeid;
    private String poster;
    private int posterid;
    private String title;
    /**
     * postdatetime, lastpost and firstRepliedTime are plain Strings; nothing here parses them, so
     * any text format passes through as given.
     */
    private String postdatetime;
    private String lastpost;
    private int lastpostid;
    private String lastposter;
    private int lastposterid;
    private int views;
    private int replies;
    private int displayorder;
    private String highlight;
    /**
     * digest, hide, moderated, closed and del are ints rather than booleans, so any int value is
     * stored as given.
     */
    private int digest;
    private int hide;
    private int moderated;
    private int closed;
    private int del;
    /**
     * SUBBOARD, Chapter and RefID keep their capitalised names in both the fields and the accessor
     * suffixes.
     */
    private String SUBBOARD;
    private String Chapter;
    private String RefID;
    private String tag1;
    private String tagPage;
    /**
     * The only boolean field; it defaults to false until setReplied is called.
     */
    private boolean replied;
    private String firstRepliedBy;
    private String firstRepliedTime;
    private int rank;
    /**
     * settop1 and settop2 are two independent ints, each with its own accessor pair.
     */
    private int settop1;
    private int settop2;

    /**
     * Each setter's parameter has the same name as its field, so this. is what makes the
     * assignment reach the field.
     */
    public void setTid(int tid) {
        this.tid = tid;
    }
    public int getTid() {
        return tid;
    }

    public void setFunctionid(int functionid) {
        this.functionid = functionid;
    }
    public int getFunctionid() {
        return functionid;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }
    public String getGroupcode() {
        return groupcode;
    }

    public void setTrainingid(int trainingid) {
        this.trainingid = trainingid;
    }
    public int getTrainingid() {
        return trainingid;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }
    public String getCoursecode() {
        return coursecode;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }
    public int getIconid() {
        return iconid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
    public int getTypeid() {
        return typeid;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
    public String getPoster() {
        return poster;
    }

    public void setPosterid(int posterid) {
        this.posterid = posterid;
    }
    public int getPosterid() {
        return posterid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setPostdatetime(String postdatetime) {
        this.postdatetime = postdatetime;
    }
    public String getPostdatetime() {
        return postdatetime;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }
    public String getLastpost() {
        return lastpost;
    }

    public void setLastpostid(int lastpostid) {
        this.lastpostid = lastpostid;
    }
    public int getLastpostid() {
        return lastpostid;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }
    public String getLastposter() {
        return lastposter;
    }

    public void setLastposterid(int lastposterid) {
        this.lastposterid = lastposterid;
    }
    public int getLastposterid() {
        return lastposterid;
    }

    public void setViews(int views) {
        this.views = views;
    }
    public int getViews() {
        return views;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }
    public int getReplies() {
        return replies;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
    public int getDisplayorder() {
        return displayorder;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }
    public String getHighlight() {
        return highlight;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }
    public int getDigest() {
        return digest;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }
    public int getHide() {
        return hide;
    }

    public void setModerated(int moderated) {
        this.moderated = moderated;
    }
    public int getModerated() {
        return moderated;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }
    public int getClosed() {
        return closed;
    }

    public void setDel(int del) {
        this.del = del;
    }
    public int getDel() {
        return del;
    }

    public void setSUBBOARD(String SUBBOARD) {
        this.SUBBOARD = SUBBOARD;
    }
    public String getSUBBOARD() {
        return SUBBOARD;
    }

    /**
     * Here the parameter Chapter has exactly the field's name; without this. the line would assign
     * the parameter to itself and the field would stay null.
     */
    public void setChapter(String Chapter) {
        this.Chapter = Chapter;
    }
    public String getChapter() {
        return Chapter;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }
    public String getRefID() {
        return RefID;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }
    public String getTag1() {
        return tag1;
    }

    public void setTagPage(String tagPage) {
        this.tagPage = tagPage;
    }
    public String getTagPage() {
        return tagPage;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }
    /**
     * The boolean getter uses the get prefix rather than is, so callers must use getReplied.
     */
    public boolean getReplied() {
        return replied;
    }

    public void setFirstRepliedBy(String firstRepliedBy) {
        this.firstRepliedBy = firstRepliedBy;
    }
    public String getFirstRepliedBy() {
        return firstRepliedBy;
    }

    public void setFirstRepliedTime(String firstRepliedTime) {
        this.firstRepliedTime = firstRepliedTime;
    }
    public String getFirstRepliedTime() {
        return firstRepliedTime;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
    public int getRank() {
        return rank;
    }

    public void setSettop1(int settop1) {
        this.settop1 = settop1;
    }
    public int getSettop1() {
        return settop1;
    }

    /**
     * Last accessor pair; like the others, it has no side effects beyond the single field.
     */
    public void setSettop2(int settop2) {
        this.settop2 = settop2;
    }
    public int getSettop2() {
        return settop2;
    }
}
