/*
 * Adapts a list of ShopInfo into rows showing a shop's name, address and phone number, each after
 * a fixed label. getView recycles convertView: it caches the three text views in a ViewHolder tag
 * on first inflation and rebinds all three texts on every call.
 */
package com.quavora.icoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.ui.R;

import java.util.List;

public class CouponUseAddressAdapter extends BaseAdapter{
	
	private Context context;
	private List<ShopInfo> shopList = null;
	
	public CouponUseAddressAdapter(Context context , List<ShopInfo> mShopList)
	{
		this.context = context;
		this.shopList = mShopList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);			
			convertView = inflater.inflate(R.layout.coupon_use_address_item, null);	
			//初始化
			viewHolder.mShopName  = (TextView) convertView.findViewById(R.id.coupon_use_address_shop_name);
			viewHolder.mShopAddress = (TextView) convertView.findViewById(R.id.coupon_use_address_shop_address);
			viewHolder.mShopPhone = (TextView) convertView.findViewById(R.id.coupon_use_address_shop_phone);
			convertView.setTag(viewHolder);					
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Nulls become empty strings before concatenation, since Java would otherwise print "null"
		// after the label. A shop with no phone therefore shows only the phone label.
		String shopName = shopList.get(position).getShopName();
		String shopAdd = shopList.get(position).getShopAddress();
		String shopPhone = shopList.get(position).getShopPhone();
		
		if(shopName == null)
		{
			shopName = "";
		}
		if(shopAdd == null)
		{
			shopAdd = "";
		}
		if(shopPhone == null)
		{
			shopPhone = "";
		}
		//显示
		viewHolder.mShopName.setText("商店名称：" + shopName);
		viewHolder.mShopAddress.setText("商店地址：" + shopAdd);
		viewHolder.mShopPhone.setText("商店电话：" + shopPhone);
		
		// A recycled view handed a new position has all three texts overwritten, so no earlier
		// shop's data remains.
		return convertView;
	}
	
	/**
	 * Holds the three text views found once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView mShopName;
		TextView mShopAddress;
		TextView mShopPhone;
	}

}
