/*
 * Holds the data of one discussion post as a serializable bean of private fields behind public
 * getters and setters, with no logic between them. Each setter stores its argument as given and
 * touches no other field, so related values such as thread position, counters and time strings
 * must be kept consistent by whoever fills the object. A new instance holds 0, false and null
 * until set.
 */
package edu.branerio.edusanish.pojo.reply;

/**
 * 图行管理顶层Topiclist实体定义。非Topic实体
 * 
 * 
 */
public class Topiclist implements java.io.Serializable {
	
	/**
	 * Bean property names come from the accessors, not the fields. Introspector lowers a leading
	 * capital when the second letter is lowercase, so getAnnounceID gives announceID. The same
	 * applies to ParentID, Child, UserID, UserName, Topic, Body, DateAndTime, DateAndTimeStr and
	 * RootID.
	 */
	private int AnnounceID;//公告id
	/**
	 * ParentID, Child, RootID, layer and orders are separate ints, and no setter updates another,
	 * so moving a post within a thread means setting each one.
	 */
	private int ParentID;
	private int Child;
	private int functionid;//模块id
	private String groupcode;//模块groupcode
	private int trainingid;
	private String coursecode;
	private int UserID;//发表者id
	private String UserName;//发表者用户名
	private String Topic;//讨论主题
	private int announceType;//帖子类别
	private boolean moderated;
	private String Body;//讨论内容
	/**
	 * DateAndTime and DateAndTimeStr are independent: setting one leaves the other as it was,
	 * which is null on a new object.
	 */
	private String DateAndTime;//发帖时间字符串
	private String DateAndTimeStr;//发帖时间字符串
	/**
	 * replyTime and replyID change only through their own setters, and nothing here keeps them in
	 * step with each other.
	 */
	private String replyTime;//最后回帖时间
	private int replyID;//最后回帖ID
	private int hits;
	/**
	 * Not computed from Body: setting a 10-character Body on a new object leaves length at 0 until
	 * setLength is called.
	 */
	private int length;//发帖长度
	private int RootID;
	private int layer;
	private int orders;
	
	private int emote;
	private String ip;//用户发帖ip
	private boolean lock;
	private boolean isEssence;
	private String modiUser;
	private String modiTime;
	private String modiReason;
	private String summary;
	/**
	 * An int rather than a boolean, so setDel accepts any value without checking.
	 */
	private int del;//删除标志
	/**
	 * getCHAPTER keeps the bean property CHAPTER in capitals, because Introspector leaves a name
	 * alone when its first two letters are uppercase. SUBBOARD and REFID behave the same way.
	 */
	private String CHAPTER;
	private String SUBBOARD;
	private String REFID;
	private String tag1;
	private String tagPage;
	private int tid;
	private String title;
	
	
	public int getAnnounceID() {
		return AnnounceID;
	}

	public void setAnnounceID(int announceID) {
		AnnounceID = announceID;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public int getChild() {
		return Child;
	}

	public void setChild(int child) {
		Child = child;
	}

	public int getFunctionid() {
		return functionid;
	}

	public void setFunctionid(int functionid) {
		this.functionid = functionid;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}

	public int getTrainingid() {
		return trainingid;
	}

	public void setTrainingid(int trainingid) {
		this.trainingid = trainingid;
	}

	public String getCoursecode() {
		return coursecode;
	}

	public void setCoursecode(String coursecode) {
		this.coursecode = coursecode;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTopic() {
		return Topic;
	}

	public void setTopic(String topic) {
		Topic = topic;
	}

	public int getAnnounceType() {
		return announceType;
	}

	public void setAnnounceType(int announceType) {
		this.announceType = announceType;
	}

	public boolean isModerated() {
		return moderated;
	}

	public void setModerated(boolean moderated) {
		this.moderated = moderated;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

	public String getDateAndTime() {
		return DateAndTime;
	}

	public void setDateAndTime(String dateAndTime) {
		DateAndTime = dateAndTime;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public int getReplyID() {
		return replyID;
	}

	public void setReplyID(int replyID) {
		this.replyID = replyID;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getRootID() {
		return RootID;
	}

	public void setRootID(int rootID) {
		RootID = rootID;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public int getEmote() {
		return emote;
	}

	public void setEmote(int emote) {
		this.emote = emote;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * isLock() and setLock() expose lock as a boolean property, and like moderated it is false
	 * until set.
	 */
	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * The pair isEssence() and setEssence() makes the bean property essence, while the field keeps
	 * the name isEssence.
	 */
	public boolean isEssence() {
		return isEssence;
	}

	public void setEssence(boolean isEssence) {
		this.isEssence = isEssence;
	}

	public String getModiUser() {
		return modiUser;
	}

	public void setModiUser(String modiUser) {
		this.modiUser = modiUser;
	}

	public String getModiTime() {
		return modiTime;
	}

	public void setModiTime(String modiTime) {
		this.modiTime = modiTime;
	}

	public String getModiReason() {
		return modiReason;
	}

	public void setModiReason(String modiReason) {
		this.modiReason = modiReason;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public String getCHAPTER() {
		return CHAPTER;
	}

	public void setCHAPTER(String chapter) {
		CHAPTER = chapter;
	}

	public String getSUBBOARD() {
		return SUBBOARD;
	}

	public void setSUBBOARD(String subboard) {
		SUBBOARD = subboard;
	}

	public String getREFID() {
		return REFID;
	}

	public void setREFID(String refid) {
		REFID = refid;
	}

	public String getTag1() {
		return tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public String getTagPage() {
		return tagPage;
	}

	public void setTagPage(String tagPage) {
		this.tagPage = tagPage;
	}

	public String getDateAndTimeStr() {
		return DateAndTimeStr;
	}

	public void setDateAndTimeStr(String dateAndTimeStr) {
		DateAndTimeStr = dateAndTimeStr;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}

	
	
}
