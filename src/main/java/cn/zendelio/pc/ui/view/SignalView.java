/*
 * Draws a network type label, then five bars whose heights rise up to the view's own height. The
 * two setters store a new value and request a redraw, and onDraw reads both values.
 */
package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Network indicator: the network type text on the left, then a row of rising bars. Bars below the
 * level are drawn dark, the rest light.
 */
public class SignalView extends View {
    private static final int BARS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String signalTypeText = "";
    /**
     * The number of dark bars: 0 or less leaves all of them light, and 5 or more makes all of them
     * dark.
     */
    private int signalValue;

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
    }

    public void setSignalTypeText(String text) {
        signalTypeText = text;
        invalidate();
    }

    public void setSignalValue(int value) {
        signalValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        // The text takes the full height and sits on the bottom edge, like the bars.
        textPaint.setTextSize(h * 0.8f);
        canvas.drawText(signalTypeText, 0, h - textPaint.descent(), textPaint);

        float left = textPaint.measureText(signalTypeText) + h * 0.2f;
        // Bars and gaps share the width left after the text: 5 bars and 4 gaps make 9 equal slots,
        // e.g. 90 px left gives 10 px bars spaced 10 px apart.
        float barWidth = (getWidth() - left) / (BARS * 2 - 1);
        for (int i = 0; i < BARS; i++) {
            barPaint.setColor(i < signalValue ? Color.BLACK : Color.LTGRAY);
            float x = left + i * barWidth * 2;
            // Bar i rises to (i+1)/5 of the height in integer pixels, e.g. with h = 50 the bars
            // are 10, 20, 30, 40 and 50 px tall.
            canvas.drawRect(x, h - h * (i + 1) / BARS, x + barWidth, h, barPaint);
        }
    }
}
