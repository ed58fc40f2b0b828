/*
 * Holds a user's profile data as a serializable bean, including face-check flags, two version
 * strings and a list of per-training Years records. Accessors only read and write fields; nothing
 * here acts on the flags or compares versions.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {
    private String androidVersion;
    private boolean faceRecognition; //false 没有打开验证功能，true打开了验证
    private String faceImg;
    private String idNo;
    private String iosVersion;
    private boolean necFace; //true 需要人脸验证 false不需要
    private String realName;
    private String trainingProcess; //进行中的培训课程名称
    private String userName;
    /**
     * A long, while LoginBean keeps its user id as an int; copying this value there needs a cast
     * that truncates ids above Integer.MAX_VALUE.
     */
    private long userId;
    private List<Years> years;

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * The two boolean flags use different accessor styles: isFaceRecognition() for one and
     * getNecFace() for the other.
     */
    public boolean isFaceRecognition() {
        return faceRecognition;
    }

    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public void setIdNo(String idNo){
        this.idNo = idNo;
    }
    public String getIdNo(){
        return this.idNo;
    }
    public void setNecFace(boolean necFace){
        this.necFace = necFace;
    }
    public boolean getNecFace(){
        return this.necFace;
    }
    public void setRealName(String realName){
        this.realName = realName;
    }
    public String getRealName(){
        return this.realName;
    }
    public String getTrainingProcess() {
        return trainingProcess;
    }

    public void setTrainingProcess(String trainingProcess) {
        this.trainingProcess = trainingProcess;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Stores the caller's list reference itself, without copying, so later changes to that list
     * are seen through getYears. The list is null until set.
     */
    public void setYears(List<Years> years) {
        this.years = years;
    }

    public List<Years> getYears() {
        return years;
    }
}
