/*
 * Covers StringUtil.getQueryMap and isEmpty, and ResizeTextView's shrinking of its text. Each view
 * is laid out at a fixed 200-pixel width and a chosen height, and its resulting text size is read
 * back.
 */
package com.jalreza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StringUtilAndResizeTextViewTest {

    @Test
    public void queryMapKeepsPairsAndBareKeysAndDropsPairsWithTwoEquals() {
        // In "a=1&flag&b=2=3&c=", the bare key "flag" maps to null, "b=2=3" with two equals signs
        // is dropped entirely, and "c=" still keeps its key.
        Map<String, String> map = StringUtil.getQueryMap("a=1&flag&b=2=3&c=");
        assertEquals("1", map.get("a"));
        assertTrue(map.containsKey("flag"));
        assertNull(map.get("flag"));
        assertFalse(map.containsKey("b"));
        assertTrue(map.containsKey("c"));
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longTextShrinksUntilItFitsButNotBelowTenPixels() {
        ResizeTextView view = layout("short", 40);
        assertEquals(30f, view.getTextSize(), 0f);

        view = layout("A long message that wraps over many lines in a narrow view", 40);
        assertTrue(view.getTextSize() < 30f);
        assertTrue(view.getTextSize() >= 10f);

        // Twelve lines cannot fit 20 pixels of height, so the size is expected to stop exactly at
        // the 10-pixel floor rather than keep shrinking.
        view = layout("x\nx\nx\nx\nx\nx\nx\nx\nx\nx\nx\nx", 20);
        assertEquals(10f, view.getTextSize(), 0f);
    }

    private static ResizeTextView layout(String text, int height) {
        ResizeTextView view = new ResizeTextView(RuntimeEnvironment.getApplication());
        // Pixel units make the start size exactly 30 whatever the screen density, which the first
        // assertion relies on.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, height);
        return view;
    }
}
