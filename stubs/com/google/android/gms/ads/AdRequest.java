// Stand-in for the ad service's request (not served here): a plain object that real ad code would
// fill with targeting; no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
