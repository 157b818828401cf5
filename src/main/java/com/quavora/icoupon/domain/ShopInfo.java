/*
 * Describes one shop as a serializable bean whose values are all strings, including the distance,
 * the coordinates, the coupon count and the shopIsSupper flag, so any arithmetic or comparison
 * needs parsing by the caller. Three constructors fill different subsets of fields, and
 * shopIsSupper is set only through its setter. A Coupon holds one of these and prints it through
 * toString.
 */
package com.quavora.icoupon.domain;

import java.io.Serializable;

public class ShopInfo implements Serializable {

	/**
	 * Each serializable class has its own id, so 2L need not match the 1L used by the other beans,
	 * but changing it makes earlier serialized ShopInfo objects unreadable.
	 */
	private static final long serialVersionUID = 2L;
	//店铺ID
	private String shopId;
	// 店铺名字
	private String shopName;
	//店铺电话
	private String shopPhone;
	//店铺简介
	private String shopInfo;
	//店铺地址
	private String shopAddress;
	//店铺图片网站链接
	private String shopImageUrl;
	//店铺的距离
	private String shopDis;
	//商铺的经度
	private String shopLon;
	//商铺的纬度
	private String shopLat;
	//商铺分享信息
	private String shopShare;
	//商铺的单张优惠券
	private String shopOneCoupon;
	//商铺优惠券数量
	private String shopCouponCount;
	//商铺匹配到的名字
	private String shopMatchShopName;
	//是否是重点店铺
	private String shopIsSupper;
	public String getShopIsSupper() {
		return shopIsSupper;
	}
	public void setShopIsSupper(String shopIsSupper) {
		this.shopIsSupper = shopIsSupper;
	}
	
	public String getShopOneCoupon() {
		return shopOneCoupon;
	}
	public void setShopOneCoupon(String shopOneCoupon) {
		this.shopOneCoupon = shopOneCoupon;
	}
	
	public String getShopCouponCount() {
		return shopCouponCount;
	}

	public void setShopCouponCount(String shopCouponCount) {
		this.shopCouponCount = shopCouponCount;
	}

	public String getShopMatchShopName() {
		return shopMatchShopName;
	}

	public void setShopMatchShopName(String shopMatchShopName) {
		this.shopMatchShopName = shopMatchShopName;
	}
	
	public String getShopShare() {
		return shopShare;
	}

	public void setShopShare(String shopShare) {
		this.shopShare = shopShare;
	}

	/**
	 * Every field stays null; Coupon's no-argument constructor uses this to create an empty shop
	 * placeholder.
	 */
	public ShopInfo() {
		super();
	}
	/**
	 * Parameters are assigned in field declaration order and only shopIsSupper is left null. Since
	 * all thirteen are strings, swapped arguments still compile, e.g. passing latitude in the
	 * shopLon slot silently stores it as longitude.
	 */
	public ShopInfo(String shopId, String shopName, String shopPhone, String shopInfo,
			String shopAddress, String shopImageUrl, String shopDis,
			String shopLon, String shopLat, String shopShare, String shopOneCoupon, String shopCouponCount,
			String shopMatchShopName) {
		super();
		this.shopId = shopId;
		this.shopName = shopName;
		this.shopPhone = shopPhone;
		this.shopInfo = shopInfo;
		this.shopAddress = shopAddress;
		this.shopImageUrl = shopImageUrl;
		this.shopDis = shopDis;
		this.shopLon = shopLon;
		this.shopLat = shopLat;
		this.shopShare = shopShare;
		this.shopOneCoupon = shopOneCoupon;
		this.shopCouponCount = shopCouponCount;
		this.shopMatchShopName = shopMatchShopName;
	}

	/**
	 * Distance is returned as the stored string with no unit attached; callers decide how to parse
	 * and display it.
	 */
	public String getShopDis() {
		return shopDis;
	}

	public void setShopDis(String shopDis) {
		this.shopDis = shopDis;
	}

	public String getShopLon() {
		return shopLon;
	}

	public void setShopLon(String shopLon) {
		this.shopLon = shopLon;
	}

	public String getShopLat() {
		return shopLat;
	}

	public void setShopLat(String shopLat) {
		this.shopLat = shopLat;
	}

	/**
	 * Only the id, name, phone, intro, address and image URL are set; distance, coordinates,
	 * share, coupon, match and shopIsSupper fields remain null.
	 */
	public ShopInfo(String shopId, String shopName, String shopPhone,
			String shopInfo, String shopAddress, String shopImageUrl) {
		super();
		this.shopId = shopId;
		this.shopName = shopName;
		this.shopPhone = shopPhone;
		this.shopInfo = shopInfo;
		this.shopAddress = shopAddress;
		this.shopImageUrl = shopImageUrl;
	}

	@Override
	public String toString() {
		// Lists every field alphabetically, so shopIsSupper appears even though no constructor
		// sets it, and unset values print as "null".
		return "ShopInfo [shopAddress=" + shopAddress + ", shopCouponCount="
				+ shopCouponCount + ", shopDis=" + shopDis + ", shopId="
				+ shopId + ", shopImageUrl=" + shopImageUrl + ", shopInfo="
				+ shopInfo + ", shopIsSupper=" + shopIsSupper + ", shopLat="
				+ shopLat + ", shopLon=" + shopLon + ", shopMatchShopName="
				+ shopMatchShopName + ", shopName=" + shopName
				+ ", shopOneCoupon=" + shopOneCoupon + ", shopPhone="
				+ shopPhone + ", shopShare=" + shopShare + "]";
	}

	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public String getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(String shopInfo) {
		this.shopInfo = shopInfo;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public String getShopImageUrl() {
		return shopImageUrl;
	}
	public void setShopImageUrl(String shopImageUrl) {
		this.shopImageUrl = shopImageUrl;
	}
	
}
