/*
 * Adapts a list of Trade into rows with the trade name, a fixed ic_more image and a category icon
 * chosen by position. Rows are built on the first getView call for a position and cached in
 * rowViews, so each position is inflated and bound once.
 */
package com.quavora.icoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.icoupon.domain.Trade;
import com.quavora.icoupon.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeListAdapter extends BaseAdapter {
	
	private Context context             = null;
	private List<Trade> tradeList     = null;
	private Map<Integer,View> rowViews  = new HashMap<Integer, View>();
	
	public TradeListAdapter(Context context , List<Trade> tradeList){
		this.context   = context;
		this.tradeList  = tradeList;
	}

	@Override
	public int getCount() {
		
		return tradeList.size();
	}

	@Override
	public Object getItem(int position) {
		return tradeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used; the map holds one row per position for the adapter's lifetime.
		View rowView = rowViews.get(position);
		if(rowView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.search_item, null);
			ViewHolder viewhoder = new ViewHolder();
			viewhoder.tradeName = (TextView) rowView.findViewById(R.id.trade_name);
	        viewhoder.showImage = (ImageView) rowView.findViewById(R.id.show_image);     
	        viewhoder.logoImage = (ImageView) rowView.findViewById(R.id.trade_logo);
	        viewhoder.tradeName.setText(tradeList.get(position).getTradeName());
	        viewhoder.showImage.setImageResource(R.drawable.ic_more);
	        // The icon depends on the row position, not on the Trade, so positions 0 to 7 must
	        // line up with the order of tradeList. A position of 8 or more gets no icon from this
	        // code and keeps whatever the layout gives it.
	        switch (position) {
			case 0:
				viewhoder.logoImage.setImageResource(R.drawable.trade_eat_icon);
				break;
			case 1:
				viewhoder.logoImage.setImageResource(R.drawable.trade_playt_icon);
				break;
			case 2:
				viewhoder.logoImage.setImageResource(R.drawable.trade_service_icon);
				break;
			case 3:
				viewhoder.logoImage.setImageResource(R.drawable.trade_photo_icon);
				break;
			case 4:
				viewhoder.logoImage.setImageResource(R.drawable.trade_shopping_icon);
				break;
			case 5:
				viewhoder.logoImage.setImageResource(R.drawable.trade_car_icon);
				break;
			case 6:
				viewhoder.logoImage.setImageResource(R.drawable.trade_tourism_icon);
				break;
			case 7:
				viewhoder.logoImage.setImageResource(R.drawable.trade_markate_icon);
				break;
			}
	        
			rowViews.put(position, rowView);	
		}
		return rowView;
	}
	class ViewHolder{
		ImageView logoImage;
		ImageView showImage;
		TextView  tradeName;
	}	
}
