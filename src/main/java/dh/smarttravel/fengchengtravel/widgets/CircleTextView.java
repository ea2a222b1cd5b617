/*
 * A TextView that paints a thin outlined circle with its own centred text on top of the normal
 * TextView drawing. setTextContent supplies that text and triggers a redraw.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;

public class CircleTextView extends TextView {

    private Paint paint=new Paint();
    private int borderColor=ToolUtil.transformationColor("#626262");
    private int radius;
    private int width;
    private int height;
    /**
     * Starts empty, so only the circle shows until setTextContent is called.
     */
    private String content="";


    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is read, so the circle and text are centred as if the view were square.
        // With width 100, the centre is (50, 50) and the radius is 45.
        int center=getWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setStrokeWidth(1);
        paint.setColor(borderColor);
        canvas.drawCircle(center/2, center/2, center/2*0.9f, paint);
        paint.setStyle(Paint.Style.FILL);
        // A fixed 44 px size, whatever the view's size or the TextView's own text size.
        paint.setTextSize(44);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setColor(getResources().getColor(R.color.item_traffic_number_font_color));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Baseline offset by half of top+bottom centres the glyphs vertically on the circle's
        // centre, at half the width; x is that centre too.
        int baseline =  center/2 - (fontMetrics.top + fontMetrics.bottom) / 2;
        canvas.drawText(content, center/2, baseline, paint);
    }

    /**
     * Unlike the two-argument constructor, this one skips initView, but onDraw itself makes all
     * the paint settings initView makes.
     */
    public CircleTextView(Context context) {
        super(context);
    }

    private void initView(Context context, AttributeSet attrs) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
    }



    /**
     * onDraw draws the border in this colour; it is #626262 until set.
     */
    public void setBorderColor(int newColor) {
        // There is no invalidate here, so the new colour appears on the next redraw.
        borderColor=newColor;
    }

    public void setTextContent(String newContent) {
        content=newContent;
        invalidate();
    }
}
