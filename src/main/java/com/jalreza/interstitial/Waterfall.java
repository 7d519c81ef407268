/*
 * Each network tried gets a fresh Attempt as its callbacks, and an adapter's report is acted on
 * only while that Attempt is still current, so reports from a network already left behind are
 * dropped. A failed answer calls tryNext, which walks on through the networks array until an
 * adapter can be made and started, or reports onFailed when none is left. The loads counter lets a
 * newer load or a destroy cancel an older load that is still waiting for settings. Listener calls
 * are posted to the main looper and are skipped while no listener is set.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalreza.fullscreen.mediationadapter.AdapterFactory;
import com.jalreza.interstitial.mediationadapter.AdapterBase;
import com.jalreza.videoreward.BellevioVideoRewardListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mediation waterfall of one spot, shared by BellevioInterstitial and BellevioVideoReward: the
 * spot's networks are tried in the server's order until one loads. Its state is kept on the UI
 * thread, where the adapters' reports are handed and the listener is called.
 */
public abstract class Waterfall {

    /**
     * Every listener call and adapter report is posted through this main-looper handler.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String media;
    private final String type;
    private final int spot;
    protected BellevioInterstitialListener listener;
    private JSONObject settings;
    /**
     * Index into the settings' networks array of the next network to try; it is reset to 0 on each
     * load.
     */
    private int next;
    /** The network waited for or loaded, and the callbacks given to it. */
    private AdapterBase adapter;
    /**
     * Null while no network is being waited for; reports from any other Attempt are ignored.
     */
    private Attempt attempt;
    /**
     * volatile so that canShow sees the latest value from any thread.
     */
    private volatile boolean loaded;
    /** Counts the loads, so that only the last one (not destroyed) goes on once the settings are in. */
    private int loads;

    protected Waterfall(Activity activity, String media, int spot, String type) {
        this.activity = activity;
        this.media = media;
        this.spot = spot;
        this.type = type;
    }

    public void load() {
        loaded = false;
        attempt = null;
        // E.g. two loads made before the settings arrive take 1 and 2, and only the runnable
        // holding 2 matches loads and goes on.
        final int load = ++loads;
        BellevioVideoAds.whenReady(media, spot, new Runnable() {
            @Override
            public void run() {
                if (load == loads) {
                    // This is null when the fetch failed, so tryNext then reports onFailed.
                    settings = BellevioVideoAds.getSpot(media, spot);
                    next = 0;
                    tryNext();
                }
            }
        });
    }

    private void tryNext() {
        JSONArray networks = settings == null ? null : settings.optJSONArray("networks");
        while (networks != null && next < networks.length()) {
            // next advances before the adapter starts, so that adapter's failure resumes with the
            // following network; a null adapter is skipped.
            JSONObject network = networks.optJSONObject(next++);
            adapter = AdapterFactory.getAdapter(BellevioVideoAds.ADAPTERS + network.optString("class"),
                    new BellevioInterstitialParam(network.optJSONObject("params")).map);
            if (adapter != null) {
                attempt = new Attempt();
                // attempt is set first because start can report at once, e.g. for a type the
                // network refuses; answer posts its work, so tryNext is not re-entered here.
                adapter.start(activity, type, spot, network.optInt("nid"), settings.optJSONObject("reward"), attempt);
                return;
            }
        }
        // No network is left, and clearing attempt drops any late report.
        attempt = null;
        send(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(spot);
            }
        });
    }

    public boolean canShow() {
        return loaded;
    }

    /**
     * Shows the loaded ad once; without one the listener gets onStartFailed.
     */
    protected void showAd() {
        if (loaded) {
            // Cleared first, so a second show without a new load gets onStartFailed.
            loaded = false;
            adapter.show(spot);
        } else {
            send(new Runnable() {
                @Override
                public void run() {
                    listener.onStartFailed(spot);
                }
            });
        }
    }

    public void pause() {
        if (adapter != null) {
            adapter.pause();
        }
    }

    /**
     * The activity argument is ignored.
     */
    public void pause(Activity activity) {
        pause();
    }

    public void resume() {
        // Uses the activity given at construction.
        resume(activity);
    }

    public void resume(Activity activity) {
        if (adapter != null) {
            adapter.resume(activity);
        }
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
        adapter = null;
        attempt = null;
        loaded = false;
        // The bump cancels a load still waiting for settings, and clearing attempt drops reports
        // already queued from the destroyed adapter.
        loads++;
    }

    /** The spot's reward setting, null before the settings are in. */
    protected String getReward(String key) {
        JSONObject reward = settings == null ? null : settings.optJSONObject("reward");
        // The null fallback gives null, not "", for a missing key.
        return reward == null ? null : reward.optString(key, null);
    }

    private void send(final Runnable event) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private void deliver(Runnable event) {
        // The listener is read when the event runs, so a listener set after load still gets it.
        if (listener != null) {
            event.run();
        }
    }

    /**
     * The callbacks given to one network: only the first load report of the network waited for
     * counts, and nothing from a network the waterfall has left.
     */
    private class Attempt implements BellevioVideoRewardListener {
        /**
         * Set by the first onLoad or onFailed; later ones from the same network are ignored.
         */
        private boolean answered;

        private void answer(final boolean ok) {
            ui.post(new Runnable() {
                @Override
                public void run() {
                    if (Attempt.this == attempt && !answered) {
                        answered = true;
                        if (!ok) {
                            // A failure moves on to the next network.
                            tryNext();
                        } else {
                            // loaded is set before onLoad so that the listener can show from
                            // inside onLoad.
                            loaded = true;
                            if (listener != null) {
                                listener.onLoad(spot);
                            }
                        }
                    }
                }
            });
        }

        private void pass(final Runnable event) {
            ui.post(new Runnable() {
                @Override
                public void run() {
                    // Play events from the current network pass without the answered check,
                    // because they come after its load.
                    if (Attempt.this == attempt) {
                        deliver(event);
                    }
                }
            });
        }

        @Override
        public void onLoad(int s) {
            answer(true);
        }

        @Override
        public void onFailed(int s) {
            answer(false);
        }

        @Override
        public void onStart(int s) {
            pass(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(spot);
                }
            });
        }

        @Override
        public void onStartFailed(int s) {
            pass(new Runnable() {
                @Override
                public void run() {
                    listener.onStartFailed(spot);
                }
            });
        }

        @Override
        public void onFinished(int s) {
            pass(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(spot);
                }
            });
        }

        @Override
        public void onClose(int s) {
            pass(new Runnable() {
                @Override
                public void run() {
                    listener.onClose(spot);
                }
            });
        }

        @Override
        public void onReward(int s) {
            pass(new Runnable() {
                @Override
                public void run() {
                    // Reward events reach only a listener that also implements the reward
                    // listener.
                    if (listener instanceof BellevioVideoRewardListener) {
                        ((BellevioVideoRewardListener) listener).onReward(spot);
                    }
                }
            });
        }

        @Override
        public void onRewardCanceled(int s) {
            pass(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof BellevioVideoRewardListener) {
                        ((BellevioVideoRewardListener) listener).onRewardCanceled(spot);
                    }
                }
            });
        }
    }
}
