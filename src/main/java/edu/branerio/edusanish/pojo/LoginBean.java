/*
 * Holds a user's state for one training as a serializable bean: ids, names, score totals,
 * study-time figures in two numbered sets, and flags. It only stores values; no method derives
 * canExamOnline, enoughScore or facePass from the other fields, so whatever fills the bean must
 * keep them consistent.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class LoginBean implements Serializable{
	private int trainingId;
	private String userName;
    private String realName;
	/**
	 * userId and orderId are ints, while Data.userId, Years.orderId and Exam.orderID are longs.
	 * Moving an id from those beans into this one needs a cast that truncates values above
	 * Integer.MAX_VALUE.
	 */
	private int userId;
	private int sumScore;
	private int sumstudytime;
	private boolean necFace;
	private boolean facePass;
	private int orderId;
	private boolean isFirst;
	/**
	 * The requirement fields are strings while the matching sums are ints, so a check such as
	 * sumstudytime0 >= requiresumstudytime0 needs Integer.parseInt first. That call throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String requirestudytime;
	private boolean canExamOnline;
	/**
	 * Fields ending in 0 and fields ending in 1 form two parallel sets with the same three
	 * members; nothing here ties one set to the other.
	 */
	private String requiresumstudytime0;
	private int sumstudytime0;
	private int sumselectedtime0;
	private String requiresumstudytime1;
	private int sumstudytime1;
	private int sumselectedtime1;
	private boolean isCSed;
	private boolean isPayed;
	private boolean enoughScore;
	private int examScore;
	
	

	public boolean isCanExamOnline() {
		return canExamOnline;
	}
	public void setCanExamOnline(boolean canExamOnline) {
		this.canExamOnline = canExamOnline;
	}
	/**
	 * The field isFirst is read by isFirst() and written by setFirst(), so bean introspection sees
	 * a property named first rather than isFirst.
	 */
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean first) {
		isFirst = first;
	}
	public void setEnoughScore(boolean enoughScore) {
        this.enoughScore = enoughScore;
    }
    public boolean getEnoughScore() {
        return enoughScore;
    }
    public void setExamScore(int examScore) {
        this.examScore = examScore;
    }
    public int getExamScore() {
        return examScore;
    }
    public void setFacePass(boolean facePass) {
        this.facePass = facePass;
    }
    public boolean getFacePass() {
        return facePass;
    }
    /**
     * isCSed and isPayed use getIsCSed()/getIsPayed() with setIsCSed/setIsPayed, unlike isFirst,
     * so their bean property names keep the is prefix.
     */
    public void setIsCSed(boolean isCSed) {
        this.isCSed = isCSed;
    }
    public boolean getIsCSed() {
        return isCSed;
    }
    public void setIsPayed(boolean isPayed) {
        this.isPayed = isPayed;
    }
    public boolean getIsPayed() {
        return isPayed;
    }
    public void setNecFace(boolean necFace) {
        this.necFace = necFace;
    }
    public boolean getNecFace(){
        return necFace;
    }
    public void setRealName(String realName){
        this.realName = realName;
    }
    public String getRealName() {
        return realName;
    }
    public void setRequiresumstudytime0(String requiresumstudytime0) {
        this.requiresumstudytime0 = requiresumstudytime0;
    }
    public String getRequiresumstudytime0() {
        return requiresumstudytime0;
    }
    public void setSumScore(int sumScore) {
        this.sumScore = sumScore;
    }
    public int getSumScore() {
        return sumScore;
    }
    public void setSumselectedtime0(int sumselectedtime0) {
        this.sumselectedtime0 = sumselectedtime0;
    }
    public int getSumselectedtime0() {
        return sumselectedtime0;
    }
    public void setSumselectedtime1(int sumselectedtime1) {
        this.sumselectedtime1 = sumselectedtime1;
    }
    public int getSumselectedtime1() {
        return sumselectedtime1;
    }
    public void setSumstudytime(int sumstudytime) {
        this.sumstudytime = sumstudytime;
    }
    public int getSumstudytime() {
        return sumstudytime;
    }
    public void setSumstudytime0(int sumstudytime0) {
        this.sumstudytime0 = sumstudytime0;
    }
    public int getSumstudytime0() {
        return sumstudytime0;
    }
    public void setSumstudytime1(int sumstudytime1) {
        this.sumstudytime1 = sumstudytime1;
    }
    public int getSumstudytime1() {
        return sumstudytime1;
    }
    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }
    public int getTrainingId() {
        return trainingId;
    }
	public void setUserName(String userName){
	    this.userName = userName;
    }
	public String getUserName(){
	    return this.userName;
    }
	public String getRequirestudytime() {
		return requirestudytime;
	}
	public void setRequirestudytime(String requirestudytime) {
		this.requirestudytime = requirestudytime;
	}
	public String getRequiresumstudytime1() {
		return requiresumstudytime1;
	}
	public void setRequiresumstudytime1(String requiresumstudytime1) {
		this.requiresumstudytime1 = requiresumstudytime1;
	}
	/**
	 * Second reader of enoughScore; it returns the same field as getEnoughScore().
	 */
	public boolean isEnoughScore() {
		return enoughScore;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	

}
