package com.dalmero.stoptabaco;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Multiplies logical coordinates by scaleX/scaleY before drawing. One Paint is shared, so colour,
 * style and stroke width carry over between calls.
 */
public class ScaledCanvas {
    private Canvas canvas;
    private Paint paint;
    private int color;
    public float inverseScaleX;
    public float inverseScaleY;
    private float scaleX;
    private float scaleY;
    private Rect textBoundsRect = new Rect();
    private RectF arcBounds = new RectF();

    public ScaledCanvas(Canvas canvas) {
        this.canvas = canvas;
        this.scaleX = this.scaleY = 1.0f;
        this.color = Color.BLACK;
        this.inverseScaleX = this.inverseScaleY = 1.0f;
        paint = new Paint();
        paint.setColor(this.color);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY, paint);
    }

    public void strokeRect(float x, float y, float width, float height) {
        x *= scaleX;
        y *= scaleY;
        width *= scaleX;
        height *= scaleY;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * y is one text height above the top of the text: the baseline falls an ascent plus a text
     * height below it, which the graph's axis labels rely on. Anchor example: measured width 40
     * and anchor 0x21 move x left by 20 and y up by one full text height.
     */
    public void drawText(String text, float x, float y, int anchor) {
        x *= scaleX;
        y *= scaleY;
        // ascent() is negative, so this moves y down.
        y -= paint.ascent();  // drawText() uses baseline coordinate, grrr.
        paint.setStyle(Paint.Style.FILL);  // We use 2D text which is always FILL
        paint.getTextBounds(text, 0, text.length(), textBoundsRect);
        // Pad the measured width by two pixels
        textBoundsRect.right += 2;
        float width = textBoundsRect.width();
        float height = textBoundsRect.height();
        y += height;  // drawText uses lower left corner coordinates
        if (anchor != 0) {
            // Low nibble: horizontal anchor, next nibble: vertical anchor, in half-size steps
            int horiz = anchor & 0xf;
            if (horiz != 0) {
                x -= horiz * (width / 2);
            }
            int vert = (anchor >> 4) & 0xf;
            if (vert != 0) {
                y -= vert * (height / 2);
            }
        }
        canvas.drawText(text, x, y, paint);
    }

    /**
     * The paint style is whatever was set last.
     */
    public void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        x *= scaleX;
        y *= scaleY;
        width *= scaleX;
        height *= scaleY;
        arcBounds.set(x, y, x + width, y + height);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    public void drawCircle(float cx, float cy, float radius) {
        float x = (cx - radius) * scaleX;
        float y = (cy - radius) * scaleY;
        // Uses the mean of both scales so the circle stays round. With scaleX 2, scaleY 1 and
        // radius 10, the diameter is 30.
        float rx = radius * ((scaleX + scaleY) / 2.0f) * 2.0f;
        float ry = rx;
        arcBounds.set(x, y, x + rx, y + ry);
        canvas.drawArc(arcBounds, 0.0f, 360.0f, false, paint);
    }

    public void fillRect(float x, float y, float width, float height) {
        x *= scaleX;
        y *= scaleY;
        width *= scaleX;
        height *= scaleY;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void setAntiAlias(boolean antiAlias) {
        paint.setAntiAlias(antiAlias);
    }

    public void setColor(int color) {
        // Alpha is forced opaque: 0x00ff0000 becomes 0xffff0000.
        this.color = color | 0xff000000;
        paint.setColor(this.color);
    }

    public void setColorRgb(int r, int g, int b) {
        setColor(Color.rgb(r, g, b));
    }

    public void setFont(String fontName, float size) {
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(size);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * A scale of 0 makes the inverse infinite.
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.inverseScaleX = 1.0f / scaleX;
        this.scaleY = scaleY;
        this.inverseScaleY = 1.0f / scaleY;
    }

}
