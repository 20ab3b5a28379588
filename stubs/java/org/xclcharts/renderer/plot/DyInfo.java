// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool tip shown at a point: text lines in a box (CAPRECT: a rounded box with a small cap
 * pointing down). Setting a new position starts a new tip.
 */
public class DyInfo {
    private float centerX;
    private float centerY;
    private XEnum.DyInfoStyle style = null;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> texts = new ArrayList<>();
    private final List<Paint> textPaints = new ArrayList<>();

    public void b(float x, float y) {
        centerX = x;
        centerY = y;
        texts.clear();
        textPaints.clear();
    }

    public void a(XEnum.DyInfoStyle style) {
        this.style = style;
    }

    public void a(Paint backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
    }

    public void b(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    public void b(String text, Paint paint) {
        texts.add(text);
        textPaints.add(paint);
    }

    public void draw(Canvas canvas) {
        if (texts.isEmpty()) {
            return;
        }
        float margin = 8f;
        float width = 0f;
        float height = 0f;
        for (int i = 0; i < texts.size(); i++) {
            Paint p = textPaints.get(i);
            width = Math.max(width, p.measureText(texts.get(i)));
            height += p.getTextSize();
        }
        RectF box = new RectF(centerX - width / 2 - margin, centerY - height - 2 * margin,
                centerX + width / 2 + margin, centerY);
        Paint border = new Paint(borderPaint);
        border.setStyle(Paint.Style.STROKE);
        if (style == XEnum.DyInfoStyle.CAPRECT) {
            float cap = margin;
            Path path = new Path();
            path.addRoundRect(box, margin, margin, Path.Direction.CW);
            path.moveTo(centerX - cap, box.bottom);
            path.lineTo(centerX, box.bottom + cap);
            path.lineTo(centerX + cap, box.bottom);
            path.close();
            canvas.drawPath(path, backgroundPaint);
            canvas.drawPath(path, border);
        } else {
            canvas.drawRect(box, backgroundPaint);
            canvas.drawRect(box, border);
        }
        float baseline = box.top + margin;
        for (int i = 0; i < texts.size(); i++) {
            Paint p = textPaints.get(i);
            baseline += p.getTextSize();
            canvas.drawText(texts.get(i), box.left + margin, baseline - p.descent() / 2, p);
        }
    }
}
