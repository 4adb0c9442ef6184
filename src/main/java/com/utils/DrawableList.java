package com.utils;

import android.content.Context;

public class DrawableList {

	/**
	 * Ids of the drawables named prefix + number, in order: prefix0 .. prefix(count - 1) when
	 * fromZero, else prefix1 .. prefixcount. A missing name gives 0.
	 */
	public static int[] getImgListFromDrawble(Context context, int count, String prefix, boolean fromZero) {
		int[] ids = new int[count];
		int first = fromZero ? 0 : 1;
		for (int i = 0; i < count; i++) {
			ids[i] = context.getResources().getIdentifier(prefix + (first + i), "drawable",
					context.getPackageName());
		}
		return ids;
	}
}
