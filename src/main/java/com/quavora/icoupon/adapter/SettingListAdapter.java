/*
 * Backs a list of settings rows, one row per SettingItem with its icon and text, inflated from the
 * setting_item layout. A row is inflated only when the list view offers no row to reuse. The
 * looked-up icon and text views ride along in a ViewHolder stored as the row's tag, so reused rows
 * only need rebinding. The list is kept by reference, not copied, so the count and rows follow
 * whatever it holds when the list view asks.
 */
package com.quavora.icoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.icoupon.domain.SettingItem;
import com.quavora.icoupon.ui.R;

import java.util.ArrayList;

/**
 * 设置列表的适配器，每行一个图标和一段文字，通过ViewHolder复用行
 */
public class SettingListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<SettingItem> itemList = null;

	public SettingListAdapter(Context context, ArrayList<SettingItem> itemList)
	{
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.setting_item, null);
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.setting_item_icon);
			viewHolder.mText = (TextView) convertView.findViewById(R.id.setting_item_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Both values are set on every call, reused rows included, so a recycled row never keeps
		// the previous item's icon or text.
		viewHolder.mIcon.setImageResource(itemList.get(position).getIconId());
		viewHolder.mText.setText(itemList.get(position).getText());
		return convertView;
	}

	class ViewHolder{
		ImageView mIcon;
		TextView mText;
	}
}
