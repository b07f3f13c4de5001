// Stand-in for the DilatingDotsProgressBar library: three grey dots; not the real library.
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DilatingDotsProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF888888);
    }

    public void show() { setVisibility(VISIBLE); }

    public void hide() { setVisibility(GONE); }

    /**
     * The dots are drawn still here; the real library animates them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f, h = getHeight();
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(step * (i + 0.5f), h / 2, Math.min(step, h) / 4, paint);
        }
    }
}
