/*
 * Plays Google Mobile Ads for the native mediation adapter against the local AdServer stub.
 * nativeAd makes four requests: a full one (whose raw request to the server is printed), one
 * without a spot number, one where app-install ads are not requested, and one for spot 8. Each
 * request blocks until the adapter calls one of the listener's two methods, and that method prints
 * what it got. The server is stopped even when a request fails.
 */
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.jalreza.nativead.BellevioNaitveMediationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * Google Mobile Ads' part for the native adapter: it asks for an app-install ad and prints what came
 * back, then the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeExample {

    /**
     * Cleared before each request and filled by the listener; waitFor polls it, so one callback
     * ends the wait.
     */
    private final List<String> calls = new ArrayList<String>();

    @Test
    public void nativeAd() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            request(activity, "MEDIA-01,7", true);
            // Only the first recorded request to /native/ad is printed, which comes from the
            // first, full request.
            Host.print("the ad server got " + server.requests("/native/ad").get(0));
            request(activity, "MEDIA-01", true);
            request(activity, "MEDIA-01,7", false);
            request(activity, "MEDIA-01,8", true);
        } finally {
            server.stop();
        }
    }

    /**
     * The parameter is passed to the adapter unparsed, as GMA's server parameter; appInstall is
     * what the request's isAppInstallAdRequested answers.
     */
    private void request(Activity activity, String parameter, final boolean appInstall) throws Exception {
        Host.print("requestNativeAd(\"" + parameter + "\"), app-install " + appInstall);
        calls.clear();
        // A new adapter for each request, so no state carries over between the four cases.
        new BellevioNaitveMediationAdapter().requestNativeAd(activity, new CustomEventNativeListener() {
            @Override
            public void onAdLoaded(NativeAppInstallAdMapper mapper) {
                calls.add("onAdLoaded");
                Host.print("onAdLoaded: headline '" + mapper.getHeadline() + "', body '" + mapper.getBody()
                        + "', call to action '" + mapper.getCallToAction() + "'");
                Host.print("  icon " + describe(mapper.getIcon()));
                for (NativeAd.Image image : mapper.getImages()) {
                    Host.print("  image " + describe(image));
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                calls.add("onAdFailedToLoad");
                Host.print("onAdFailedToLoad(" + errorCode + ")");
            }
        }, parameter, new NativeMediationAdRequest() {
            @Override
            public boolean isAppInstallAdRequested() {
                return appInstall;
            }

            @Override
            public NativeAdOptions getNativeAdOptions() {
                // Default options and no location: the example varies only the parameter and the
                // app-install flag.
                return new NativeAdOptions();
            }

            @Override
            public Location getLocation() {
                return null;
            }
        }, new Bundle());
        // waitFor keeps running the main looper, so callbacks the adapter posts there are
        // delivered while the example waits.
        Host.waitFor("the adapter's answer", () -> !calls.isEmpty());
    }

    /**
     * Formats an image as its drawable's intrinsic size, the image's URI and its scale.
     */
    private static String describe(NativeAd.Image image) {
        Drawable d = image.getDrawable();
        return d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + " from " + image.getUri() + " (scale " + image.getScale() + ")";
    }
}
