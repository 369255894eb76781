// Stand-in for the ad service's banner sizes (not served here): g is a full-width banner.
package com.google.android.gms.ads;

import android.view.ViewGroup;

public class AdSize {
    public static final AdSize g = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
