// Stand-in for the ad service's listener (not served here): a() is called once an ad has loaded,
// b() when it is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }
}
