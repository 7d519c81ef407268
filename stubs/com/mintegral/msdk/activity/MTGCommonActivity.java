// Stand-in for the com.mintegral ad SDK's common activity, as declared in the manifest.
package com.mintegral.msdk.activity;

import android.app.Activity;

public class MTGCommonActivity extends Activity {
}
