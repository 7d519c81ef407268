/*
 * Bridges calls made from Unity to the native ad views: a single banner laid over the Unity
 * activity, plus rewarded video and interstitial objects kept per spot. Most methods read
 * UnityPlayer.currentActivity and post their work to its UI thread with runOnUiThread, so the
 * effect happens after the call has returned. _BellevioVideoAds_init must run first, because it
 * stores the media and the allowed spots and creates the SparseArrays. The spot-based methods call
 * videoAdsSpots.contains, and pause and resume iterate those arrays, with no null check. Load
 * creates and caches one ad object and one listener per spot, and later calls reuse them.
 */
package com.bellevio.unity;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitial;
import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.videoreward.BellevioVideoReward;
import com.jalreza.webview.BellevioMraidView;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class BellevioPlugin {

    // 広告を貼付けるレイアウト
    private ViewGroup adLayout;
    /**
     * The banner's positioned container inside adLayout. When it is non-null a banner is showing,
     * which makes _show a no-op and lets _hide act.
     */
    private ViewGroup view;

    // 動画広告関係
    private String videoAdsMedia;
    /**
     * The spots passed to init; load, canShow and show ignore any spot that is not in this list.
     */
    private ArrayList<Integer> videoAdsSpots;
    /**
     * Set only inside the posted UI-thread runnable, so it turns true some time after init has
     * returned.
     */
    private boolean videoAdsInitialized = false;
    private SparseArray<BellevioVideoReward> videoRewardInstances;
    /**
     * Keeps each spot's listener alongside its instance.
     */
    private SparseArray<BellevioVideoRewardListenerImpl> videoRewardListeners;
    private SparseArray<BellevioInterstitial> interstitialInstances;
    private SparseArray<BellevioInterstitialListenerImpl> interstitialListeners;
    /**
     * Guards pause and resume so that repeated calls of the same kind post nothing, and a resume
     * without an earlier pause does nothing.
     */
    private boolean videoRewardPaused = false;
    private boolean interstitialPaused = false;

    // アイコン広告
    private ViewGroup iconAdLayout;
    private ViewGroup iconView;

    /**
     * Returns the decor view's width in dp by dividing pixels by display density; for example,
     * 1080 px at density 3.0 gives 360.
     */
    public static float _BellevioPlugin_width() {
        final Activity activity = UnityPlayer.currentActivity;
        return activity.getWindow().getDecorView().getWidth()
                / activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Same conversion as the width, applied to the height; for example, 1920 px at density 3.0
     * gives 640.
     */
    public static float _BellevioPlugin_height() {
        final Activity activity = UnityPlayer.currentActivity;
        return activity.getWindow().getDecorView().getHeight()
                / activity.getResources().getDisplayMetrics().density;
    }

    // Banner の表示。すでに表示されている場合は何もしない
    public void _BellevioPlugin_show(final String media, final int spot, final int x, final int y, final int w, final int h) {
        // UI スレッドで実行
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adLayout が null だったところから作る
                if (adLayout == null) {
                    // adLayout is created once and never removed. Hide removes only the inner
                    // view, so later shows reuse this layout.
                    adLayout = new FrameLayout(activity);
                    // ユニティのレイアウトに重ねる
                    activity.addContentView(adLayout, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT | Gravity.TOP));
                }

                if (view == null){
                    // 与えられた dp 値をピクセルに変換
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    // applyDimension multiplies dp by density and the cast truncates; for example,
                    // x = 10 at density 2.75 gives 27.5, which is stored as 27.
                    int viewX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, metrics);
                    int viewY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, metrics);
                    int viewW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, metrics);
                    int viewH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, metrics);

                    // Layout を置いて
                    view = new FrameLayout(activity);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewW, viewH, Gravity.LEFT | Gravity.TOP);
                    // Only the left and top margins are set; with LEFT|TOP gravity they put the
                    // banner at (x, y) from the corner of adLayout.
                    layoutParams.setMargins(viewX, viewY, 0, 0);
                    view.setLayoutParams(layoutParams);

                    // ここで View を生成
                    BellevioMraidView adview = new BellevioMraidView(activity, media, spot, new BellevioMraidView.AdSize(w, h), 60);
                    adview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    view.addView(adview);
                    adLayout.addView(view);
                }
            }
        });
    }

    public void _BellevioPlugin_hide() {
        // UI スレッドで実行
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adLayout と view が null ではなかったら view を取り除いて null に
                if (adLayout != null && view != null) {
                    // Clearing view lets the next show build a fresh ad view with a new position
                    // and size. A hide when nothing is shown does nothing.
                    adLayout.removeView(view);
                    view = null;
                }
            }
        });
    }

    public void _BellevioVideoAds_setMediaUserID(String mediaUserID) {
        // Passes the ID straight to the library on the calling thread and does not check whether
        // init has run.
        BellevioVideoAds.setMediaUserID(mediaUserID);
    }

    public void _BellevioVideoAds_init(final String media, final int[] spots) {
        // Skipped once the posted runnable has set the flag; after that, the media and spot list
        // from any later call are ignored.
        if (!videoAdsInitialized) {
            videoAdsMedia = media;
            Log.d("spot = " + media);
            // Copies the spots into a list so that contains can test membership with autoboxed
            // Integers.
            videoAdsSpots = new ArrayList<Integer>();
            for (int spot : spots) {
                videoAdsSpots.add(spot);
                Log.d("  spot = " + spot);
            }

            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 動画広告のホストに渡す
                    BellevioVideoAds.init(currentActivity, media, spots);
                    videoAdsInitialized = true;
                }
            });

            // These arrays are created before init returns, so later calls from the same thread
            // find them set.
            videoRewardInstances = new SparseArray<BellevioVideoReward>();
            videoRewardListeners = new SparseArray<BellevioVideoRewardListenerImpl>();
            interstitialInstances = new SparseArray<BellevioInterstitial>();
            interstitialListeners = new SparseArray<BellevioInterstitialListenerImpl>();
        }
    }

    public void _BellevioVideoReward_load(final int spot) {
        // A spot not passed to init is dropped silently, with no Unity callback.
        if (videoAdsSpots.contains(spot)) {
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reuses the instance cached for this spot, so repeated loads call load()
                    // again on the same object and listener.
                    BellevioVideoReward instance = videoRewardInstances.get(spot);
                    if (instance == null) {
                        instance = new BellevioVideoReward(currentActivity, videoAdsMedia, spot);
                        BellevioVideoRewardListenerImpl listener = new BellevioVideoRewardListenerImpl(spot);
                        instance.setBellevioVideoRewardListener(listener);
                        videoRewardListeners.put(spot, listener);
                        // The put is done under the array's own lock because canShow reads this
                        // array from the calling thread, not the UI thread.
                        synchronized (videoRewardInstances) {
                            videoRewardInstances.put(spot, instance);
                        }
                    }
                    instance.load();
                }
            });
        }
    }

    public boolean _BellevioVideoReward_canShow(final int spot) {
        // Stays false for an unknown spot, and also while load's runnable has not yet created the
        // instance.
        boolean ret = false;
        if (videoAdsSpots.contains(spot)) {
            BellevioVideoReward instance;
            synchronized (videoRewardInstances) {
                instance = videoRewardInstances.get(spot);
            }
            if (instance != null)
                ret = instance.canShow();
        }
        return ret;
    }

    public void _BellevioVideoReward_show(final int spot) {
        if (videoAdsSpots.contains(spot)) {
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If load was never called for this spot there is no instance, and the show
                    // request is dropped.
                    BellevioVideoReward instance = videoRewardInstances.get(spot);
                    if (instance != null) {
                        instance.showRewardVideo();
                    }
                }
            });
        }
    }

    public void _BellevioVideoReward_pause() {
        if (!videoRewardPaused) {
            // The flag is set at once on the calling thread, while the pause calls run later on
            // the UI thread.
            videoRewardPaused = true;
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only instances already created by load are paused; valueAt walks them in
                    // ascending spot order.
                    for (int i = 0; i < videoRewardInstances.size(); ++i) {
                        BellevioVideoReward instance = videoRewardInstances.valueAt(i);
                        instance.pause(currentActivity);
                    }
                }
            });
        }
    }

    public void _BellevioVideoReward_resume() {
        if (videoRewardPaused) {
            videoRewardPaused = false;
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Mirrors pause by calling resume(activity) on each cached instance.
                    for (int i = 0; i < videoRewardInstances.size(); ++i) {
                        BellevioVideoReward instance = videoRewardInstances.valueAt(i);
                        instance.resume(currentActivity);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as the rewarded-video load but uses its own cache and listener type,
     * so one spot can hold both kinds.
     */
    public void _BellevioInterstitial_load(final int spot) {
        if (videoAdsSpots.contains(spot)) {
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BellevioInterstitial instance = interstitialInstances.get(spot);
                    if (instance == null) {
                        instance = new BellevioInterstitial(currentActivity, videoAdsMedia, spot);
                        BellevioInterstitialListenerImpl listener = new BellevioInterstitialListenerImpl(spot);
                        instance.setBellevioInterstitialListener(listener);
                        interstitialListeners.put(spot, listener);
                        // Locked for the same reason as the video rewards: canShow reads this
                        // array off the UI thread.
                        synchronized (interstitialInstances) {
                            interstitialInstances.put(spot, instance);
                        }
                    }
                    instance.load();
                }
            });
        }
    }

    public boolean _BellevioInterstitial_canShow(final int spot) {
        boolean ret = false;
        if (videoAdsSpots.contains(spot)) {
            BellevioInterstitial instance;
            synchronized (interstitialInstances) {
                instance = interstitialInstances.get(spot);
            }
            if (instance != null)
                ret = instance.canShow();
        }
        return ret;
    }

    public void _BellevioInterstitial_show(final int spot) {
        if (videoAdsSpots.contains(spot)) {
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // As with video rewards, show runs only if load has already cached an
                    // instance.
                    BellevioInterstitial instance = interstitialInstances.get(spot);
                    if (instance != null) {
                        instance.show();
                    }
                }
            });
        }
    }

    public void _BellevioInterstitial_pause() {
        if (!interstitialPaused) {
            // Kept separate from videoRewardPaused, so pausing interstitials leaves video rewards
            // unaffected.
            interstitialPaused = true;
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < interstitialInstances.size(); ++i) {
                        BellevioInterstitial instance = interstitialInstances.valueAt(i);
                        instance.pause(currentActivity);
                    }
                }
            });
        }
    }

    public void _BellevioInterstitial_resume() {
        if (interstitialPaused) {
            interstitialPaused = false;
            // UI スレッドで実行
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < interstitialInstances.size(); ++i) {
                        BellevioInterstitial instance = interstitialInstances.valueAt(i);
                        instance.resume(currentActivity);
                    }
                }
            });
        }
    }

}
