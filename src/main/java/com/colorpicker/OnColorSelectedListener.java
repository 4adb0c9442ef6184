/*
 * Receives the opaque colour ColorPickerDialog holds when OK is pressed.
 */
package com.colorpicker;

public interface OnColorSelectedListener {
	void onColorSelected(int color);
}
