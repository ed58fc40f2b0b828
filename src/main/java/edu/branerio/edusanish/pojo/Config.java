/*
 * Holds one training's exam settings as a serializable bean: question counts per kind,
 * per-question points, percent and score values, flags, four template strings, and data-source and
 * group strings. It only stores values; no method computes or cross-checks them, so SumScore need
 * not equal counts times points, and the three percent fields need not add to any total. Fields
 * start at Java defaults until set.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class Config implements Serializable{
    /**
     * Fields use capitalized names, and each setter's parameter differs from its field only in
     * case, so an unqualified assignment such as TrainingID = trainingID reaches the field.
     * Renaming a parameter to the field's exact spelling would make that line assign the parameter
     * to itself and leave the field unchanged.
     */
    private int TrainingID;
    private String TrainingName;
    private String TrainingAdmins;
    private String ExamNotice;
    private String UserInfoFieldNames;
    private String UserInfoFields;
    private int SingleChoiceNum;
    private int MultiChoiceNum;
    private int BoolChoiceNum;
    /**
     * The three point fields are doubles while the three count fields are ints, so a product such
     * as 20 × 2.5 = 50.0 comes out as a double; storing it in an int such as SumScore needs an
     * explicit cast, which truncates 49.5 to 49.
     */
    private double SingleChoicePoint;
    private double MultiChoicePoint;
    private double BoolChoicePoint;
    private int diffculty1;
    private int diffculty2;
    private int PercentOfOnlineExam;
    private int PercentOfExam;
    private int PercentOfLearning;
    private int ExamMinutes;
    private int SumScore;
    private int passScore;
    private boolean showScore;
    private boolean showResult;
    private boolean CanLogin;
    private int MaxExamChance;
    private boolean IsCustomUI;
    private String template_login;
    private String template_confirminfo;
    private String template_doexam;
    private String template_finishexam;
    private String DataSource;
    private String groupcode;
    public void setTrainingID(int trainingID) {
        TrainingID = trainingID;
    }

    public int getTrainingID() {
        return TrainingID;
    }

    public void setTrainingName(String trainingName) {
        TrainingName = trainingName;
    }

    public String getTrainingName() {
        return TrainingName;
    }

    public void setTrainingAdmins(String trainingAdmins) {
        TrainingAdmins = trainingAdmins;
    }

    public String getTrainingAdmins() {
        return TrainingAdmins;
    }

    public void setExamNotice(String examNotice) {
        ExamNotice = examNotice;
    }

    public String getExamNotice() {
        return ExamNotice;
    }

    public void setUserInfoFieldNames(String userInfoFieldNames) {
        UserInfoFieldNames = userInfoFieldNames;
    }

    public String getUserInfoFieldNames() {
        return UserInfoFieldNames;
    }


    public void setUserInfoFields(String userInfoFields) {
        UserInfoFields = userInfoFields;
    }

    public String getUserInfoFields() {
        return UserInfoFields;
    }

    public void setSingleChoiceNum(int singleChoiceNum) {
        SingleChoiceNum = singleChoiceNum;
    }

    public int getSingleChoiceNum() {
        return SingleChoiceNum;
    }

    public void setMultiChoiceNum(int multiChoiceNum) {
        MultiChoiceNum = multiChoiceNum;
    }

    public int getMultiChoiceNum() {
        return MultiChoiceNum;
    }

    public void setBoolChoiceNum(int boolChoiceNum) {
        BoolChoiceNum = boolChoiceNum;
    }

    public int getBoolChoiceNum() {
        return BoolChoiceNum;
    }

    public void setSingleChoicePoint(double singleChoicePoint) {
        SingleChoicePoint = singleChoicePoint;
    }

    public double getSingleChoicePoint() {
        return SingleChoicePoint;
    }

    /**
     * Two overloads set this field. An int argument, such as setMultiChoicePoint(2), resolves to
     * this one and widens to 2.0, while a double such as 2.5 goes to the double overload; for
     * whole numbers both store the same value.
     */
    public void setMultiChoicePoint(int multiChoicePoint) {
        MultiChoicePoint = multiChoicePoint;
    }

    public double getMultiChoicePoint() {
        return MultiChoicePoint;
    }

    public void setMultiChoicePoint(double multiChoicePoint) {
        MultiChoicePoint = multiChoicePoint;
    }

    public double getBoolChoicePoint() {
        return BoolChoicePoint;
    }

    public void setBoolChoicePoint(double boolChoicePoint) {
        BoolChoicePoint = boolChoicePoint;
    }

    /**
     * As with setMultiChoicePoint, this int overload is chosen for int arguments and widens the
     * value, so setBoolChoicePoint(1) stores 1.0; a long argument lands on the double overload,
     * since no long overload exists.
     */
    public void setBoolChoicePoint(int boolChoicePoint) {
        BoolChoicePoint = boolChoicePoint;
    }

    public void setDiffculty1(int diffculty1) {
        this.diffculty1 = diffculty1;
    }

    public int getDiffculty1() {
        return diffculty1;
    }

    public void setDiffculty2(int diffculty2) {
        this.diffculty2 = diffculty2;
    }

    public int getDiffculty2() {
        return diffculty2;
    }

    public void setExamMinutes(int examMinutes) {
        ExamMinutes = examMinutes;
    }

    public int getExamMinutes() {
        return ExamMinutes;
    }

    public void setPercentOfOnlineExam(int percentOfOnlineExam) {
        PercentOfOnlineExam = percentOfOnlineExam;
    }

    public int getPercentOfOnlineExam() {
        return PercentOfOnlineExam;
    }

    public void setPercentOfExam(int percentOfExam) {
        PercentOfExam = percentOfExam;
    }

    public int getPercentOfExam() {
        return PercentOfExam;
    }

    public void setPercentOfLearning(int percentOfLearning) {
        PercentOfLearning = percentOfLearning;
    }

    public int getPercentOfLearning() {
        return PercentOfLearning;
    }

    public void setSumScore(int sumScore) {
        SumScore = sumScore;
    }

    public int getSumScore() {
        return SumScore;
    }

    /**
     * Stored as an int with no bound; nothing in the class checks it against SumScore, so a pass
     * mark above the total is accepted.
     */
    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public int getPassScore() {
        return passScore;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    /**
     * Boolean properties here use get rather than is prefixes, so callers read them with
     * getShowScore(), getCanLogin() and getIsCustomUI(); no is-style accessor exists in this
     * class.
     */
    public boolean getShowScore() {
        return showScore;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public boolean getShowResult() {
        return showResult;
    }

    public void setCanLogin(boolean canLogin) {
        CanLogin = canLogin;
    }

    public boolean getCanLogin() {
        return CanLogin;
    }

    /**
     * Plain int with no lower bound; zero or negative values are stored as given.
     */
    public void setMaxExamChance(int maxExamChance) {
        MaxExamChance = maxExamChance;
    }

    public int getMaxExamChance() {
        return MaxExamChance;
    }

    public void setIsCustomUI(boolean isCustomUI) {
        IsCustomUI = isCustomUI;
    }

    public boolean getIsCustomUI() {
        return IsCustomUI;
    }

    public void setTemplate_login(String template_login) {
        this.template_login = template_login;
    }

    public String getTemplate_login() {
        return template_login;
    }

    public void setTemplate_confirminfo(String template_confirminfo) {
        this.template_confirminfo = template_confirminfo;
    }

    public String getTemplate_confirminfo() {
        return template_confirminfo;
    }

    public void setTemplate_doexam(String template_doexam) {
        this.template_doexam = template_doexam;
    }

    public String getTemplate_doexam() {
        return template_doexam;
    }

    public void setTemplate_finishexam(String template_finishexam) {
        this.template_finishexam = template_finishexam;
    }

    public String getTemplate_finishexam() {
        return template_finishexam;
    }

    public void setDataSource(String dataSource) {
        DataSource = dataSource;
    }

    public String getDataSource() {
        return DataSource;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public String getGroupcode() {
        return groupcode;
    }
}
