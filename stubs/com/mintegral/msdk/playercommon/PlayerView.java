// Stand-in for the com.mintegral ad SDK's PlayerView; only its presence is checked.
package com.mintegral.msdk.playercommon;

public class PlayerView {
}
