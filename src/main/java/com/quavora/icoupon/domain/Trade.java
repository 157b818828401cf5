/*
 * Serializable holder of a code and a name, filled by the two-argument constructor or the setters;
 * HttpUtils returns lists of it parsed from the server's trade and range replies.
 */
package com.quavora.icoupon.domain;

import java.io.Serializable;

/**
 * 行业（或区域）的实体类：代码与名称
 */
public class Trade implements Serializable{
	private static final long serialVersionUID = 1L;
	private String tradeCode;
	private String tradeName;

	public Trade() {
	}
	public Trade(String tradeCode, String tradeName) {
		this.tradeCode = tradeCode;
		this.tradeName = tradeName;
	}
	public String getTradeCode() {
		return tradeCode;
	}
	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}
	public String getTradeName() {
		return tradeName;
	}
	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}
}
