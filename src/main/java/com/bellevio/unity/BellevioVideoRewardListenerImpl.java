/*
 * Relays each rewarded-video callback from the ad library to the Unity object named in the class
 * comment, with one UnitySendMessage per event. The payload is built by BelleVio.ltsvString from a
 * single "spot" entry. Every callback reports the spot stored at construction and ignores its own
 * spot argument.
 */
package com.bellevio.unity;

import com.jalreza.videoreward.BellevioVideoRewardListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Forwards video reward events to the Unity object "BellevioVideoReward" as LTSV text with the spot.
 */
class BellevioVideoRewardListenerImpl implements BellevioVideoRewardListener {
    /**
     * Fixed per listener; BellevioPlugin creates one listener per spot in
     * _BellevioVideoReward_load.
     */
    private final int spot;

    public BellevioVideoRewardListenerImpl(int spot) {
        this.spot = spot;
    }

    /**
     * onFailed reaches Unity as the load failure Internal_OnFailToLoad, while onStartFailed
     * becomes Internal_OnFailToStart.
     */
    @Override
    public void onFailed(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnFailToLoad",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }

    /**
     * Unlike the interstitial listener, this one forwards a finish event, as Internal_OnFinish.
     */
    @Override
    public void onFinished(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnFinish",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }

    @Override
    public void onClose(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnClose",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }

    @Override
    public void onLoad(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnLoad",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }

    /**
     * The reward callback is sent under the name Internal_OnComplete, so Unity code that grants
     * rewards must listen for that name.
     */
    @Override
    public void onReward(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnComplete",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }

    /**
     * A cancelled reward is sent as Internal_OnCancel.
     */
    @Override
    public void onRewardCanceled(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnCancel",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }

    @Override
    public void onStart(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnStart",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }

    @Override
    public void onStartFailed(int spot) {
        UnityPlayer.UnitySendMessage(
                "BellevioVideoReward",
                "Internal_OnFailToStart",
                BelleVio.ltsvString(new HashMap<String, String>() {{
                    put("spot", Integer.toString(BellevioVideoRewardListenerImpl.this.spot));
                }})
        );
    }
}
