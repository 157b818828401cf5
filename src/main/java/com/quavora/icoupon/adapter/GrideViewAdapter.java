/*
 * Adapts a list of drawable resource ids into image cells for a grid, each cell showing its
 * resource. Cells other than position 6 are capped at a third of the screen width, while position
 * 6 is a full-width strip. The view type split keeps the two kinds of cell apart when convertView
 * is recycled.
 */
package com.quavora.icoupon.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.List;

public class GrideViewAdapter extends BaseAdapter{
	private Context context;	
	private List<Integer> list = null;
	/**
	 * A third of the screen width in pixels, worked out once in the constructor; for example, 1080
	 * / 3 = 360.
	 */
	private int imageWidth;
	
	public GrideViewAdapter(Context context,List<Integer> imageUrlList){
		this.context = context;
		this.list = imageUrlList;
		
		DisplayMetrics displayMetrics  = this.context.getResources().getDisplayMetrics();
        this.imageWidth = displayMetrics.widthPixels / 3;
	}
	@Override
	public int getCount() {		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Item 6 has a view of its own type, so a recycled view only goes back to an item of its
	 * own kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 6 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;
		if (convertView == null){
			imageview = new ImageView(this.context);
			if(position == 6){
				//该位置图片宽度为屏宽
				DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
			    // Sized to the full screen width by 96 pixels, for example 1080 by 96, and the
			    // image is stretched to fit.
			    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(displayMetrics.widthPixels,96);
			    imageview.setLayoutParams(layoutParams);
			    imageview.setScaleType(ScaleType.FIT_XY);
			    imageview.setImageResource(list.get(position));
				// Returns early with the image already set. A recycled view for position 6 goes
				// through the else branch and only has its resource reset.
				return imageview;
			}
			// The cap only holds with adjusted view bounds.
			imageview.setAdjustViewBounds(true);
			imageview.setMaxWidth(this.imageWidth);
			imageview.setScaleType(ScaleType.FIT_XY);
		}else{
			imageview = (ImageView)convertView;
		}
		imageview.setImageResource(list.get(position));
		return imageview;
	}
}
