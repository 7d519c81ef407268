// Stand-in for the com.mintegral ad SDK's rewarded video activity, as declared in the manifest.
package com.mintegral.msdk.reward.player;

import android.app.Activity;

public class MTGRewardVideoActivity extends Activity {
}
