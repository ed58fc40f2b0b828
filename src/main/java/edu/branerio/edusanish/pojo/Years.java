/*
 * Holds one training's summary entry as a serializable bean; Data keeps a list of these. Values
 * are only stored and returned, never derived here.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class Years implements Serializable {
    /**
     * TrainingReport and TrainingReq are public and have no accessors in this class, so callers
     * read and write them directly. Tools that find properties only through getters and setters do
     * not see them.
     */
    public String TrainingReport;
    public String TrainingReq;
    private int trainingId;
    private String trainingShortName;
    /**
     * money and learnRate are strings, so any arithmetic on them needs parsing first.
     */
    private String money;
    private long orderId;
    private boolean isCSed;
    private boolean isCanExam;
    private boolean isPayed;
    private String learnRate;
    /**
     * Boxed Integer, so it stays null until set, unlike an int field that would read 0; unboxing a
     * null into an int throws NullPointerException.
     */
    private Integer totalResult;
    private Integer examResult;
    public Integer getExamResult() {
        return examResult;
    }

    public void setExamResult(Integer examResult) {
        this.examResult = examResult;
    }

    public String getLearnRate() {
        return learnRate;
    }

    public void setLearnRate(String learnRate) {
        this.learnRate = learnRate;
    }

    public Integer getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(Integer totalResult) {
        this.totalResult = totalResult;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setIsCSed(boolean isCSed){
        this.isCSed = isCSed;
    }
    public boolean getIsCSed(){
        return this.isCSed;
    }

    public void setIsCanExam(boolean isCanExam){
        this.isCanExam = isCanExam;
    }
    public boolean getIsCanExam(){
        return this.isCanExam;
    }

    public void setIsPayed(boolean isPayed){
        this.isPayed = isPayed;
    }
    public boolean getIsPayed(){
        return this.isPayed;
    }

    public void setOrderId(long orderId){
        this.orderId = orderId;
    }
    public long getOrderId(){
        return this.orderId;
    }

    public void setTrainingId(int trainingId){
        this.trainingId = trainingId;
    }
    public int getTrainingId(){
        return this.trainingId;
    }

    public void setTrainingShortName(String trainingShortName){
        this.trainingShortName = trainingShortName;
    }
    public String getTrainingShortName(){
        return this.trainingShortName;
    }
}
