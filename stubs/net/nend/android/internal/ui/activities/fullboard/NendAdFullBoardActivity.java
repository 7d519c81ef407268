// Stand-in for the net.nend ad SDK's NendAdFullBoardActivity, as declared in the manifest.
package net.nend.android.internal.ui.activities.fullboard;

import android.app.Activity;

public class NendAdFullBoardActivity extends Activity {
}
