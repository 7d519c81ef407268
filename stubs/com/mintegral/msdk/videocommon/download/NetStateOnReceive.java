// Stand-in for the com.mintegral ad SDK's NetStateOnReceive; only its presence is checked.
package com.mintegral.msdk.videocommon.download;

public class NetStateOnReceive {
}
