// Stand-in for com.amulyakhare:textdrawable (not served by any registry here): a rectangle in one
// colour with text drawn in its centre. Only the builder calls the app makes are present.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private final String text;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;

    private TextDrawable(Builder b, String text, int color) {
        this.text = text;
        this.width = b.width;
        this.height = b.height;
        background.setColor(color);
        textPaint.setColor(b.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (b.font != null) textPaint.setTypeface(b.font);
        if (b.fontSize > 0) textPaint.setTextSize(b.fontSize);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect r = getBounds();
        canvas.drawRect(r, background);
        if (textPaint.getTextSize() <= 0) textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override public int getIntrinsicWidth() { return width; }
    @Override public int getIntrinsicHeight() { return height; }
    @Override public void setAlpha(int alpha) { background.setAlpha(alpha); textPaint.setAlpha(alpha); }
    /**
     * The filter here tints only the text, leaving the background rectangle as it is; the
     * library's TextDrawable instead applies it to the shape's fill paint.
     */
    @Override public void setColorFilter(ColorFilter cf) { textPaint.setColorFilter(cf); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);
        IConfigBuilder height(int height);
        IConfigBuilder textColor(int color);
        IConfigBuilder useFont(Typeface font);
        IConfigBuilder fontSize(int size);
        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();
        TextDrawable buildRect(String text, int color);
    }

    private static class Builder implements IConfigBuilder, IShapeBuilder {
        int width = -1;
        int height = -1;
        int textColor = 0xFFFFFFFF;
        int fontSize = -1;
        Typeface font;

        public IConfigBuilder width(int w) { width = w; return this; }
        public IConfigBuilder height(int h) { height = h; return this; }
        public IConfigBuilder textColor(int c) { textColor = c; return this; }
        public IConfigBuilder useFont(Typeface f) { font = f; return this; }
        public IConfigBuilder fontSize(int s) { fontSize = s; return this; }
        public IShapeBuilder endConfig() { return this; }
        public IConfigBuilder beginConfig() { return this; }
        public TextDrawable buildRect(String text, int color) { return new TextDrawable(this, text, color); }
    }
}
