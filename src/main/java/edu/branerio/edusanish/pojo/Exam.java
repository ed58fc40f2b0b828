/*
 * Holds one exam attempt's record as a serializable bean: identity strings, training and session
 * ids, a member id, order and exam ids, scores, minutes and several boolean flags. It carries no
 * logic; each accessor reads or writes one field, so Score may exceed SumScore, and starttime is
 * kept as an unparsed string. Unset fields keep Java defaults.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class Exam implements Serializable{

    /**
     * Several fields are capitalized, and their setters assign them without this, which works only
     * because the parameter names differ in case. Matching a parameter name exactly to its field
     * would turn the assignment into a self-assignment.
     */
    private String AccIDNo;
    private String IDNo;
    private String RealName;
    private String starttime;
    /**
     * Id widths differ: TrainingID and SessionID are ints while MemberID, orderID and examid are
     * longs, so ids taken from a long source must be cast to fit the int fields.
     */
    private int TrainingID;
    private int SessionID;
    private boolean reExam;
    private long MemberID;
    private long orderID;
    private int SumScore;
    private int Score;
    private boolean invoiceoffer;
    private boolean labeloffer;
    private int Minutes;
    private boolean flag;
    private boolean registered;
    private long examid;

    public void setExamid(long examid) {
        this.examid = examid;
    }

    public long getExamid() {
        return examid;
    }

    public void setTrainingID(int trainingID) {
        TrainingID = trainingID;
    }

    public int getTrainingID() {
        return TrainingID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public long getOrderID() {
        return orderID;
    }

    public void setMemberID(long memberID) {
        MemberID = memberID;
    }

    public long getMemberID() {
        return MemberID;
    }

    public void setSessionID(int sessionID) {
        SessionID = sessionID;
    }

    public int getSessionID() {
        return SessionID;
    }

    public void setReExam(boolean reExam) {
        this.reExam = reExam;
    }

    /**
     * Boolean properties here use get prefixes, for example getReExam() and getFlag(), rather than
     * is prefixes.
     */
    public boolean getReExam() {
        return reExam;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setIDNo(String idNo) {
        IDNo = idNo;
    }

    public String getIDNo() {
        return IDNo;
    }


    public void setAccIDNo(String accIDNo) {
        AccIDNo = accIDNo;
    }

    public String getAccIDNo() {
        return AccIDNo;
    }

    public void setScore(int score) {
        Score = score;
    }

    public int getScore() {
        return Score;
    }

    public void setMinutes(int minutes) {
        Minutes = minutes;
    }

    public int getMinutes() {
        return Minutes;
    }

    public void setSumScore(int sumScore) {
        SumScore = sumScore;
    }

    public int getSumScore() {
        return SumScore;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean getRegistered() {
        return registered;
    }

    public void setLabeloffer(boolean labeloffer) {
        this.labeloffer = labeloffer;
    }

    public boolean getLabeloffer() {
        return labeloffer;
    }

    public void setInvoiceoffer(boolean invoiceoffer) {
        this.invoiceoffer = invoiceoffer;
    }

    public boolean getInvoiceoffer() {
        return invoiceoffer;
    }
}
