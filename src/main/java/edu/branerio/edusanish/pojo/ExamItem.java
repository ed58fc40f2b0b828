/*
 * Holds one exam question record as a serializable bean: ids linking it to an item, training,
 * exam, member and session, plus the question text and options, the stored answer, the user's
 * answer and a score. It stores values only; nothing here compares UserAnswer with answer or sets
 * score from them, and option_num is not checked against OptionText.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class ExamItem implements Serializable {
    /**
     * itemID, ExamID and MemberID are longs while trainingid and SessionID are ints, matching the
     * id widths in Exam. An Exam's getExamid(), getMemberID() and getSessionID() values can
     * therefore be copied in without a cast.
     */
    private long itemID;
    private int trainingid;
    private long ExamID;
    private long MemberID;
    private int SessionID;
    private String subjectcode;
    private String type;
    private String bak;
    private String content;
    private String OptionText;
    /**
     * An int count kept separately from OptionText; the caller sets both, and nothing keeps them
     * in agreement.
     */
    private int option_num;
    private String answer;
    private String UserAnswer;
    private int score;
    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public long getItemID() {
        return itemID;
    }

    public void setTrainingid(int trainingid) {
        this.trainingid = trainingid;
    }

    public int getTrainingid() {
        return trainingid;
    }

    public void setExamID(long examID) {
        ExamID = examID;
    }

    public long getExamID() {
        return ExamID;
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

    public void setSubjectcode(String subjectcode) {
        this.subjectcode = subjectcode;
    }

    public String getSubjectcode() {
        return subjectcode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setBak(String bak) {
        this.bak = bak;
    }

    public String getBak() {
        return bak;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setOptionText(String optionText) {
        OptionText = optionText;
    }

    public String getOptionText() {
        return OptionText;
    }

    public void setOption_num(int option_num) {
        this.option_num = option_num;
    }

    public int getOption_num() {
        return option_num;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setUserAnswer(String userAnswer) {
        UserAnswer = userAnswer;
    }

    public String getUserAnswer() {
        return UserAnswer;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
