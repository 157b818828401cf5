/*
 * Adapts a list of ShopInfo into rows using the coupon_item layout: shop image, name, address, and
 * a line that is either the shop's info text or its coupon count. Each position's row is built on
 * its first getView call and cached in rowViews. That call starts the image load when the shop has
 * an image url, and the tasks are kept so cancelAllTask can stop every pending load.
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

public class ShopListAdapter extends BaseAdapter {

	private Context context             = null;
	private List<ShopInfo> shopList     = null;
	private Map<Integer,View> rowViews  = new HashMap<Integer, View>();
	private List<LoadImageAsyntask> tasks = new ArrayList<LoadImageAsyntask>();

	public ShopListAdapter(Context context , List<ShopInfo> couponList){
		this.context   = context;
		this.shopList  = couponList;
	}
	@Override
	public int getCount(){
		return shopList.size();
	}

	@Override
	public Object getItem(int position){
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent){
		// convertView is ignored. A position gets one row for the adapter's lifetime, bound from
		// the data it had when first shown.
		View rowView = rowViews.get(position);
		if(rowView == null){
			ViewHolder viewholder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.coupon_item, null);

			// A wallpaper width of 1040 gives (int)(1040 / 5.2) = 200 wide by (int)(200 / 1.83) =
			// 109 high.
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
			// A null or empty url shows the failure drawable and starts no task.
			if(shopList.get(position).getShopImageUrl() != null && !"".equals(shopList.get(position).getShopImageUrl())){
				LoadImageAsyntask  task = new LoadImageAsyntask(shopList.get(position).getShopImageUrl(), viewholder.imageView);
				task.execute();
				tasks.add(task);
			}else{
				viewholder.imageView.setImageResource(R.drawable.ic_loadingfaild);
			}
			viewholder.couponShopName.setText(shopList.get(position).getShopName());
			// The count is compared as an exact string: "1" shows the shop's info text, while "3"
			// puts 3 inside the label text. The count must be non-null.
			if(shopList.get(position).getShopCouponCount().equals("1"))
				viewholder.couponInfo.setText(shopList.get(position).getShopInfo());
			else
				viewholder.couponInfo.setText("拥有优惠券"+shopList.get(position).getShopCouponCount()+"个");
			viewholder.couponShopAddress.setText(shopList.get(position).getShopAddress());
			rowViews.put(position, rowView);
		}
		return rowView;
	}
	/**
	 * Cancels, with interruption, each task started so far, without clearing the list.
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
