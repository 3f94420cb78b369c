/*
 * Coupon record made only of string fields, set through setters or the seven-argument constructor.
 * Its ordering looks only at status, read as a whole number.
 */
package com.pelvelio.bangmang.model;

/** 
 * @ClassName: RedPackage 
 * @Description: 用户红包优惠券实体类
 */
public class RedPackage implements Comparable<Object> {
	private String coupondesc; // 描述
	private String couponstarttime; // 开始日期
	private String couponendtime;
	private String couponnum; // 优惠券数量
	/**
	 * Must hold an integer in text form whenever instances are compared, because compareTo parses
	 * it.
	 */
	private String status; // 状态
	private String couponcategory; 
	private String couponid;

	public String getCoupondesc() {
		return coupondesc;
	}

	public void setCoupondesc(String coupondesc) {
		this.coupondesc = coupondesc;
	}

	public String getCouponstarttime() {
		return couponstarttime;
	}

	public void setCouponstarttime(String couponstarttime) {
		this.couponstarttime = couponstarttime;
	}

	public String getCouponendtime() {
		return couponendtime;
	}

	public void setCouponendtime(String couponendtime) {
		this.couponendtime = couponendtime;
	}

	public String getCouponnum() {
		return couponnum;
	}

	public void setCouponnum(String couponnum) {
		this.couponnum = couponnum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCouponcategory() {
		return couponcategory;
	}

	public void setCouponcategory(String couponcategory) {
		this.couponcategory = couponcategory;
	}

	public String getCouponid() {
		return couponid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public RedPackage() {
	}
	
	public RedPackage(String coupondesc, String couponstarttime,
			String couponendtime, String couponnum, String status,
			String couponcategory, String couponid) {
		super();
		this.coupondesc = coupondesc;
		this.couponstarttime = couponstarttime;
		this.couponendtime = couponendtime;
		this.couponnum = couponnum;
		this.status = status;
		this.couponcategory = couponcategory;
		this.couponid = couponid;
	}

	@Override
	public String toString() {
		return "RedPackage [coupondesc=" + coupondesc + ", couponstarttime="
				+ couponstarttime + ", couponendtime=" + couponendtime
				+ ", couponnum=" + couponnum + ", status=" + status
				+ ", couponcategory=" + couponcategory + ", couponid="
				+ couponid + "]";
	}

	@Override
	public int compareTo(Object anotherPerson) {
		// Any value other than a RedPackage, null included, compares as -1, so a RedPackage sorts
		// ahead of it.
		int me = 0;
		if (this == anotherPerson)
			me = 0;
		else if (anotherPerson == null)
			me = -1;
		else if (anotherPerson instanceof RedPackage) {
			RedPackage pkg = (RedPackage) anotherPerson;
			// Example: status "1" against "2" gives -1, and "3" against "3" gives 0. A null or
			// non-numeric status on either side throws NumberFormatException from the parse.
			if (Integer.valueOf(status) < Integer.valueOf(pkg.getStatus()))
				me = -1;
			else if (Integer.parseInt(status) == Integer.parseInt(pkg.getStatus()))
				me = 0;
			else
				me = 1;
		} else {
			// The other fields are ignored, so two coupons with equal status compare as 0 and keep
			// no defined order between them.
			me = -1;
		}
		return me;
	}
	
}
