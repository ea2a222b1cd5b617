/*
 * After normal text drawing, strokes a rounded rectangle around the view with a 2-pixel
 * antialiased line. setBorderColor sets the line's colour and redraws; until then the paint keeps
 * its default colour.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Status tag: its text framed by a rounded border in the colour set by setBorderColor.
 */
public class MyTextView extends TextView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by 1 pixel, half the stroke width, so the whole line stays inside
        // the view. The corner radius is a quarter of the height, so a 32-pixel tall tag gets
        // radius 8.
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRoundRect(rect, getHeight() / 4f, getHeight() / 4f, paint);
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
