/*
 * Adapts a list of Coupon into rows with a coupon image, the owning shop's name and address, and
 * the coupon text. Each position's row is built once, on its first getView call, and cached in
 * rowViews. That call also starts the image load when the coupon has an image url, and the task
 * goes into tasks so cancelAllTask can stop every pending load.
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

import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.utils.LoadImageAsyntask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListAdapter extends BaseAdapter {

	private Context context             = null;
	private List<Coupon> couponList     = null;
	private Map<Integer,View> rowViews  = new HashMap<Integer, View>();
	private List<LoadImageAsyntask> tasks = new ArrayList<LoadImageAsyntask>();

	public CouponListAdapter(Context context , List<Coupon> couponList){
		this.context   = context;
		this.couponList  = couponList;
	}
	@Override
	public int getCount(){
		return couponList.size();
	}

	@Override
	public Object getItem(int position){
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent){
		// Rows come from the position cache, not from convertView, so a row is bound only once and
		// keeps that data afterwards.
		View rowView = rowViews.get(position);
		if(rowView == null){
			ViewHolder viewholder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.coupon_item, null);

			// For a wallpaper width of 1040 this gives (int)(1040 / 5.2) = 200 wide and (int)(200
			// / 1.83) = 109 high.
			int maxWidth = (int) (context.getWallpaperDesiredMinimumWidth() / 5.2);
			int maxHeight = (int) (maxWidth /1.83);

			viewholder.imageView     = (ImageView) rowView.findViewById(R.id.coupon_image);
			LayoutParams para;
			para = viewholder.imageView.getLayoutParams();
			para.height = maxHeight;
			para.width = maxWidth;
			viewholder.imageView.setLayoutParams(para);
			viewholder.imageView.setScaleType(ScaleType.FIT_XY);
			viewholder.couponShopName = (TextView) rowView.findViewById(R.id.coupon_shop_name);
			viewholder.couponInfo     = (TextView) rowView.findViewById(R.id.coupon_info);
			viewholder.couponShopAddress = (TextView) rowView.findViewById(R.id.coupon_shop_address);
			// A null or empty image url shows the failure drawable and starts no task.
			if(couponList.get(position).getCouponImageUrl() != null && !"".equals(couponList.get(position).getCouponImageUrl())){
				LoadImageAsyntask  task = new LoadImageAsyntask(couponList.get(position).getCouponImageUrl(), viewholder.imageView);
				task.execute();
				tasks.add(task);
			}else{
				viewholder.imageView.setImageResource(R.drawable.ic_loadingfaild);
			}
			// getCoupOfShop must return a shop for every coupon, because both the name and the
			// address are read from it.
			viewholder.couponShopName.setText(couponList.get(position).getCoupOfShop().getShopName());
			viewholder.couponInfo.setText(couponList.get(position).getCouponInfo());
			viewholder.couponShopAddress.setText(couponList.get(position).getCoupOfShop().getShopAddress());
			rowViews.put(position, rowView);
		}
		return rowView;
	}
	/**
	 * Cancels, with interruption, each task started so far. The list is kept, so finished or
	 * already cancelled tasks are included.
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
		TextView couponShopName;
		TextView couponInfo;
		TextView couponShopAddress;
	}
}
