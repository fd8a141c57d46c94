// Stand-in for the ad SDK's ad request; the stand-in ads never load.
package com.google.android.gms.ads;

public class AdRequest {
}
