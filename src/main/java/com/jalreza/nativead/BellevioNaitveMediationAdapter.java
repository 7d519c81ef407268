/*
 * Bridges Google Mobile Ads custom-event native mediation to BellevioNativeAd, serving app-install
 * ads only. requestNativeAd checks the request, the context and the server parameter, and then
 * asks BellevioNativeAd for an ad. When a response arrives, the icon and the image are downloaded
 * as bytes and placed into a BellevioNativeAppInstallAdMapper. Two flags track the pending
 * downloads. onLoad reports the mapper only after both downloads have finished, and onFailed
 * reports an error code. Both post their result to the UI thread through the saved Activity.
 */
package com.jalreza.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.jalreza.common.Log;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Native Mediation adapter main
 */
public class BellevioNaitveMediationAdapter implements CustomEventNative {

	/**
	 * This is saved only after validation. The early failures in requestNativeAd call the listener
	 * parameter directly.
	 */
	private CustomEventNativeListener customEventNativeListener;
	/**
	 * Used for image resources and for runOnUiThread in onLoad and onFailed.
	 */
	private Activity activity;

	private BellevioNativeAd bellevioNativeAd;
	/**
	 * These are Boolean objects that onLoad unboxes, so they must be set by requestNativeAd before
	 * any download callback runs.
	 */
	private Boolean isLoadingIcon;
	private Boolean isLoadingImage;

	private BellevioNativeAppInstallAdMapper mapper;
	private NativeAdOptions nativeAdOptions;

	/**
	 * SDK side inner double image scale
	 */
	public static final double BELLEVIO_SDK_IMAGE_SCALE = 1.0;

	/**
	 * Request native ad
	 */
	@Override
	public void requestNativeAd(Context context, CustomEventNativeListener customEventNativeListener, String serverParameter, NativeMediationAdRequest mediationAdRequest, Bundle extras) {

		// A request that does not ask for app-install ads fails with code 1, before anything else
		// is checked or stored.
		if(!mediationAdRequest.isAppInstallAdRequested()){
			customEventNativeListener.onAdFailedToLoad(1);
			return;
		}

		try{
			// A non-Activity context fails with code 0.
			activity = (Activity)context;
		} catch(ClassCastException ex){
			Log.e("ClassCastException android.content.Context to android.app.Activity");
			customEventNativeListener.onAdFailedToLoad(0);
			return;
		}

		// The parameter must be exactly "mediaId,spotNo". For example, "abc,3" gives media "abc"
		// and spot 3, while "abc", "a,b,c" or no parameter fails with code 1.
		String[] params = serverParameter == null ? new String[0] : serverParameter.split(",");

		if(params.length != 2){
			Log.e("Invalid AdMob Mediation Parameter.");
			customEventNativeListener.onAdFailedToLoad(1);
			return;
		}

		String mediaId = params[0];
		int spotNo;

		try{
			spotNo = Integer.parseInt(params[1]);
		} catch (Exception ex){
			Log.e("invalid AdMob Mediation Parameter.");
			customEventNativeListener.onAdFailedToLoad(1);
			return;
		}

		// native ad options
		nativeAdOptions = mediationAdRequest.getNativeAdOptions();

		//set customEventListener
		this.customEventNativeListener = customEventNativeListener;
		// Cleared before the request. Each is set true while its download is pending, and stays
		// true when its asset is missing or fails, so that no onAdLoaded follows a failure.
		isLoadingIcon = false;
		isLoadingImage = false;

		// new bellevioNativeAd
		bellevioNativeAd = new BellevioNativeAd(activity, mediaId, spotNo);
		// Both an icon and an image are requested, and the receive handler below requires both.
		bellevioNativeAd.setIcon(true);
		bellevioNativeAd.setImage(true);
		bellevioNativeAd.setCtaLength(1);
		bellevioNativeAd.setTitleLength(100);
		bellevioNativeAd.setDescriptionLength(300);
		bellevioNativeAd.setListener(new BellevioNativeAdListener() {
			@Override
			public void onReceive(final BellevioNativeAdResponse response) {

				// The mapper is created before the downloads start, and each download callback
				// fills in its own part of it.
				mapper = new BellevioNativeAppInstallAdMapper(response,nativeAdOptions);

				// The icon is treated as required. With no icon URL the request fails; the image
				// branch below still runs, but the ad is not delivered.
				if(response.getIcon() != null && !response.getIcon().equals("")) {
					response.setOnLoadIconListener(new BellevioNativeAdResponse.BellevioLoadIconListener() {
						@Override
						public void onLoad(byte[] bytes) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
							NativeAd.Image image = new BellevioNativeMappedImage(bitmapDrawable, Uri.parse(response.getIcon()), BELLEVIO_SDK_IMAGE_SCALE);
							mapper.setIcon(image);
							// Each download clears its own flag and then checks. Only the second
							// download to finish triggers onAdLoaded.
							isLoadingIcon = false;
							BellevioNaitveMediationAdapter.this.onLoad();
						}

						@Override
						public void onFailed() {
							BellevioNaitveMediationAdapter.this.onFailed(0);
						}
					});
					// The flag is raised before the download starts, so a callback that fires
					// inside getIconAsBytes clears it rather than having it set again afterwards.
					isLoadingIcon = true;
					response.getIconAsBytes();
				} else {
					isLoadingIcon = true;
					BellevioNaitveMediationAdapter.this.onFailed(0);
				}

				if(response.getImage() != null && !response.getImage().equals("")){
					response.setOnLoadImageListener(new BellevioNativeAdResponse.BellevioLoadImageListener() {
						@Override
						public void onLoad(byte[] bytes) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
							NativeAd.Image image = new BellevioNativeMappedImage(bitmapDrawable, Uri.parse(response.getImage()), BELLEVIO_SDK_IMAGE_SCALE);
							List<NativeAd.Image> images = new ArrayList<NativeAd.Image>();
							images.add(image);
							mapper.setImages(images);
							isLoadingImage = false;
							BellevioNaitveMediationAdapter.this.onLoad();
						}

						@Override
						public void onFailed() {
							BellevioNaitveMediationAdapter.this.onFailed(0);
						}
					});
					isLoadingImage = true;
					response.getImageAsBytes();
				} else {
					isLoadingImage = true;
					BellevioNaitveMediationAdapter.this.onFailed(0);
				}
			}

			@Override
			public void onFailed() {
				// A failed ad request reports code 3, unlike the asset failures, which report code
				// 0.
				BellevioNaitveMediationAdapter.this.onFailed(3);
			}
		});
		bellevioNativeAd.getAd();
	}

	@Override
	public void onDestroy() {
		// The null check covers onDestroy calls after requestNativeAd returned early without
		// creating an ad.
		if (bellevioNativeAd != null) {
			bellevioNativeAd.destroy();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Loading status monitoring
	 */
	public void onLoad() {
		// Each pending download keeps its flag true, and a failed or missing asset also leaves it
		// true, so a failure never leads to onAdLoaded.
		if(!isLoadingIcon && !isLoadingImage) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					customEventNativeListener.onAdLoaded(mapper);
				}
			});
		}
	}

	/**
	 * Native ad failed
	 */
	public void onFailed(final int error) {
		// The error is posted to the UI thread whichever thread calls this method. Codes used are
		// 0 for a context or asset failure and 3 for a failed ad request.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				customEventNativeListener.onAdFailedToLoad(error);
			}
		});
	}
}
