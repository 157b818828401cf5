/*
 * Adapts a list of SuppriseInfo into rows with a logo, a message and a "new" marker. Unlike the
 * row-caching adapters, getView reuses convertView: the first inflation finds the child views once
 * and stores them in a ViewHolder tag. Every call then rebinds the text, marker and logo for the
 * given position. The holder keeps the row's current image task, while the tasks list keeps every
 * task started so that cancelAllTask can stop them all.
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

import com.quavora.icoupon.domain.SuppriseInfo;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.utils.LoadImageAsyntask;

import java.util.ArrayList;
import java.util.List;

public class BookedSuppriseListAdapter extends BaseAdapter {
	
	private Context context             = null;
	private List<SuppriseInfo> supriseList     = null;
	/**
	 * Holds every load ever started, in start order; nothing is removed when a row is rebound.
	 */
	private List<LoadImageAsyntask> tasks = new ArrayList<LoadImageAsyntask>();
	public BookedSuppriseListAdapter(Context context , List<SuppriseInfo> supriseList){
		this.context   = context;
		this.supriseList  = supriseList;
	}

	@Override
	public int getCount() {
		return supriseList.size();
	}

	@Override
	public Object getItem(int position) {
		return supriseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.booked_suprise_item, null);
			viewHolder.supriseName=(TextView)convertView.findViewById(R.id.suprise_message);
			viewHolder.supriseImageNew=(ImageView)convertView.findViewById(R.id.suprise_imagenew);
			// Uses the same sizing as the other list adapters: a wallpaper width of 1040 gives a
			// logo 200 wide and 109 high.
			int maxWidth = (int) (context.getWallpaperDesiredMinimumWidth() / 5.2);
			int maxHeight = (int) (maxWidth /1.83);
			viewHolder.supriseLogo=(ImageView)convertView.findViewById(R.id.suprise_image);
			LayoutParams para;
			para = viewHolder.supriseLogo.getLayoutParams();
			para.height = maxHeight;
			para.width = maxWidth;
			viewHolder.supriseLogo.setLayoutParams(para);
			viewHolder.supriseLogo.setScaleType(ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder)convertView.getTag();
		}

			// Rebinding runs on both the new and the recycled path, so a recycled row never keeps
			// the previous item's text or marker. The message must be non-null, since toString is
			// called on it.
			viewHolder.supriseName.setText(supriseList.get(position).getSupriseMessage().toString());
			// Only the exact string "0" hides the marker, and any other value, such as "00", shows
			// it. INVISIBLE keeps the marker's space, so the text layout does not shift. The flag
			// must be non-null.
			if(supriseList.get(position).getSupriseNew().equals("0")){
				viewHolder.supriseImageNew.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.supriseImageNew.setVisibility(View.VISIBLE);
			}
			// The load of the item this row showed before is cancelled, so it cannot set its
			// image over this item's.
			if(viewHolder.task!=null){
				viewHolder.task.cancel(true);
			}
			// A null or empty logo url shows the failure drawable and starts no load, so the
			// holder's task stays the one just cancelled.
			if(supriseList.get(position).getSupriseLogo()==null||"".equals(supriseList.get(position).getSupriseLogo())){
				viewHolder.supriseLogo.setImageResource(R.drawable.ic_loadingfaild);
			}else{
				LoadImageAsyntask task = new LoadImageAsyntask(supriseList.get(position).getSupriseLogo(), viewHolder.supriseLogo);
				task.execute();
				tasks.add(task);
				viewHolder.task = task;
			}
			return convertView;
	}
	public void cancelAllTask(){
		if(tasks.size() != 0){
			for(int i = 0 ; i < tasks.size() ; i++){
				LoadImageAsyntask task = tasks.get(i);
				task.cancel(true);
			}
		}
	}
	class ViewHolder{
		ImageView supriseLogo;
		ImageView supriseImageNew;
		TextView supriseName;
		/**
		 * Holds the load last started for this row, so the next rebind can cancel it.
		 */
		LoadImageAsyntask task;
	}
}
