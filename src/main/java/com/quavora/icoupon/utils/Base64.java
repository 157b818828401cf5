/*
 * Decodes standard Base64 text by handing it to Android's decoder with default flags.
 */
package com.quavora.icoupon.utils;

/**
 * 标准Base64解码，交给android.util.Base64
 */
public class Base64 {
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
