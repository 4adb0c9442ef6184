/*
 * The constructor makes the colour opaque, stacks a preview above three bars ranged 0 to 255 and
 * seeded from its channels, and listens to each bar. Every bar change rebuilds the shared color
 * field and repaints the preview, and OK reads that field when it is clicked.
 */
package com.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks an opaque colour with red, green and blue bars over a preview, starting at the given
 * colour. OK hands the colour to the selected listener; Cancel calls the other one.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	View preview;
	SeekBar[] bars = new SeekBar[3];
	int color;

	public ColorPickerDialog(Activity activity, int initialColor,
			final OnColorSelectedListener selectedListener,
			final OnColorNotSelectedListener notSelectedListener) {
		super(activity);
		// OR with 0xff000000 forces alpha to 255, so 0x00336699 becomes 0xff336699.
		color = initialColor | 0xff000000;

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(activity);
		preview.setBackgroundColor(color);
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);

		int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < bars.length; i++) {
			bars[i] = new SeekBar(activity);
			bars[i].setMax(255);
			bars[i].setProgress(channels[i]);
			// The listener is set after setProgress, so seeding a bar does not reach
			// onProgressChanged while the later bars are still null.
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		setView(layout);

		setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedListener.onColorSelected(color);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				notSelectedListener.onColorNotSelected();
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// All three bars are read, not just the one that moved, so any change gives the full
		// colour, and Color.rgb makes it opaque again.
		color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
		preview.setBackgroundColor(color);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
