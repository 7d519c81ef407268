// Stand-in for the com.glossomads ad SDK's full-screen activity, as declared in the manifest.
package com.glossomads.sdk;

import android.app.Activity;

public class GlossomAdsFullScreen extends Activity {
}
