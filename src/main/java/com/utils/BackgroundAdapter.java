/*
 * Grid adapter that shows one square thumbnail per drawable id, each side a fifth of the window
 * width. The position serves as both the item and its id, and each call inflates a fresh view.
 */
package com.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbetia.background.changer.R;

public class BackgroundAdapter extends BaseAdapter {
	private Context context;
    int[] drawableList;
	
	public BackgroundAdapter(Context context, int[] drawableList) {
		
		this.context = context;
        this.drawableList = drawableList;
	}

	public int getCount() {
		return drawableList.length;
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the drawable id.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new layout is inflated on every call; convertView is not reused.
		RelativeLayout mLayout = (RelativeLayout) mInflater.inflate(R.layout.bg_thumb_item, null);
		RelativeLayout lay= mLayout.findViewById(R.id.bg_thumb_layout);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) lay.getLayoutParams();
		// For example, a 1080-pixel window gives 216 pixels per side; integer division drops any
		// remainder.
		params.width=LayoutUtils.getWindowWidth()/5;
		params.height=LayoutUtils.getWindowWidth()/5;
		lay.setLayoutParams(params);
		ImageView mBtnGrid = mLayout.findViewById(R.id.btn_icon);
		mBtnGrid.setBackgroundResource(drawableList[position]);
		return mLayout;
	}

}
