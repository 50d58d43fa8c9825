// Stand-in for the Google Mobile Ads SDK (MobileAds, AdRequest, AdView): no ad network is asked;
// a banner that loads shows the plain word "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.widget.TextView

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : TextView(context) {
    fun loadAd(request: AdRequest) {
        text = "Ad"
    }
}
