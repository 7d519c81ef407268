/*
 * Checks that VisibilityCheck reports the on-screen fraction of a tracked view, and what its
 * nested VisibilityChecker returns for views that are off screen, hidden or detached. It also
 * checks that destroy stops further reports. Views go into the activity's content FrameLayout,
 * placed by a left margin measured against the content width. The main looper's clock is advanced
 * so that layout and any delayed work run before results are read.
 */
package com.jalreza.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisibilityCheckTest {

    @Test
    public void reportsTheVisibleFractionOfTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        int width = root.getWidth();
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        // A 100-pixel-wide view that starts 25 pixels before the right edge has 25 of its 100
        // columns inside the content area, hence the expected 0.25.
        params.leftMargin = width - 25;
        activity.addContentView(view, params);
        double[] reported = {-1};
        VisibilityCheck check = new VisibilityCheck(activity);
        check.setVisibilityTrackerListener(fraction -> reported[0] = fraction);
        check.addView(view, 0);
        // Advancing the main looper by 300 ms lets layout and any posted or delayed work run
        // before the recorded fraction is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // a quarter of its width is on screen
        assertEquals(0.25, reported[0], 1e-9);

        VisibilityCheck.VisibilityChecker checker = new VisibilityCheck.VisibilityChecker();
        params.leftMargin = 0;
        view.setLayoutParams(params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1.0, checker.getVisibleAreaPercent(view, view), 1e-9);
        view.setVisibility(View.INVISIBLE);
        assertEquals(0.0, checker.getVisibleAreaPercent(view, view), 1e-9);
        view.setVisibility(View.VISIBLE);
        // A margin equal to the content width puts the view's left edge on the right edge, so none
        // of it is visible.
        params.leftMargin = width;
        view.setLayoutParams(params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0.0, checker.getVisibleAreaPercent(view, view), 1e-9);
        ((FrameLayout) root).removeView(view);
        assertEquals(0.0, checker.getVisibleAreaPercent(view, view), 1e-9);
    }

    @Test
    public void destroyDetachesTheListenerThatWasAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.addContentView(view, new FrameLayout.LayoutParams(100, 100));
        VisibilityCheck check = new VisibilityCheck(activity);
        check.addView(view, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        check.destroy();
        int[] reports = {0};
        check.setVisibilityTrackerListener(fraction -> reports[0]++);
        // A pre-draw dispatched by hand would reach any listener still attached to the view tree.
        // Zero reports therefore show that destroy removed the one that addView attached.
        view.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, reports[0]);
    }
}
