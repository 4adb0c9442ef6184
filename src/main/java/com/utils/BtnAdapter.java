/*
 * List adapter with one button tile per drawable id, each tile a third of the window width wide,
 * with its height left as the inflated layout sets it. The position serves as both the item and
 * its id, and each call inflates a fresh tile.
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

public class BtnAdapter extends BaseAdapter {
	private Context context;
    int[] drawableList;
	int numberOfBtn;
	
	public BtnAdapter(Context context, int[] drawableList, int numberOfBtn) {
		
		this.context = context;
        this.drawableList = drawableList;
		this.numberOfBtn = numberOfBtn;
	}

	public int getCount() {
		return drawableList.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mLayout = (RelativeLayout) mInflater
				.inflate(R.layout.btn_item, null);
		RelativeLayout lay= mLayout.findViewById(R.id.mLayout);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) lay.getLayoutParams();
		// For example, a 1080-pixel window gives 360-pixel tiles; integer division drops any
		// remainder.
		params.width=LayoutUtils.getWindowWidth()/3;
		lay.setLayoutParams(params);
		ImageView mBtnGrid = mLayout.findViewById(R.id.btn_icon);

		// position stays within drawableList because getCount reports the array's length.
		mBtnGrid.setBackgroundResource(drawableList[position]);
		return mLayout;
	}

}
