/*
 * Relays each interstitial callback from the ad library to the Unity scene object named in the
 * class comment. It uses UnitySendMessage with one method name per event and a payload that
 * BelleVio.ltsvString builds from a single "spot" entry.
 */
package com.bellevio.unity;

import com.jalreza.interstitial.BellevioInterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Forwards interstitial events to the Unity object "BellevioInterstitial" as LTSV text.
 */
class BellevioInterstitialListenerImpl implements BellevioInterstitialListener {
	/**
	 * The spot given at construction. Every message reports this value and ignores the spot
	 * argument that the callback receives.
	 */
	private final int spot;
	
	public BellevioInterstitialListenerImpl(int spot) {
		this.spot = spot;
	}
	
	@Override
	public void onFailed(int spot) {
		UnityPlayer.UnitySendMessage(
			"BellevioInterstitial",
			"Internal_OnFailToLoad",
			BelleVio.ltsvString(new HashMap<String, String>() {{
				put("spot", Integer.toString(BellevioInterstitialListenerImpl.this.spot));
			}})
		);
	}

	/**
	 * Finish events send no message, so Unity never gets an Internal_OnFinish for interstitials.
	 */
	@Override
	public void onFinished(int spot) { }

	@Override
	public void onClose(int spot) {
		UnityPlayer.UnitySendMessage(
			"BellevioInterstitial",
			"Internal_OnClose",
			BelleVio.ltsvString(new HashMap<String, String>() {{
				put("spot", Integer.toString(BellevioInterstitialListenerImpl.this.spot));
			}})
		);
	}

	@Override
	public void onLoad(int spot) {
		UnityPlayer.UnitySendMessage(
			"BellevioInterstitial",
			"Internal_OnLoad",
			BelleVio.ltsvString(new HashMap<String, String>() {{
				put("spot", Integer.toString(BellevioInterstitialListenerImpl.this.spot));
			}})
		);
	}

	@Override
	public void onStart(int spot) {
		UnityPlayer.UnitySendMessage(
			"BellevioInterstitial",
			"Internal_OnStart",
			BelleVio.ltsvString(new HashMap<String, String>() {{
				put("spot", Integer.toString(BellevioInterstitialListenerImpl.this.spot));
			}})
		);
	}

	/**
	 * A show failure maps to Internal_OnFailToStart, which is separate from the load failure
	 * Internal_OnFailToLoad that onFailed sends.
	 */
	@Override
	public void onStartFailed(int spot) {
		UnityPlayer.UnitySendMessage(
			"BellevioInterstitial",
			"Internal_OnFailToStart",
			BelleVio.ltsvString(new HashMap<String, String>() {{
				put("spot", Integer.toString(BellevioInterstitialListenerImpl.this.spot));
			}})
		);
	}
}
