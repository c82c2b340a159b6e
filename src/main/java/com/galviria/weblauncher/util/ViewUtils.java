package com.galviria.weblauncher.util;

import android.graphics.Color;
import android.view.View;

/**
 * Static utility class used for various calculations regarding actual view
 */

public class ViewUtils {

    /*
        Method used for determine whether given x,y coordinates belongs to a given view.
     */
    public static boolean hitTest(View v, int x, int y) {
        // Adds 0.5 and truncates, so a translation of 2.6 shifts bounds by 3.
        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        // Bounds are in the parent's coordinates, and every edge is inclusive.
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    /*
        Used for calculating relative luminance, scaled to the range 0..1.
     */
    public static float luminance(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Green weighs most: white gives 1, pure green 0.7152.
        return saturate((float) ((0.2126 * r + 0.7152 * g + 0.0722 * b) / 255.0));
    }

    private static float saturate(float f) {
        if (f <= 0f) return 0f;
        if (f >= 1f) return 1f;
        return f;
    }
}
