/*
 * Used by CouponListDataLoader on its worker thread; a null or empty getCouponList result leads to
 * onLoadDataError.
 */
package com.quavora.icoupon.utils;

import com.quavora.icoupon.domain.Coupon;

import java.util.List;

public interface ICouponListLoadDataResponse {
	public void onLoadDataComplete(List<Coupon> clist);
	public void onLoadDataError(String errorText);
	public List<Coupon> getCouponList();
}
