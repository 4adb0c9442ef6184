package com.freehand.crop;

/**
 * Moves the scissor image with the finger while tracing, and hides it on release.
 */
public interface DragScissorLisner {
	void dragScissor(float x, float y);

	void hideScissor();
}
