/*
 * Carries one wallet deal as strings, with the other user as a UserInfo and a list heading,
 * through plain getters and setters that do no checking or conversion; being Serializable, it can
 * be put into an Intent or Bundle.
 */
package com.pelvelio.bangmang.model;

import java.io.Serializable;

/**
 * A deal of the wallet: a payment, refund, recharge or withdrawal, with the other user.
 */
public class DealRecord implements Serializable {
	/**
	 * Kept fixed so serialized records stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Amounts and times are kept as strings, so any arithmetic or date parsing is left to callers.
	 */
	private String payNum;
	private String payType;
	private String payTime;
	private String gmtCreate;
	private String tranNum;
	private String payMethod;
	private String payStatus;
	private String getNum;
	private String isexecute;
	private String taskId;
	private String payee;
	private String drawee;
	/**
	 * Serializing a record with a user set also serializes that UserInfo, so UserInfo has to be
	 * serializable too or writing the record fails.
	 */
	private UserInfo user;
	/** The month heading the record shows under in the list. */
	private String itemtile = "";

	public String getPayNum() {
		return payNum;
	}

	public void setPayNum(String payNum) {
		this.payNum = payNum;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getTranNum() {
		return tranNum;
	}

	public void setTranNum(String tranNum) {
		this.tranNum = tranNum;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getGetNum() {
		return getNum;
	}

	public void setGetNum(String getNum) {
		this.getNum = getNum;
	}

	public String getIsexecute() {
		return isexecute;
	}

	public void setIsexecute(String isexecute) {
		this.isexecute = isexecute;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getDrawee() {
		return drawee;
	}

	public void setDrawee(String drawee) {
		this.drawee = drawee;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * Empty rather than null until set, since the field starts as "".
	 */
	public String getItemtile() {
		return itemtile;
	}

	public void setItemtile(String itemtile) {
		this.itemtile = itemtile;
	}
}
