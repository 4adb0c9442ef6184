/*
 * setAdapter builds every item view at once into an inner horizontal LinearLayout, which is the
 * scroll view's only child. Each item gets a click listener that reports its captured index
 * through the listener field.
 */
package com.horizontalscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontally scrolling row holding one view per adapter item. A tap on item n calls the
 * custom listener with position n.
 */
public class HorizontalGallery extends HorizontalScrollView {

    LinearLayout itemLayout;
    OnCustomListener customListener;

    public HorizontalGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemLayout);
    }

    public void setAdapter(Adapter adapter) {
        // The row is cleared first, so a second adapter replaces the old items instead of adding
        // to them.
        itemLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, itemLayout);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so it may be set before or after
                    // setAdapter, or not at all.
                    if (customListener != null) {
                        customListener.onItemClick(HorizontalGallery.this, v, position);
                    }
                }
            });
            itemLayout.addView(item);
        }
    }

    public void setCustomClickListner(OnCustomListener listener) {
        customListener = listener;
    }
}
