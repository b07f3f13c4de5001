// Stand-in for the TextDrawable library: a filled round badge with centred text; not the real library.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.util.Locale;

/**
 * Fills an oval with the given colour and draws the text centred on it, upper-cased first if the
 * builder asked; without a positive font size the text is half the shorter side of the bounds.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Builder b;
    private final String text;

    private TextDrawable(Builder b, String text, int color) {
        super(new OvalShape());
        this.b = b;
        this.text = b.upperCase ? text.toUpperCase(Locale.ROOT) : text;
        getPaint().setColor(color);
        textPaint.setColor(b.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(b.bold);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(b.fontSize > 0 ? b.fontSize : Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() { return b.width; }

    @Override
    public int getIntrinsicHeight() { return b.height; }

    public static class Builder {

        private int fontSize = -1, textColor = 0xFFFFFFFF, width = -1, height = -1;
        private boolean upperCase, bold;

        public Builder beginConfig() { return this; }
        public Builder fontSize(int size) { fontSize = size; return this; }
        public Builder textColor(int color) { textColor = color; return this; }
        public Builder toUpperCase() { upperCase = true; return this; }
        public Builder bold() { bold = true; return this; }
        public Builder width(int w) { width = w; return this; }
        public Builder height(int h) { height = h; return this; }
        public Builder endConfig() { return this; }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
