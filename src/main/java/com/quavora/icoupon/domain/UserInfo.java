/*
 * Keeps the current user's name, id, successid and userTag in static fields, so one shared copy
 * exists for the whole process.
 */
package com.quavora.icoupon.domain;

public class UserInfo {
	/**
	 * Fields are public, so direct writes bypass the setters; userTag starts at 0 and has no
	 * accessor.
	 */
	public static String userName = null;
	public static String userId = null;
	public static String successid = null;
	public static int userTag = 0;
	
	public static String getSuccessid() {
		return successid;
	}
	public static void setSuccessid(String successid) {
		UserInfo.successid = successid;
	}
	public static String getString(){
		return "UserInfo [username:"+userName+
				"  userId："+userId + "  successId："+successid+"]";
	}
	public static String getUserName() {
		return userName;
	}
	public static void setUserName(String userName) {
		UserInfo.userName = userName;
	}
	public static String getUserId() {
		return userId;
	}
	public static void setUserId(String userId) {
		UserInfo.userId = userId;
	}
}
