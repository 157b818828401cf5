/*
 * Used by ShopListDataLoader on its worker thread; after a short page, onLoadDataError can follow
 * onLoadDataComplete.
 */
package com.quavora.icoupon.utils;

import com.quavora.icoupon.domain.ShopInfo;

import java.util.ArrayList;

public interface IShopListLoadDataResponse {
	public void onLoadDataComplete(ArrayList<ShopInfo> clist);
	public void onLoadDataError(String errorText);
	public ArrayList<ShopInfo> getShopList();
}
