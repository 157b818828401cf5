/*
 * Holds one coupon as a serializable bean: its id, rule, image URL, info text and validity text,
 * all kept as strings, plus the ShopInfo it belongs to. Nothing here parses or checks values, so
 * callers read and format them. Getters and setters only store and return fields, and toString
 * prints the coupon together with its shop.
 */
package com.quavora.icoupon.domain;

import java.io.Serializable;

/**
 * 优惠券信息实体类
 *
 */
public class Coupon implements Serializable{
	/**
	 * Java serialization compares this id when reading a stored Coupon, so changing it makes
	 * earlier serialized coupons unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 优惠券id
	private String couponId;
	//优惠券规则
	private String couponRule;
	//优惠券图片
	private String couponImageUrl;
	//优惠券信息
	private String couponInfo;
	//优惠券有效期
	private String couponValuableDate;
	// 优惠券店铺对象
	private ShopInfo coupOfShop;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	
	public String getCouponRule() {
		return couponRule;
	}

	public void setCouponRule(String couponRule) {
		this.couponRule = couponRule;
	}


	/**
	 * couponId and couponRule stay null, while coupOfShop gets a fresh empty ShopInfo so shop
	 * fields can be set at once without a null check.
	 */
	public Coupon() {
		couponImageUrl = null;
		couponInfo = null;
		couponValuableDate = null;
		coupOfShop = new ShopInfo();
	}

	/**
	 * coupOfShop is stored exactly as passed, so null here makes getCoupOfShop return null;
	 * couponId and couponRule are left null and must be set through their setters.
	 */
	public Coupon(String couponImageUrl, String couponInfo,
			String couponValuableDate, ShopInfo coupOfShop) {
		super();
		this.couponImageUrl = couponImageUrl;
		this.couponInfo = couponInfo;
		this.couponValuableDate = couponValuableDate;
		this.coupOfShop = coupOfShop;
	}
	@Override
	public String toString() {
		// Concatenating coupOfShop calls ShopInfo.toString, so every shop field is printed inside
		// this string, and any null field shows as "null".
		return "Coupon [coupOfShop=" + coupOfShop + ", couponId=" + couponId
				+ ", couponImageUrl=" + couponImageUrl + ", couponInfo="
				+ couponInfo + ", couponRule=" + couponRule
				+ ", couponValuableDate=" + couponValuableDate + "]";
	}

	public String getCouponImageUrl() {
		return couponImageUrl;
	}

	public void setCouponImageUrl(String couponImageUrl) {
		this.couponImageUrl = couponImageUrl;
	}

	public String getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}

	public String getCouponValuableDate() {
		return couponValuableDate;
	}

	public void setCouponValuableDate(String couponValuableDate) {
		this.couponValuableDate = couponValuableDate;
	}

	public ShopInfo getCoupOfShop() {
		return coupOfShop;
	}

	public void setCoupOfShop(ShopInfo coupOfShop) {
		this.coupOfShop = coupOfShop;
	}
}
