/*
 * Tracks how much of one or more views is visible on screen and reports the visible fraction to a
 * listener. A pre-draw listener on the root view's tree observer schedules a check at most once
 * per 250 ms on the main looper, and the runnable then measures each tracked view with
 * VisibilityChecker. Views are held weakly in a map, and on every 50th addView, views not re-added
 * within the last 50 calls are dropped. destroy detaches the pre-draw listener and drops the
 * tracker listener.
 */
package com.jalreza.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class VisibilityCheck {

    public interface VisibilityTrackerListener {
        void getVisibleArea(double visibleArea);
    }

    /**
     * Delay before a scheduled check runs; pre-draw callbacks arriving in the meantime are
     * absorbed by mIsVisibilityScheduled.
     */
    private static final int VISIBILITY_THROTTLE_MILLIS = 250;
    static final int NUM_ACCESSES_BEFORE_TRIMMING = 50;

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    WeakReference<ViewTreeObserver> mWeakViewTreeObserver;

    private VisibilityTrackerListener mVisibilityTrackerListener;
    private boolean mIsVisibilityScheduled;

    /**
     * Weak keys let a view drop out of tracking once nothing else references it.
     */
    private final Map<View, TrackingInfo> mTrackedViews;

    private final VisibilityChecker mVisibilityChecker;

    /**
     * Counts addView calls; each TrackingInfo stores the count at its latest add, which trimming
     * compares against.
     */
    private long mAccessCounter;

    private final Handler mVisibilityHandler;
    private final VisibilityRunnable mVisibilityRunnable;

    /**
     * Scratch list so trimming can collect keys first and remove them after iterating, instead of
     * modifying the map during its own iteration.
     */
    private final ArrayList<View> mTrimmedViews;


    public VisibilityCheck(Activity a) {
        mAccessCounter = 0;
        mVisibilityHandler = new Handler(Looper.getMainLooper());
        mVisibilityRunnable = new VisibilityRunnable();
        mWeakViewTreeObserver = new WeakReference<>(null);
        mTrackedViews = new WeakHashMap<>(10);
        mVisibilityChecker = new VisibilityChecker();
        mTrimmedViews = new ArrayList<>(NUM_ACCESSES_BEFORE_TRIMMING);
        // Attaches to the activity's content view, since no view is given yet.
        setViewTreeObserver(a, null);
    }

    /**
     * Only attaches when there is no live observer yet; the listener kept for destroy is the one
     * attached.
     */
    private void setViewTreeObserver(@Nullable Context context, @Nullable View view) {
        // Returning true from onPreDraw lets the draw go ahead; the hook only queues a check.
        final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scheduleVisibilityCheck();
                return true;
            }
        };

        ViewTreeObserver viewTreeObserver = mWeakViewTreeObserver.get();
        // A new observer is looked up only when none is held or the held one is no longer alive,
        // so repeated addView calls don't stack listeners.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            View rootView = getTopmostView(context, view);

            if (rootView != null) {
                viewTreeObserver = rootView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    mWeakViewTreeObserver = new WeakReference<>(viewTreeObserver);
                    mOnPreDrawListener = onPreDrawListener;
                    viewTreeObserver.addOnPreDrawListener(mOnPreDrawListener);
                }
            }
        }
    }

    private void scheduleVisibilityCheck() {
        // The flag is cleared by VisibilityRunnable.run, so at most one check is pending at a
        // time.
        if(!mIsVisibilityScheduled){
            mIsVisibilityScheduled = true;
            mVisibilityHandler.postDelayed(mVisibilityRunnable, VISIBILITY_THROTTLE_MILLIS);
        }
    }

    public void setVisibilityTrackerListener(VisibilityCheck.VisibilityTrackerListener listener) {
        mVisibilityTrackerListener = listener;
    }

    /**
     * Uses the view as its own root, so a view without a parent always measures 0.
     */
    public void addView(View view, int minPercentageViewed) {
        addView(view, view, minPercentageViewed);
    }

    public void addView(View rootView, View view, int minPercentageViewed) {
        addView(rootView, view, minPercentageViewed, minPercentageViewed);
    }

    /**
     * Tracks a view; maxInvisiblePercent is capped at minPercentageViewed.
     */
    public void addView(View rootView, View view, int minPercentageViewed, int maxInvisiblePercent) {
        setViewTreeObserver(view.getContext(), view);

        // Re-adding a tracked view keeps its entry and only refreshes its settings and access
        // order, which keeps it from being trimmed.
        TrackingInfo trackingInfo = mTrackedViews.get(view);

        if (trackingInfo == null) {
            trackingInfo = new TrackingInfo();
            mTrackedViews.put(view, trackingInfo);
            scheduleVisibilityCheck();
        }

        //adjust to expected value, if necessary
        final int maxPercentageViewed = Math.min(maxInvisiblePercent, minPercentageViewed);

        trackingInfo.mRootView = rootView;
        trackingInfo.mMinViewablePercent = minPercentageViewed;
        trackingInfo.mMaxInvisiblePercent = maxPercentageViewed;
        trackingInfo.mAccessOrder = mAccessCounter;

        mAccessCounter++;
        // Example: on the 100th add the counter becomes 100, and views whose latest add was
        // numbered below 50 are removed.
        if (mAccessCounter % NUM_ACCESSES_BEFORE_TRIMMING == 0) {
            trimTrackedViews(mAccessCounter - NUM_ACCESSES_BEFORE_TRIMMING);
        }
    }

    private void trimTrackedViews(long threshold) {
        for (final Map.Entry<View, TrackingInfo> entry : mTrackedViews.entrySet()) {
            if (entry.getValue().mAccessOrder < threshold) {
                mTrimmedViews.add(entry.getKey());
            }
        }

        for (final View view : mTrimmedViews) {
            removeView(view);
        }

        mTrimmedViews.clear();
    }

    public void removeView(View view) {
        mTrackedViews.remove(view);
    }

    /**
     * Empties the tracked views and resets the flag so a later pre-draw can schedule again.
     */
    void clear() {
        mTrackedViews.clear();
        mVisibilityHandler.removeMessages(0);
        mIsVisibilityScheduled = false;
    }

    void destroy() {
        // Runs clear first so tracked views and the scheduled flag are reset before the observer
        // is detached.
        clear();
        ViewTreeObserver viewTreeObserver = mWeakViewTreeObserver.get();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(mOnPreDrawListener);
        }
        mWeakViewTreeObserver.clear();

        mVisibilityTrackerListener = null;
    }

    static class TrackingInfo {
        int mMinViewablePercent;
        int mMaxInvisiblePercent;
        long mAccessOrder;
        View mRootView;
    }

    /**
     * Handles the expensive visibility check in a runnable on the main thread.
     */
    class VisibilityRunnable implements Runnable {
        @Override
        public void run(){
            mIsVisibilityScheduled = false;
            double percent = 0.0;

            // Each entry overwrites percent, so the listener receives the value for the last view
            // iterated, or 0.0 when nothing is tracked.
            for (final Map.Entry<View, TrackingInfo> entry : mTrackedViews.entrySet()) {
                final View view = entry.getKey();

                final int minViewablePercent = entry.getValue().mMinViewablePercent;
                final int maxInvisiblePercent = entry.getValue().mMaxInvisiblePercent;

                final View rootView = entry.getValue().mRootView;

                percent = mVisibilityChecker.getVisibleAreaPercent(rootView, view);

            }

            if (mVisibilityTrackerListener != null) {
                mVisibilityTrackerListener.getVisibleArea(percent);
            }
        }
    }

    static class VisibilityChecker {

        private final Rect mClipRect = new Rect();

        /**
         * Returns a fraction from 0 to 1, not a percentage: a 200x100 view with a 50x100 visible
         * part gives 5000 / 20000 = 0.25.
         */
        double getVisibleAreaPercent(View rootView, View view) {
            double totalViewArea;
            double visibleViewArea;
            // A hidden view, a detached root or a view with no on-screen rectangle all count as 0.
            if (view == null
                    || view.getVisibility() != View.VISIBLE
                    || rootView.getParent() == null
                    || !view.getGlobalVisibleRect(mClipRect)) {
                return 0.0;
            }

            // The long casts keep height times width from overflowing int.
            totalViewArea = (long) view.getHeight() * view.getWidth();

            visibleViewArea = (long) mClipRect.height() * mClipRect.width();
            return visibleViewArea / totalViewArea;
        }
    }

    /**
     * Prefers the activity's content view, and falls back to the content view, or bare root, of
     * the given view's window when the context is not an activity.
     */
    public static View getTopmostView(Context context, View view){
        final View activityContentView = getRootViewFromActivity(context);
        final View applicationRootView = getRootViewFromView(view);

        //in the case where the ApplicationContext is being used, we don't have an activityContentView, so
        //we just return the root view from the current application window.
        if (activityContentView == null){
            return applicationRootView;
        }

        return activityContentView;
    }

    private static View getRootViewFromActivity(Context context){
        // check to see if the context is null or not an activity context
        if (!(context instanceof Activity)) {
            return null;
        }

        // get the top content view for the activity
        return  ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }


    private static View getRootViewFromView(View view){

        // With no view, getTopmostView returns the activity content view or null.
        if (view == null){
            return null;
        }

        final View rootView = view.getRootView();
        if (rootView == null){
            return null;
        }

        //check to see if the root view has content set
        //if so, then return the content view. If not, return the one we got from getRootView
        final View contentView = rootView.findViewById(android.R.id.content);
        return contentView != null ? contentView : rootView;
    }
}
