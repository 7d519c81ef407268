// Stand-in for the com.mintegral ad SDK's WindVaneWebView; only its presence is checked.
package com.mintegral.msdk.mtgjscommon.windvane;

public class WindVaneWebView {
}
