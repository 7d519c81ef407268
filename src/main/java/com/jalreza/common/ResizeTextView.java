/*
 * Shrinks a text view's font size so its text fits the view's height, checked after each layout.
 * resize estimates the wrapped text height from font metrics and the line count from getLines. It
 * lowers the size one pixel at a time until the text fits or reaches a 10px floor, then applies
 * the result in pixels.
 */
package com.jalreza.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.nio.charset.Charset;

public class ResizeTextView extends TextView {

    public ResizeTextView(Context context) {
        super(context);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resize();
    }


    private void resize() {
        float minTextSize = 10;

        float viewHeight = getHeight();

        float textSize = getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();

        // One line's height runs from the font's top to its descent, both taken as positive
        // values.
        float lineHeight = Math.abs(metrics.top) + Math.abs(metrics.descent);
        // The whole text, newlines included, is measured as a single run; getLines spreads this
        // width over the lines.
        float textLength = paint.measureText(getText().toString());
        float textHeight = lineHeight * getLines(getText().toString(), "\n", textLength);

        while ((viewHeight < textHeight) && (minTextSize < textSize)) {
            textSize -= 1;
            paint.setTextSize(textSize);
            metrics = paint.getFontMetrics();
            lineHeight = Math.abs(metrics.top) + Math.abs(metrics.descent);
            textLength = paint.measureText(getText().toString());

            textHeight = lineHeight * getLines(getText().toString(), "\n", textLength);
        }
        // if the text still doesn't fit, fall back to the minimum size
        setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight < textHeight ? minTextSize : textSize);
    }

    /**
     * Estimates the line count by splitting on the token and giving each piece a share of the
     * measured width in proportion to its byte length in the default charset, so multi-byte
     * characters weigh more than one-byte ones.
     */
    int getLines(String str, String token, float textLength) {
        int allLine = 0;
        String[] lines = str.split(token);
        int allLength = 0;
        for (String l : lines) {
            allLength += l.getBytes(Charset.defaultCharset()).length;
        }
        float eachLineLength;
        for (String l : lines) {
            // Example: textLength 300, allLength 30 and a 10-byte piece gives 100px; with width 40
            // that adds ceil(2.5) - 1 = 2 wrapped lines plus 1.
            eachLineLength = textLength / allLength * l.getBytes(Charset.defaultCharset()).length;
            if (eachLineLength > getWidth()) {
                allLine += (int) Math.ceil(eachLineLength / getWidth()) - 1;
            }
            allLine += 1;
        }
        return allLine;
    }
}
