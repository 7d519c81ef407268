// Stand-in for the com.mintegral ad SDK's MTGImageView; only its presence is checked.
package com.mintegral.msdk.widget;

public class MTGImageView {
}
