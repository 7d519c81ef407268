/*
 * Plugs the Bellevio rewarded-video SDK into the Google Mobile Ads mediation API. initialize needs
 * an Activity context, parses the server parameter into a media ID and spot numbers for
 * BellevioVideoAds.init, and reports the outcome to the mediation listener. loadAd parses the
 * parameter again and creates a BellevioVideoReward for one spot. That reward's listener is
 * bridged back so load, start, reward and close events reach the mediation listener, and lifecycle
 * calls are forwarded to the reward once it exists.
 */
package com.jalreza.videoreward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalreza.common.BellevioMediationParams;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioVideoAds;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

public class BellevioVideoRewardMediationAdapter implements MediationRewardedVideoAdAdapter {

    /**
     * Stored only after the Activity check in initialize and cast back to Activity in loadAd, so
     * loadAd relies on a successful initialize.
     */
    private Context context;
    private MediationRewardedVideoAdListener mediationRewardedVideoAdListener;
    private int[] spotNos = new int[0];
    /**
     * Set only after init succeeds; isInitialized reports it.
     */
    private boolean bellevioInited = false;
    /**
     * Null until the first loadAd; each loadAd replaces it with a new instance.
     */
    private BellevioVideoReward bellevioVideoReward;

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String userId, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle mediationExtras, Bundle networkExtras) {
        // Initialization fails with code 1 before anything is stored, so isInitialized stays
        // false.
        if (!(context instanceof Activity)) {
            Log.e("bellevio SDK requires an Activity context to initialize");

            mediationRewardedVideoAdListener.onInitializationFailed(BellevioVideoRewardMediationAdapter.this,
                    1);
            return;
        }

        this.context = context;
        this.mediationRewardedVideoAdListener = mediationRewardedVideoAdListener;

        // The server parameter is read from mediationExtras under "parameter" and parsed into
        // BellevioMediationParams; any exception while parsing reports failure with code 1.
        String serverParameter = mediationExtras.getString("parameter");
        BellevioMediationParams bellevioMediationParams;
        try {
            bellevioMediationParams = new BellevioMediationParams(serverParameter);
        } catch (Exception e) {
            Log.e(e);
            mediationRewardedVideoAdListener.onInitializationFailed(BellevioVideoRewardMediationAdapter.this,
                    1);
            return;
        }

        // Initializes the SDK with every spot number from the parameter, while loadAd loads a
        // single spot through getSpotNo.
        BellevioVideoAds.init(
                (Activity) context,
                bellevioMediationParams.getMediaId(),
                bellevioMediationParams.getSpotNos()
        );

        bellevioInited = true;

        mediationRewardedVideoAdListener.onInitializationSucceeded(BellevioVideoRewardMediationAdapter.this);
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle mediationExtras, Bundle networkExtras) {

        // Parsed again on each load rather than reused from initialize; a parse failure becomes
        // onAdFailedToLoad with code 1.
        String serverParameter = mediationExtras.getString("parameter");
        BellevioMediationParams bellevioMediationParams;
        try {
            bellevioMediationParams = new BellevioMediationParams(serverParameter);
        } catch (Exception e) {
            Log.e(e);
            mediationRewardedVideoAdListener.onAdFailedToLoad(BellevioVideoRewardMediationAdapter.this,
                    1);
            return;
        }

        bellevioVideoReward = new BellevioVideoReward(
                (Activity) context,
                bellevioMediationParams.getMediaId(),
                bellevioMediationParams.getSpotNo()
        );
        // Mediation learns the load result only through this listener's onLoad or onFailed.
        bellevioVideoReward.setBellevioVideoRewardListener(getBellevioVideoRewardListener(mediationRewardedVideoAdListener));
        bellevioVideoReward.load();
    }

    @Override
    public void showVideo() {
        // Assumes loadAd has created bellevioVideoReward. When no ad is ready it only logs, and no
        // listener callback fires.
        if (bellevioVideoReward.canShow()) {
            bellevioVideoReward.showRewardVideo();
        } else {
            Log.i("No ads to show.");
        }
    }

    @Override
    public boolean isInitialized() {
        return bellevioInited;
    }

    @Override
    public void onDestroy() {
        // The null checks cover lifecycle calls that arrive before any loadAd.
        if (bellevioVideoReward != null) {
            bellevioVideoReward.destroy();
        }
    }

    @Override
    public void onPause() {
        if (bellevioVideoReward != null) {
            bellevioVideoReward.pause();
        }
    }

    @Override
    public void onResume() {
        if (bellevioVideoReward != null) {
            bellevioVideoReward.resume();
        }
    }

    private BellevioVideoRewardListener getBellevioVideoRewardListener(final MediationRewardedVideoAdListener mediationListener) {
        return new BellevioVideoRewardListener() {
            @Override
            public void onLoad(int spotNo) {
                mediationListener.onAdLoaded(BellevioVideoRewardMediationAdapter.this);
            }

            @Override
            public void onFailed(int spotNo) {
                // Every SDK load failure is reported with code 3, whatever the spot.
                mediationListener.onAdFailedToLoad(BellevioVideoRewardMediationAdapter.this,
                        3);
            }

            @Override
            public void onStartFailed(int spotNo) {
                // not implemented
            }

            @Override
            public void onStart(int spotNo) {
                mediationListener.onVideoStarted(BellevioVideoRewardMediationAdapter.this);
            }

            @Override
            public void onFinished(int spotNo) {
                // not implemented
            }

            @Override
            public void onReward(int spotNo) {
                mediationListener.onRewarded(BellevioVideoRewardMediationAdapter.this, new RewardItem() {
                    @Override
                    public String getType() {
                        // Reads the currency from the current bellevioVideoReward when the getter
                        // runs, and returns "" when it is null.
                        return (bellevioVideoReward.getRewardCurrency() != null) ? bellevioVideoReward.getRewardCurrency() : "";
                    }

                    @Override
                    public int getAmount() {
                        // Falls back to 1 when the amount string is not an integer: "50" gives 50,
                        // while "1.5" or null makes parseInt throw, which yields 1.
                        int amount = 1;
                        try {
                            amount = Integer.parseInt(bellevioVideoReward.getRewardAmount());
                        } catch (Throwable ex) {
                            Log.i("bellevio amount is not Int. return default amount 1");
                        }
                        return amount;
                    }
                });
            }

            @Override
            public void onRewardCanceled(int spotNo) {
                // not implemented
            }

            @Override
            public void onClose(int spotNo) {
                mediationListener.onAdClosed(BellevioVideoRewardMediationAdapter.this);
            }
        };
    }
}
