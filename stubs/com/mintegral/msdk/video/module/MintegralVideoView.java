// Stand-in for the com.mintegral ad SDK's MintegralVideoView; only its presence is checked.
package com.mintegral.msdk.video.module;

public class MintegralVideoView {
}
