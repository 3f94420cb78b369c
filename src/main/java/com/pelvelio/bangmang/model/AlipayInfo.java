/*
 * Mutable holder for five payment strings: seller, private key, partner, notify address and trade
 * number. It is filled either through setters or through the five-argument constructor.
 */
package com.pelvelio.bangmang.model;

/** 
 * @ClassName: AlipayInfo 
 * @Description: 支付宝支付实体类
 */
public class AlipayInfo {
	private String seller;
	private String privatekey;
	private String partner;
	private String notifyURL;
	private String tradeNo;
	
	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public String getPrivatekey() {
		return privatekey;
	}
	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}
	public String getPartner() {
		return partner;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public String getNotifyURL() {
		return notifyURL;
	}
	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
	public AlipayInfo() {
	}
	/**
	 * Arguments are taken in the order seller, privatekey, partner, notifyURL, tradeNo, all of the
	 * same type. Swapping two of them compiles without error.
	 */
	public AlipayInfo(String seller, String privatekey, String partner,
			String notifyURL, String tradeNo) {
		this.seller = seller;
		this.privatekey = privatekey;
		this.partner = partner;
		this.notifyURL = notifyURL;
		this.tradeNo = tradeNo;
	}
	/**
	 * Lists all five fields, privatekey included, as plain text in its output.
	 */
	@Override
	public String toString() {
		return "AlipayInfo [seller=" + seller + ", privatekey=" + privatekey
				+ ", partner=" + partner + ", notifyURL=" + notifyURL
				+ ", tradeNo=" + tradeNo + "]";
	}
}
