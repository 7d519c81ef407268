// Stand-in for Google Mobile Ads' NativeAdOptions (GMA is not rebuilt here): the app's options for
// a native ad request, handed on to the adapter; no adapter here reads any of them.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
}
