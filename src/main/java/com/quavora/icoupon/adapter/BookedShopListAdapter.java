/*
 * Adapts a list of ShopInfo into rows that show a shop image and name. Each row is built on the
 * first getView call for its position, cached in rowViews and returned unchanged after that. That
 * first call also starts an image load, and the task is kept so cancelAllTask can stop every load
 * the adapter started.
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

import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.utils.LoadImageAsyntask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookedShopListAdapter extends BaseAdapter {	
	private Context context             = null;
	private List<ShopInfo> shopList     = null;
	/**
	 * Rows are keyed by position and entries are never removed, so each position keeps the view
	 * and data it was first built with for the life of the adapter.
	 */
	private Map<Integer,View> rowViews  = new HashMap<Integer, View>();
	private List<LoadImageAsyntask> tasks = new ArrayList<LoadImageAsyntask>();
	public BookedShopListAdapter(Context context , List<ShopInfo> shopList){
		this.context   = context;
		this.shopList  = shopList;
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not used. The cached row for the position is returned if there is one,
		// and the image load for a position starts only when its row is first built.
		View rowView = rowViews.get(position);
		if(rowView ==null){
			ViewHolder viewholder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.booked_shop_item,null);
			viewholder.imageView  =  (ImageView) rowView.findViewById(R.id.shop_image);
			// Image size follows the wallpaper width: for 1040, maxWidth is (int)(1040 / 5.2) =
			// 200 and maxHeight is (int)(200 / 1.83) = 109.
			int maxWidth = (int) (context.getWallpaperDesiredMinimumWidth() / 5.2);
			int maxHeight = (int) (maxWidth /1.83);
			LayoutParams para;
			para = viewholder.imageView.getLayoutParams();
			para.height = maxHeight;
			para.width = maxWidth;
			viewholder.imageView.setLayoutParams(para);
			viewholder.imageView.setScaleType(ScaleType.FIT_XY);
			viewholder.shopName   = (TextView) rowView.findViewById(R.id.booked_shop_name);
			LoadImageAsyntask task = new LoadImageAsyntask(shopList.get(position).getShopImageUrl(), viewholder.imageView);
			task.execute();
			tasks.add(task);
			viewholder.shopName.setText(shopList.get(position).getShopName());
			rowViews.put(position, rowView);
		}
		return rowView;
	}
	/**
	 * Calls cancel(true) on every task this adapter has started, finished ones included. The list
	 * is not cleared, so a later call reaches the same tasks again.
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
		ImageView imageView;
		TextView shopName;
	}
}
