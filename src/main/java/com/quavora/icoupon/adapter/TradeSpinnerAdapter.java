/*
 * Exposes a list of Trade to a spinner as trade names. The super constructor is given no objects,
 * so ArrayAdapter's own list stays empty, and the count and item overrides read tradeList instead.
 * The inherited views show the string that getItem returns.
 */
package com.quavora.icoupon.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quavora.icoupon.domain.Trade;

import java.util.List;

public class TradeSpinnerAdapter extends ArrayAdapter{
	
	private Context context;
	private List<Trade> tradeList = null;
	public TradeSpinnerAdapter(Context context, int textViewResourceId, List<Trade> objects) {
		super(context, textViewResourceId);
		this.context =context;
		this.tradeList = objects;
	}

	@Override
	public int getCount() {
		return tradeList.size();
	}

	@Override
	public String getItem(int position) {
		return tradeList.get(position).getTradeName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
