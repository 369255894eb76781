// Stand-in for the ad service's banner sizes (not served here): g is a full-width banner.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
