/*
 * Draws the spinner's prompt in gray over the normal spinner drawing while no item is selected, so
 * the prompt works as a placeholder; every constructor runs init first so the paint exists before
 * any draw.
 */
package com.calrabex.hiv.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Spinner;

public class HintedSpinner extends Spinner {
    private Paint mHintPaint;

    public HintedSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HintedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HintedSpinner(Context context) {
        super(context);
        init();
    }

    private void init() {
        mHintPaint = new Paint();
        mHintPaint.setColor(Color.GRAY);
        mHintPaint.setAntiAlias(true);

        // 16 dp is converted to pixels for the screen's density, then cut to whole pixels when
        // applied.
        float textsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mHintPaint.setTextSize((int)textsize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.getSelectedItem() == null) {
            String hint = getPrompt().toString();
            // The baseline is the vertical middle plus a quarter of the text size: a height of 100
            // and a size of 32 give 50 + 8 = 58.
            canvas.drawText(hint, 20, this.getHeight() / 2 + mHintPaint.getTextSize() / 4, mHintPaint);
        }
    }
}
