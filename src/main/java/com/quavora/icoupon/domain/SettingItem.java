/*
 * Unchanging pair of a label and an icon resource id, read by the settings adapter to fill one
 * row.
 */
package com.quavora.icoupon.domain;

/**
 * 设置列表中的一项：文字与图标
 */
public class SettingItem {
	private String text;
	private int iconId;

	public SettingItem(String text, int iconId) {
		this.text = text;
		this.iconId = iconId;
	}
	public String getText() {
		return text;
	}
	public int getIconId() {
		return iconId;
	}
}
