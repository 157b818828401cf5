/*
 * Holds the log tag string the loaders pass to android.util.Log.
 */
package com.quavora.icoupon.utils;

public class Constant {
	public static final String TAG = "ICoupon";						//设置debug的TAG标识字符串
}
