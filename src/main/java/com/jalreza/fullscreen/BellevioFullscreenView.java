/*
 * Hosts one full-screen web view ad that loads only while the view's window is visible. Window
 * visibility and detachment drive a shared start/stop pair, and a screen broadcast receiver does
 * the same when the screen turns off, on, or is unlocked. start builds the web view once per
 * cycle, fetches an advertising id asynchronously, then calls load on the UI thread. load builds
 * an HTML page with the request parameters as JSON and routes web view events to the listener.
 * stop tears the web view down, so each restart builds a fresh one; isStart, wv and receiver are
 * the state these calls share.
 */
package com.jalreza.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Log;
import com.jalreza.common.VisibilityCheck;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.SwipeInterstitialEndPoint;
import com.jalreza.webview.MraidWebView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BellevioFullscreenView extends FrameLayout {

	/**
	 * Static, so every instance uses the same endpoint to supply the ad script attributes and tag
	 * markup placed in the page.
	 */
	private static SwipeInterstitialEndPoint endPoint = new SwipeInterstitialEndPoint();

	private final Activity activity;
	private final String baseUrl;
	private final String mediaId;
	private final int spotNo;
	private final String origin;
	private BellevioFullscreenListener listener = null;
	private BroadcastReceiver receiver;

	/**
	 * Only non-null between start and stop; stop destroys it and sets it to null.
	 */
	private FullscreenMraidWebView wv;

	private VisibilityCheck mVisibilityCheck;
	/**
	 * Keeps start from creating a second web view or sending a second id request while one cycle
	 * is already running.
	 */
	private boolean isStart;
	private String appendUA = null;

	private Location location;

	/**
	 * The context must be an Activity, or the cast throws.
	 */
	public BellevioFullscreenView(Context context, AttributeSet attrs) {
		this((Activity) context, attrs, null, 0);
	}

	public BellevioFullscreenView(Activity activity, String media, int spot) {
		this(activity, null, media, spot);
	}

	private BellevioFullscreenView(Activity activity, AttributeSet attrs, String media, int spot) {
		super(activity, attrs);

		// For views inflated from XML, the "media" and "spot" attributes (no namespace) replace
		// the arguments; a missing spot makes Integer.parseInt throw.
		if (attrs != null) {
			media = attrs.getAttributeValue(null, "media");
			spot = Integer.parseInt(attrs.getAttributeValue(null, "spot"));
		}
		baseUrl = "https://android.sdk.adnetwork.example/";
		mediaId = media;
		spotNo = spot;
		this.activity = activity;
		this.origin = activity.getPackageName();

		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Starts cookie syncing and removes expired cookies before any ad page is loaded.
		CookieSyncManager.createInstance(activity);
		CookieSyncManager.getInstance().startSync();

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeExpiredCookie();

		this.mVisibilityCheck = new VisibilityCheck(activity);
		this.mVisibilityCheck.setVisibilityTrackerListener(new VisibilityCheck.VisibilityTrackerListener() {
			@Override
			public void getVisibleArea(double percentage) {
				// Rounds the visible fraction down to one decimal, so 0.87 is sent as 0.8; the
				// value is dropped when no web view exists.
				BigDecimal bd = new BigDecimal(percentage).setScale(1, RoundingMode.DOWN);
				if (wv != null) {
					wv.queueJS("setInViewRatio(" + bd.doubleValue() + ")");
				}
			}
		});
		mVisibilityCheck.addView(this, 0);
	}

	/**
	 * Builds the ad request as JSON, then wraps it in a page that loads the MRAID script, exposes
	 * the JSON as bellevio_vars and adds the endpoint's ad script and tag. A JSONException stops
	 * filling the parameters but still returns the page.
	 */
	private String createHTML(Activity activity, String media, int spot, String origin, String gid,
			String reloadParameter, boolean isVideo) {
		JSONObject params = new JSONObject();

		try {
			params.put("ver", "3.0");
			params.put("platform", "webview");
			params.put("origin", origin);
			params.put("app_id", media);
			params.put("ad_spot", spot);
			params.put("instl", 1);
			params.put("fs", 1);

			// Orientation is read when the page is built, not tracked afterwards.
			if (activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
				params.put("orientation", "landscape");
			} else {
				params.put("orientation", "portrait");
			}

			params.put("use_sdk_ivw", 1);
			params.put("video_support", isVideo ? 1 : 0);

			// Device id fields are sent only when the asynchronous lookup returned a non-null id.
			if (gid != null) {
				params.put("id", "google");
				params.put("uid", gid);
			}

			if (FullscreenMraidWebView.mraidOn()) {
				params.put("mraid_type", "interstitial_portrait");
			}

			params.put("sdk_vendor", "bellevio");
			params.put("sdk_version", Integer.toString(21304));
			// The anonymous subclass fills the array in its initializer with each name in
			// FullscreenMraidWebView.SUPPORT.
			params.put("supported_functions", new JSONArray() {
				{
					for (String func : FullscreenMraidWebView.SUPPORT) {
						put(func);
					}
				}
			});

			if (reloadParameter != null) {
				params.put("reload_parameter", reloadParameter);
			}

			JSONObject attr = new JSONObject();
			if (location != null) {
				attr.put("lat", location.getLatitude());
				attr.put("long", location.getLongitude());
				attr.put("acc", location.getAccuracy());
			}
			attr.put("model", Build.MODEL);
			attr.put("osv", Build.VERSION.RELEASE);
			// The first three characters of the SIM operator code become mcc and the rest become
			// mnc, so "31026" gives mcc 310 and mnc 26. A short or non-numeric code throws, and
			// the catch just leaves both out.
			try {
				TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
				String simOperator = telephonyManager.getSimOperator();
				if (simOperator != null) {
					attr.put("mcc", Integer.parseInt(simOperator.substring(0, 3)));
					attr.put("mnc", Integer.parseInt(simOperator.substring(3, simOperator.length())));
				}
			} catch (Exception e) {
			}
			params.put("attr", attr);

		} catch (JSONException e) {
		}

		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE HTML>\n<html lang='ja'><head>");
		html.append("<meta charset='UTF-8'><meta name='viewport' content='width=device-width, initial-scale=1.0'><title>Bellevio RTB</title><style type='text/css'>html, body{ margin:0;\npadding:0;}body{ text-align: center;}</style>");
		html.append("<script type=\"text/javascript\">window.addEventListener(\"load\", function(event){alert(\"bellevio://{'function':'onLoad','parameters':[]}\");});</script>");
		html.append("</head>\n<body>");
		html.append("<script type=\"text/javascript\" src=\"").append(FullscreenMraidWebView.gerMraidJS()).append("\"></script>");
		// The request parameters are embedded as a JSON literal so the ad script can read them
		// from bellevio_vars.
		html.append("<script type=\"text/javascript\">var bellevio_vars = ").append(params.toString()).append(";</script>");
		html.append("<script type=\"text/javascript\" ").append(endPoint.get(EndPointType.AD)).append("></script>");
		html.append(endPoint.get(EndPointType.ADTAG));
		html.append("</body>\n</html>");
		return html.toString();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Any visibility other than VISIBLE stops the ad and destroys the web view rather than
		// pausing it.
		if (visibility == android.view.View.VISIBLE) {
			registerReceiver();
			start();
		} else {
			unregisterReceiver();
			stop();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		unregisterReceiver();
		stop();
		super.onDetachedFromWindow();
	}

	/**
	 * Any earlier receiver is unregistered first, so repeated VISIBLE events never leave two
	 * receivers registered.
	 */
	private void registerReceiver() {
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				// Screen-on restarts only when the keyguard is not showing; otherwise the restart
				// waits for USER_PRESENT after unlock.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					/* スクリーンオフの時の処理 */
					stop();
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
						start();
					}
				} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
					/* スクリーンオンしてロックが掛かってない場合の処理 */
					start();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);

		activity.registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
		receiver = null;
	}

	private void start() {
		// Without a positive spot number and a media id, no web view is created and nothing loads.
		if (0 >= spotNo || mediaId == null) {
			return;
		}
		if (!isStart) {
			isStart = true;

			if (wv == null) {
				// The size comes from the display converted to dip, not from this view's layout.
				wv = new FullscreenMraidWebView(activity, this, MraidWebView.Type.inline1, getWidth(activity), getHeight(activity), false);
				wv.setMediaId(mediaId);
				wv.setSpotNo(spotNo);
				if (appendUA != null) {
					wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString() + " " + appendUA);
				}
				addView(wv);
			}
			// The id arrives through a callback, so the load is posted to the UI thread where the
			// web view may be touched.
			GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {

				@Override
				public void returnGooglePlayId(String gid) {
					try {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									load(gid, null);
								} catch (Exception e) {
									Log.e(e);
								}
							}
						});
					} catch (Exception e) {
						Log.e(e);
					}
				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void load(String gid, String reloadParameter) {
		if (wv != null) {
			// Below Android 4.4 only a log line is written and no listener or page is set up.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Log.i("bellevio fullscreen supports Android 4.4 or higher");
			} else {
				// Replaced on every load; reload calls back into load with the same id and the
				// parameter the page supplies.
				wv.listener = new MraidWebView.Listener() {

					@Override
					public void returnApp() {
						if (listener != null) {
							listener.onDismissAdScreen(BellevioFullscreenView.this);
						}
					}

					@Override
					public void openOther() {
						if (listener != null) {
							listener.onLeaveApplication(BellevioFullscreenView.this);
						}
					}

					@Override
					public void openModal() {
						if (listener != null) {
							listener.onPresentAdScreen(BellevioFullscreenView.this);
						}
					}

					@Override
					public void mraidInit() {
						if (listener != null) {
							listener.init(BellevioFullscreenView.this);
						}
					}

					@Override
					public void reload(String reloadParameter) {
						load(gid, reloadParameter);
					}
				};
				// Loading is skipped while the web view reports a dialog or the device is offline;
				// the current web view is stopped before new HTML goes in.
				if (!wv.isDialog()) {
					if (isConnected((ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))) {
						wv.stop();
						String html = createHTML(activity, mediaId, spotNo, origin, gid, reloadParameter, wv.isVideoSupport());
						Log.d(html);
						wv.loadHtml(baseUrl, html);
					}
				}
			}
		}
	}

	/**
	 * Clears isStart first, so the next start builds a new web view and fetches the id again.
	 */
	private void stop() {
		isStart = false;
		if (wv != null) {
			wv.stop();
			// The web view is removed only if it is still a child of this view, then destroyed.
			if (wv.getParent() == this) {
				removeView(wv);
			}
			wv.destroy();
			wv = null;
		}
	}

	/**
	 * No manager or no active network gives false. If querying the network throws, the error is
	 * logged and the device is treated as connected.
	 */
	private boolean isConnected(ConnectivityManager cm) {
			if (cm != null) {
				try {
					NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
					if (activeNetInfo != null) {
						return activeNetInfo.isConnected();
					}
				} catch (Exception e) {
					Log.e(e);
					return true;
				}
			}
		return false;
	}

	public BellevioFullscreenListener getListener() {
		return listener;
	}

	public void setListener(BellevioFullscreenListener listener) {
		this.listener = listener;
	}

	public void setAppendUA(String appendUA) {
		this.appendUA = appendUA;
	}

	/**
	 * Uses the display's full pixel width, converted to dip by Dip.pxToDip.
	 */
	private int getWidth(Activity c) {
		return Dip.pxToDip(c, c.getWindowManager().getDefaultDisplay().getWidth());
	}

	private int getHeight(Activity c) {
		return Dip.pxToDip(c, c.getWindowManager().getDefaultDisplay().getHeight());
	}

	/**
	 * Read only when a request page is built, so a location set later is sent on the next load.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * 全面広告用のリスナー
	 */
	public static class BellevioFullscreenListener {

		/**
		 * 広告内で何かアクションが起こって全面広告の画面より外側に遷移しようとした際に呼ばれます。<br>
		 * 広告からのオプトアウト処理などを行う必要がある場合はSDK外部からこのイベントを受け取ることが出来ます。
		 * @param bellevioFullscreenView
		 */
		public void onLeaveApplication(BellevioFullscreenView bellevioFullscreenView) {
		}

		/**
		 * ユーザが広告を閉じて全面広告の画面から抜け出した際に呼ばれます。
		 * @param bellevioFullscreenView
		 */
		public void onDismissAdScreen(BellevioFullscreenView bellevioFullscreenView) {
		}

		/**
		 * 全面広告が表示されたときに呼ばれます。
		 * @param bellevioFullscreenView
		 */
		public void onPresentAdScreen(BellevioFullscreenView bellevioFullscreenView) {
		}

		/**
		 * 広告の取得とデータの読み込みに成功しイベントが発火されたときに呼ばれます。
		 * @param bellevioFullscreenView
		 */
		public void init(BellevioFullscreenView bellevioFullscreenView) {
		}
	}

}
