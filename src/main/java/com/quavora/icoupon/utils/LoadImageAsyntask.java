/*
 * Fetches an image from a URL on a background thread and shows it in the given ImageView on the UI
 * thread. Any failure, whether opening the stream or decoding, leaves a null bitmap. onPostExecute
 * then shows the load-failed drawable instead.
 */
package com.quavora.icoupon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quavora.icoupon.ui.R;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片，加载完成后显示在ImageView中；加载失败则显示加载失败的图片
 */
public class LoadImageAsyntask extends AsyncTask<Void, Void, Bitmap> {
	private String url;
	private ImageView imageView;

	public LoadImageAsyntask(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream also returns null for data that is not an image, which takes the
				// same failure path; the finally block closes the stream either way.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ic_loadingfaild);
		}
	}
}
