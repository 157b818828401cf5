/*
 * Holds one surprise entry as a serializable bean: id, type, message, recid, logo and a "new"
 * value, all strings with getters and setters. Its two constructors leave the id and logo unset,
 * so those come only from setters, and toString prints all six fields.
 */
package com.quavora.icoupon.domain;

import java.io.Serializable;

/**
 * 惊喜信息的实体类
 *
 */
public class SuppriseInfo implements Serializable{
	/**
	 * Serialization checks this id on reading, so changing it breaks loading earlier serialized
	 * SuppriseInfo objects.
	 */
	private static final long serialVersionUID = 1L;
	private String supriseID;
	private String supriseType;
	private String supriseMessage;
	private String supriseRecid;
	private String supriseLogo;
	private String supriseNew;
	
	
	public String getSupriseLogo() {
		return supriseLogo;
	}
	public void setSupriseLogo(String supriseLogo) {
		this.supriseLogo = supriseLogo;
	}
	public String getSupriseID() {
		return supriseID;
	}
	public void setSupriseID(String supriseID) {
		this.supriseID = supriseID;
	}
	public String getSupriseNew() {
		return supriseNew;
	}
	public void setSupriseNew(String supriseNew) {
		this.supriseNew = supriseNew;
	}
	/**
	 * Assigning null matches the defaults, so after this constructor every field, including
	 * supriseID and supriseLogo, is null.
	 */
	public SuppriseInfo() {
		supriseType = null;
		supriseMessage = null;
		supriseRecid = null;
		supriseNew = null;
	}
	@Override
	public String toString() {
		// Fields are printed alphabetically, and unset ones appear as "null".
		return "SuppriseInfo [supriseID=" + supriseID + ", supriseLogo="
				+ supriseLogo + ", supriseMessage=" + supriseMessage
				+ ", supriseNew=" + supriseNew + ", supriseRecid="
				+ supriseRecid + ", supriseType=" + supriseType + "]";
	}
	/**
	 * supriseID and supriseLogo are not parameters and stay null until their setters are called.
	 */
	public SuppriseInfo(String supriseType, String supriseMessage,
			String supriseRecid, String supriseNew) {
		super();
		this.supriseType = supriseType;
		this.supriseMessage = supriseMessage;
		this.supriseRecid = supriseRecid;
		this.supriseNew = supriseNew;
	}
	public String getSupriseType() {
		return supriseType;
	}
	public void setSupriseType(String supriseType) {
		this.supriseType = supriseType;
	}
	public String getSupriseMessage() {
		return supriseMessage;
	}
	public void setSupriseMessage(String supriseMessage) {
		this.supriseMessage = supriseMessage;
	}
	public String getSupriseRecid() {
		return supriseRecid;
	}
	public void setSupriseRecid(String supriseRecid) {
		this.supriseRecid = supriseRecid;
	}
	
}
