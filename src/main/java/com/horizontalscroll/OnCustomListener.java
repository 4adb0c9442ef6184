/*
 * HorizontalGallery passes itself as parent, along with the tapped view and its index.
 */
package com.horizontalscroll;

import android.view.View;

public interface OnCustomListener {

    void onItemClick(View parent, View v, int position);
}
