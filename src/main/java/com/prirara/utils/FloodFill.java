/*
 * Flood-fills the region of a bitmap whose pixels lie within a per-channel tolerance of a source
 * colour, writing the result into a new ARGB_8888 bitmap. floodFill_array first turns the source
 * colour and tolerance into min/max bounds for red, green and blue held in fields, and isTolerable
 * tests pixels against them, so the fields carry state for one fill at a time. The fill runs on a
 * copied pixel array as a queue-driven scanline fill: each dequeued point is painted leftward and
 * rightward along its row, and matching pixels above and below are queued.
 */
package com.prirara.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {
    /**
     * Set afresh by each floodFill_array call and read by isTolerable, so one instance must not
     * run two fills at once.
     */
    int minR, maxR, minG, maxG, minB, maxB;

    public Bitmap floodFill_array(Bitmap canvasBitmap, Point point, int sourceColor,
                                  int targetColor, int tolerance) {
        // When the colours match there is nothing to change, and the input bitmap itself is
        // returned rather than a copy.
        if (sourceColor == targetColor)
            return canvasBitmap;

        Bitmap fillableBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // bounds are kept at the channel's bit position so they can be compared with masked pixels
        int RedValue = Color.red(sourceColor);
        // Example: red 200 with tolerance 80 gives minR = 120<<16 and, since 280 exceeds 255, maxR
        // = 255<<16; a negative lower value clamps to 0, which needs no shift.
        RedValue = RedValue - tolerance;
        if (RedValue < 0)
            minR = 0;
        else {
            minR = RedValue;
            minR = minR << 16;
        }
        RedValue = Color.red(sourceColor);
        RedValue = RedValue + tolerance;
        if (RedValue > 255) {
            maxR = 255;
            maxR = maxR << 16;
        } else {
            maxR = RedValue;
            maxR = maxR << 16;
        }
        int GreenValue = Color.green(sourceColor);
        GreenValue = GreenValue - tolerance;
        if (GreenValue < 0)
            minG = 0;
        else {
            minG = GreenValue;
            minG = minG << 8;
        }

        GreenValue = Color.green(sourceColor);
        GreenValue = GreenValue + tolerance;
        if (GreenValue > 255) {
            maxG = 255;
            maxG = maxG << 8;
        } else {
            maxG = GreenValue;
            maxG = maxG << 8;
        }

        // Blue occupies the low byte, so its bounds are compared unshifted.
        int BlueValue = Color.blue(sourceColor);
        BlueValue = BlueValue - tolerance;
        if (BlueValue < 0)
            minB = 0;
        else
            minB = BlueValue;

        BlueValue = Color.blue(sourceColor);
        BlueValue = BlueValue + tolerance;
        if (BlueValue > 255)
            maxB = 255;
        else
            maxB = BlueValue;


        int width = canvasBitmap.getWidth();
        int height = canvasBitmap.getHeight();

        // getPixels copies, so the source bitmap stays unchanged and only this array is painted.
        int[] pixels = new int[width * height];
        canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Queue<Point> queue = new LinkedList<Point>();
        // The caller's Point is queued as is, and its x is changed in place by the leftward scan
        // below.
        queue.add(point);
        while (queue.size() > 0) {
            Point N = queue.poll();
            // Pixels are indexed row-major as y*width+x, for example (3,2) in a 10-wide image is
            // index 23. Points whose pixel no longer matches, such as ones already painted with a
            // non-matching target colour, are skipped.
            if (!isTolerable((pixels[N.y * width + N.x]))) {
                continue;
            }
            Point s = new Point(N.x + 1, N.y);
            // Paints from N leftward, N included, until the edge or a non-matching pixel; the
            // targetColor check stops repainting when the target itself is within tolerance. Each
            // painted pixel queues its matching neighbours above and below, so one point can be
            // queued several times.
            while (N.x >= 0 && isTolerable((pixels[N.y * width + N.x])) && targetColor != (pixels[N.y * width + N.x])) {
                pixels[N.y * width + N.x] = targetColor;
                if (N.y > 0 && isTolerable(pixels[(N.y - 1) * width + N.x ])) {
                    queue.add(new Point(N.x, N.y - 1));
                }

                if (N.y < height - 1 && isTolerable(pixels[(N.y + 1) * width + N.x])) {
                    queue.add(new Point(N.x, N.y + 1));
                }
                N.x--;
            }
            // Continues rightward from one past the start column, so the starting pixel is painted
            // only by the leftward pass.
            while (s.x < width && isTolerable((pixels[s.y * width + s.x])) && targetColor != (pixels[s.y * width + s.x])) {
                pixels[s.y * width + s.x] = targetColor;
                if (s.y > 0 && isTolerable(pixels[(s.y - 1) * width + s.x ])){
                    queue.add(new Point(s.x, s.y - 1));
                }
                if (s.y < height - 1 && isTolerable(pixels[(s.y + 1) * width + s.x])){
                    queue.add(new Point(s.x, s.y + 1));
                }
                s.x++;
            }
        }

        fillableBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return fillableBitmap;
    }

    /**
     * Masks each channel in place and ignores alpha, so only RGB decides membership; all bounds
     * are inclusive.
     */
    private boolean isTolerable(int color) {
        int r = (color & 0x00ff0000);
        int g = (color & 0x0000ff00);
        int b = (color & 0x000000ff);
        if (r >= minR && r <= maxR && g >= minG && g <= maxG && b >= minB && b <= maxB)
            return true;
        return false;
    }





}
