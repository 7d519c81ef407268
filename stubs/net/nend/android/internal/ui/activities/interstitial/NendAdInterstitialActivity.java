// Stand-in for the net.nend ad SDK's NendAdInterstitialActivity, as declared in the manifest.
package net.nend.android.internal.ui.activities.interstitial;

import android.app.Activity;

public class NendAdInterstitialActivity extends Activity {
}
