/*
 * Data holder for one task review, carrying what the publisher and the taker each scored and
 * wrote, plus the review's key, task and creation time. Every field is a String, scores included,
 * so numeric use needs parsing by the caller.
 */
package com.pelvelio.bangmang.model;

/**
 * 任务评价实体类
 */
public class EvaluationInfo {

	// 评价创建时间
	private String createtime;
	
	//评价主键ID
	private String judgeindex;
	
	// 发布者ID
	private String publisherid;
	
	//发布者评分
	private String pubscore;

	// 发布者评论
	private String pubcomment;
	
	// 领单者ID
	private String receiptorid;
	
	//领单者评论
	private String recomment;
	
	//领单者评分
	private String rescore;
	
	// 该评价对应任务的ID
	private String taskid;
	
	
	/**
	 * Parameter order differs from field order: judgeindex comes first and createtime last. Every
	 * argument is a String, so a misplaced one still compiles.
	 */
	public EvaluationInfo(String judgeindex, String publisherid,
			String pubscore, String pubcomment, String receiptorid,
			String recomment, String rescore, String taskid, String createtime) {
		super();
		this.judgeindex = judgeindex;
		this.publisherid = publisherid;
		this.pubscore = pubscore;
		this.pubcomment = pubcomment;
		this.receiptorid = receiptorid;
		this.recomment = recomment;
		this.rescore = rescore;
		this.taskid = taskid;
		this.createtime = createtime;
	}
	
	/**
	 * Leaves every field null, for filling through setters.
	 */
	public EvaluationInfo() {

	}
	

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	
	public String getJudgeindex() {
		return judgeindex;
	}

	public void setJudgeindex(String judgeindex) {
		this.judgeindex = judgeindex;
	}

	public String getPublisherid() {
		return publisherid;
	}

	public void setPublisherid(String publisherid) {
		this.publisherid = publisherid;
	}

	/**
	 * The score comes back exactly as stored, as text; nothing here checks that it is numeric or
	 * within a range.
	 */
	public String getPubscore() {
		return pubscore;
	}

	public void setPubscore(String pubscore) {
		this.pubscore = pubscore;
	}

	public String getPubcomment() {
		return pubcomment;
	}

	public void setPubcomment(String pubcomment) {
		this.pubcomment = pubcomment;
	}

	public String getReceiptorid() {
		return receiptorid;
	}

	public void setReceiptorid(String receiptorid) {
		this.receiptorid = receiptorid;
	}

	public String getRecomment() {
		return recomment;
	}

	public void setRecomment(String recomment) {
		this.recomment = recomment;
	}

	public String getRescore() {
		return rescore;
	}

	public void setRescore(String rescore) {
		this.rescore = rescore;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	/**
	 * judgeindex is left out of the output, so two reviews that differ only in their key print
	 * alike.
	 */
	@Override
	public String toString() {
		return "EvaluationInfo [createtime=" + createtime + ", publisherid="
				+ publisherid + ", pubscore=" + pubscore + ", pubcomment="
				+ pubcomment + ", receiptorid=" + receiptorid + ", recomment="
				+ recomment + ", rescore=" + rescore + ", taskid=" + taskid
				+ "]";
	}
	
}
