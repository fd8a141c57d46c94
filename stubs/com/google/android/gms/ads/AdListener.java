// Stand-in for the ad SDK's ad listener; the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void f() {
    }

    public void h(int errorCode) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void l() {
    }

    public void m() {
    }
}
