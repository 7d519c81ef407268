// Stand-in for Google Mobile Ads' older MediationAdRequest (GMA, the host of the mediation
// adapters, is not rebuilt here): what the host hands a banner adapter about the ad request.
package com.google.ads.mediation;

public interface MediationAdRequest {
}
