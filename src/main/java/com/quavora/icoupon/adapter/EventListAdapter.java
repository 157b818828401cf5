/*
 * Adapts a list of EventInfo into a list that mixes section headers and event rows. An entry whose
 * event id equals one of two fixed header strings becomes a disabled header row that shows that
 * id. Any other entry becomes an event row with a logo, a name and remaining-time text, and starts
 * a logo load. Rows are built once per position and cached in rowViews, and the started loads are
 * kept so cancelAllTask can stop them.
 */
package com.quavora.icoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.utils.LoadImageAsyntask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventListAdapter extends BaseAdapter {	

	private Context context             = null;
	private List<EventInfo> list        = null;
	private Map<Integer,View> rowViews  = new HashMap<Integer, View>();
	private List<LoadImageAsyntask> tasks = new ArrayList<LoadImageAsyntask>();

	public EventListAdapter(Context context , List<EventInfo> list){
		this.context   = context;
		this.list      = list;        
	}

	@Override
	public boolean isEnabled(int position) {
		// Header entries return false so they cannot be clicked. This test must match the one in
		// getView, or a header could be clickable or an event disabled. Every entry needs a
		// non-null event id, since equals is called on it.
		if(list.get(position).getEventId().equals("推荐活动") || list.get(position).getEventId().equals("活动列表"))
			return false;
		return super.isEnabled(position);
	}

	@Override
	public int getCount(){
		return list.size();
	}

	@Override
	public Object getItem(int position){
		return list.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent){
		// The position cache decides reuse, so a header row is never handed to an event position
		// or the other way round.
		View rowView = rowViews.get(position);
		TextView textView;
		if(rowView == null){
			if(list.get(position).getEventId().equals("推荐活动") || list.get(position).getEventId().equals("活动列表")){
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.event_tag, null);
				textView = (TextView) rowView.findViewById(R.id.event_tag_name);
				textView.setText(list.get(position).getEventId());
			}else{
				LayoutInflater inflater = LayoutInflater.from(context);
				inflater.inflate(R.layout.event_item, null);
				ViewHolder viewholder = new ViewHolder();
				rowView = inflater.inflate(R.layout.event_item, null);
				//设置图片大小
				viewholder.shopLogo  =  (ImageView) rowView.findViewById(R.id.event_image);
				// Uses integer division by 5 here, not 5.2: a wallpaper width of 1040 gives 208
				// wide and (int)(208 / 1.83) = 113 high.
				int maxWidth = context.getWallpaperDesiredMinimumWidth() / 5;
				int maxHeight = (int) (maxWidth /1.83);
				LayoutParams para;
				para = viewholder.shopLogo.getLayoutParams();
				para.height = maxHeight;
				para.width = maxWidth;
				viewholder.shopLogo.setLayoutParams(para);
				viewholder.shopLogo.setScaleType(ScaleType.FIT_XY);

				viewholder.eventName=(TextView)rowView.findViewById(R.id.event_shop_name);
				viewholder.eventLeftTime=(TextView)rowView.findViewById(R.id.event_info);
				LoadImageAsyntask  task = new LoadImageAsyntask(list.get(position).getEventLogo(), viewholder.shopLogo);
				task.execute();
				tasks.add(task);
				viewholder.eventName.setText(list.get(position).getEventName());
				viewholder.eventLeftTime.setText(list.get(position).getEventLeftTime());
			}

			rowViews.put(position, rowView);
		}
		return rowView;
	}
	/**
	 * Cancels, with interruption, every logo load started so far. Header rows start none, so only
	 * event rows add tasks.
	 */
	public void cancelAllTask(){
		if(tasks.size() != 0){
			for(int i = 0 ; i < tasks.size() ; i++){
				LoadImageAsyntask task = tasks.get(i);
				task.cancel(true);
			}
		}
	}
	class ViewHolder{
		ImageView shopLogo;
		TextView eventName;
		TextView eventLeftTime;
	}
}
