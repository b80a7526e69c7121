/*
 * ImageView that draws its current trim number as white 30-pixel text centred over the image.
 * setTrimValue stores the number and invalidates the view so that onDraw paints it again.
 */
package com.fentarel.smartflying;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TrimTuningView extends ImageView {
    private Rect mBound;
    private Paint mTextPaint;
    private int mTrimValue;

    public TrimTuningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mTextPaint = new Paint();
        // Reused on each onDraw to receive the measured text bounds.
        this.mBound = new Rect();
        this.mTrimValue = 0;
        init(context);
    }

    public TrimTuningView(Context context) {
        super(context);
        this.mTextPaint = new Paint();
        this.mBound = new Rect();
        this.mTrimValue = 0;
        init(context);
    }

    public TrimTuningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTextPaint = new Paint();
        this.mBound = new Rect();
        this.mTrimValue = 0;
        init(context);
    }

    private void init(Context context) {
        this.mTextPaint.setColor(Color.WHITE);
        this.mTextPaint.setTextSize(30.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        String val = String.valueOf(this.mTrimValue);
        this.mTextPaint.getTextBounds(val, 0, val.length(), this.mBound);
        // Subtracting half the text width centres it horizontally; the baseline sits a quarter of
        // the text height below the centre, so a 100-pixel-high view with 20-pixel-high text draws
        // at y = 55.
        canvas.drawText(val, cx - (this.mBound.width() / 2), cy + (this.mBound.height() / 4), this.mTextPaint);
    }

    public void setTrimValue(int value) {
        this.mTrimValue = value;
        // invalidate schedules a redraw, which makes onDraw paint the new number.
        invalidate();
    }
}
