package com.quavora.icoupon.utils;

public class Constant {
	/**
	 * EventListDataLoader logs with the same text as a literal, so changing this value does not
	 * affect it.
	 */
	public static final String TAG = "ICoupon";						//设置debug的TAG标识字符串
}
