/*
 * Draws yellow, anti-aliased, 3-pixel stroked circle outlines directly onto a caller-supplied
 * bitmap, pairing each radius with the center at the same index.
 */
package com.zenvonix.cblib.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.List;

public class CanvasUtils {

    public static void drawCircles(Bitmap bitmap, List<Float> radiusList, List<Point> centerList) {
        if (bitmap == null) {
            return;
        }

        try {
            // A Canvas on a bitmap requires the bitmap to be mutable. An immutable one throws,
            // which lands in the catch below and is only logged.
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setTextSize(20);
            paint.setAntiAlias(true);
            // Nothing is drawn unless both lists exist, are non-empty and have equal sizes.
            // Mismatched lists are skipped entirely rather than drawn up to the shorter length.
            if (radiusList != null && centerList != null && radiusList.size() > 0 && radiusList.size() == centerList.size()) {
                for (int i = 0; i < radiusList.size(); i++) {
                    Float radius = radiusList.get(i);
                    Point center = centerList.get(i);
                    canvas.drawCircle(center.x, center.y, radius, paint);
                }
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            LogUtils.logError("CanvasUtils", e.toString());
        }
    }
}
