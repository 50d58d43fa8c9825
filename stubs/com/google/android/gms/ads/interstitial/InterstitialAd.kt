// Stand-in for the Google Mobile Ads interstitial: no ad network is asked; every load succeeds and
// show() covers the screen with a plain dialog saying "Ad".
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.google.android.gms.ads.AdRequest

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
}

class InterstitialAd {
    fun show(activity: Activity) {
        AlertDialog.Builder(activity).setMessage("Ad").show()
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            callback.onAdLoaded(InterstitialAd())
    }
}
