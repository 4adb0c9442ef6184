package com.freehand.crop;

/**
 * Told when the finger is lifted and the outline is closed.
 */
public interface FreeHandDoneListener {
	void cropDone();
}
