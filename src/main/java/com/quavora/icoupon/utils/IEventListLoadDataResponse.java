/*
 * Used by EventListDataLoader on its worker thread; a null or empty getEventList result leads to
 * onLoadDataError.
 */
package com.quavora.icoupon.utils;

import com.quavora.icoupon.domain.EventInfo;

import java.util.List;

public interface IEventListLoadDataResponse {
	public void onLoadDataComplete(List<EventInfo> relist);
	public void onLoadDataError(String errorText);
	public List<EventInfo> getEventList();
}
