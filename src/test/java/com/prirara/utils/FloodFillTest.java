/*
 * Checks FloodFill.floodFill_array on small bitmaps built from pixel lists; fill seeds on row 0,
 * replaces SOURCE with transparent at tolerance 20, and returns the pixels in row order.
 */
package com.prirara.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloodFillTest {
    static final int SOURCE = Color.rgb(100, 250, 5);

    private static int[] fill(int width, int seedX, int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888);
        Bitmap out = new FloodFill().floodFill_array(bitmap, new Point(seedX, 0), SOURCE, Color.TRANSPARENT, 20);
        int[] result = new int[pixels.length];
        out.getPixels(result, 0, width, 0, 0, width, pixels.length / width);
        return result;
    }

    @Test
    public void toleranceBoundsAreInclusiveClampedAndReachBothEdgeColumns() {
        int s = SOURCE;
        // row 0 is all source colour; each pixel of row 1 hangs under one of it
        int[] out = fill(6, 2,
                s, s, s, s, s, s,
                Color.rgb(120, 250, 5), Color.rgb(80, 250, 5), Color.rgb(121, 250, 5),
                Color.rgb(79, 250, 5), Color.rgb(100, 255, 0), Color.rgb(100, 229, 5));
        for (int x = 0; x < 6; x++) {
            assertEquals("row 0, column " + x, Color.TRANSPARENT, out[x]);
        }
        // Row 0 is filled from column 0 to 5, and column 0 of row 1 fills too.
        assertEquals(Color.TRANSPARENT, out[6]);
        assertEquals(Color.TRANSPARENT, out[7]);
        assertEquals(Color.rgb(121, 250, 5), out[8]);
        assertEquals(Color.rgb(79, 250, 5), out[9]);
        assertEquals(Color.TRANSPARENT, out[10]);
        assertEquals(Color.rgb(100, 229, 5), out[11]);
    }

    @Test
    public void fillStopsAtAnotherColour() {
        int s = SOURCE, w = Color.BLUE;
        // Seeded top-left, the fill stops at the blue column; source pixels right of it stay,
        // since nothing connects them.
        int[] out = fill(5, 0,
                s, s, w, s, s,
                s, s, w, s, s,
                s, s, w, s, s);
        for (int i = 0; i < out.length; i++) {
            int x = i % 5;
            assertEquals("pixel " + i, x < 2 ? Color.TRANSPARENT : x == 2 ? w : s, out[i]);
        }
    }
}
