/*
 * Called by ColorPickerDialog when its Cancel button is pressed.
 */
package com.colorpicker;

public interface OnColorNotSelectedListener {
	void onColorNotSelected();
}
