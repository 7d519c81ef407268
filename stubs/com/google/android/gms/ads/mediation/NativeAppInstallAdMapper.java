// Stand-in for Google Mobile Ads' NativeAppInstallAdMapper (GMA is not rebuilt here): an adapter
// fills it with the assets of an app-install ad, and the host reads them to show the ad.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeAppInstallAdMapper {

    private String headline;
    private String body;
    private String callToAction;
    private NativeAd.Image icon;
    private List<NativeAd.Image> images;

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final String getHeadline() {
        return headline;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public final NativeAd.Image getIcon() {
        return icon;
    }

    public final void setImages(List<NativeAd.Image> images) {
        this.images = images;
    }

    public final List<NativeAd.Image> getImages() {
        return images;
    }
}
