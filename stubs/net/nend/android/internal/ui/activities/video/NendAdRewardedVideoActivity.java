// Stand-in for the net.nend ad SDK's NendAdRewardedVideoActivity, as declared in the manifest.
package net.nend.android.internal.ui.activities.video;

import android.app.Activity;

public class NendAdRewardedVideoActivity extends Activity {
}
